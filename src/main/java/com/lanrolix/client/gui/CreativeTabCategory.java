/*
 * Describes one creative-tab category banner whose texture holds four stacked states: unrolled
 * normal, unrolled highlight, rolled normal and rolled highlight. The v-offset methods locate each
 * state. With unrolledH 52 and rolledH 16 they give 0, 52, 104 and 120, and the last state ends at
 * 136, the texTotalHeight passed by CreativeTabCategories.
 */
package com.lanrolix.client.gui;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public record CreativeTabCategory(
        String id,
        ResourceLocation texture,
        int texWidth,
        int texTotalHeight,
        int unrolledH,
        int rolledH,
        Supplier<List<Item>> items
) {

    public int vUnrolledNormal() {
        return 0;
    }

    public int vUnrolledHighlight() {
        return unrolledH;
    }

    public int vRolledNormal() {
        return unrolledH * 2;
    }

    public int vRolledHighlight() {
        return unrolledH * 2 + rolledH;
    }

    public static CreativeTabCategory create(
            String id, String texturePath,
            int texW, int texTotalH,
            int unrolledH, int rolledH,
            Supplier<List<Item>> items) {
        // texturePath is resolved under textures/gui/ in the lanrolix namespace, so callers pass
        // only the file name.
        return new CreativeTabCategory(
                id, new ResourceLocation("lanrolix", "textures/gui/" + texturePath),
                texW, texTotalH, unrolledH, rolledH, items);
    }
}
