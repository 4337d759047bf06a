// Stand-in for Create's WrenchItem (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.item.Item;

public class WrenchItem extends Item {
    public WrenchItem(Item.Properties properties) { super(properties); }
}
