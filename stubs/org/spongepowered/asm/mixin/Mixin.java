// Stand-in for Mixin's Mixin (not served by a registry): only the members this mod calls.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mixin {
    Class<?>[] value() default {};
    boolean remap() default true;
}
