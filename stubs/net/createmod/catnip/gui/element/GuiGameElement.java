// Stand-in for catnip's GuiGameElement (not served by a registry): only the members this mod calls.
package net.createmod.catnip.gui.element;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.block.state.BlockState;

public class GuiGameElement {
    public static GuiRenderBuilder of(BlockState state) { return new GuiRenderBuilder(state); }

    public static GuiRenderBuilder of(PartialModel model) { return new GuiRenderBuilder(model); }

    // Keeps the transform; nothing is drawn.
    public static class GuiRenderBuilder {
        public final Object subject;
        public double xRot, yRot, zRot, scale = 1, xLocal, yLocal, zLocal;
        public int lastX, lastY, renderCount;

        GuiRenderBuilder(Object subject) { this.subject = subject; }

        public GuiRenderBuilder rotateBlock(double x, double y, double z) { xRot = x; yRot = y; zRot = z; return this; }

        public GuiRenderBuilder scale(double s) { scale = s; return this; }

        public GuiRenderBuilder atLocal(double x, double y, double z) { xLocal = x; yLocal = y; zLocal = z; return this; }

        public void render(GuiGraphics graphics, int x, int y) { lastX = x; lastY = y; renderCount++; }
    }
}
