// Stand-in for Create's AllBlockEntityTypes (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import com.tterrag.registrate.util.entry.BlockEntityEntry;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class AllBlockEntityTypes {
    public static final BlockEntityEntry<FrogportBlockEntity> PACKAGE_FROGPORT =
            entry("package_frogport", FrogportBlockEntity::new, () -> new Block[] {AllBlocks.PACKAGE_FROGPORT.get()});
    public static final BlockEntityEntry<com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity> CHAIN_CONVEYOR =
            entry("chain_conveyor", com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity::new, () -> new Block[] {AllBlocks.CHAIN_CONVEYOR.get()});
    /**
     * Only the shaft is a valid block here; Create also lists its cogwheels.
     */
    public static final BlockEntityEntry<KineticBlockEntity> BRACKETED_KINETIC = entry("bracketed_kinetic", KineticBlockEntity::new, () -> new Block[] {AllBlocks.SHAFT.get()});
    /**
     * This type and the next get no valid blocks here, while Create lists its encased shafts and
     * its item vault for them.
     */
    public static final BlockEntityEntry<KineticBlockEntity> ENCASED_SHAFT = entry("encased_shaft", KineticBlockEntity::new, () -> new Block[0]);
    public static final BlockEntityEntry<ItemVaultBlockEntity> ITEM_VAULT = entry("item_vault", ItemVaultBlockEntity::new, () -> new Block[0]);
    public static final BlockEntityEntry<com.simibubi.create.content.logistics.packager.PackagerBlockEntity> PACKAGER =
            entry("packager", com.simibubi.create.content.logistics.packager.PackagerBlockEntity::new, () -> new Block[] {AllBlocks.PACKAGER.get()});

    public interface Factory<T extends BlockEntity> {
        T create(BlockEntityType<?> type, BlockPos pos, BlockState state);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> BlockEntityEntry<T> entry(String name, Factory<T> factory, Supplier<Block[]> blocks) {
        return new BlockEntityEntry<>(AllBlocks.id(name), () -> {
            BlockEntityType<T>[] holder = new BlockEntityType[1];
            holder[0] = BlockEntityType.Builder.<T>m_155273_((pos, state) -> factory.create(holder[0], pos, state), blocks.get()).m_58966_(null);
            return holder[0];
        });
    }
}
