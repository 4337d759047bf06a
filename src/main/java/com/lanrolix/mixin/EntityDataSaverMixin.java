/*
 * Gives each class_1297 an extra class_2487 that other code reaches through IEntityDataSaver. The
 * tag is created on first access, written into the saved tag under lanrolix.custom_data when
 * saveWithoutId returns, and read back at the start of load.
 */
package com.lanrolix.mixin;

import com.lanrolix.util.IEntityDataSaver;

import net.minecraft.class_1297;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityDataSaverMixin implements IEntityDataSaver {

    @Unique
    private class_2487 lanrolix$customData;

    @Override
    public class_2487 lanrolix$getPersistentData() {
        // Because the tag is made only on demand, an entity whose data was never requested adds no
        // key when saved, since the write hook skips a null field.
        if (this.lanrolix$customData == null) {
            this.lanrolix$customData = new class_2487();
        }
        return lanrolix$customData;
    }

    @Inject(method = "saveWithoutId", at = @At("RETURN"))
    protected void injectWriteMethod(class_2487 nbt, CallbackInfoReturnable<class_2487> info) {
        if (lanrolix$customData != null) {
            nbt.method_10566("lanrolix.custom_data", lanrolix$customData);
        }
    }

    @Inject(method = "load", at = @At("HEAD"))
    protected void injectReadMethod(class_2487 nbt, CallbackInfo info) {
        // 10 is the compound tag type id
        if (nbt.method_10573("lanrolix.custom_data", 10)) {
            // If the key is missing or is not a compound, the field keeps its current value.
            lanrolix$customData = nbt.method_10562("lanrolix.custom_data");
        }
    }
}
