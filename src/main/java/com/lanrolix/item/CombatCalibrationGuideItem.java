/*
 * A single-use guide that marks the player who uses it as combat calibrated and binds the stack to
 * that player. The work only happens when level.f_46443_ is false. It first checks the stack's
 * BoundUUID tag, then the lanrolix_combat_calibrated flag in the player's persistent data. Only
 * when both are clear does it set the flag, write the player's UUID and name into the stack tag,
 * send a message and play a sound. The stack tag is the shared state: the tooltip reads BoundName
 * to show the owner, and m_5812_ returns true once BoundUUID exists.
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

public class CombatCalibrationGuideItem extends Item {

    public CombatCalibrationGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.m_21120_(hand);

        // When level.f_46443_ is true, nothing below runs, and the method goes straight to the
        // final return without reading or writing any tag.
        if (!level.f_46443_) {
            CompoundTag tag = itemstack.m_41784_();

            // A bound guide can't be used again, whoever holds it
            if (tag.m_128403_("BoundUUID")) {
                // Any bound stack is refused before the player's flag is read. So a bound guide
                // never calibrates anyone, not even its owner a second time; only the message key
                // differs.
                UUID boundUUID = tag.m_128342_("BoundUUID");
                if (boundUUID.equals(player.m_20148_())) {
                    // Self-bound item - show you're already calibrated
                    sendCreateStyleMsg(player, "message.lanrolix.already_calibrated_you", 'e'); // Yellow - brass warning
                } else {
                    // Someone else's guide
                    sendCreateStyleMsg(player, "message.lanrolix.already_bound_to_other", 'c'); // Red - brass error
                }
                return InteractionResultHolder.m_19100_(itemstack);
            }

            // Check if player is already calibrated
            boolean isCalibrated = player.getPersistentData().m_128471_("lanrolix_combat_calibrated");
            // The flag lives on the player, not the item, so a fresh unbound guide is also refused
            // for a player who was calibrated by another guide.
            if (isCalibrated) {
                sendCreateStyleMsg(player, "message.lanrolix.player_already_calibrated", 'e'); // Yellow - brass warning
                return InteractionResultHolder.m_19100_(itemstack);
            }

            // Calibrate the player
            player.getPersistentData().m_128379_("lanrolix_combat_calibrated", true);

            // Bind the calibration guide to the player
            tag.m_128362_("BoundUUID", player.m_20148_());
            // The flag and the binding are written in the same call with no return between them,
            // so a successful use always leaves both set together.
            tag.m_128359_("BoundName", player.m_7755_().getString());
            itemstack.m_41751_(tag);

            sendCreateStyleMsg(player, "message.lanrolix.calibration_success", 'f'); // White - brass info
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11671_,
                    SoundSource.PLAYERS, 0.8F, 1.2F);
        }

        // Reached after a successful calibration and whenever level.f_46443_ is true; the refusal
        // paths above have already returned m_19100_.
        return InteractionResultHolder.m_19092_(itemstack, level.m_5776_());
    }

    /**
     * Maps the one-letter code to a CreateStyleMessages colour: 'c' gives ERROR, 'e' gives
     * WARNING, 'a' gives SUCCESS, and anything else gives INFO. For example, the success path
     * passes 'f', which matches no case and falls to default, giving INFO.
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
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        super.m_7373_(stack, level, tooltipComponents, isAdvanced);

        // Show binding info (whose guide it is)
        CompoundTag tag = stack.m_41783_();
        // Only BoundName is checked here, whereas m_5812_ keys on BoundUUID, so a tag carrying a
        // name but no UUID still shows the owner line.
        if (tag != null && tag.m_128441_("BoundName")) {
            String boundName = tag.m_128461_("BoundName");

            // Add binding info with brass-themed formatting
            tooltipComponents.add(Component.m_237113_(" "));
            // Adds a blank spacer line, then "» " in dark gray followed by the
            // tooltip.lanrolix.bound_to translation in gray, with the stored name passed as its
            // argument and kept white.
            tooltipComponents.add(
                    Component.m_237113_("» ")
                            .m_130940_(ChatFormatting.DARK_GRAY)
                            .m_7220_(Component.m_237110_("tooltip.lanrolix.bound_to",
                                            Component.m_237113_(boundName).m_130940_(ChatFormatting.WHITE))
                                    .m_130940_(ChatFormatting.GRAY))
            );

        }
    }

    /**
     * Because && short-circuits, m_41783_ is only read after m_41782_ returns true.
     */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Calibrated guides have the enchanted glow
        return stack.m_41782_() && stack.m_41783_().m_128441_("BoundUUID");
    }
}
