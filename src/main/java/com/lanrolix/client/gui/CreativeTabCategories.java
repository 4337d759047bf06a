package com.lanrolix.client.gui;

import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class CreativeTabCategories {

    /**
     * Categories are kept in declaration order, so the order of the register calls below decides
     * the order getAll returns them in.
     */
    private static final List<CreativeTabCategory> ALL_CATEGORIES = new ArrayList<>();

    /**
     * Both categories use a 26 wide, 136 tall banner with 52 pixel unrolled and 16 pixel rolled
     * frames; 52*2 + 16*2 = 136 fills the sheet exactly.
     */
    public static final CreativeTabCategory WARRIOR_BOXES = register(CreativeTabCategory.create(
            "warrior_boxes",
            "banner_warrior_boxes.png",
            26, 136, 52, 16,
            () -> List.of(
                    (Item) AllItems.WARRIOR_BOX_10X8.get(),
                    (Item) AllItems.WARRIOR_BOX_10X12.get(),
                    (Item) AllItems.WARRIOR_BOX_12X10.get(),
                    (Item) AllItems.WARRIOR_BOX_12X12.get(),
                    (Item) AllItems.LANROLIX_PACKAGE.get(),
                    (Item) AllItems.INFERNAL_PACKAGE.get(),
                    (Item) AllItems.ARISTOCRAT_PACKAGE.get(),
                    (Item) AllItems.GIANT_LANROLIX_PACKAGE.get(),
                    (Item) AllItems.PACKAGE_GUIDE.get(),
                    (Item) AllItems.COMBAT_CALIBRATION_GUIDE.get(),
                    (Item) AllItems.DEFENSE_GRIMOIRE.get(),
                    (Item) AllItems.LIFE_GRIMOIRE.get(),
                    (Item) AllItems.BOX_BAG.get(),
                    (Item) AllItems.BRASS_BOX_BAG.get(),
                    (Item) AllItems.BRONZE_BOX_BAG.get(),
                    (Item) AllItems.LANROLIX_BOX_BAG.get(),
                    (Item) AllItems.PROFESSIONAL_BOX_BAG.get(),
                    (Item) AllItems.PERFECT_BOX_BAG.get()
            )
    ));

    public static final CreativeTabCategory FROGPORTS = register(CreativeTabCategory.create(
            "frogports",
            "banner_frogports.png",
            26, 136, 52, 16,
            () -> List.of(
                    ((Block) AllBlocks.LANROLIX_FROGPORT.get()).m_5456_(),
                    ((Block) AllBlocks.DOUBLE_LANROLIX_FROGPORT.get()).m_5456_(),
                    ((Block) AllBlocks.MAESTRO_FROGPORT.get()).m_5456_(),
                    ((Block) AllBlocks.DEVIL_FROGPORT.get()).m_5456_()
            )
    ));

    /**
     * Adds to the shared list and hands the same instance back, so a field can be declared and
     * registered in one expression.
     */
    private static CreativeTabCategory register(CreativeTabCategory cat) {
        ALL_CATEGORIES.add(cat);
        return cat;
    }

    /**
     * Returns the live backing list, so changes made by a caller show up for every later caller.
     */
    public static List<CreativeTabCategory> getAll() {
        return ALL_CATEGORIES;
    }
}
