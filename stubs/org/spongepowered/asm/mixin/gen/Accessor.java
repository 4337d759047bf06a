// Stand-in for Mixin's Accessor (not served by a registry): only the members this mod calls.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Accessor {
    String value() default "";
    boolean remap() default true;
}
