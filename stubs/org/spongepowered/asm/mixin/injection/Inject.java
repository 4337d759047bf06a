// Stand-in for Mixin's Inject (not served by a registry): only the members this mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Inject {
    /**
     * Mixin's Inject also has locals, require, expect and slice; none of them exist here.
     */
    String[] method() default {};
    At[] at();
    boolean cancellable() default false;
    boolean remap() default true;
}
