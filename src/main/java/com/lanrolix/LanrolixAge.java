/*
 * Sets up the "lanrolix" mod. The constructor registers every deferred registry, the loot
 * modifiers and the structures on the mod event bus, then the network packets and the cinematic
 * setup, then the lifecycle listeners. Common setup hooks the mod's blocks into Create's encasing,
 * mounted-storage and inventory-identifier registries. Client setup binds the two custom menus to
 * their screens. The registries must be registered during construction because the setup events,
 * which read the registered objects through get(), fire only after the constructor returns.
 */
package com.lanrolix;

import com.lanrolix.age.AgeRegistry;
import com.lanrolix.block.BronzeEncasedShaftBlock;
import com.lanrolix.block.LanrolixEncasedShaftBlock;
import com.lanrolix.block.vault.LanrolixVaultBlockEntity;
import com.lanrolix.cinematic.CinematicSetup;
import com.lanrolix.client.LanrolixClient;
import com.lanrolix.client.gui.BoxBagScreen;
import com.lanrolix.client.gui.GatlingGunScreen;
import com.lanrolix.content.AllBlockEntityTypes;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllCreativeTabs;
import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.content.AllItems;
import com.lanrolix.content.AllMenuTypes;
import com.lanrolix.entity.LanrolixPackageEntity;
import com.lanrolix.entity.GatlingGunMenu;
import com.lanrolix.entity.RenoEntity;
import com.lanrolix.integration.train.TrainAccelerationHandler;
import com.lanrolix.item.BoxBagMenu;
import com.lanrolix.loot.DevilFrogportLootModifier;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.sounds.ModSounds;
import com.lanrolix.worldgen.AllStructures;
import com.simibubi.create.AllMountedStorageTypes;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.api.packager.InventoryIdentifier;
import com.simibubi.create.content.decoration.encasing.EncasingRegistry;
import com.simibubi.create.content.kinetics.simpleRelays.ShaftBlock;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("lanrolix")
public class LanrolixAge {
    public static final String MOD_ID = "lanrolix";

    public LanrolixAge() {
        // Deferred registers and lifecycle listeners belong on this mod bus; gameplay handlers go
        // on MinecraftForge.EVENT_BUS below.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register all registries
        AllItems.register(modEventBus);
        AllBlocks.register(modEventBus);
        AllBlockEntityTypes.register(modEventBus);
        AllEntityTypes.register(modEventBus);
        AllCreativeTabs.register(modEventBus);
        AllMenuTypes.register(modEventBus);
        AgeRegistry.register(modEventBus);
        ModSounds.register(modEventBus);

        // The loot modifier register is exposed as a static field and is attached to the same mod
        // bus as the other registries.
        DevilFrogportLootModifier.LOOT_MODIFIERS.register(modEventBus);

        AllStructures.register(modEventBus);
        // Packets are registered directly here rather than through a bus listener.
        LanrolixPackets.registerPackets();

        CinematicSetup.init();

        // These handlers run later, once the registry objects above can be resolved with get().
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        MinecraftForge.EVENT_BUS.register(this);
        // Each handler object receives game events from the Forge bus for as long as the game
        // runs.
        MinecraftForge.EVENT_BUS.register(new TrainAccelerationHandler());

        // Register entity attribute creation
        modEventBus.addListener(LanrolixAge::registerEntityAttributes);
    }

    /**
     * Supplies the attribute set for each custom entity type by building the builder returned from
     * that entity's createAttributes.
     */
    private static void registerEntityAttributes(EntityAttributeCreationEvent event) {
        event.put((EntityType) AllEntityTypes.LANROLIX_PACKAGE.get(), LanrolixPackageEntity.createAttributes().m_22265_());
        event.put((EntityType) AllEntityTypes.RENO.get(), RenoEntity.createAttributes().m_22265_());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork moves the body onto the main thread, so writes to Create's shared registries
        // don't run concurrently with other mods' setup.
        event.enqueueWork(() -> {
            // Диагностика пакеджей - список всех предметов с "package" в названии из Create
            ForgeRegistries.ITEMS.getKeys().stream()
                    .filter(rl -> rl.m_135827_().equals("create") && rl.m_135815_().contains("package"))
                    .forEach(rl -> System.out.println("CREATE PACKAGE: " + rl.toString()));

            // ИНТЕГРАЦИЯ С CREATE: Регистрируем наши обшитые валы как варианты обшивки вала Create
            EncasingRegistry.addVariant(
                    (ShaftBlock) com.simibubi.create.AllBlocks.SHAFT.get(),
                    (LanrolixEncasedShaftBlock) AllBlocks.LANROLIX_ENCASED_SHAFT.get()
            );

            // Registers a second encased variant for the same Create shaft, so both the Lanrolix
            // and bronze casings can encase it.
            EncasingRegistry.addVariant(
                    (ShaftBlock) com.simibubi.create.AllBlocks.SHAFT.get(),
                    (BronzeEncasedShaftBlock) AllBlocks.BRONZE_ENCASED_SHAFT.get()
            );

            // Сетим чтобы креате видел как обрабатывать наш кастомный блок как хранилище на контрапциях
            MountedItemStorageType.REGISTRY.register(
                    (Block) AllBlocks.LANROLIX_VAULT.get(),
                    (MountedItemStorageType) AllMountedStorageTypes.VAULT.get()
            );

            // Подключаем наш кастомный блок к системе идентификации инвентарей Create
            InventoryIdentifier.REGISTRY.register(
                    (Block) AllBlocks.LANROLIX_VAULT.get(),
                    (InventoryIdentifier.Finder) (level, state, blockFace) -> {
                        // Looks up the block entity at the queried face's position and uses the
                        // vault's own inventory id to identify it.
                        BlockEntity be = level.m_7702_(blockFace.getPos());
                        if (be instanceof LanrolixVaultBlockEntity vaultBE) {
                            return vaultBE.getInvId();
                        }
                        // Any other block entity, or none at all, yields no identifier.
                        return null;
                    }
            );
        });
    }

    /**
     * Fires only on the client, so the screen bindings never run on a dedicated server.
     */
    private void clientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            LanrolixClient.init();

            // Register screens
            MenuScreens.m_96206_(
                    (MenuType) AllMenuTypes.GATLING_GUN_MENU.get(),
                    (menu, inventory, title) -> new GatlingGunScreen((GatlingGunMenu) menu, inventory, title)
            );

            // Same binding pattern as the gatling gun: the generic menu is cast to its concrete
            // class before the screen is built.
            MenuScreens.m_96206_(
                    (MenuType) AllMenuTypes.BOX_BAG_MENU.get(),
                    (menu, inventory, title) -> new BoxBagScreen((BoxBagMenu) menu, inventory, title)
            );
        });
    }
}
