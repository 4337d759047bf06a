/*
 * Client-side handlers for server packets. Each one reads the message and then updates the open
 * screen, opens a new screen, or writes synced values into the local player's persistent data.
 * Handlers that depend on the current screen check its type first: a loading-progress update is
 * dropped unless the loading screen is showing, while a party update opens the party screen when
 * it is not already open. Closing the intro dialog marks it as closed by damage and posts a
 * clickable chat line that runs /lanrolix_intro with the dialog id.
 */
package com.lanrolix.client;

import com.lanrolix.block.frogport.CoordinatorFrogportBlockEntity;
import com.lanrolix.client.gui.CoordinatorScreen;
import com.lanrolix.client.gui.DungeonExitConfirmScreen;
import com.lanrolix.client.gui.IntroductionScreen;
import com.lanrolix.network.S2CCloseIntroDialogPacket;
import com.lanrolix.network.S2CDungeonLoadingProgressPacket;
import com.lanrolix.network.S2COpenIntroDialogPacket;
import com.lanrolix.network.S2CPartyUpdatePacket;
import com.lanrolix.network.S2CSyncBoxSettingsPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;

public class ClientPacketHandlers {

    public static void handleDungeonLoadingProgress(S2CDungeonLoadingProgressPacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player the update is ignored.
        if (mc.f_91074_ == null) return;

        // Only updates a loading screen that is already open and never opens one.
        if (mc.f_91080_ instanceof DungeonLoadingScreen) {
            ((DungeonLoadingScreen) mc.f_91080_).updateProgress(
                msg.getLoadedCount(),
                msg.getTotalCount(),
                msg.isAllLoaded()
            );
        }
    }

    public static void handlePartyUpdate(S2CPartyUpdatePacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // An open party screen is updated in place; otherwise a new one is built from the same
        // packet fields.
        if (mc.f_91080_ instanceof DungeonPartyScreen screen) {
            screen.updateState(msg.getGatePos(), msg.getDungeonType(), msg.isClosed(), msg.getCompanion(), msg.isHasRenoAvailable(), msg.getMembers());
        } else {
            mc.m_91152_(new DungeonPartyScreen(msg.getGatePos(), msg.getDungeonType(), msg.isClosed(), msg.getCompanion(), msg.isHasRenoAvailable(), msg.getMembers()));
        }
    }

    public static void handleOpenIntroDialog(S2COpenIntroDialogPacket msg) {
        // Replaces whatever screen is currently open and does not check for a player.
        Minecraft.m_91087_().m_91152_(new IntroductionScreen(msg.getDialogId()));
    }

    public static void handleCloseIntroDialog(S2CCloseIntroDialogPacket msg) {
        Minecraft mc = Minecraft.m_91087_();
        // Does nothing unless the intro screen is the one showing, so a close packet for a dialog
        // that is already closed has no effect.
        if (mc.f_91080_ instanceof IntroductionScreen) {
            IntroductionScreen screen = (IntroductionScreen) mc.f_91080_;
            
            // This id becomes the argument of the chat command; when none was recorded, the line
            // runs "/lanrolix_intro accelerator".
            String resumeId = IntroductionScreen.lastOpenDialogId;
            // Fallback if lastOpenDialogId is null
            if (resumeId == null) resumeId = "accelerator";

            // Close the screen locally and mark it as closed by damage
            screen.closedByDamage = true;
            // Runs after closedByDamage is set, so the flag is already true when the screen is
            // replaced.
            mc.m_91152_(null);

            // Send clickable chat message
            Component chatMsg = Component.m_237113_("[Create: Beyond Ages] ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Dialog interrupted! Click to resume.")
                    .m_130948_(Style.f_131099_
                        .m_131140_(ChatFormatting.YELLOW)
                        .m_131136_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/lanrolix_intro " + resumeId))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Resume Dialog")))
                    ));
            
            // The message is built either way but is only shown when a local player exists.
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(chatMsg);
            }
        }
    }

    public static void handleSyncBoxSettings(S2CSyncBoxSettingsPacket msg) {
        Player player = Minecraft.m_91087_().f_91074_;
        // Every packet overwrites all eight keys at once; if there is no local player, nothing is
        // stored.
        if (player != null) {
            // Update synced data
            player.getPersistentData().m_128379_("lanrolix_unlocked_panel", msg.unlockedPanel);
            player.getPersistentData().m_128379_("lanrolix_setting_follow", msg.followActive);
            player.getPersistentData().m_128379_("lanrolix_setting_attack_enabled", msg.attackEnabled);
            player.getPersistentData().m_128405_("lanrolix_attack_mode", msg.attackMode);
            player.getPersistentData().m_128359_("lanrolix_target_names", msg.targetNames);
            player.getPersistentData().m_128379_("lanrolix_setting_glow", msg.glowEnabled);
            player.getPersistentData().m_128405_("lanrolix_setting_glow_color", msg.glowColor);
            player.getPersistentData().m_128379_("lanrolix_setting_fade", msg.fadeEnabled);
        }
    }

    public static void openCoordinatorScreen(CoordinatorFrogportBlockEntity coordinator) {
        // Replaces any open screen with the coordinator screen for the given block entity.
        Minecraft.m_91087_().m_91152_(new CoordinatorScreen(coordinator));
    }

    public static void openDungeonExitConfirm() {
        // Replaces any open screen with the dungeon exit confirmation.
        Minecraft.m_91087_().m_91152_(new DungeonExitConfirmScreen());
    }
}
