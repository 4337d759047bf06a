// Stand-in for Minecraft's BucketItem (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

public class BucketItem extends Item {
    public BucketItem(Properties p) { super(p); }
}
