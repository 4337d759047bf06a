// Stand-in for Minecraft's NarrationElementOutput (not served by a registry): only the members this mod calls.
package net.minecraft.client.gui.narration;

/**
 * Minecraft's declares add and nest.
 */
public interface NarrationElementOutput {
}
