package com.lanrolix.age;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a technological age/era that the player can unlock.
 * Each age has a progression tier.
 *
 * Implement this interface to create custom ages.
 */
public interface Age {

    /**
     * Unique identifier for this age (e.g., "lanrolix_age")
     */
    ResourceLocation getId();

    /**
     * Linear progression tier (0, 1, 2, 3...). Higher = later age.
     */
    int getTier();

    /**
     * Display name for UI and chat messages
     */
    Component getDisplayName();

    /**
     * The "trigger item" that users look for. Usually a block corresponding to this age.
     * Example: Lanrolix Casing for Lanrolix Age.
     */
    ItemStack getTriggerItem();

    /**
     * Description of this age, built from the translation key "age.<namespace>.<path>.desc".
     */
    default Component getDescription() {
        // For the id lanrolix:lanrolix_age this builds "age.lanrolix.lanrolix_age.desc". A
        // different namespace or path gives a different key. Overriding getId therefore changes
        // the key unless getDescription is overridden too.
        return Component.m_237115_("age." + getId().m_135827_() + "." + getId().m_135815_() + ".desc");
    }

    /**
     * Check if the player has unlocked this age
     */
    boolean isUnlocked(Player player);

    /**
     * Called when the player unlocks this age.
     * Use this for special rewards, triggers, or effects.
     */
    default void onUnlock(Player player) {
        // Default: no-op. Override to add custom behavior.
    }
}
