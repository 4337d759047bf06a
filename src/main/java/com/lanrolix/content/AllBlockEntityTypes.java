/*
 * Registers block entity types in the lanrolix block entity registry, one for each machine or
 * container block. Each supplier looks up its block in AllBlocks and passes a factory lambda plus
 * that block to the builder. It then stores the finished type in a one-element array that the
 * factory reads, because most entity constructors here take their own type as an argument.
 * Suppliers run only when Forge fires the registry event after register(IEventBus) has attached
 * BLOCK_ENTITIES. They call get() on AllBlocks entries, so the matching blocks must already be
 * registered by then.
 */
package com.lanrolix.content;

import com.lanrolix.block.frogport.CoordinatorFrogportBlockEntity;
import com.lanrolix.block.frogport.LanrolixFrogportBlockEntity;
import com.lanrolix.block.frogport.DevilFrogportBlockEntity;
import com.lanrolix.block.frogport.DoubleFrogportBlockEntity;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.block.vault.LanrolixVaultBlockEntity;
import com.lanrolix.dungeon.BrassChestBlockEntity;
import com.lanrolix.dungeon.DungeonGateBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the deferred registrations for every block entity type in the "lanrolix" namespace.
 * Nothing here is created until register(IEventBus) attaches BLOCK_ENTITIES to the mod event bus.
 */
public class AllBlockEntityTypes {

    /**
     * Every id is the namespace joined to the name given to register, so "lanrolix_vault" becomes
     * lanrolix:lanrolix_vault, and that id is what saved block entity data is tied to.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "lanrolix");

    // Lanrolix Encased Shaft Block Entity
    public static final RegistryObject<BlockEntityType<KineticBlockEntity>> LANROLIX_ENCASED_SHAFT =
            BLOCK_ENTITIES.register("lanrolix_encased_shaft", () -> {
                // The block is looked up inside the supplier, not when the class loads. AllBlocks
                // entries hold no value until the block registry has been filled, and calling
                // get() earlier throws.
                Block block = AllBlocks.LANROLIX_ENCASED_SHAFT.get();
                // A one-element array serves as a box for the type. The factory lambda cannot name
                // the local variable type, because it is still unassigned while the builder call
                // that takes the lambda is evaluated. A captured local must also be effectively
                // final, whereas an array slot can be filled afterwards.
                @SuppressWarnings("unchecked")
                BlockEntityType<KineticBlockEntity>[] holder = new BlockEntityType[1];
                // m_155273_ receives the factory and the one block this type is built for;
                // m_58966_ is called with null, and its result is the type that gets registered.
                BlockEntityType<KineticBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new KineticBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                // The slot is filled before the supplier returns. Factories run only when a block
                // entity is created later, so every KineticBlockEntity made here receives the
                // registered type. Without this line each constructor would be handed null.
                holder[0] = type;
                return type;
            });

    // Bronze Encased Shaft Block Entity
    public static final RegistryObject<BlockEntityType<KineticBlockEntity>> BRONZE_ENCASED_SHAFT =
            BLOCK_ENTITIES.register("bronze_encased_shaft", () -> {
                // Same holder pattern as the lanrolix shaft. The registry name matches the
                // block's registry name in AllBlocks.
                Block block = AllBlocks.BRONZE_ENCASED_SHAFT.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<KineticBlockEntity>[] holder = new BlockEntityType[1];
                // Identical to the lanrolix shaft factory; both types create plain
                // KineticBlockEntity instances and differ only in the block they are bound to and
                // in their id.
                BlockEntityType<KineticBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new KineticBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    // Lanrolix Vault Block Entity
    public static final RegistryObject<BlockEntityType<LanrolixVaultBlockEntity>> LANROLIX_VAULT =
            BLOCK_ENTITIES.register("lanrolix_vault", () -> {
                // The vault block entity is bound only to LANROLIX_VAULT. Placing this entity on
                // any other block is not covered by this type.
                Block block = AllBlocks.LANROLIX_VAULT.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<LanrolixVaultBlockEntity>[] holder = new BlockEntityType[1];
                // The vault entity's constructor takes the type first, then position and state, so
                // it reads holder[0] exactly as the shaft factories do.
                BlockEntityType<LanrolixVaultBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new LanrolixVaultBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    // Frogport Block Entities
    public static final RegistryObject<BlockEntityType<LanrolixFrogportBlockEntity>> LANROLIX_FROGPORT =
            BLOCK_ENTITIES.register("lanrolix_frogport", () -> {
                // Each frogport registration below binds one AllBlocks frogport to one entity
                // class through the same holder pattern. Adding a variant means a new block in
                // AllBlocks and a new entry here whose type parameter matches its entity class.
                Block block = AllBlocks.LANROLIX_FROGPORT.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<LanrolixFrogportBlockEntity>[] holder = new BlockEntityType[1];
                BlockEntityType<LanrolixFrogportBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new LanrolixFrogportBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    public static final RegistryObject<BlockEntityType<DoubleFrogportBlockEntity>> DOUBLE_FROGPORT =
            BLOCK_ENTITIES.register("double_frogport", () -> {
                // The registry name "double_frogport" differs from the block's name
                // "double_lanrolix_frogport". Renaming either changes the saved ids
                // independently.
                Block block = AllBlocks.DOUBLE_LANROLIX_FROGPORT.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<DoubleFrogportBlockEntity>[] holder = new BlockEntityType[1];
                BlockEntityType<DoubleFrogportBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new DoubleFrogportBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    public static final RegistryObject<BlockEntityType<MaestroFrogportBlockEntity>> MAESTRO_FROGPORT =
            BLOCK_ENTITIES.register("maestro_frogport", () -> {
                Block block = AllBlocks.MAESTRO_FROGPORT.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<MaestroFrogportBlockEntity>[] holder = new BlockEntityType[1];
                BlockEntityType<MaestroFrogportBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new MaestroFrogportBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    public static final RegistryObject<BlockEntityType<DevilFrogportBlockEntity>> DEVIL_FROGPORT =
            BLOCK_ENTITIES.register("devil_frogport", () -> {
                Block block = AllBlocks.DEVIL_FROGPORT.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<DevilFrogportBlockEntity>[] holder = new BlockEntityType[1];
                BlockEntityType<DevilFrogportBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new DevilFrogportBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    /**
     * COORDINATOR_FROGPORT is registered in AllBlocks with a plain BlockItem rather than the
     * PackagePortItem the other frogports get; that does not affect how this type is built.
     */
    public static final RegistryObject<BlockEntityType<CoordinatorFrogportBlockEntity>> COORDINATOR_FROGPORT =
            BLOCK_ENTITIES.register("coordinator_frogport", () -> {
                Block block = AllBlocks.COORDINATOR_FROGPORT.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<CoordinatorFrogportBlockEntity>[] holder = new BlockEntityType[1];
                BlockEntityType<CoordinatorFrogportBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new CoordinatorFrogportBlockEntity(holder[0], pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    // Dungeon Gate Block Entity
    public static final RegistryObject<BlockEntityType<DungeonGateBlockEntity>> DUNGEON_GATE =
            BLOCK_ENTITIES.register("dungeon_gate", () -> {
                Block block = AllBlocks.DUNGEON_GATE.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<DungeonGateBlockEntity>[] holder = new BlockEntityType[1];
                // This factory passes only position and state, so the DungeonGateBlockEntity
                // constructor receives no type argument from here.
                BlockEntityType<DungeonGateBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new DungeonGateBlockEntity(pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    // Brass Chest Block Entity
    public static final RegistryObject<BlockEntityType<BrassChestBlockEntity>> BRASS_CHEST =
            BLOCK_ENTITIES.register("brass_chest", () -> {
                Block block = AllBlocks.BRASS_CHEST.get();
                @SuppressWarnings("unchecked")
                BlockEntityType<BrassChestBlockEntity>[] holder = new BlockEntityType[1];
                // Uses the same two-argument factory shape as the dungeon gate.
                BlockEntityType<BrassChestBlockEntity> type = BlockEntityType.Builder.m_155273_(
                        (pos, state) -> new BrassChestBlockEntity(pos, state),
                        block
                ).m_58966_(null);
                holder[0] = type;
                return type;
            });

    /**
     * Call this once with the mod event bus. Attaching the register is what makes Forge run the
     * suppliers above when the block entity registry fires, and until then every RegistryObject
     * here is empty.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
