/*
 * Handles use of the life grimoire, with the same sequence as the defense grimoire but keyed on
 * lanrolix_life_calibrated. A stack bound to another player is refused, and a player whose flag is
 * set is refused with a message that depends on whether the stack is theirs. Otherwise the flag is
 * set and the stack records the player's UUID and name. Those stack tags drive the owner line in
 * the tooltip and the m_5812_ result, and every message goes through sendCreateStyleMsg.
 */
package com.lanrolix.item;

import com.lanrolix.util.CreateStyleMessages;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Life grimoire - on first use marks the player as life calibrated and binds itself to them
 */
public class LifeGrimoireItem extends Item {

    public LifeGrimoireItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        // Nothing below runs when level.f_46443_ is true; the method then goes straight to the
        // final return.
        if (!level.f_46443_) {
            CompoundTag tag = itemstack.m_41784_();

            // Check if grimoire is bound to someone else
            if (tag.m_128403_("BoundUUID")) {
                UUID boundUUID = tag.m_128342_("BoundUUID");
                // Only a different owner is refused. A stack bound to this player falls through to
                // the flag check, so the owner can be calibrated again once the player flag is
                // cleared.
                if (!player.m_20148_().equals(boundUUID)) {
                    sendCreateStyleMsg(player, "message.lanrolix.already_bound_to_other", 'c');
                    return InteractionResultHolder.m_19100_(itemstack);
                }
            }

            // Check if player is already life calibrated
            CompoundTag playerData = player.getPersistentData();
            boolean isLifeCalibrated = playerData.m_128471_("lanrolix_life_calibrated");
            // The flag belongs to the player, so an unbound grimoire is also refused here. The
            // inner test only chooses between the "you" key for a stack bound to this player and
            // the general key.
            if (isLifeCalibrated) {
                // If the grimoire is bound to the same player, show "you" message
                if (tag.m_128403_("BoundUUID") && tag.m_128342_("BoundUUID").equals(player.m_20148_())) {
                    sendCreateStyleMsg(player, "message.lanrolix.already_life_calibrated_you", 'e');
                } else {
                    sendCreateStyleMsg(player, "message.lanrolix.player_already_life_calibrated", 'e');
                }
                return InteractionResultHolder.m_19100_(itemstack);
            }

            // Successfully bind the player and grimoire
            playerData.m_128379_("lanrolix_life_calibrated", true);
            // In the owner re-use case this rewrites the same UUID and refreshes BoundName from
            // m_6302_.
            tag.m_128362_("BoundUUID", player.m_20148_());
            tag.m_128359_("BoundName", player.m_6302_());

            sendCreateStyleMsg(player, "message.lanrolix.life_calibration_success", 'f');
            // Same sound event as the defense grimoire, but at pitch 1.2 instead of 1.0.
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11887_,
                    SoundSource.PLAYERS, 1.0F, 1.2F);
        }

        // Reached after success or when level.f_46443_ is true; refusals have already returned
        // m_19100_.
        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }

    /**
     * For example, 'f' from the success path matches no case and yields INFO; 'c' and 'e' yield
     * ERROR and WARNING.
     */
    private void sendCreateStyleMsg(Player player, String translationKey, char msgColor) {
        net.minecraft.network.chat.TextColor type = switch (msgColor) {
            case 'c' -> CreateStyleMessages.ERROR;    // Red - brass error
            case 'e' -> CreateStyleMessages.WARNING;  // Yellow - brass warning
            case 'a' -> CreateStyleMessages.SUCCESS;  // Green - brass success
            default -> CreateStyleMessages.INFO;      // White - brass info
        };

        CreateStyleMessages.sendActionBar(player, translationKey, type);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipGroups, TooltipFlag isAdvanced) {
        super.m_7373_(stack, level, tooltipGroups, isAdvanced);

        // Show binding info
        CompoundTag tag = stack.m_41783_();
        // Requires both BoundUUID and BoundName, so a stack without a recorded owner adds no lines
        // beyond what super added.
        if (tag != null && tag.m_128403_("BoundUUID") && tag.m_128441_("BoundName")) {
            String boundName = tag.m_128461_("BoundName");

            // Add binding info with brass-themed formatting
            tooltipGroups.add(Component.m_237113_(" "));
            // Adds a blank spacer line, then a dark gray "» " joined to the gray bound_to
            // translation, with the owner name as a white argument.
            tooltipGroups.add(
                    Component.m_237113_("» ")
                            .m_130940_(ChatFormatting.DARK_GRAY)
                            .m_7220_(Component.m_237110_("tooltip.lanrolix.bound_to",
                                            Component.m_237113_(boundName).m_130940_(ChatFormatting.WHITE))
                                    .m_130940_(ChatFormatting.GRAY))
            );

        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Because && short-circuits, m_41783_ is only read after m_41782_ is true; any stack that
        // holds BoundUUID returns true.
        return stack.m_41782_() && stack.m_41783_().m_128441_("BoundUUID");
    }
}
