package com.lanrolix.content;

import com.lanrolix.dungeon.DungeonKeyItem;
import com.lanrolix.dungeon.DungeonType;
import com.lanrolix.item.AristocratPackageItem;
import com.lanrolix.item.BoxBagItem;
import com.lanrolix.item.CombatCalibrationGuideItem;
import com.lanrolix.item.DefenseGrimoireItem;
import com.lanrolix.item.GatlingGunItem;
import com.lanrolix.item.InfernalPackageItem;
import com.lanrolix.item.LanrolixCardboardSwordItem;
import com.lanrolix.item.LanrolixPackageItem;
import com.lanrolix.item.LanrolixWrenchItem;
import com.lanrolix.item.LifeGrimoireItem;
import com.lanrolix.item.PackageGuideItem;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers the mod's own items (block items live in AllBlocks.BLOCK_ITEMS). Registry names are
 * the ones the loot tables, partial models and translation keys use; the rest are the field name
 * in lower case.
 */
public class AllItems {
    /**
     * Every item is registered in the "lanrolix" namespace.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "lanrolix");

    // Materials
    public static final RegistryObject<Item> LANROLIX_INGOT = plain("lanrolix_ingot");
    /**
     * Plain materials with default properties.
     */
    public static final RegistryObject<Item> LANROLIX_NUGGET = plain("lanrolix_nugget");
    public static final RegistryObject<Item> LANROLIX_SHEET = plain("lanrolix_sheet");
    public static final RegistryObject<Item> BRONZE_INGOT = plain("bronze_ingot");
    public static final RegistryObject<Item> BRONZE_NUGGET = plain("bronze_nugget");
    public static final RegistryObject<Item> BRONZE_SHEET = plain("bronze_sheet");

    // Tools
    public static final RegistryObject<Item> LANROLIX_WRENCH = register("lanrolix_wrench",
            () -> new LanrolixWrenchItem(new Item.Properties().m_41487_(1)));
    /**
     * No stack size is set here.
     */
    public static final RegistryObject<Item> LANROLIX_CARDBOARD_SWORD = register("lanrolix_cardboard_sword",
            () -> new LanrolixCardboardSwordItem(new Item.Properties()));

    /**
     * Plain Items with no food properties.
     */
    public static final RegistryObject<Item> VILLAGE_POTATO = plain("village_potato");
    public static final RegistryObject<Item> LANROLIX_VILLAGE_POTATO = plain("lanrolix_village_potato");

    /**
     * Registered as "gatling_gun" (the id in the brass chest loot). The item places the gun; the
     * wrench pick-up and the gun's destruction hand it back.
     */
    public static final RegistryObject<Item> GATLING_GUN_ITEM = register("gatling_gun",
            () -> new GatlingGunItem(new Item.Properties().m_41487_(1)));
    /**
     * The only item GatlingGunMenu lets into its ammo slots.
     */
    public static final RegistryObject<Item> BRONZE_CARTRIDGE = plain("bronze_cartridge");
    // Rare chest and spawn loot (BronzeSpawnLootModifier).
    public static final RegistryObject<Item> BRONZE_ERROR = plain("bronze_error");

    /**
     * Package items, one per companion type (0 lanrolix, 1 infernal, 2 aristocrat, 3 giant, 4-7
     * warrior boxes). The giant uses LanrolixPackageItem, whose translation key follows its own
     * registry name.
     */
    public static final RegistryObject<Item> INFERNAL_PACKAGE = register("infernal_package",
            () -> new InfernalPackageItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ARISTOCRAT_PACKAGE = register("aristocrat_package",
            () -> new AristocratPackageItem(new Item.Properties().m_41487_(1)));
    /**
     * The same class as the giant below. The two registry names keep their translation keys apart.
     */
    public static final RegistryObject<Item> LANROLIX_PACKAGE = register("lanrolix_package",
            () -> new LanrolixPackageItem(new Item.Properties().m_41487_(1)));
    /**
     * Type 3 companion; LanrolixPackageEntity triples its size.
     */
    public static final RegistryObject<Item> GIANT_LANROLIX_PACKAGE = register("giant_lanrolix_package",
            () -> new LanrolixPackageItem(new Item.Properties().m_41487_(1)));

    // Warrior boxes are plain Create packages in the cardboard style, named by their width x height.
    public static final RegistryObject<Item> WARRIOR_BOX_10X8 = warriorBox("warrior_box_10x8", 10, 8);
    /**
     * The numbers passed to PackageStyle must agree with the name.
     */
    public static final RegistryObject<Item> WARRIOR_BOX_10X12 = warriorBox("warrior_box_10x12", 10, 12);
    public static final RegistryObject<Item> WARRIOR_BOX_12X10 = warriorBox("warrior_box_12x10", 12, 10);
    public static final RegistryObject<Item> WARRIOR_BOX_12X12 = warriorBox("warrior_box_12x12", 12, 12);

    // Guides and grimoires bind themselves to one player per stack, so each stacks to one.
    public static final RegistryObject<Item> PACKAGE_GUIDE = register("package_guide",
            () -> new PackageGuideItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> COMBAT_CALIBRATION_GUIDE = register("combat_calibration_guide",
            () -> new CombatCalibrationGuideItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DEFENSE_GRIMOIRE = register("defense_grimoire",
            () -> new DefenseGrimoireItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> LIFE_GRIMOIRE = register("life_grimoire",
            () -> new LifeGrimoireItem(new Item.Properties().m_41487_(1)));

    /**
     * Box bags, by (pet slots, giant slots). The totals fall into BoxBagScreen's texture bands in
     * this order (2, 3, 5, 7, 10, 12). Every bag needs at least one pet slot, and bags stack to
     * one because their contents live in the stack's tag.
     */
    public static final RegistryObject<Item> BOX_BAG = boxBag("box_bag", 2, 0, BoxBagItem.Immunity.NONE);
    /**
     * Totals are pet plus giant slots, for example bronze is 4 + 1 = 5.
     */
    public static final RegistryObject<Item> BRASS_BOX_BAG = boxBag("brass_box_bag", 3, 0, BoxBagItem.Immunity.NONE);
    public static final RegistryObject<Item> BRONZE_BOX_BAG = boxBag("bronze_box_bag", 4, 1, BoxBagItem.Immunity.NONE);
    public static final RegistryObject<Item> LANROLIX_BOX_BAG = boxBag("lanrolix_box_bag", 6, 1, BoxBagItem.Immunity.NONE);
    /**
     * Only the last two bags get an immunity.
     */
    public static final RegistryObject<Item> PROFESSIONAL_BOX_BAG = boxBag("professional_box_bag", 8, 2, BoxBagItem.Immunity.FIRE_LAVA_CACTUS);
    public static final RegistryObject<Item> PERFECT_BOX_BAG = boxBag("perfect_box_bag", 10, 2, BoxBagItem.Immunity.ALL_EXCEPT_VOID);

    // Dungeon System: DungeonKeyItem sets its own properties (stack size 1).
    public static final RegistryObject<Item> DUNGEON_KEY = register("dungeon_key",
            () -> new DungeonKeyItem(DungeonType.STANDARD));
    /**
     * BrassChestBlock checks the held item against this one and uses up one key per chest unless
     * the player is in creative.
     */
    public static final RegistryObject<Item> BRASS_KEY = plain("brass_key");

    private static RegistryObject<Item> register(String name, Supplier<Item> item) {
        return ITEMS.register(name, item);
    }

    /**
     * A plain Item with default properties.
     */
    private static RegistryObject<Item> plain(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * Every box uses the "cardboard" style. The 0.0f and true are passed unchanged to each style.
     */
    private static RegistryObject<Item> warriorBox(String name, int width, int height) {
        return ITEMS.register(name, () -> new PackageItem(new Item.Properties().m_41487_(1),
                new PackageStyles.PackageStyle("cardboard", width, height, 0.0f, true)));
    }

    /**
     * petSlots must be at least 1, as the class comment above requires.
     */
    private static RegistryObject<Item> boxBag(String name, int petSlots, int giantSlots, BoxBagItem.Immunity immunity) {
        return ITEMS.register(name, () -> new BoxBagItem(new Item.Properties().m_41487_(1), petSlots, giantSlots, immunity));
    }

    /**
     * Call this once, with the mod event bus.
     */
    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
