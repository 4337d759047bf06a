// Stand-in for Minecraft's FlintAndSteelItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties p) { super(p); }
}
