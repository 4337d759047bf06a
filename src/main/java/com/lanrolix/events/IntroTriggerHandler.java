/*
 * Runs a server-side sequence of intro and follow-up dialogs for each player, checked once per
 * second from the player tick. All progress lives as boolean and long entries in the player's
 * persistent data tag. openDialog sets a shared active flag that blocks further dialogs; damage
 * and login clear that flag. On each pass the intro steps open at most one dialog, in a fixed
 * order, and then the sequel arcs run their timers, notifications and rewards. When damage closes
 * a dialog, a chat link from sendResumeLink can run the registered command, which reopens a dialog
 * by id.
 */
package com.lanrolix.events;

import com.lanrolix.block.frogport.LanrolixFrogportBlockEntity;
import com.lanrolix.block.frogport.DevilFrogportBlockEntity;
import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CCloseIntroDialogPacket;
import com.lanrolix.network.S2CNotificationPacket;
import com.lanrolix.network.S2COpenIntroDialogPacket;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class IntroTriggerHandler {

    /**
     * Check players periodically for conditions to trigger the intro dialog.
     * Uses PlayerTickEvent but only runs logic every 1 second to save performance.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in both START and END phases, so keeping only END runs the logic once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Player playerBase = event.player;
        // Client-side player instances are skipped, which is what lets the cast below assume a
        // server player.
        if (playerBase.level().isClientSide)
            return;
        ServerPlayer player = (ServerPlayer) playerBase;

        // Every second (20 ticks)
        if (player.tickCount % 20 != 0) return;

        // All progress flags and timers live in this tag, keyed by the "lanrolix_" prefix.
        CompoundTag data = player.getPersistentData();

        // Quest Unlock Tracking
        trackQuestUnlocks(player, data);

        // Don't trigger if a dialog is already pending/open (guard)
        if (data.getBoolean("lanrolix_dialog_active")) return;

        // --- Sequential Dialog Triggers (Sequence Order) ---

        // 1. Village Potato
        if (player.getInventory().contains(new ItemStack(AllItems.VILLAGE_POTATO.get())) &&
                !data.getBoolean("lanrolix_seen_village_potato")) {
            // The dialog opens before the seen flag is written. The flag makes the step one-shot,
            // and the return limits each pass to a single intro.
            openDialog(player, "village_potato");
            data.putBoolean("lanrolix_seen_village_potato", true);
            return;
        }

        // 2. Lanrolix Ingot
        if (player.getInventory().contains(new ItemStack(AllItems.LANROLIX_INGOT.get())) &&
                !data.getBoolean("lanrolix_seen_ingot")) {
            openDialog(player, "ingot");
            data.putBoolean("lanrolix_seen_ingot", true);
            return;
        }

        // 3. Wrench
        if (player.getInventory().contains(new ItemStack(AllItems.LANROLIX_WRENCH.get())) &&
                !data.getBoolean("lanrolix_seen_wrench")) {
            openDialog(player, "wrench");
            data.putBoolean("lanrolix_seen_wrench", true);
            return;
        }

        // 4. Accelerator
        if (player.getInventory().contains(new ItemStack(AllBlocks.TRAIN_ACCELERATION_BLOCK.get())) &&
                !data.getBoolean("lanrolix_seen_accelerator")) {
            openDialog(player, "accelerator");
            data.putBoolean("lanrolix_seen_accelerator", true);
            return;
        }

        // 5. Vault
        if (player.getInventory().contains(new ItemStack(AllBlocks.LANROLIX_VAULT.get())) &&
                !data.getBoolean("lanrolix_seen_vault")) {
            openDialog(player, "vault");
            data.putBoolean("lanrolix_seen_vault", true);
            return;
        }

        // 6. Devil Frogport Intro
        if (player.getInventory().contains(new ItemStack(AllBlocks.DEVIL_FROGPORT.get())) &&
                !data.getBoolean("lanrolix_seen_devil_frogport")) {
            openDialog(player, "devil_intro");
            data.putBoolean("lanrolix_seen_devil_frogport", true);
            // Meeting the devil frogport also adds 5 to its affinity, once, together with the seen
            // flag.
            FrogportGreetingHandler.incrementAffinity(player, "devil", 5);
            return;
        }

        // 7. Lanrolix Frogport Intro
        if (!data.getBoolean("lanrolix_seen_lanrolix_frogport")) {
            // Unlike steps 1 to 6, this intro also fires when a placed frogport is within 5
            // blocks, even if the player holds none.
            boolean hasInInv = player.getInventory().contains(new ItemStack(AllBlocks.LANROLIX_FROGPORT.get()));
            boolean nearPlaced = isNearLanrolixFrogport(player, 5.0);
            if (hasInInv || nearPlaced) {
                openDialog(player, "lanrolix_frog_intro");
                data.putBoolean("lanrolix_seen_lanrolix_frogport", true);
                return;
            }
        }

        // 8. Maestro Frogport Intro
        if (!data.getBoolean("lanrolix_seen_maestro_frogport")) {
            boolean hasInInv = player.getInventory().contains(new ItemStack(AllBlocks.MAESTRO_FROGPORT.get()));
            boolean nearPlaced = isNearMaestroFrogport(player, 5.0);
            if (hasInInv || nearPlaced) {
                openDialog(player, "maestro_intro");
                data.putBoolean("lanrolix_seen_maestro_frogport", true);
                FrogportGreetingHandler.incrementAffinity(player, "maestro", 5);
                return;
            }
        }

        // 9. Easter Egg: Vault Hoarder
        if (!data.getBoolean("lanrolix_ee_vault_hoarder")) {
            // Only the main inventory list is counted, so armor and offhand slots are ignored.
            // Counts are summed across stacks: for example, stacks of 200 and 50 reach 250 and
            // trigger, while 200 and 49 do not.
            int vaultCount = 0;
            for (ItemStack stack : player.getInventory().items) {
                if (stack.is(AllBlocks.LANROLIX_VAULT.get().asItem())) {
                    vaultCount += stack.getCount();
                }
            }
            if (vaultCount >= 250) {
                openDialog(player, "ee_vault_hoarder");
                data.putBoolean("lanrolix_ee_vault_hoarder", true);
                return;
            }
        }

        // --- Sequel Arc Triggers ---

        // 10. Devil Follow-up (Dialog 2)
        if (data.getBoolean("lanrolix_seen_devil_frogport") && 
            !data.getBoolean("lanrolix_devil_dialog2_done")) {
            
            // Check if timer started
            if (!data.contains("lanrolix_devil_talk_timer")) {
                // Fixed delay of 12000 ticks (10 minutes)
                long triggerAt = player.level().getGameTime() + 12000L;
                // The timer is stored as an absolute game time and is written only once, when the
                // key is absent. For example, if the first check happens at game time 1000, the
                // stored value is 13000 and every later pass compares against it.
                data.putLong("lanrolix_devil_talk_timer", triggerAt);
            }

            // On the pass that creates the timer, this reads back the value just stored, so the
            // dialog can never be due on that same pass.
            long triggerAt = data.getLong("lanrolix_devil_talk_timer");
            if (player.level().getGameTime() >= triggerAt) {
                // The notified flag persists, so the alert is sent once even though this branch
                // keeps running every second until the dialog happens.
                if (!data.getBoolean("lanrolix_devil_notified")) {
                    // Send Alert
                    String notifText = Component.translatable("notification.lanrolix.devil_wants_talk").getString();
                    LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), 
                        new S2CNotificationPacket(notifText, "DEVIL"));
                    data.putBoolean("lanrolix_devil_notified", true);
                }

                // Frogport in inventory or placed within 7 blocks
                if (data.getBoolean("lanrolix_devil_notified") && !data.getBoolean("lanrolix_dialog_active")) {
                    boolean hasInInventory = player.getInventory().contains(new ItemStack(AllBlocks.DEVIL_FROGPORT.get()));
                    boolean nearPlaced = isNearDevilFrogport(player, 7.0);
                    // The follow-up uses a 7-block radius, wider than the 5 blocks used for the
                    // intros, and it still accepts a frogport held in the inventory.
                    if (hasInInventory || nearPlaced) {
                        openDialog(player, "devil_dialog2");
                        data.putBoolean("lanrolix_devil_dialog2_done", true);
                        // Dialog 2 adds 10 to the devil affinity. The done flag set just above
                        // stops this from repeating.
                        FrogportGreetingHandler.incrementAffinity(player, "devil", 10);
                    }
                }
            }
        }

        // 11. Devil Follow-up (Dialog 3 - Reward)
        if (data.getBoolean("lanrolix_devil_protect_done") && !data.getBoolean("lanrolix_devil_reward_given")) {
            // The reward alert goes out once, as soon as the protect-done flag is seen, even if a
            // dialog is open or the player is far from a frogport.
            if (!data.getBoolean("lanrolix_devil_reward_notified")) {
                String notifText = Component.translatable("notification.lanrolix.devil_protect_done").getString();
                LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), 
                    new S2CNotificationPacket(notifText, "DEVIL"));
                data.putBoolean("lanrolix_devil_reward_notified", true);
            }

            // Steps 10 to 13 do not return after opening a dialog. openDialog writes the same
            // persistent tag, so this check holds the reward back until a dialog opened earlier in
            // this pass has been cleared.
            if (!data.getBoolean("lanrolix_dialog_active")) {
                // The reward needs a placed devil frogport within 7 blocks. Holding one in the
                // inventory does not count here.
                if (isNearDevilFrogport(player, 7.0)) {
                    openDialog(player, "devil_reward");
                    // The given flag is written before the item is handed over, so the package is
                    // granted once per player.
                    data.putBoolean("lanrolix_devil_reward_given", true);
                    // Give Infernal Package
                    ItemStack rewardStack = new ItemStack(AllItems.INFERNAL_PACKAGE.get());
                    // Inventory.add returns false when the stack could not be fully stored.
                    // Whatever it leaves in the stack is then dropped at the player, so the reward
                    // is not lost.
                    if (!player.getInventory().add(rewardStack)) {
                        player.drop(rewardStack, false);
                    }
                    // The reward is the largest affinity step, 20, after 5 for the intro and 10
                    // for dialog 2.
                    FrogportGreetingHandler.incrementAffinity(player, "devil", 20);
                }
            }
        }

        // 12. Maestro Follow-up (Dialog 2)
        if (data.getBoolean("lanrolix_seen_maestro_frogport") && 
            !data.getBoolean("lanrolix_maestro_quest_done")) {
            
            // Mirrors the devil timer: a 12000-tick delay counted from the first pass after the
            // maestro intro was seen.
            if (!data.contains("lanrolix_maestro_quest_timer")) {
                long triggerAt = player.level().getGameTime() + 12000L;
                data.putLong("lanrolix_maestro_quest_timer", triggerAt);
            }

            long triggerAt = data.getLong("lanrolix_maestro_quest_timer");
            if (player.level().getGameTime() >= triggerAt) {
                if (!data.getBoolean("lanrolix_maestro_quest_notified")) {
                    String notifText = Component.translatable("notification.lanrolix.maestro_wants_talk").getString();
                    LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), 
                        new S2CNotificationPacket(notifText, "MAESTRO"));
                    data.putBoolean("lanrolix_maestro_quest_notified", true);
                }

                // As with the devil arc, the quest dialog needs a maestro frogport in the
                // inventory or placed within 7 blocks, and it adds 10 affinity.
                if (data.getBoolean("lanrolix_maestro_quest_notified") && !data.getBoolean("lanrolix_dialog_active")) {
                    boolean hasInInventory = player.getInventory().contains(new ItemStack(AllBlocks.MAESTRO_FROGPORT.get()));
                    boolean nearPlaced = isNearMaestroFrogport(player, 7.0);
                    if (hasInInventory || nearPlaced) {
                        openDialog(player, "maestro_quest");
                        data.putBoolean("lanrolix_maestro_quest_done", true);
                        FrogportGreetingHandler.incrementAffinity(player, "maestro", 10);
                    }
                }
            }
        }

        // 13. Maestro Follow-up (Dialog 3 - Reward)
        if (data.getBoolean("lanrolix_maestro_boost_done") && !data.getBoolean("lanrolix_maestro_reward_given")) {
            // Sent once when the boost-done flag appears, whether or not the reward can be claimed
            // yet.
            if (!data.getBoolean("lanrolix_maestro_reward_notified")) {
                String notifText = Component.translatable("notification.lanrolix.maestro_boost_done").getString();
                LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), 
                    new S2CNotificationPacket(notifText, "MAESTRO"));
                data.putBoolean("lanrolix_maestro_reward_notified", true);
            }

            if (!data.getBoolean("lanrolix_dialog_active")) {
                // Like the devil reward, this checks only for a placed maestro frogport within 7
                // blocks, then grants the package once and adds 20 affinity.
                if (isNearMaestroFrogport(player, 7.0)) {
                    openDialog(player, "maestro_reward");
                    data.putBoolean("lanrolix_maestro_reward_given", true);
                    // Give Aristocrat Package
                    ItemStack rewardStack = new ItemStack(AllItems.ARISTOCRAT_PACKAGE.get());
                    if (!player.getInventory().add(rewardStack)) {
                        player.drop(rewardStack, false);
                    }
                    FrogportGreetingHandler.incrementAffinity(player, "maestro", 20);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onDamageTaken(LivingDamageEvent event) {
        // Any damage to a server player clears the active flag and tells the client to close the
        // dialog, even when none is open. This is what lets the tick handler trigger dialogs
        // again.
        if (event.getEntity() instanceof ServerPlayer player) {
            player.getPersistentData().putBoolean("lanrolix_dialog_active", false);
            // The close packet is sent whatever the flag's previous value was, so the client must
            // accept a close when nothing is open.
            LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new S2CCloseIntroDialogPacket());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only the active flag is reset. Seen flags, timers and rewards persist across logins.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Reset active flag so players aren't permanently stuck if client closed/crashed
            player.getPersistentData().putBoolean("lanrolix_dialog_active", false);
        }
    }

    /**
     * Scans a cube of side 2r+1 around the player's block position, then keeps only block centers
     * within the true Euclidean radius. For radius 7, r is 7, giving 15×15×15 = 3375 positions;
     * the cube corners, about 12 blocks away, fail the squared-distance test.
     */
    private static boolean isNearDevilFrogport(ServerPlayer player, double radius) {
        Level level = player.level();
        BlockPos pos = player.blockPosition();
        // Math.ceil makes a fractional radius still reach the partly covered outer block. For
        // example, 5.5 scans 6 blocks out, and the distance test then trims the excess.
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos bp = pos.offset(x, y, z);
                    if (level.getBlockEntity(bp) instanceof DevilFrogportBlockEntity
                        && player.distanceToSqr(bp.getX() + 0.5, bp.getY() + 0.5, bp.getZ() + 0.5) <= radius * radius) {
                        // Returns on the first match, so only the worst case, with no frogport
                        // nearby, visits every position.
                        return true;
                    }
                }
            }
        }
        // Reached only when no block entity of this type lies within the radius.
        return false;
    }

    /**
     * Same cube scan and distance filter, matching the maestro block entity type.
     */
    private static boolean isNearMaestroFrogport(ServerPlayer player, double radius) {
        Level level = player.level();
        BlockPos pos = player.blockPosition();
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    BlockPos bp = pos.offset(x, y, z);
                    if (level.getBlockEntity(bp) instanceof MaestroFrogportBlockEntity
                        && player.distanceToSqr(bp.getX() + 0.5, bp.getY() + 0.5, bp.getZ() + 0.5) <= radius * radius) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same cube scan and distance filter, matching the Lanrolix frogport block entity type. Step 7
     * calls it with radius 5, which gives an 11-block cube.
     */
    private static boolean isNearLanrolixFrogport(ServerPlayer player, double radius) {
        var level = player.level();
        var pos = player.blockPosition();
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    var bp = pos.offset(x, y, z);
                    if (level.getBlockEntity(bp) instanceof LanrolixFrogportBlockEntity
                        && player.distanceToSqr(bp.getX() + 0.5, bp.getY() + 0.5, bp.getZ() + 0.5) <= radius * radius) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The active flag is set before the packet is sent, so the next tick's guard already sees it.
     * Callers still set their own seen or done flags.
     */
    public static void openDialog(ServerPlayer player, String dialogId) {
        player.getPersistentData().putBoolean("lanrolix_dialog_active", true);
        LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new S2COpenIntroDialogPacket(dialogId));
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The resume link of an intro dialog closed by damage runs /lanrolix_intro <id>, which reopens it.
        event.getDispatcher().register(Commands.literal("lanrolix_intro").then(Commands.argument("id", StringArgumentType.word()).executes(c -> {
            // Only player sources open anything. Any single-word id is passed through unchecked,
            // and the command reports success in every case.
            if (c.getSource().getEntity() instanceof ServerPlayer p) openDialog(p, StringArgumentType.getString(c, "id"));
            return 1;
        })));
    }

    public static void sendResumeLink(Player player, String dialogId) {
        // A null id falls back to "accelerator", so the link always carries an argument for the
        // command.
        if (dialogId == null) dialogId = "accelerator";
        
        // A gold prefix is followed by bold aqua text. Clicking it makes the client run the
        // registered command with the dialog id, and because of StringArgumentType.word the id
        // must be one word with no spaces.
        Component message = Component.literal("[Create: Beyond Ages] ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal("Click here to resume the introduction.")
                        .withStyle(Style.EMPTY
                                .withColor(ChatFormatting.AQUA)
                                .withBold(true)
                                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/lanrolix_intro " + dialogId))));
        
        player.sendSystemMessage(message);
    }

    /**
     * Runs before the active-dialog guard, so unlocks are recorded even while a dialog is open.
     * Each flag is set once, and each newly met condition sends its own notification, so two items
     * gained in the same second produce two alerts.
     */
    private static void trackQuestUnlocks(ServerPlayer player, CompoundTag data) {
        Inventory inv = player.getInventory();
        
        // Quest: bronze ingot
        if (!data.getBoolean("lanrolix_quest_bronze") && inv.contains(new ItemStack(AllItems.BRONZE_INGOT.get()))) {
            data.putBoolean("lanrolix_quest_bronze", true);
            sendQuestNotification(player);
        }
        
        // Quest: copper ingot
        if (!data.getBoolean("lanrolix_quest_copper") && inv.contains(new ItemStack(Items.COPPER_INGOT))) {
            data.putBoolean("lanrolix_quest_copper", true);
            sendQuestNotification(player);
        }
        
        // Quest: lanrolix frogport
        if (!data.getBoolean("lanrolix_quest_lanrolix_frog") && inv.contains(new ItemStack(AllBlocks.LANROLIX_FROGPORT.get()))) {
            data.putBoolean("lanrolix_quest_lanrolix_frog", true);
            sendQuestNotification(player);
        }
        
        // Quest: double lanrolix frogport
        if (!data.getBoolean("lanrolix_quest_double_frog") && inv.contains(new ItemStack(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get()))) {
            data.putBoolean("lanrolix_quest_double_frog", true);
            sendQuestNotification(player);
        }
    }

    /**
     * getString resolves the translation key on the server, so the packet carries plain text,
     * tagged with the "QUESTION" icon type.
     */
    private static void sendQuestNotification(ServerPlayer player) {
        String notifText = Component.translatable("notification.lanrolix.new_quest").getString();
        LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), 
            new S2CNotificationPacket(notifText, "QUESTION"));
    }
}
