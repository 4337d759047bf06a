// Stand-in for Create's ClientEvents (not served by a registry): only the tooltip hook the mod's tooltip modifiers rely on.
package com.simibubi.create.foundation.events;

import com.simibubi.create.foundation.item.TooltipModifier;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ClientEvents {
    // Create runs the tooltip modifier registered for the item on every item tooltip a player sees.
    @SubscribeEvent
    public static void addToItemTooltip(ItemTooltipEvent event) {
        if (event.getEntity() == null) return;
        TooltipModifier modifier = TooltipModifier.REGISTRY.get(event.getItemStack().m_41720_());
        if (modifier != null) modifier.modify(event);
    }
}
