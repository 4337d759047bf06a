// Stand-in for Create's ChainConveyorPackage (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.chainConveyor;

import net.minecraft.world.item.ItemStack;

public class ChainConveyorPackage {
    // Angle in degrees around the chain loop.
    public float chainPosition;
    public ItemStack item;

    public ChainConveyorPackage(float chainPosition, ItemStack item) {
        this.chainPosition = chainPosition;
        this.item = item;
    }
}
