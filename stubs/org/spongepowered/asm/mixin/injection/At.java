// Stand-in for Mixin's At (not served by a registry): only the members this mod calls.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
    // Mixin's At also has ordinal, shift, by, args and slice; none of them exist here.
    String value();
    String target() default "";
    int opcode() default -1;
    boolean remap() default true;
}
