/*
 * Hides the rendered model of package entities whose box item is registered under the "lanrolix"
 * namespace. It does this by hooking the end of each animate call and collapsing the visual's
 * shadowed transform instance to zero size. All other packages are left as the original code
 * animated them.
 */
package com.lanrolix.mixin;

import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageVisual;

import dev.engine_room.flywheel.lib.instance.TransformedInstance;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PackageVisual.class, remap = false)
public abstract class PackageVisualMixin {

    @Shadow
    public TransformedInstance instance;

    /**
     * Injecting at RETURN matters because animate sets the instance transform itself, so the zero
     * scale has to come after it to win for this frame.
     */
    @Inject(method = "animate", at = @At("RETURN"), remap = false)
    private void lanrolix$hideOrScaleLanrolixPackageVisual(float partialTick, CallbackInfo ci) {
        // The visual's entity is read through the accessor interface, which the mixin class is
        // cast to.
        Entity entity = ((AbstractEntityVisualAccessor)this).lanrolix$getEntity();
        if (!(entity instanceof PackageEntity packageEntity)) return;
        if (packageEntity.box == null) return;

        // Any box item whose registry key is missing or outside the "lanrolix" namespace keeps its
        // normal animation.
        ResourceLocation regKey = ForgeRegistries.ITEMS.getKey(packageEntity.box.m_41720_());
        if (regKey != null && regKey.m_135827_().equals("lanrolix")) {
            // Resetting to identity first drops the pose set by animate, and scaling every axis to
            // 0 then makes the package invisible without removing the instance.
            instance.setIdentityTransform().scale(0f, 0f, 0f);
        }
    }
}
