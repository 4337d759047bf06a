/*
 * Starts the dungeon intro once a client reports it is ready, choosing between the normal intro
 * (mode 0) and the giant intro (mode 1). Mode 1 is picked when the player's first free pet is a
 * giant Lanrolix package, or when their best bag holds one. For the giant intro, the player's
 * position, an unfreeze tick and a spawn-pending flag are stored in the player's persistent data.
 * The intro packet then goes to the player and everyone tracking them. If the sender leads a
 * dungeon instance whose companion is a RenoEntity, that companion gets its own unfreeze tick and
 * a mode-0 intro packet for its entity.
 */
package com.lanrolix.network;

import com.lanrolix.content.AllItems;
import com.lanrolix.dungeon.DungeonInstance;
import com.lanrolix.dungeon.DungeonManager;
import com.lanrolix.entity.RenoEntity;
import com.lanrolix.item.BoxBagItem;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Sent from client to server when the player is ready for the dungeon intro to start.
 */
public class C2SDungeonReadyPacket {

    private static final Logger LOGGER = LogUtils.getLogger();

    public static C2SDungeonReadyPacket decode(FriendlyByteBuf buf) {
        return new C2SDungeonReadyPacket();
    }

    public void encode(FriendlyByteBuf buf) {
        // No data needed
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Determine the intro mode based on the player's free pet and bag contents
            int introMode = 0;

            // The bag is only checked when the free pet is not the giant package, and the loop
            // stops at the first giant box found.
            ItemStack freePet = BoxBagItem.findFirstFreePet(player);
            boolean freePetIsGiant = !freePet.m_41619_() && freePet.m_41720_() == AllItems.GIANT_LANROLIX_PACKAGE.get();

            if (freePetIsGiant) {
                introMode = 1;
            } else {
                ItemStack bag = BoxBagItem.findBestBag(player);
                if (!bag.m_41619_()) {
                    List<ItemStack> boxes = BoxBagItem.getBagContents(bag);
                    for (ItemStack box : boxes) {
                        if (box.m_41720_() == AllItems.GIANT_LANROLIX_PACKAGE.get()) {
                            introMode = 1;
                            break;
                        }
                    }
                }
            }

            // The intro length in ticks; it is sent to clients and also sets the companion's
            // unfreeze delay.
            int duration = 300;

            if (introMode == 1) {
                Level level = player.m_9236_();
                if (level instanceof ServerLevel sl) {
                    // These keys are written only for the giant intro. The unfreeze tick is 82
                    // ticks after the current game time, so at game time 1000 the player unfreezes
                    // at 1082, well before the 300-tick intro ends.
                    player.getPersistentData().m_128347_("lanrolix_giant_intro_x", player.m_20185_());
                    player.getPersistentData().m_128347_("lanrolix_giant_intro_y", player.m_20186_());
                    player.getPersistentData().m_128347_("lanrolix_giant_intro_z", player.m_20189_());
                    player.getPersistentData().m_128356_("lanrolix_giant_unfreeze_tick", player.m_9236_().m_46467_() + 82);
                    player.getPersistentData().m_128379_("lanrolix_giant_intro_needs_spawn", true);
                }
            }

            // TRACKING_ENTITY_AND_SELF sends to the player and to every client tracking them, so
            // nearby players see the intro as well.
            LanrolixPackets.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new S2CStartDungeonIntroPacket(duration, introMode, player.m_19879_())
            );

            // Sync Companion if in party
            Level level = player.m_9236_();
            if (level instanceof ServerLevel sl) {
                DungeonManager manager = DungeonManager.get(sl.m_7654_());
                if (manager != null) {
                    DungeonInstance instance = manager.getInstanceForPlayer(player.m_20148_());
                    // Only the party leader's ready signal drives the companion, so the companion
                    // is synced once per instance.
                    if (instance != null && player.m_20148_().equals(instance.getLeaderId())) {
                        UUID compId = instance.getCompanionId();
                        if (compId != null) {
                            Entity comp = sl.m_8791_(compId);
                            if (comp instanceof RenoEntity) {
                                // The companion unfreezes after the full duration: at game time
                                // 1000 that is tick 1300.
                                comp.getPersistentData().m_128356_("lanrolix_reno_unfreeze_tick", sl.m_46467_() + duration);

                                // The companion always gets mode 0, even when the leader is
                                // playing the giant intro.
                                LanrolixPackets.INSTANCE.send(
                                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> comp),
                                        new S2CStartDungeonIntroPacket(duration, 0, comp.m_19879_())
                                );
                            }
                        }
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
