/*
 * When the mod's creative tab is selected, draws a title image in place of the screen's normal
 * labels. Every other tab renders as usual.
 */
package com.lanrolix.mixin;

import com.lanrolix.content.AllCreativeTabs;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeTabLogoMixin {
    
    /**
     * Shadowed static field holding the tab currently shown on the screen.
     */
    @Shadow
    private static CreativeModeTab f_98507_;
    
    private static final ResourceLocation LANROLIX_TAB_TITLE = new ResourceLocation("lanrolix", "textures/gui/lanrolix_tab_title.png");
    
    @Inject(method = "renderLabels", at = @At("HEAD"), cancellable = true)
    private void lanrolix$renderCustomTabLogo(GuiGraphics gfx, int mouseX, int mouseY, CallbackInfo ci) {
        CreativeModeTab currentTab = f_98507_;
        // Compared by identity with the registered tab instance.
        if (currentTab == AllCreativeTabs.LANROLIX_TAB.get()) {
            // Same m_280411_ argument shape as the tooltip logo: 11, 4 as the position, 68 by 12
            // as the size, and 512 by 128 for the remaining values.
            gfx.m_280411_(LANROLIX_TAB_TITLE, 11, 4, 68, 12, 0, 0, 512, 128, 512, 128);
            // Cancelling skips the default label drawing, so only the image appears for this tab.
            ci.cancel();
        }
    }
}
