// Stand-in for Minecraft's BuiltInRegistries (not served by a registry): only the members this mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;

/**
 * These start empty, unlike Minecraft's registries, which hold vanilla entries.
 */
public class BuiltInRegistries {
    public static final Registry<net.minecraft.world.item.Item> f_257033_ = new Registry<>(Registries.f_256913_);
    public static final Registry<net.minecraft.world.item.Item> ITEM = f_257033_;
    public static final Registry<net.minecraft.world.level.block.Block> f_256975_ = new Registry<>(Registries.f_256747_);
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = f_256975_;
    public static final Registry<net.minecraft.world.entity.EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_);
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> f_257049_ = new Registry<>(Registries.f_256922_);
    public static final Registry<net.minecraft.sounds.SoundEvent> f_256894_ = new Registry<>(Registries.f_256840_);
}
