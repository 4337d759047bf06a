// Stand-in for Registrate's BlockEntityEntry (not served by a registry): only the members this mod calls.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityEntry<T extends BlockEntity> extends RegistryEntry<BlockEntityType<T>> {
    public BlockEntityEntry(ResourceLocation id, Supplier<? extends BlockEntityType<T>> factory) { super(id, factory); }

    public boolean is(BlockEntity be) { return be != null && be.m_58903_() == get(); }
}
