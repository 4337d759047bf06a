/*
 * Builds Create connected-texture sprite shift entries for the mod's casings and vault faces and
 * holds them as static constants. Casings use the omnidirectional type with a base sprite and a
 * "_connected" sprite in the lanrolix namespace, while each vault face gets a Couple of rectangle
 * entries. All entries are created by the static initializers, so the empty init() only serves to
 * load this class.
 */
package com.lanrolix.client;

import com.simibubi.create.foundation.block.connected.AllCTTypes;
import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import com.simibubi.create.foundation.block.connected.CTSpriteShifter;

import net.createmod.catnip.data.Couple;
import net.minecraft.resources.ResourceLocation;

public class AllSpriteShifts {
    public static final CTSpriteShiftEntry
            LANROLIX_CASING = omni("lanrolix_casing"),
            LANROLIX_CASING_SIDE = omni("lanrolix_casing_side"),
            BRONZE_CASING = omni("bronze_casing")
    ;

    public static final Couple<CTSpriteShiftEntry>
            LANROLIX_VAULT_TOP = lanrolixVault("top"),
            LANROLIX_VAULT_FRONT = lanrolixVault("front"),
            LANROLIX_VAULT_SIDE = lanrolixVault("side"),
            LANROLIX_VAULT_BOTTOM = lanrolixVault("bottom")
            ;

    /**
     * Each vault face gets a pair: the medium entry uses the "_medium" sprite and the other the
     * "_large" sprite, both shifting from the same "_small" base. For "top" that is
     * lanrolix_vault_top_small into _medium or _large.
     */
    private static Couple<CTSpriteShiftEntry> lanrolixVault(String name) {
        // For "front" the prefix is block/vault/lanrolix_vault_front, and the "_small", "_medium"
        // and "_large" suffixes are appended to it.
        String prefixed = "block/vault/lanrolix_vault_" + name;
        return Couple.createWithContext(medium -> CTSpriteShifter.getCT(
                AllCTTypes.RECTANGLE,
                new ResourceLocation("lanrolix", prefixed + "_small"),
                new ResourceLocation("lanrolix", medium ? prefixed + "_medium" : prefixed + "_large")
        ));
    }
    /**
     * For "bronze_casing" this maps block/bronze_casing to block/bronze_casing_connected, both in
     * the lanrolix namespace.
     */
    private static CTSpriteShiftEntry omni(String name) {
        return CTSpriteShifter.getCT(AllCTTypes.OMNIDIRECTIONAL,
                new ResourceLocation("lanrolix", "block/" + name),
                new ResourceLocation("lanrolix", "block/" + name + "_connected"));
    }
    /**
     * Same path pattern as omni, but with the horizontal connection type.
     */
    private static CTSpriteShiftEntry horizontal(String name) {
        return CTSpriteShifter.getCT(AllCTTypes.HORIZONTAL,
                new ResourceLocation("lanrolix", "block/" + name),
                new ResourceLocation("lanrolix", "block/" + name + "_connected"));
    }
    /**
     * Empty on purpose: calling it loads the class, which runs the field initializers above.
     */
    public static void init() {

    }
}
