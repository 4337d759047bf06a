// Stand-in for Minecraft's Rarity (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

/**
 * Unlike Minecraft's Rarity, no text colour is attached.
 */
public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
