// Stand-in for Mixin's Unique (not served by a registry): only the members this mod calls.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Unique {
}
