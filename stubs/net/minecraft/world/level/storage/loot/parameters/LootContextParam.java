// Stand-in for Minecraft's LootContextParam (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;

public class LootContextParam<T> {
    private final ResourceLocation name;
    public LootContextParam(ResourceLocation name) { this.name = name; }
    public String toString() { return "<parameter " + name + ">"; }
}
