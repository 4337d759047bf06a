/*
 * Defines the Lanrolix Age at tier 2, with its unlock state held entirely in the
 * "lanrolix:lanrolix_age" advancement. isUnlocked reads that advancement's progress on the server.
 * onUnlock awards every criterion the player still lacks and then sends a chat message naming the
 * age.
 */
package com.lanrolix.age;

import com.lanrolix.content.AllBlocks;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Implementation of the Lanrolix Age.
 *
 * Unlocked when the player has completed the advancement "lanrolix:lanrolix_age".
 */
public class LanrolixAgeImpl implements Age {

    /**
     * This must stay equal to the advancement id looked up in isUnlocked and onUnlock.
     */
    public static final ResourceLocation ID = new ResourceLocation("lanrolix", "lanrolix_age");
    /**
     * Used for ordering and lookup by tier: getNextAge(1) returns this age, while getNextAge(2)
     * finds nothing.
     */
    public static final int TIER = 2;

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public int getTier() {
        return TIER;
    }

    @Override
    public Component getDisplayName() {
        return Component.m_237115_("age.lanrolix.lanrolix_age.name");
    }

    @Override
    public ItemStack getTriggerItem() {
        return new ItemStack((ItemLike) AllBlocks.LANROLIX_CASING.get());
    }

    @Override
    public boolean isUnlocked(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            // Client-side players always get false, even when they have completed the advancement.
            return false; // Only checked on the server side
        }

        // Check the "lanrolix_age" advancement
        Advancement advancement = serverPlayer.f_8924_
                .m_129889_()
                .m_136041_(new ResourceLocation("lanrolix", "lanrolix_age"));

        // If the advancement can't be found (for example, when it is missing from the loaded
        // data), the age counts as locked.
        if (advancement != null) {
            return serverPlayer.m_8960_().m_135996_(advancement).m_8193_();
        }

        return false;
    }

    @Override
    public void onUnlock(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Grant all remaining criteria of the advancement
            Advancement advancement = serverPlayer.f_8924_
                    .m_129889_()
                    .m_136041_(new ResourceLocation("lanrolix", "lanrolix_age"));

            if (advancement != null) {
                AdvancementProgress progress = serverPlayer.m_8960_().m_135996_(advancement);
                // Iterates only the criteria not yet met; once the last one is awarded, the
                // advancement is complete and isUnlocked returns true. If all criteria are already
                // met, the loop does nothing, but the message is still sent.
                for (String criterion : progress.m_8219_()) {
                    serverPlayer.m_8960_().m_135988_(advancement, criterion);
                }
            }

            // Send notification
            serverPlayer.m_5661_(
                    Component.m_237110_("message.lanrolix.age_unlocked", getDisplayName()),
                    false
            );
        }
    }

    @Override
    public Component getDescription() {
        return Component.m_237115_("age.lanrolix.lanrolix_age.desc");
    }
}
