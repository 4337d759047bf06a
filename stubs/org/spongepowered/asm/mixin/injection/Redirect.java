// Stand-in for Mixin's Redirect (not served by a registry): only the members this mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Redirect {
    /**
     * Mixin's Redirect also has require, expect and slice; none of them exist here.
     */
    String[] method() default {};
    At at();
    boolean remap() default true;
}
