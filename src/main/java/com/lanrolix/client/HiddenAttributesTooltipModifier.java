/*
 * Applies Create's standard item description modifier to the tooltip, then cuts from the result
 * the lines that start at a marker line. A marker line is one that contains any of three phrases.
 * The cut runs up to the next blank line.
 */
package com.lanrolix.client;

import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class HiddenAttributesTooltipModifier implements TooltipModifier {
    private final ItemDescription.Modifier baseModifier;
    
    public HiddenAttributesTooltipModifier(Item item, FontHelper.Palette palette) {
        this.baseModifier = new ItemDescription.Modifier(item, palette);
    }
    
    @Override
    public void modify(ItemTooltipEvent event) {
        baseModifier.modify(event);
        
        List<Component> tooltip = event.getToolTip();
        event.getItemStack();
        
        removeAttributeSection(tooltip);
    }
    
    private void removeAttributeSection(List<Component> tooltip) {
        int removeStart = -1;
        int removeEnd = -1;
        
        for (int i = 0; i < tooltip.size(); i++) {
            Component line = tooltip.get(i);
            String text = line.getString();
            
            if (text.contains("When in") || 
                text.contains("Коли в") || 
                text.contains("Когда в")) {
                removeStart = i;
            }
            
            if (removeStart != -1 && i > removeStart) {
                if (text.isEmpty() || text.isBlank()) {
                    removeEnd = i - 1;
                    break;
                }
                removeEnd = i;
            }
        }
        
        if (removeStart != -1 && removeEnd >= removeStart) {
            // Removes from the end backward so the indices of earlier lines do not shift.
            for (int i = removeEnd; i >= removeStart; i--) {
                if (i < tooltip.size()) {
                    tooltip.remove(i);
                }
            }
        }
    }
}
