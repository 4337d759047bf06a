// Stand-in for Create's ItemDescription (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.item;

import java.util.List;
import net.createmod.catnip.lang.FontHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class ItemDescription {
    // Adds the item's summary line (lang key <description id>.tooltip.summary) under its name.
    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        public void modify(ItemTooltipEvent context) {
            List<Component> tooltip = context.getToolTip();
            // One plain line with the palette unused; Create's styles the summary and adds a Shift
            // hint.
            tooltip.add(Math.min(1, tooltip.size()), Component.m_237115_(item.m_5524_() + ".tooltip.summary"));
        }
    }
}
