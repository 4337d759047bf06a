/*
 * Replaces the creative inventory screen's text tooltip with a framed logo image when the tooltip
 * text contains one of three strings. It places the logo beside the cursor, keeps it on screen,
 * draws a tooltip-style frame and the image, then cancels the normal tooltip. Tooltips on other
 * screens, or with other text, render normally.
 */
package com.lanrolix.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GuiGraphics.class)
public abstract class GuiGraphicsTooltipMixin {
    
    private static final ResourceLocation LANROLIX_LOGO = new ResourceLocation("lanrolix", "textures/gui/lanrolix_logo.png");
    
    /**
     * Targets only the overload that takes a font, one component and a mouse position.
     */
    @Inject(method = "renderTooltip(Lnet/minecraft/client/gui/Font;Lnet/minecraft/network/chat/Component;II)V", at = @At("HEAD"), cancellable = true)
    private void lanrolix$interceptTabTooltip(Font font, Component component, int mouseX, int mouseY, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        // f_91080_ of the client instance must be the creative inventory screen; anywhere else the
        // original tooltip runs.
        if (mc.f_91080_ instanceof CreativeModeInventoryScreen) {
            String text = component.getString();
            
            // Matching is by substring on the component's plain string, so any tooltip whose text
            // contains one of these pieces is replaced.
            if (text.contains("Beyond Ages") || text.contains("itemGroup.lanrolix.main") || text.contains("Create: Beyond Ages")) {
                GuiGraphics instance = (GuiGraphics) (Object) this;
                
                // Calculate position adjacent to the mouse cursor
                int drawX = mouseX + 12;
                // The logo starts 12 pixels right of the cursor and 12 pixels above it.
                int drawY = mouseY - 12;
                
                // Logo size in pixels
                int logoWidth = 100;
                int logoHeight = 25;
                
                // If the box plus a 4-pixel margin passes m_280182_(), it flips left. Example:
                // mouseX 300 gives drawX 312, and 312+100+4=416 exceeds 400, so drawX becomes
                // 300-100-16=184.
                if (drawX + logoWidth + 4 > instance.m_280182_()) {
                    drawX = mouseX - logoWidth - 16;
                }
                // A box that runs too low is lifted so its bottom sits 4 pixels above m_280206_().
                if (drawY + logoHeight + 4 > instance.m_280206_()) {
                    drawY = instance.m_280206_() - logoHeight - 4;
                }
                // Applied after the bottom clamp, so on very short screens keeping the top at 4
                // wins.
                if (drawY < 4) {
                    drawY = 4;
                }
                
                // The shift by zOffset on the third axis is applied between the paired m_280168_()
                // calls at 528 and 556, so it affects only this drawing.
                int zOffset = 400;
                instance.m_280168_().m_85836_();
                instance.m_280168_().m_252880_(0, 0, zOffset);
                
                // --- Base/Edge Drawing ---
                int bgColor = -267386864; // The default Minecraft tooltip background
                
                // Top edge
                instance.m_280024_(drawX - 3, drawY - 4, drawX + logoWidth + 3, drawY - 3, bgColor, bgColor);
                // Bottom edge
                instance.m_280024_(drawX - 3, drawY + logoHeight + 3, drawX + logoWidth + 3, drawY + logoHeight + 4, bgColor, bgColor);
                // Left edge
                instance.m_280024_(drawX - 4, drawY - 3, drawX - 3, drawY + logoHeight + 3, bgColor, bgColor);
                // Right edge
                instance.m_280024_(drawX + logoWidth + 3, drawY - 3, drawX + logoWidth + 4, drawY + logoHeight + 3, bgColor, bgColor);
                // Inner background block
                instance.m_280024_(drawX - 3, drawY - 3, drawX + logoWidth + 3, drawY + logoHeight + 3, bgColor, bgColor);
                
                // Edge highlight frame, shaded from top to bottom
                int colorTop = 1347420415;
                int colorBottom = 1344798847;
                // Two thin vertical strips, one on each side, shade from colorTop to colorBottom
                // and span drawY-1 to drawY+logoHeight+1.
                instance.m_280024_(drawX - 2, drawY - 2 + 1, drawX - 1, drawY + logoHeight + 2 - 1, colorTop, colorBottom);
                instance.m_280024_(drawX + logoWidth + 1, drawY - 2 + 1, drawX + logoWidth + 2, drawY + logoHeight + 2 - 1, colorTop, colorBottom);
                // Horizontal strips along the top and bottom use a single color each, closing the
                // frame around the logo.
                instance.m_280024_(drawX - 2, drawY - 3, drawX + logoWidth + 2, drawY - 2, colorTop, colorTop);
                instance.m_280024_(drawX - 2, drawY + logoHeight + 2, drawX + logoWidth + 2, drawY + logoHeight + 3, colorBottom, colorBottom);
                
                // Render our custom image logo at the cursor location
                instance.m_280411_(LANROLIX_LOGO, drawX, drawY, logoWidth, logoHeight, 0, 0, 512, 128, 512, 128);
                
                instance.m_280168_().m_85849_();
                // Cancelling stops the plain text tooltip from also being drawn.
                ci.cancel();
            }
        }
    }
}
