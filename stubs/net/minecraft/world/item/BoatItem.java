// Stand-in for Minecraft's BoatItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

public class BoatItem extends Item {
    public BoatItem(Properties p) { super(p); }
}
