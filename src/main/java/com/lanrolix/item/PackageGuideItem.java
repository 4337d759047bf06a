/*
 * Makes the item a one-time unlock for a settings panel. While the level flag checked below is
 * false, the item reads the boolean lanrolix_unlocked_panel from the player's persistent data. On
 * first use it stores true, shows an action-bar message, plays a sound and sends the player's
 * saved box settings to that player in one S2CSyncBoxSettingsPacket. Later uses only show a
 * warning-styled message and send nothing. The held stack is never changed or consumed, so the
 * item can be used again.
 */
package com.lanrolix.item;

import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CSyncBoxSettingsPacket;
import com.lanrolix.util.CreateStyleMessages;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public class PackageGuideItem extends Item {

    public PackageGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        // Persistent data, the sound and the packet are handled only when this level flag is
        // false; otherwise the method goes straight to the result below.
        if (!level.f_46443_) {
            boolean alreadyUnlocked = player.getPersistentData().m_128471_("lanrolix_unlocked_panel");

            if (!alreadyUnlocked) {
                // --- UNLOCK LOGIC ---
                player.getPersistentData().m_128379_("lanrolix_unlocked_panel", true);
                sendCreateStyleMsg(player, "message.lanrolix.panel_unlocked", 'f');
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5f, 1.2f);
                
                // Follow defaults to true and is replaced only when its key exists; attack
                // enabled, glow and fade below are read without such a presence check.
                boolean isFollowing = true;
                if (player.getPersistentData().m_128441_("lanrolix_setting_follow")) {
                    isFollowing = player.getPersistentData().m_128471_("lanrolix_setting_follow");
                }
                
                // --- Gespeicherte Einstellungen an den Client schicken ---
                int combatMode = player.getPersistentData().m_128441_("lanrolix_attack_mode") ? player.getPersistentData().m_128451_("lanrolix_attack_mode") : 8;
                String targets = player.getPersistentData().m_128461_("lanrolix_target_names");
                boolean attackEnabled = player.getPersistentData().m_128471_("lanrolix_setting_attack_enabled");
                boolean glow = player.getPersistentData().m_128471_("lanrolix_setting_glow");
                // Combat mode falls back to 8 and glow colour to 0x55FFFF only when their keys are
                // absent, so a stored value, even 0, is kept.
                int glowColor = player.getPersistentData().m_128441_("lanrolix_setting_glow_color") ? player.getPersistentData().m_128451_("lanrolix_setting_glow_color") : 0x55FFFF;
                boolean fade = player.getPersistentData().m_128471_("lanrolix_setting_fade");

                // Arguments must follow the packet constructor's order exactly: the leading true,
                // then follow, attack enabled, combat mode, targets, glow, glow colour and fade.
                LanrolixPackets.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> (ServerPlayer) player), 
                    new S2CSyncBoxSettingsPacket(
                        true, 
                        isFollowing, 
                        attackEnabled,
                        combatMode, 
                        targets, 
                        glow, 
                        glowColor, 
                        fade
                    )
                );
                
            } else {
                // --- BEREITS FREI-LOGIC ---
                sendCreateStyleMsg(player, "message.lanrolix.panel_already_unlocked", 'e');
            }
        }
        
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Maps a one-letter code to a style: 'c' gives ERROR, 'e' WARNING, 'a' SUCCESS, and any other
     * character, such as the 'f' used on unlock, gives INFO.
     */
    private void sendCreateStyleMsg(Player player, String key, char colorCode) {
        // Kleiner Trick: Wir nutzen einen einfachen Char statt einer Color-Instanz
        CreateStyleMessages.sendActionBar(player, key,
                colorCode == 'c' ? CreateStyleMessages.ERROR
                : colorCode == 'e' ? CreateStyleMessages.WARNING
                : colorCode == 'a' ? CreateStyleMessages.SUCCESS : CreateStyleMessages.INFO);
    }
}
