/*
 * Sets up one Forge networking channel for the mod and registers every packet type on it, each
 * with an encoder, a decoder and a handler. registerPackets hands out ids 0 to 28 by call order,
 * so the id a packet travels with depends only on where its registration sits in the method.
 * Client and server both run this same code, which keeps their id tables equal. Both sides also
 * refuse a peer whose protocol string differs.
 */
package com.lanrolix.network;

import com.lanrolix.cinematic.network.S2CDispatchTimelineEventPacket;
import com.lanrolix.cinematic.network.S2CStartCinematicPacket;
import com.lanrolix.cinematic.network.S2CSyncTimelinePacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class LanrolixPackets {
    /**
     * Sent during the connection handshake and compared on both sides. Changing it stops builds
     * with different values from connecting, which is the usual way to signal that ids or packet
     * layouts changed.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Created once when the class loads, under the channel name lanrolix:main. The supplier
     * reports this side's version, and the two predicates accept the remote version only when it
     * equals the same string, on the client and on the server alike.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("lanrolix", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Must run on both sides, before any packet is sent, and in exactly this order. Inserting,
     * removing or moving a call shifts the id of every later packet, so a peer with the old order
     * would decode bytes as the wrong class. Appending new packets at the end leaves existing ids
     * unchanged.
     */
    public static void registerPackets() {
        // Post-increment gives each call the current value and then moves it on, so the first
        // packet gets 0 and the 29th gets 28.
        int id = 0;
        // Each registration pairs an instance encode method, a static decode factory and a handle
        // method that takes the context supplier. The class literal is how a sent object is
        // matched to this entry and its id.
        INSTANCE.registerMessage(
                id++,
                S2COpenIntroDialogPacket.class,
                S2COpenIntroDialogPacket::encode,
                S2COpenIntroDialogPacket::decode,
                S2COpenIntroDialogPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                S2CStartDungeonIntroPacket.class,
                S2CStartDungeonIntroPacket::encode,
                S2CStartDungeonIntroPacket::decode,
                S2CStartDungeonIntroPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                S2CCloseIntroDialogPacket.class,
                S2CCloseIntroDialogPacket::encode,
                S2CCloseIntroDialogPacket::decode,
                S2CCloseIntroDialogPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SDialogClosedPacket.class,
                C2SDialogClosedPacket::encode,
                C2SDialogClosedPacket::decode,
                C2SDialogClosedPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SDevilTargetConfigPacket.class,
                C2SDevilTargetConfigPacket::encode,
                C2SDevilTargetConfigPacket::decode,
                C2SDevilTargetConfigPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                S2CNotificationPacket.class,
                S2CNotificationPacket::encode,
                S2CNotificationPacket::decode,
                S2CNotificationPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SMaestroTargetConfigPacket.class,
                C2SMaestroTargetConfigPacket::encode,
                C2SMaestroTargetConfigPacket::decode,
                C2SMaestroTargetConfigPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                S2CGreetingBubblePacket.class,
                S2CGreetingBubblePacket::encode,
                S2CGreetingBubblePacket::decode,
                S2CGreetingBubblePacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SGatlingInputPacket.class,
                C2SGatlingInputPacket::encode,
                C2SGatlingInputPacket::decode,
                C2SGatlingInputPacket::handle
        );

        // Gets id 9, and the quest data packet below gets 10; encode and decode of each must agree
        // on field order, because the buffer carries no field names.
        INSTANCE.registerMessage(
                id++,
                C2SRequestQuestDataPacket.class,
                C2SRequestQuestDataPacket::encode,
                C2SRequestQuestDataPacket::decode,
                C2SRequestQuestDataPacket::handle
        );

        INSTANCE.registerMessage(
                id++,
                S2CQuestDataPacket.class,
                S2CQuestDataPacket::encode,
                S2CQuestDataPacket::decode,
                S2CQuestDataPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SCoordinatorBindPacket.class,
                C2SCoordinatorBindPacket::encode,
                C2SCoordinatorBindPacket::decode,
                C2SCoordinatorBindPacket::handle
        );
        // Ids 12 and 13, the two box settings packets, registered back to back.
        INSTANCE.registerMessage(
                id++,
                S2CSyncBoxSettingsPacket.class,
                S2CSyncBoxSettingsPacket::encode,
                S2CSyncBoxSettingsPacket::decode,
                S2CSyncBoxSettingsPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SUpdateBoxSettingsPacket.class,
                C2SUpdateBoxSettingsPacket::encode,
                C2SUpdateBoxSettingsPacket::decode,
                C2SUpdateBoxSettingsPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                S2CDungeonDeathAnimPacket.class,
                S2CDungeonDeathAnimPacket::encode,
                S2CDungeonDeathAnimPacket::decode,
                S2CDungeonDeathAnimPacket::handle
        );

        // Dungeon run lifecycle
        INSTANCE.registerMessage(
                id++,
                S2CDungeonEnterPacket.class,
                S2CDungeonEnterPacket::encode,
                S2CDungeonEnterPacket::decode,
                S2CDungeonEnterPacket::handle
        );
        // Id 16. Adding a packet above this line would move it to 17 and renumber every entry
        // below it as well.
        INSTANCE.registerMessage(
                id++,
                S2CDungeonExitPacket.class,
                S2CDungeonExitPacket::encode,
                S2CDungeonExitPacket::decode,
                S2CDungeonExitPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                S2CDungeonLivesPacket.class,
                S2CDungeonLivesPacket::encode,
                S2CDungeonLivesPacket::decode,
                S2CDungeonLivesPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SDungeonReadyPacket.class,
                C2SDungeonReadyPacket::encode,
                C2SDungeonReadyPacket::decode,
                C2SDungeonReadyPacket::handle
        );

        // Multiplayer party / lobby
        INSTANCE.registerMessage(
                id++,
                C2SDungeonJoinPacket.class,
                C2SDungeonJoinPacket::encode,
                C2SDungeonJoinPacket::decode,
                C2SDungeonJoinPacket::handle
        );
        // Id 20, between the join packet at 19 and the party action at 21.
        INSTANCE.registerMessage(
                id++,
                S2CPartyUpdatePacket.class,
                S2CPartyUpdatePacket::encode,
                S2CPartyUpdatePacket::decode,
                S2CPartyUpdatePacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                C2SPartyActionPacket.class,
                C2SPartyActionPacket::encode,
                C2SPartyActionPacket::decode,
                C2SPartyActionPacket::handle
        );

        // Dungeon level-load progress
        INSTANCE.registerMessage(
                id++,
                C2SDungeonLoadedPacket.class,
                C2SDungeonLoadedPacket::encode,
                C2SDungeonLoadedPacket::decode,
                C2SDungeonLoadedPacket::handle
        );
        // Id 23. The cinematic packets that follow come from a separate package but share this
        // channel and the same counter.
        INSTANCE.registerMessage(
                id++,
                S2CDungeonLoadingProgressPacket.class,
                S2CDungeonLoadingProgressPacket::encode,
                S2CDungeonLoadingProgressPacket::decode,
                S2CDungeonLoadingProgressPacket::handle
        );
        INSTANCE.registerMessage(
                id++,
                S2CStartCinematicPacket.class,
                S2CStartCinematicPacket::encode,
                S2CStartCinematicPacket::decode,
                S2CStartCinematicPacket::handle
        );

        INSTANCE.registerMessage(
                id++,
                S2CDispatchTimelineEventPacket.class,
                S2CDispatchTimelineEventPacket::encode,
                S2CDispatchTimelineEventPacket::decode,
                S2CDispatchTimelineEventPacket::handle
        );

        INSTANCE.registerMessage(
                id++,
                S2CSyncTimelinePacket.class,
                S2CSyncTimelinePacket::encode,
                S2CSyncTimelinePacket::decode,
                S2CSyncTimelinePacket::handle
        );
        // The two exit confirm packets share a simple name but are distinct classes, so each needs
        // its own id: 27 here and 28 next.
        INSTANCE.registerMessage(
                id++,
                S2CDungeonExitConfirmPacket.class,
                S2CDungeonExitConfirmPacket::encode,
                S2CDungeonExitConfirmPacket::decode,
                S2CDungeonExitConfirmPacket::handle
        );

        INSTANCE.registerMessage(
                id++,
                C2SDungeonExitConfirmPacket.class,
                C2SDungeonExitConfirmPacket::encode,
                C2SDungeonExitConfirmPacket::decode,
                C2SDungeonExitConfirmPacket::handle
        );
    }
}
