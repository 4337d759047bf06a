// Stand-in for Minecraft's Tiers (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD(59, 0, 15), STONE(131, 1, 5), IRON(250, 2, 14), DIAMOND(1561, 3, 10), GOLD(32, 0, 22), NETHERITE(2031, 4, 15);
    private final int uses, enchantment;
    private final float damage;
    Tiers(int uses, float damage, int enchantment) { this.uses = uses; this.damage = damage; this.enchantment = enchantment; }
    public int m_6609_() { return uses; }
    public float m_6631_() { return damage; }
    public int m_6601_() { return enchantment; }
}
