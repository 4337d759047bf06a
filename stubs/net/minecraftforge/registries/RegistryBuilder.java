// Stand-in for Forge's RegistryBuilder (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryBuilder<T> {
    ResourceLocation name;
    ResourceLocation defaultKey;
    public RegistryBuilder<T> setName(ResourceLocation name) { this.name = name; return this; }
    public RegistryBuilder<T> setDefaultKey(ResourceLocation key) { this.defaultKey = key; return this; }
}
