// Stand-in for Create's AllBlocks (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlock;
import com.tterrag.registrate.util.entry.BlockEntry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AllBlocks {
    /**
     * Blocks here use m_284310_() alone, without the further properties Create gives them.
     */
    public static final BlockEntry<ShaftBlock> SHAFT = new BlockEntry<>(id("shaft"), () -> new ShaftBlock(BlockBehaviour.Properties.m_284310_()));
    /**
     * Rope is a plain Block here, not Create's RopeBlock.
     */
    public static final BlockEntry<Block> ROPE = new BlockEntry<>(id("rope"), () -> new Block(BlockBehaviour.Properties.m_284310_()));
    public static final BlockEntry<com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlock> CHAIN_CONVEYOR = new BlockEntry<>(id("chain_conveyor"), () -> new com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlock(BlockBehaviour.Properties.m_284310_()));
    public static final BlockEntry<FrogportBlock> PACKAGE_FROGPORT = new BlockEntry<>(id("package_frogport"), () -> new FrogportBlock(BlockBehaviour.Properties.m_284310_()));
    public static final BlockEntry<com.simibubi.create.content.logistics.packager.PackagerBlock> PACKAGER = new BlockEntry<>(id("packager"), () -> new com.simibubi.create.content.logistics.packager.PackagerBlock(BlockBehaviour.Properties.m_284310_()));

    static ResourceLocation id(String path) { return new ResourceLocation("create", path); }
}
