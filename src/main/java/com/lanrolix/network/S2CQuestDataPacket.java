/*
 * Carries a player's quest progress from server to client and opens the quest screen with it. The
 * seventeen boolean fields travel packed as bits of one int. After that int come four longs and
 * four ints, so every packet is 52 bytes on the wire. encode and decode must agree on both the bit
 * positions and the field order. The static handle method then passes the decoded packet to
 * QuestScreen on the client's main thread.
 */
package com.lanrolix.network;

import com.lanrolix.client.gui.QuestScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class S2CQuestDataPacket {
    /**
     * The fields are public and final, so a packet cannot change after construction. Each
     * boolean's bit index in encode follows this declaration order, from bit 0 for hasBronze to
     * bit 16 for maestroRewardGiven.
     */
    public final boolean hasBronze, hasLanrolix, hasWrench, hasAccel, hasVault, hasCopper, hasMaestro, hasLanrolixFrog, hasDoubleFrog, hasDevil;
    public final boolean devilDialog2, vaultHoarder, devilProtect, devilRewardGiven;
    public final boolean maestroQuest, maestroBoost, maestroRewardGiven;
    /**
     * Timers and counters are not range-checked anywhere here, so any long or int value, negatives
     * included, round-trips unchanged.
     */
    public final long timerRemaining, devilProtectTimer, maestroQuestTimer, maestroBoostTimer;
    public final int devilAffinity, maestroAffinity;
    public final int devilProtectCount, maestroBoostCount;

    /**
     * Parameter order is positional and matches decode's argument list exactly. Swapping two
     * booleans would silently swap their meaning on the client, because the compiler cannot tell
     * them apart.
     */
    public S2CQuestDataPacket(boolean hasBronze, boolean hasLanrolix, boolean hasWrench,
                               boolean hasAccel, boolean hasVault, boolean hasCopper,
                               boolean hasMaestro, boolean hasLanrolixFrog, boolean hasDoubleFrog,
                               boolean hasDevil, boolean devilDialog2, boolean vaultHoarder,
                               boolean devilProtect, boolean devilRewardGiven,
                               boolean maestroQuest, boolean maestroBoost, boolean maestroRewardGiven,
                               long timerRemaining, long devilProtectTimer,
                               long maestroQuestTimer, long maestroBoostTimer,
                               int devilAffinity, int maestroAffinity,
                               int devilProtectCount, int maestroBoostCount) {
        this.hasBronze          = hasBronze;
        this.hasLanrolix      = hasLanrolix;
        this.hasWrench          = hasWrench;
        this.hasAccel           = hasAccel;
        this.hasVault           = hasVault;
        this.hasCopper          = hasCopper;
        this.hasMaestro         = hasMaestro;
        this.hasLanrolixFrog  = hasLanrolixFrog;
        this.hasDoubleFrog      = hasDoubleFrog;
        this.hasDevil           = hasDevil;
        this.devilDialog2       = devilDialog2;
        this.vaultHoarder   = vaultHoarder;
        this.devilProtect     = devilProtect;
        this.devilRewardGiven = devilRewardGiven;
        this.maestroQuest     = maestroQuest;
        this.maestroBoost     = maestroBoost;
        this.maestroRewardGiven = maestroRewardGiven;
        this.timerRemaining   = timerRemaining;
        this.devilProtectTimer = devilProtectTimer;
        this.maestroQuestTimer = maestroQuestTimer;
        this.maestroBoostTimer = maestroBoostTimer;
        this.devilAffinity    = devilAffinity;
        this.maestroAffinity  = maestroAffinity;
        this.devilProtectCount = devilProtectCount;
        this.maestroBoostCount = maestroBoostCount;
    }

    // ── Serialization ────────────────────────────────────────
    public static void encode(S2CQuestDataPacket msg, FriendlyByteBuf buf) {
        // Each boolean sets one bit. For example, hasBronze and hasVault alone give 1 | 16 = 17.
        // Only bits 0–16 are used, so fifteen more flags fit before the int is full.
        int flags = 0;
        if (msg.hasBronze)         flags |= 1 << 0;
        if (msg.hasLanrolix)     flags |= 1 << 1;
        if (msg.hasWrench)         flags |= 1 << 2;
        if (msg.hasAccel)          flags |= 1 << 3;
        if (msg.hasVault)          flags |= 1 << 4;
        if (msg.hasCopper)         flags |= 1 << 5;
        if (msg.hasMaestro)        flags |= 1 << 6;
        if (msg.hasLanrolixFrog) flags |= 1 << 7;
        if (msg.hasDoubleFrog)     flags |= 1 << 8;
        if (msg.hasDevil)          flags |= 1 << 9;
        if (msg.devilDialog2)      flags |= 1 << 10;
        if (msg.vaultHoarder)  flags |= 1 << 11;
        if (msg.devilProtect)    flags |= 1 << 12;
        if (msg.devilRewardGiven) flags |= 1 << 13;
        if (msg.maestroQuest)    flags |= 1 << 14;
        if (msg.maestroBoost)    flags |= 1 << 15;
        if (msg.maestroRewardGiven) flags |= 1 << 16;
        // The flags int is written first because decode reads it before the longs. Changing the
        // write order without changing decode would shift every later value.
        buf.writeInt(flags);
        buf.writeLong(msg.timerRemaining);
        buf.writeLong(msg.devilProtectTimer);
        buf.writeLong(msg.maestroQuestTimer);
        buf.writeLong(msg.maestroBoostTimer);
        buf.writeInt(msg.devilAffinity);
        buf.writeInt(msg.maestroAffinity);
        buf.writeInt(msg.devilProtectCount);
        buf.writeInt(msg.maestroBoostCount);
    }

    public static S2CQuestDataPacket decode(FriendlyByteBuf buf) {
        // Reads in exactly the order encode wrote: flags, then the four longs, then the four ints.
        int f = buf.readInt();
        long timerRemaining     = buf.readLong();
        long devilProtectTimer  = buf.readLong();
        long maestroQuestTimer  = buf.readLong();
        long maestroBoostTimer  = buf.readLong();
        int  devilAffinity      = buf.readInt();
        int  maestroAffinity    = buf.readInt();
        int  devilProtectCount  = buf.readInt();
        int  maestroBoostCount  = buf.readInt();
        // Each argument tests one bit of f. With f = 17, only hasBronze (bit 0) and hasVault (bit
        // 4) come out true. Any bits above 16 are ignored.
        return new S2CQuestDataPacket(
                (f & (1 << 0)) != 0,
                (f & (1 << 1)) != 0,
                (f & (1 << 2)) != 0,
                (f & (1 << 3)) != 0,
                (f & (1 << 4)) != 0,
                (f & (1 << 5)) != 0,
                (f & (1 << 6)) != 0,
                (f & (1 << 7)) != 0,
                (f & (1 << 8)) != 0,
                (f & (1 << 9)) != 0,
                (f & (1 << 10)) != 0,
                (f & (1 << 11)) != 0,
                (f & (1 << 12)) != 0,
                (f & (1 << 13)) != 0,
                (f & (1 << 14)) != 0,
                (f & (1 << 15)) != 0,
                (f & (1 << 16)) != 0,
                timerRemaining, devilProtectTimer,
                maestroQuestTimer, maestroBoostTimer,
                devilAffinity, maestroAffinity,
                devilProtectCount, maestroBoostCount);
    }

    // ── Handler (runs on client) ─────────────────────────────
    public static void handle(S2CQuestDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the work onto the main game thread. DistExecutor then runs the inner
        // lambda only on a physical client, so QuestScreen is not touched on a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> QuestScreen.openWithData(msg)));
        // The packet is marked handled right away, before the queued work runs, so the network
        // layer does not treat it as unhandled.
        ctx.get().setPacketHandled(true);
    }
}
