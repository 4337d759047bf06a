// Stand-in for Minecraft's BakedModel (not served by a registry): only the members this mod calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
