/*
 * Checks, against one shared running host, that the mod starts as a whole: every registry object
 * resolves, event handlers have run, the server ticks, the mod's registered classes load the way a
 * dedicated server loads them, and the network channel lists its packets in a fixed order. The
 * host is fetched once and reused, so these tests see a world and player that other test classes
 * also change. The dedicated-server check takes class names from the live registries and loads
 * them again through a private class loader that strips client-only methods.
 */
package com.lanrolix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrolix.cinematic.network.S2CDispatchTimelineEventPacket;
import com.lanrolix.cinematic.network.S2CStartCinematicPacket;
import com.lanrolix.cinematic.network.S2CSyncTimelinePacket;
import com.lanrolix.content.AllBlockEntityTypes;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllCreativeTabs;
import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.content.AllItems;
import com.lanrolix.content.AllMenuTypes;
import com.lanrolix.dungeon.DungeonManager;
import com.lanrolix.events.IntroTriggerHandler;
import com.lanrolix.network.*;
import com.lanrolix.sounds.ModSounds;
import host.Host;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;

class ModStartTest {

    private static final Host HOST = Host.get();

    @Test
    void everyRegistryObjectResolves() throws IllegalAccessException {
        int resolved = 0;
        for (Class<?> holder : List.of(AllBlocks.class, AllItems.class, AllBlockEntityTypes.class, AllEntityTypes.class,
                AllMenuTypes.class, AllCreativeTabs.class, ModSounds.class)) {
            for (Field field : holder.getFields()) {
                // Only public fields whose declared type is exactly RegistryObject are counted,
                // and field.get(null) needs them to be static.
                if (field.getType() != RegistryObject.class) continue;
                RegistryObject<?> object = (RegistryObject<?>) field.get(null);
                assertNotNull(object.get(), field.getName() + " is not registered");
                resolved++;
            }
        }
        // The sum of per-holder counts, 75 in all; adding or removing a registered object in any
        // holder changes the total, and this line must change with it.
        assertEquals(16 + 33 + 10 + 7 + 2 + 1 + 6, resolved);
    }

    @Test
    void handlersReceiveTheirEventsAndTheServerRuns() {
        assertEquals(LanrolixAge.class, HOST.mods.get(0).getClass());
        assertTrue(HOST.subscribers.contains(IntroTriggerHandler.class));
        // PlayerLoggedInEvent reached IntroTriggerHandler, RegisterCommandsEvent the cinematic command
        assertTrue(HOST.player.getPersistentData().contains("lanrolix_dialog_active"));
        // getBoolean also returns false for an absent key, so the contains check above is what
        // proves the login handler wrote the flag; this line checks that it was written as false.
        assertFalse(HOST.player.getPersistentData().getBoolean("lanrolix_dialog_active"));
        assertNotNull(HOST.server.m_129892_().m_82094_().getRoot().getChild("cinematic"));
        assertNotNull(HOST.server.m_129880_(DungeonManager.DUNGEON_DIMENSION), "the dungeon dimension is loaded from data");
        long time = HOST.server.m_129783_().m_46467_();
        // Three ticks must advance the overworld's game time by exactly three.
        HOST.tick(3);
        assertEquals(time + 3, HOST.server.m_129783_().m_46467_());
    }

    /** Loads classes as a dedicated server does: Minecraft's client classes are absent and what is marked @OnlyIn(Dist.CLIENT) is stripped. */
    static class DedicatedServerLoader extends ClassLoader {
        /**
         * The platform loader does not see the application class path, so every mod and game class
         * misses in the parent and comes through findClass below, read again from the test's own
         * loader.
         */
        DedicatedServerLoader() { super(ClassLoader.getPlatformClassLoader()); }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // Refusing these makes any use of a client class fail as it would on a server.
            if (name.startsWith("net.minecraft.client.")) throw new ClassNotFoundException(name);
            try (InputStream in = ModStartTest.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in).accept(node, 0);
                // In ASM an annotation's values list alternates element name and value, so index 1
                // holds the first element's value; for an enum that value is a String pair of
                // descriptor and constant name. Only methods are removed.
                node.methods.removeIf(m -> m.visibleAnnotations != null && m.visibleAnnotations.stream().anyMatch(a ->
                        a.desc.equals("Lnet/minecraftforge/api/distmarker/OnlyIn;") && ((String[]) a.values.get(1))[1].equals("CLIENT")));
                // Flags 0 write the frames and stack sizes back as they were read, which holds
                // because no remaining method body is altered.
                ClassWriter writer = new ClassWriter(0);
                node.accept(writer);
                byte[] bytes = writer.toByteArray();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    @Test
    void aDedicatedServerLoadsTheModAndWhatItRegisters() {
        List<String> names = new ArrayList<>(List.of(LanrolixAge.class.getName()));
        ForgeRegistries.ITEMS.getValues().forEach(item -> names.add(item.getClass().getName()));
        ForgeRegistries.BLOCKS.getValues().forEach(block -> names.add(block.getClass().getName()));
        // Each entity type is instantiated in the overworld, so the entity's own class is
        // collected and not only its type.
        ForgeRegistries.ENTITY_TYPES.getValues().forEach(type -> names.add(type.m_20615_(HOST.server.m_129783_()).getClass().getName()));
        ClassLoader server = new DedicatedServerLoader();
        for (String name : names.stream().filter(name -> name.startsWith("com.lanrolix.")).distinct().toList()) {
            try {
                // Initialising also runs static initialisers, so errors raised while loading,
                // verifying or initialising the class are caught and reported with the class's
                // name.
                Class.forName(name, true, server);
            } catch (Throwable t) {
                throw new AssertionError(name + " does not load on a dedicated server", t);
            }
        }
    }

    @Test
    void packetsAreRegisteredInTheWireOrder() {
        // The comparison is ordered: a packet inserted anywhere but the end shifts every later
        // entry and fails the test.
        assertEquals(List.of(S2COpenIntroDialogPacket.class, S2CStartDungeonIntroPacket.class, S2CCloseIntroDialogPacket.class,
                C2SDialogClosedPacket.class, C2SDevilTargetConfigPacket.class, S2CNotificationPacket.class,
                C2SMaestroTargetConfigPacket.class, S2CGreetingBubblePacket.class, C2SGatlingInputPacket.class,
                C2SRequestQuestDataPacket.class, S2CQuestDataPacket.class, C2SCoordinatorBindPacket.class,
                S2CSyncBoxSettingsPacket.class, C2SUpdateBoxSettingsPacket.class, S2CDungeonDeathAnimPacket.class,
                S2CDungeonEnterPacket.class, S2CDungeonExitPacket.class, S2CDungeonLivesPacket.class, C2SDungeonReadyPacket.class,
                C2SDungeonJoinPacket.class, S2CPartyUpdatePacket.class, C2SPartyActionPacket.class, C2SDungeonLoadedPacket.class,
                S2CDungeonLoadingProgressPacket.class, S2CStartCinematicPacket.class, S2CDispatchTimelineEventPacket.class,
                S2CSyncTimelinePacket.class, S2CDungeonExitConfirmPacket.class, C2SDungeonExitConfirmPacket.class),
                LanrolixPackets.INSTANCE.messageTypes());
    }
}
