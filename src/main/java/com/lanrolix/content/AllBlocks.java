/*
 * Declares the mod's blocks, each alongside the item that places it, in two deferred registers
 * under the lanrolix namespace. Every field calls one of the private helpers, which registers the
 * block supplier and then an item supplier under the same name. The item supplier calls get() on
 * the block's RegistryObject, so the item is built only once the block exists. The helpers differ
 * only in the item class they create and in the properties they pass to it. register(IEventBus)
 * attaches both registers, and AllBlockEntityTypes and AllCreativeTabs read these fields.
 */
package com.lanrolix.content;

import com.lanrolix.block.BronzeCasingBlock;
import com.lanrolix.block.BronzeEncasedShaftBlock;
import com.lanrolix.block.LanrolixCasingBlock;
import com.lanrolix.block.LanrolixEncasedShaftBlock;
import com.lanrolix.block.TrainAccelerationBlock;
import com.lanrolix.block.frogport.CoordinatorFrogportBlock;
import com.lanrolix.block.frogport.LanrolixFrogportBlock;
import com.lanrolix.block.frogport.DevilFrogportBlock;
import com.lanrolix.block.frogport.DoubleFrogportBlock;
import com.lanrolix.block.frogport.MaestroFrogportBlock;
import com.lanrolix.block.vault.LanrolixVaultBlock;
import com.lanrolix.block.vault.LanrolixVaultItem;
import com.lanrolix.client.BrassChestItemRenderer;
import com.lanrolix.dungeon.BrassChestBlock;
import com.lanrolix.dungeon.DungeonExitPortalBlock;
import com.lanrolix.dungeon.DungeonGateBlock;
import com.simibubi.create.content.logistics.packagePort.PackagePortItem;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AllBlocks {
    /**
     * Static fields are initialised in textual order when the class loads. Both registers must
     * therefore be declared above the first field that calls a helper, or that helper would find
     * them null.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "lanrolix");

    /**
     * Item ids match block ids, because each helper passes the same name to both registers;
     * lanrolix:brass_chest names both the chest block and its item.
     */
    public static final DeferredRegister<Item> BLOCK_ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lanrolix");

    /**
     * The helper overloads below decide which item class each block gets. Plain blocks get a
     * BlockItem, vaults a LanrolixVaultItem, frogports a PackagePortItem and the chest a
     * BlockItem with a custom client renderer.
     */
    public static final RegistryObject<Block> LANROLIX_CASING = registerBlock("lanrolix_casing",
            () -> new LanrolixCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.5f, 6.0f)
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()));

    /**
     * A plain Block with no subclass; the one-argument registerBlock gives its item default
     * Item.Properties with no rarity call.
     */
    public static final RegistryObject<Block> LANROLIX_BLOCK = registerBlock("lanrolix_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.0f, 6.0f)
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()));

    /**
     * Uses the same numbers as LANROLIX_BLOCK, 3.0f and 6.0f, but a different SoundType constant.
     */
    public static final RegistryObject<Block> BRONZE_BLOCK = registerBlock("bronze_block",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.0f, 6.0f)
                    .m_60918_(SoundType.f_154663_)
                    .m_60999_()));

    /**
     * AllBlockEntityTypes binds its KineticBlockEntity type to this field, so the field and its id
     * must stay in step with that registration. Unlike the casings, it also adds m_60955_.
     */
    public static final RegistryObject<Block> LANROLIX_ENCASED_SHAFT = registerBlock("lanrolix_encased_shaft",
            () -> new LanrolixEncasedShaftBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.5f, 6.0f)
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()
                    .m_60955_()));

    public static final RegistryObject<Block> BRONZE_CASING = registerBlock("bronze_casing",
            () -> new BronzeCasingBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.5f, 6.0f)
                    .m_60918_(SoundType.f_56736_)
                    .m_60999_()));

    /**
     * Matches LANROLIX_ENCASED_SHAFT in its numbers and in the extra m_60955_ call; only the block
     * class and the SoundType differ.
     */
    public static final RegistryObject<Block> BRONZE_ENCASED_SHAFT = registerBlock("bronze_encased_shaft",
            () -> new BronzeEncasedShaftBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.5f, 6.0f)
                    .m_60918_(SoundType.f_154663_)
                    .m_60999_()
                    .m_60955_()));

    /**
     * Passing Rarity.COMMON selects the three-argument registerBlock, so the item properties get
     * an explicit rarity call. The light lambda ignores its state argument, so every state of this
     * block yields 15.
     */
    public static final RegistryObject<Block> TRAIN_ACCELERATION_BLOCK = registerBlock("train_acceleration_block",
            () -> new TrainAccelerationBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.0f, 6.0f)
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()
                    .m_60955_()
                    .m_60953_(state -> 15)),      // Bright light
            Rarity.COMMON);

    /**
     * registerVaultBlock gives this block a LanrolixVaultItem, and AllBlockEntityTypes binds the
     * vault entity type to this field alone.
     */
    public static final RegistryObject<Block> LANROLIX_VAULT = registerVaultBlock("lanrolix_vault",
            () -> new LanrolixVaultBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(3.0f, 6.0f)           // Same as Lanrolix Block
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()
                    .m_60955_()),
            Rarity.COMMON);

    /**
     * registerFrogportBlock wraps this block in Create's PackagePortItem rather than a plain
     * BlockItem.
     */
    public static final RegistryObject<Block> LANROLIX_FROGPORT = registerFrogportBlock("lanrolix_frogport",
            () -> new LanrolixFrogportBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(1.5f, 6.0f)
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()
                    .m_60955_()),
            Rarity.COMMON);

    /**
     * Its 2.0f lies between the lanrolix frogport's 1.5f and the maestro frogport's 2.5f.
     */
    public static final RegistryObject<Block> DOUBLE_LANROLIX_FROGPORT = registerFrogportBlock("double_lanrolix_frogport",
            () -> new DoubleFrogportBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.0f, 6.0f)
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()
                    .m_60955_()),
            Rarity.COMMON);

    /**
     * Rarity.EPIC reaches only the item, through m_41497_ in registerFrogportBlock; the block
     * supplier never sees it.
     */
    public static final RegistryObject<Block> MAESTRO_FROGPORT = registerFrogportBlock("maestro_frogport",
            () -> new MaestroFrogportBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.5f, 8.0f)           // Stronger than regular frogports
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()
                    .m_60955_()),
            Rarity.EPIC);
    /**
     * registerDevilFrogportBlock differs from registerFrogportBlock only by an extra m_41486_() on
     * the item properties, so this item is set up differently from the other frogport items.
     */
    public static final RegistryObject<Block> DEVIL_FROGPORT = registerDevilFrogportBlock("devil_frogport",
            () -> new DevilFrogportBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(50.0f, 1200.0f)           // Stronger than regular frogports
                    .m_60918_(SoundType.f_56725_)
                    .m_60999_()
                    .m_60955_()),
            Rarity.EPIC);
    /**
     * Registered with its block item: the brass chest's bonus roll hands it out.
     */
    public static final RegistryObject<Block> COORDINATOR_FROGPORT =
            registerBlock("coordinator_frogport",
                    () -> new CoordinatorFrogportBlock(BlockBehaviour.Properties.m_284310_()
                            .m_60913_(50.0f, 1200.0f)           // Stronger than regular frogports
                            .m_60918_(SoundType.f_56725_)
                            .m_60999_()
                            .m_60955_()));


    // Dungeon Gate
    public static final RegistryObject<Block> DUNGEON_GATE = registerBlock("dungeon_gate",
            () -> new DungeonGateBlock(),
            Rarity.EPIC);

    // Brass Chest
    public static final RegistryObject<Block> BRASS_CHEST = registerChestBlock("brass_chest",
            () -> new BrassChestBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60913_(2.5f, 10.0f)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()
                    .m_60955_()),
            Rarity.UNCOMMON);

    // Dungeon Exit Portal
    public static final RegistryObject<Block> DUNGEON_EXIT_PORTAL = registerBlock("dungeon_exit_portal",
            () -> new DungeonExitPortalBlock(),
            Rarity.EPIC);


    /**
     * The block is registered first so the item supplier can capture its RegistryObject. The item
     * lambda delays get() until the item registry fires, which is why a not-yet-built block can be
     * referenced at class load.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block) {
        RegistryObject<T> registryObject = BLOCKS.register(name, block);
        registerBlockItem(name, registryObject);
        return registryObject;
    }

    /**
     * Same as the overload above, except that the rarity is forwarded to the item.
     */
    private static <T extends Block> RegistryObject<T> registerBlock(String name, Supplier<T> block, Rarity rarity) {
        RegistryObject<T> registryObject = BLOCKS.register(name, block);
        registerBlockItem(name, registryObject, rarity);
        return registryObject;
    }

    /**
     * Each run of the supplier creates fresh Item.Properties and fetches the block inside the
     * lambda, never earlier.
     */
    private static <T extends Block> void registerBlockItem(String name, RegistryObject<T> block) {
        BLOCK_ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }
    /**
     * Chains m_41497_ with the given rarity onto fresh properties. Exactly three fields use it:
     * the train acceleration block, the dungeon gate and the dungeon exit portal.
     */
    private static <T extends Block> void registerBlockItem(String name, RegistryObject<T> block, Rarity rarity) {
        BLOCK_ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties().m_41497_(rarity)));
    }
    /**
     * The item is a LanrolixVaultItem instead of a BlockItem; the rarity reaches it through
     * m_41497_, as in the other rarity helpers.
     */
    private static <T extends Block> RegistryObject<T> registerVaultBlock(String name, Supplier<T> block, Rarity rarity) {
        RegistryObject<T> registryObject = BLOCKS.register(name, block);
        BLOCK_ITEMS.register(name, () -> new LanrolixVaultItem(registryObject.get(),
                new Item.Properties().m_41497_(rarity)));
        return registryObject;
    }
    private static <T extends Block> RegistryObject<T> registerChestBlock(String name, Supplier<T> block, Rarity rarity) {
        RegistryObject<T> registryObject = BLOCKS.register(name, block);
        // An anonymous BlockItem subclass lets the chest item supply its own client extension; the
        // rarity handling matches the other helpers.
        BLOCK_ITEMS.register(name, () -> new BlockItem(registryObject.get(), new Item.Properties().m_41497_(rarity)) {
            @Override
            public void initializeClient(Consumer<IClientItemExtensions> consumer) {
                // A new extension object is handed over on each call of initializeClient, and each
                // carries its own renderer field.
                consumer.accept(new IClientItemExtensions() {
                    private BrassChestItemRenderer renderer;

                    @Override
                    public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                        // The renderer is created on the first getCustomRenderer call rather than
                        // when the extension is made, and that same instance is returned on every
                        // later call.
                        if (renderer == null) {
                            renderer = new BrassChestItemRenderer();
                        }
                        return renderer;
                    }
                });
            }
        });
        return registryObject;
    }

    private static <T extends Block> RegistryObject<T> registerFrogportBlock(String name, Supplier<T> block, Rarity rarity) {
        RegistryObject<T> registryObject = BLOCKS.register(name, block);
        // Frogports placed with this item go through PackagePortItem, which receives the block and
        // the rarity-tagged properties.
        BLOCK_ITEMS.register(name, () -> new PackagePortItem(registryObject.get(),
                new Item.Properties().m_41497_(rarity)));
        return registryObject;
    }


    private static <T extends Block> RegistryObject<T> registerDevilFrogportBlock(String name, Supplier<T> block, Rarity rarity) {
        RegistryObject<T> registryObject = BLOCKS.register(name, block);
        // Identical to registerFrogportBlock apart from m_41486_() after the rarity; only
        // DEVIL_FROGPORT uses this helper.
        BLOCK_ITEMS.register(name, () -> new PackagePortItem(registryObject.get(),
                new Item.Properties().m_41497_(rarity).m_41486_()));
        return registryObject;
    }


    /**
     * Call this once with the mod event bus. Both registers must be attached, because each item
     * supplier calls get() on a block RegistryObject that stays empty unless BLOCKS is registered.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
        BLOCK_ITEMS.register(eventBus);
    }
}
