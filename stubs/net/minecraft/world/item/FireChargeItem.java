// Stand-in for Minecraft's FireChargeItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

public class FireChargeItem extends Item {
    public FireChargeItem(Properties p) { super(p); }
}
