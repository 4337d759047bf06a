/*
 * Defines the partial models for the Lanrolix, double, Maestro, Devil and Coordinator frogport
 * parts and for four package items. Every model is created in a static initializer through one of
 * two helpers, which put the path under the lanrolix namespace with a block/ or item/ folder.
 */
package com.lanrolix.block.frogport;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.minecraft.resources.ResourceLocation;

public class LanrolixPartialModels {
    /**
     * Models resolve under the lanrolix namespace; block paths get a "block/" prefix, e.g.
     * "devil_frogport/scythe" becomes lanrolix:block/devil_frogport/scythe.
     */
    private static PartialModel block(String path) {
        return PartialModel.of(
            new ResourceLocation("lanrolix", "block/" + path)
        );
    }
    /**
     * Same as block, but with an "item/" prefix; for example, "infernal_package" becomes
     * lanrolix:item/infernal_package.
     */
    private static PartialModel item(String path) {
        return PartialModel.of(
            new ResourceLocation("lanrolix", "item/" + path)
        );
    }

    /**
     * The _MINI entries come from the double_lanrolix_frogport folder. The Maestro set adds a wand
     * part and the Devil set adds a scythe part.
     */
    public static final PartialModel
        BODY = block("lanrolix_frogport/body"),
        HEAD = block("lanrolix_frogport/head"),
        HEAD_GOGGLES = block("lanrolix_frogport/head_goggles"),
        TONGUE = block("lanrolix_frogport/tongue"),
        BODY_MINI = block("double_lanrolix_frogport/body"),
        HEAD_MINI = block("double_lanrolix_frogport/head"),
        HEAD_GOGGLES_MINI = block("double_lanrolix_frogport/head_goggles"),
        TONGUE_MINI = block("double_lanrolix_frogport/tongue"),
        MAESTRO_BODY = block("maestro_frogport/body"),
        MAESTRO_HEAD = block("maestro_frogport/head"),
        MAESTRO_HEAD_GOGGLES = block("maestro_frogport/head_goggles"),
        MAESTRO_TONGUE = block("maestro_frogport/tongue"),
        MAESTRO_WAND = block("maestro_frogport/wand"),
        DEVIL_BODY = block("devil_frogport/body"),
        DEVIL_HEAD = block("devil_frogport/head"),
        DEVIL_HEAD_GOGGLES = block("devil_frogport/head_goggles"),
        DEVIL_TONGUE = block("devil_frogport/tongue"),
        DEVIL_SCYTHE = block("devil_frogport/scythe"),
        COORDINATOR_BODY = block("coordinator_frogport/body"),
        COORDINATOR_HEAD = block("coordinator_frogport/head"),
        COORDINATOR_HEAD_GOGGLES = block("coordinator_frogport/head_goggles"),
        COORDINATOR_TONGUE = block("coordinator_frogport/tongue");

    public static final PartialModel
        INFERNAL_PACKAGE = item("infernal_package"),
        ARISTOCRAT_PACKAGE = item("aristocrat_package"),
        LANROLIX_PACKAGE = item("lanrolix_package"),
        GIANT_LANROLIX_PACKAGE = item("giant_lanrolix_package");

    /**
     * The body is empty, but calling it loads the class, which runs the static initializers and
     * creates every PartialModel above.
     */
    public static void init() {
    }
}
