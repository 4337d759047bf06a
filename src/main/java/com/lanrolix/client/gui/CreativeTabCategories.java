/*
 * Defines the mod's creative-tab categories as static constants, each built by
 * CreativeTabCategory.create and appended to a shared list by register as the class initialises.
 * Because static fields initialise in textual order, getAll returns the categories in declaration
 * order, WARRIOR_BOXES then FROGPORTS. Each category's item list sits behind a Supplier lambda, so
 * the registry get() calls run only when a caller invokes the supplier, not at class load.
 */
package com.lanrolix.client.gui;

import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;

import java.util.ArrayList;
import java.util.List;

public class CreativeTabCategories {

    /**
     * This must stay declared above every register(...) constant; if moved below them, register
     * would run while the field is still null and class initialisation would fail with a
     * NullPointerException.
     */
    private static final List<CreativeTabCategory> ALL_CATEGORIES = new ArrayList<>();

    public static final CreativeTabCategory WARRIOR_BOXES = register(CreativeTabCategory.create(
            "warrior_boxes",
            "banner_warrior_boxes.png",
            26, 136, 52, 16,
            () -> List.of(
                    AllItems.WARRIOR_BOX_10X8.get(),
                    AllItems.WARRIOR_BOX_10X12.get(),
                    AllItems.WARRIOR_BOX_12X10.get(),
                    AllItems.WARRIOR_BOX_12X12.get(),
                    AllItems.LANROLIX_PACKAGE.get(),
                    AllItems.INFERNAL_PACKAGE.get(),
                    AllItems.ARISTOCRAT_PACKAGE.get(),
                    AllItems.GIANT_LANROLIX_PACKAGE.get(),
                    AllItems.PACKAGE_GUIDE.get(),
                    AllItems.COMBAT_CALIBRATION_GUIDE.get(),
                    AllItems.DEFENSE_GRIMOIRE.get(),
                    AllItems.LIFE_GRIMOIRE.get(),
                    AllItems.BOX_BAG.get(),
                    AllItems.BRASS_BOX_BAG.get(),
                    AllItems.BRONZE_BOX_BAG.get(),
                    AllItems.LANROLIX_BOX_BAG.get(),
                    AllItems.PROFESSIONAL_BOX_BAG.get(),
                    AllItems.PERFECT_BOX_BAG.get()
            )
    ));

    public static final CreativeTabCategory FROGPORTS = register(CreativeTabCategory.create(
            "frogports",
            "banner_frogports.png",
            26, 136, 52, 16,
            () -> List.of(
                    AllBlocks.LANROLIX_FROGPORT.get().m_5456_(),
                    AllBlocks.DOUBLE_LANROLIX_FROGPORT.get().m_5456_(),
                    AllBlocks.MAESTRO_FROGPORT.get().m_5456_(),
                    AllBlocks.DEVIL_FROGPORT.get().m_5456_()
            )
    ));

    /**
     * Appends and returns the same instance, so a constant's declaration both creates and
     * registers it in one expression.
     */
    private static CreativeTabCategory register(CreativeTabCategory cat) {
        ALL_CATEGORIES.add(cat);
        return cat;
    }

    /**
     * Hands out the backing list itself, so callers see every registered category and share any
     * change made to it.
     */
    public static List<CreativeTabCategory> getAll() {
        return ALL_CATEGORIES;
    }
}
