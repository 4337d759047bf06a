/*
 * Client-side setup that links the mod's casings, encased shafts, vault, tooltips, package models
 * and ponder scenes into static registries owned by Create and Ponder: CASING_CONNECTIVITY,
 * MODEL_SWAPPER, TooltipModifier.REGISTRY, AllPartialModels.PACKAGES and PonderIndex. The class
 * holds no state of its own; init runs each registration step once, in a fixed order. Sprite
 * shifts from AllSpriteShifts feed both the connectivity rules and the connected-texture models.
 * For each casing block, the shift given to CASING_CONNECTIVITY is also the first shift its CT
 * behaviour receives, so the two registrations have to change together.
 */
package com.lanrolix.client;

import com.lanrolix.block.frogport.LanrolixPartialModels;
import com.lanrolix.block.vault.LanrolixVaultCTBehaviour;
import com.lanrolix.client.ponder.LanrolixPonderPlugin;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.CreateClient;
import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.HorizontalCTBehaviour;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper.Palette;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static-only holder: it has no fields, and all of its work happens through init.
 */
public class LanrolixClient {
    
    /**
     * Sprite shifts are initialised first because the connectivity and CT model steps read
     * AllSpriteShifts fields. Package models come after LanrolixPartialModels.init, which
     * registerPackageModels calls itself.
     */
    public static void init() {
        AllSpriteShifts.init();
        registerCasingConnectivity();
        registerCTModels();
        registerTooltips();
        registerPackageModels();
        registerPonderScenes();
    }
    
    /**
     * Hands a new plugin to Ponder's global index; the scenes themselves come from
     * LanrolixPonderPlugin.
     */
    private static void registerPonderScenes() {
        PonderIndex.addPlugin(new LanrolixPonderPlugin());
    }
    
    /**
     * Registers the casing connectivity for the casings and encased shafts.
     * <p>
     * For the encased shafts, faces along the shaft axis do not connect.
     */
    private static void registerCasingConnectivity() {
        // Unlike make below, makeCasing takes no face predicate, so no face of the plain casings
        // is excluded from connecting.
        CreateClient.CASING_CONNECTIVITY.makeCasing(AllBlocks.LANROLIX_CASING.get(), AllSpriteShifts.LANROLIX_CASING_SIDE);
        CreateClient.CASING_CONNECTIVITY.makeCasing(AllBlocks.BRONZE_CASING.get(), AllSpriteShifts.BRONZE_CASING);
        // The predicate runs per face: it reads the shaft axis from the block state and accepts a
        // face only when the face's axis differs from it. Example: for a shaft on axis Y, UP and
        // DOWN lie on Y and are rejected, and the four horizontal faces are accepted.
        CreateClient.CASING_CONNECTIVITY.make(AllBlocks.LANROLIX_ENCASED_SHAFT.get(), AllSpriteShifts.LANROLIX_CASING_SIDE, (state, face) -> {
            Direction.Axis shaftAxis = state.m_61143_(BlockStateProperties.f_61365_);
            return face.m_122434_() != shaftAxis;
        });
        // Same axis rule as the lanrolix shaft, but with the bronze shift; keep the two lambdas in
        // step if the rule changes.
        CreateClient.CASING_CONNECTIVITY.make(AllBlocks.BRONZE_ENCASED_SHAFT.get(), AllSpriteShifts.BRONZE_CASING, (state, face) -> {
            Direction.Axis shaftAxis = state.m_61143_(BlockStateProperties.f_61365_);
            return face.m_122434_() != shaftAxis;
        });
    }
    
    /**
     * Swaps the block models of the casings, encased shafts and the vault for
     * connected texture models.
     */
    private static void registerCTModels() {
        // Custom models are keyed by registry name, and getKey finds a name only for a block that
        // is already registered. The swapper then wraps whatever baked model it is given in a
        // CTModel.
        ResourceLocation lanrolixKey = ForgeRegistries.BLOCKS.getKey(AllBlocks.LANROLIX_CASING.get());
        
        // Map this block to a custom CT model
        CreateClient.MODEL_SWAPPER.getCustomBlockModels()
                .register(lanrolixKey, model -> new CTModel(model,
                        new HorizontalCTBehaviour(
                                // SpriteShifts from AllSpriteShifts
                                AllSpriteShifts.LANROLIX_CASING_SIDE, AllSpriteShifts.LANROLIX_CASING)));
        
        // Same for the shaft, using the encased behaviour
        ResourceLocation lanrolixShaftKey = ForgeRegistries.BLOCKS.getKey(AllBlocks.LANROLIX_ENCASED_SHAFT.get());
        // The encased behaviour reuses the casing side sprite, so the shaft blends with adjacent
        // lanrolix casings.
        CreateClient.MODEL_SWAPPER.getCustomBlockModels().register(lanrolixShaftKey, model -> new CTModel(model,
                new EncasedCTBehaviour(AllSpriteShifts.LANROLIX_CASING_SIDE)));
        
        // Registering additional blocks
        ResourceLocation bronzeKey = ForgeRegistries.BLOCKS.getKey(AllBlocks.BRONZE_CASING.get());
        // Bronze passes the same shift for both HorizontalCTBehaviour arguments. The lanrolix
        // casing above instead gets a separate second shift.
        CreateClient.MODEL_SWAPPER.getCustomBlockModels().register(bronzeKey, model -> new CTModel(model,
                new HorizontalCTBehaviour(AllSpriteShifts.BRONZE_CASING, AllSpriteShifts.BRONZE_CASING)));
        
        // The plain bronze shift goes to EncasedCTBehaviour, which matches the shift given to
        // CASING_CONNECTIVITY for this block.
        ResourceLocation bronzeShaftKey = ForgeRegistries.BLOCKS.getKey(AllBlocks.BRONZE_ENCASED_SHAFT.get());
        CreateClient.MODEL_SWAPPER.getCustomBlockModels().register(bronzeShaftKey,
                model -> new CTModel(model, new EncasedCTBehaviour(AllSpriteShifts.BRONZE_CASING)));
        
        //Vault CT model
        CreateClient.MODEL_SWAPPER.getCustomBlockModels().register(ForgeRegistries.BLOCKS.getKey(AllBlocks.LANROLIX_VAULT.get()), model -> new CTModel(model, new LanrolixVaultCTBehaviour()));
    }
    
    /**
     * Each entry pairs an item key with a modifier built from that same item, so a mismatch would
     * attach one item's description to another. Block entries call m_5456_ on the block because
     * the registry and the modifier both take an item. Every entry uses Palette.STANDARD_CREATE.
     */
    private static void registerTooltips() {
        // Block checks
        TooltipModifier.REGISTRY.register(AllBlocks.TRAIN_ACCELERATION_BLOCK.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.TRAIN_ACCELERATION_BLOCK.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.LANROLIX_CASING.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.LANROLIX_CASING.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.BRONZE_CASING.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.BRONZE_CASING.get().m_5456_(), Palette.STANDARD_CREATE));
        
        // Item checks
        TooltipModifier.REGISTRY.register(AllItems.LANROLIX_WRENCH.get(), new HiddenAttributesTooltipModifier(AllItems.LANROLIX_WRENCH.get(), Palette.STANDARD_CREATE));
        // This entry and the wrench above are the only two that use
        // HiddenAttributesTooltipModifier. Every other entry uses Create's
        // ItemDescription.Modifier.
        TooltipModifier.REGISTRY.register(AllItems.LANROLIX_CARDBOARD_SWORD.get(), new HiddenAttributesTooltipModifier(AllItems.LANROLIX_CARDBOARD_SWORD.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.LANROLIX_VAULT.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.LANROLIX_VAULT.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.LANROLIX_FROGPORT.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.LANROLIX_FROGPORT.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.MAESTRO_FROGPORT.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.MAESTRO_FROGPORT.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.DEVIL_FROGPORT.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.DEVIL_FROGPORT.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.GATLING_GUN_ITEM.get(), new ItemDescription.Modifier(AllItems.GATLING_GUN_ITEM.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.BRONZE_CARTRIDGE.get(), new ItemDescription.Modifier(AllItems.BRONZE_CARTRIDGE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.VILLAGE_POTATO.get(), new ItemDescription.Modifier(AllItems.VILLAGE_POTATO.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.LANROLIX_VILLAGE_POTATO.get(), new ItemDescription.Modifier(AllItems.LANROLIX_VILLAGE_POTATO.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.BRONZE_ERROR.get(), new ItemDescription.Modifier(AllItems.BRONZE_ERROR.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.INFERNAL_PACKAGE.get(), new ItemDescription.Modifier(AllItems.INFERNAL_PACKAGE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.ARISTOCRAT_PACKAGE.get(), new ItemDescription.Modifier(AllItems.ARISTOCRAT_PACKAGE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.LANROLIX_PACKAGE.get(), new ItemDescription.Modifier(AllItems.LANROLIX_PACKAGE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.GIANT_LANROLIX_PACKAGE.get(), new ItemDescription.Modifier(AllItems.GIANT_LANROLIX_PACKAGE.get(), Palette.STANDARD_CREATE));
        // Each box size is its own item, so each needs its own entry.
        TooltipModifier.REGISTRY.register(AllItems.WARRIOR_BOX_10X8.get(), new ItemDescription.Modifier(AllItems.WARRIOR_BOX_10X8.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.WARRIOR_BOX_10X12.get(), new ItemDescription.Modifier(AllItems.WARRIOR_BOX_10X12.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.WARRIOR_BOX_12X10.get(), new ItemDescription.Modifier(AllItems.WARRIOR_BOX_12X10.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.WARRIOR_BOX_12X12.get(), new ItemDescription.Modifier(AllItems.WARRIOR_BOX_12X12.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.PACKAGE_GUIDE.get(), new ItemDescription.Modifier(AllItems.PACKAGE_GUIDE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.COMBAT_CALIBRATION_GUIDE.get(), new ItemDescription.Modifier(AllItems.COMBAT_CALIBRATION_GUIDE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.DEFENSE_GRIMOIRE.get(), new ItemDescription.Modifier(AllItems.DEFENSE_GRIMOIRE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.LIFE_GRIMOIRE.get(), new ItemDescription.Modifier(AllItems.LIFE_GRIMOIRE.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.BOX_BAG.get(), new ItemDescription.Modifier(AllItems.BOX_BAG.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.BRASS_BOX_BAG.get(), new ItemDescription.Modifier(AllItems.BRASS_BOX_BAG.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.BRONZE_BOX_BAG.get(), new ItemDescription.Modifier(AllItems.BRONZE_BOX_BAG.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.LANROLIX_BOX_BAG.get(), new ItemDescription.Modifier(AllItems.LANROLIX_BOX_BAG.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.PROFESSIONAL_BOX_BAG.get(), new ItemDescription.Modifier(AllItems.PROFESSIONAL_BOX_BAG.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.PERFECT_BOX_BAG.get(), new ItemDescription.Modifier(AllItems.PERFECT_BOX_BAG.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.LANROLIX_SHEET.get(), new ItemDescription.Modifier(AllItems.LANROLIX_SHEET.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.BRONZE_SHEET.get(), new ItemDescription.Modifier(AllItems.BRONZE_SHEET.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.BRASS_KEY.get(), new ItemDescription.Modifier(AllItems.BRASS_KEY.get(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllItems.DUNGEON_KEY.get(), new ItemDescription.Modifier(AllItems.DUNGEON_KEY.get(), Palette.STANDARD_CREATE));
        
        // Block item checks
        TooltipModifier.REGISTRY.register(AllBlocks.BRASS_CHEST.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.BRASS_CHEST.get().m_5456_(), Palette.STANDARD_CREATE));
        // Same block-to-item pattern as the block entries at the top of the method.
        TooltipModifier.REGISTRY.register(AllBlocks.DUNGEON_GATE.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.DUNGEON_GATE.get().m_5456_(), Palette.STANDARD_CREATE));
        TooltipModifier.REGISTRY.register(AllBlocks.COORDINATOR_FROGPORT.get().m_5456_(), new ItemDescription.Modifier(AllBlocks.COORDINATOR_FROGPORT.get().m_5456_(), Palette.STANDARD_CREATE));
    }
    
    /**
     * LanrolixPartialModels.init must run before the puts below, which read its model fields.
     */
    private static void registerPackageModels() {
        LanrolixPartialModels.init();
        
        // Register with Create's PACKAGES map
        AllPartialModels.PACKAGES.put(new ResourceLocation("lanrolix", "infernal_package"), LanrolixPartialModels.INFERNAL_PACKAGE);
        // The map is keyed by the item's registry name under the "lanrolix" namespace. A key
        // that differs from the registered item name never matches, so that package would not get
        // this model.
        AllPartialModels.PACKAGES.put(new ResourceLocation("lanrolix", "aristocrat_package"), LanrolixPartialModels.ARISTOCRAT_PACKAGE);
        // These keys are built by hand from strings rather than looked up in ForgeRegistries as in
        // registerCTModels, so renaming an item also means editing its string here.
        AllPartialModels.PACKAGES.put(new ResourceLocation("lanrolix", "lanrolix_package"), LanrolixPartialModels.LANROLIX_PACKAGE);
        // These four package entries match the four package items given tooltips in
        // registerTooltips.
        AllPartialModels.PACKAGES.put(new ResourceLocation("lanrolix", "giant_lanrolix_package"), LanrolixPartialModels.GIANT_LANROLIX_PACKAGE);
    }
    
}
