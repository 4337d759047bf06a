/*
 * Drives the client-side story flows on the single shared host. These are dialogs opened by held
 * items, damage or a chat command, quest notices and the quest log, the dungeon intro cinematic,
 * dungeon music and its HUD, choice buttons and an item-count trigger. Each test starts with the
 * player's lanrolix_ persistent keys and inventory cleared, after saving a copy of the whole tag;
 * restore closes any screen and puts that copy back. Helpers tick until a dialog shows, click it
 * shut, fetch the quest packet over the real channel and read private fields by reflection.
 */
package com.lanrolix.events;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.client.DungeonIntroHandler;
import com.lanrolix.client.DungeonMusicManager;
import com.lanrolix.client.MusicHudOverlay;
import com.lanrolix.client.gui.IntroductionScreen;
import com.lanrolix.client.gui.NotificationOverlay;
import com.lanrolix.client.gui.QuestScreen;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.lanrolix.dungeon.DungeonGateBlock;
import com.lanrolix.dungeon.DungeonInstance;
import com.lanrolix.dungeon.DungeonManager;
import com.lanrolix.network.C2SDungeonExitConfirmPacket;
import com.lanrolix.network.C2SDungeonReadyPacket;
import com.lanrolix.network.C2SPartyActionPacket;
import com.lanrolix.network.C2SRequestQuestDataPacket;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CQuestDataPacket;
import host.Host;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientFlowJobsTest {
    static final Host HOST = Host.get();
    /**
     * Server player, client and level are shared by every test, so state left by one test reaches
     * the next unless clean and restore undo it.
     */
    static final ServerPlayer P = HOST.player;
    static final Minecraft MC = HOST.mc;
    /**
     * Copy of the full persistent tag, taken in clean and merged back in restore.
     */
    CompoundTag saved;
    /** Whether each HUD part of the frames drawn was hidden (its Pre cancelled). */
    static final List<Boolean> HUD_HIDDEN = new ArrayList<>();

    static {
        // LOWEST priority with receiveCancelled true means this listener runs after all others and
        // still sees cancelled events, so it records each HUD part's final cancelled state.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderGuiOverlayEvent.Pre.class, e -> HUD_HIDDEN.add(e.isCanceled()));
    }

    static CompoundTag data() { return P.getPersistentData(); }

    @BeforeEach
    void clean() {
        saved = data().copy();
        // The keys are copied into a new list first, because removing from the tag while iterating
        // its live key set could throw ConcurrentModificationException.
        for (String k : new ArrayList<>(data().getAllKeys())) if (k.startsWith("lanrolix_")) data().remove(k);
        P.m_150109_().m_6211_();
    }

    @AfterEach
    void restore() {
        // Closing any leftover screen keeps the next test's awaitDialog from finding a stale one.
        MC.m_91152_(null);
        P.m_150109_().m_6211_();
        // Every key is removed, not only lanrolix_ ones, because merge only adds and overwrites:
        // keys a test added would otherwise survive.
        for (String k : new ArrayList<>(data().getAllKeys())) data().remove(k);
        data().merge(saved);
    }

    /** A private field of o (a static one when o is a class). */
    static Object field(Object o, String name) throws ReflectiveOperationException {
        // A Class argument is used as the declaring class itself, so static fields can be read.
        // getDeclaredField only finds fields declared on that exact class, not inherited ones.
        Field f = (o instanceof Class<?> c ? c : o.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        // Field.get takes a null receiver for a static field.
        return f.get(o instanceof Class ? null : o);
    }

    /** Ticks until an intro dialog is open (the triggers run once a second) and returns it. */
    static IntroductionScreen awaitDialog() {
        // Waits at most 40 ticks, enough for two runs of the once-a-second triggers, and stops as
        // soon as a dialog is the current screen.
        for (int i = 0; i < 40 && !(MC.f_91080_ instanceof IntroductionScreen); i++) HOST.tick();
        // Fails here instead of returning null when no dialog came up in time.
        return assertInstanceOf(IntroductionScreen.class, MC.f_91080_);
    }

    @Test
    void holdingATriggerOpensTheDialogAndClosingItLetsTheNextOneOpen() throws Exception {
        P.m_150109_().m_36054_(new ItemStack(AllItems.VILLAGE_POTATO.get()));
        P.m_150109_().m_36054_(new ItemStack(AllItems.LANROLIX_INGOT.get()));
        // Both triggers are held, but the potato's dialog is the one that opens first.
        IntroductionScreen screen = awaitDialog();
        assertEquals("village_potato", IntroductionScreen.lastOpenDialogId);
        assertTrue(data().getBoolean("lanrolix_dialog_active"));
        // No text is registered for this id, so the screen shows this not-found message. The wait
        // of its length plus ten ticks gives the text time to be fully shown.
        String text = "Dialog ID: village_potato not found or empty.";
        HOST.tick(text.length() + 10);
        assertEquals(text, field(screen, "displayedText").toString());
        assertEquals("village_potato", IntroductionScreen.lastOpenDialogId, "the ingot waits for this one");
        screen.m_6375_(0, 0, 0); // click: no more steps, the box slides out
        // Twelve ticks cover the slide-out, after which no screen is open.
        HOST.tick(12);
        assertNull(MC.f_91080_);
        assertFalse(data().getBoolean("lanrolix_dialog_active"));
        // With the first dialog closed, the ingot's trigger can open its dialog on a later check.
        awaitDialog();
        assertEquals("ingot", IntroductionScreen.lastOpenDialogId);
    }

    @Test
    void damageClosesTheDialogAndItsChatLinkReopensIt() {
        P.m_150109_().m_36054_(new ItemStack(AllItems.VILLAGE_POTATO.get()));
        awaitDialog();
        // The message count is noted so the chat line sent when the dialog closes is found at this
        // index.
        int before = MC.f_91074_.receivedMessages.size();
        P.m_6469_(P.m_269291_().m_269264_(), 1f);
        HOST.tick();
        assertNull(MC.f_91080_);
        assertFalse(data().getBoolean("lanrolix_dialog_active"));
        // The first sibling of that new chat line carries the click event that reopens the dialog.
        Component link = MC.f_91074_.receivedMessages.get(before).getSiblings().get(0);
        ClickEvent click = link.getStyle().m_131182_();
        assertEquals("/lanrolix_intro village_potato", click.m_130623_());
        // The leading slash is dropped because the host runs the bare command; 1 is the success
        // result expected.
        assertEquals(1, HOST.command(P, click.m_130623_().substring(1)));
        HOST.tick();
        assertEquals("village_potato", IntroductionScreen.lastOpenDialogId);
        assertInstanceOf(IntroductionScreen.class, MC.f_91080_);
        P.m_21153_(P.m_21233_());
    }

    /** Reads the typed text out, then clicks on: the box slides out and the screen closes. */
    static void finish(IntroductionScreen screen) {
        screen.m_6375_(0, 0, 0);
        screen.m_6375_(0, 0, 0);
        HOST.tick(12);
        assertNull(MC.f_91080_);
    }

    static String openedDialog() {
        IntroductionScreen screen = awaitDialog();
        // The id is read while this dialog is still the open one.
        String id = IntroductionScreen.lastOpenDialogId;
        finish(screen);
        return id;
    }

    static S2CQuestDataPacket requestQuests() throws Exception {
        // Goes through the real channel. Two ticks let the server answer and the client open a
        // QuestScreen, whose private data field holds the packet received.
        LanrolixPackets.INSTANCE.sendToServer(new C2SRequestQuestDataPacket());
        HOST.tick(2);
        S2CQuestDataPacket quests = (S2CQuestDataPacket) field(assertInstanceOf(QuestScreen.class, MC.f_91080_), "data");
        // The quest screen is closed so a following openedDialog starts with no screen.
        MC.m_91152_(null);
        return quests;
    }

    static List<String> notices() throws Exception {
        List<String> out = new ArrayList<>();
        // current is a String[] whose first two entries are joined as key/kind, e.g.
        // "notification.lanrolix.new_quest/QUESTION".
        Object current = field(NotificationOverlay.get(), "current");
        if (current != null) out.add(((String[]) current)[0] + "/" + ((String[]) current)[1]);
        // The shown notice comes first, then the queued ones in deque iteration order, which is
        // what the ordered equality check relies on.
        for (String[] n : (ArrayDeque<String[]>) field(NotificationOverlay.get(), "queue")) out.add(n[0] + "/" + n[1]);
        return out;
    }

    @Test
    void devilAndMaestroArcsNotifyOpenTheirSequelsAndGiveRewards() throws Exception {
        ServerLevel level = HOST.server.m_129783_();
        // x 14000 keeps this arc's frogports away from the other tests' blocks.
        P.m_8999_(level, 14000.5, 64, 0.5, 0, 0);
        P.m_150109_().m_36054_(new ItemStack(AllBlocks.DEVIL_FROGPORT.get()));
        P.m_150109_().m_36054_(new ItemStack(AllBlocks.MAESTRO_FROGPORT.get()));
        // Each held frogport starts its own character's intro, and they open one at a time.
        assertEquals("devil_intro", openedDialog());
        assertEquals("maestro_intro", openedDialog());
        // 12000 ticks pass before the sequel dialog and both notices are due.
        HOST.tick(12000);
        assertEquals("devil_dialog2", openedDialog());
        assertEquals(List.of("notification.lanrolix.devil_wants_talk/DEVIL", "notification.lanrolix.maestro_wants_talk/MAESTRO"), notices());
        assertEquals("maestro_quest", openedDialog());
        // the Devil guards five frogports (the Maestro's among them) and the Maestro boosts five for a day
        List<BlockPos> placed = new ArrayList<>();
        // Worked positions: i 0 gives (14003, 64, 0), i 1 gives (14003, 64, 2), i 2 to 5 give x
        // 14009 to 14012 at z 0.
        for (int i = 0; i < 6; i++) placed.add(new BlockPos(14003 + (i < 2 ? 0 : 4 + i), 64, i == 1 ? 2 : 0));
        Block[] blocks = {AllBlocks.DEVIL_FROGPORT.get(), AllBlocks.MAESTRO_FROGPORT.get(), AllBlocks.LANROLIX_FROGPORT.get()};
        // Math.min caps the index at 2: i 0 is a Devil frogport, i 1 a Maestro one and i 2 to 5
        // Lanrolix ones, so six are placed and the quest counts five.
        for (int i = 0; i < 6; i++) level.m_7731_(placed.get(i), blocks[Math.min(i, 2)].m_49966_(), 3);
        S2CQuestDataPacket quests = requestQuests();
        assertEquals(5, quests.devilProtectCount);
        assertEquals(24000, quests.devilProtectTimer);
        // Running the full timer out lets both quests complete before the next request.
        HOST.tick(24000);
        quests = requestQuests();
        assertTrue(quests.devilProtect && quests.maestroBoost);
        assertEquals("devil_reward", openedDialog());
        assertEquals("maestro_reward", openedDialog());
        // Each reward package must be found somewhere in the main inventory list.
        for (Item reward : List.of(AllItems.INFERNAL_PACKAGE.get(), AllItems.ARISTOCRAT_PACKAGE.get()))
            assertTrue(P.m_150109_().items.stream().anyMatch(s -> s.m_41720_() == reward), reward + " given");
        // The placed blocks are cleared and the player is sent back near the origin so later tests
        // start from there.
        for (BlockPos pos : placed) level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        P.m_8999_(level, 0.5, 64, 0.5, 0, 0);
    }

    @Test
    void newQuestNoticesAndTheQuestLogShowsTheState() throws Exception {
        P.m_150109_().m_36054_(new ItemStack(AllItems.BRONZE_INGOT.get()));
        // Twenty-one ticks give the once-a-second trigger time to run at least once.
        HOST.tick(21);
        assertTrue(data().getBoolean("lanrolix_quest_bronze"));
        assertTrue(notices().contains("notification.lanrolix.new_quest/QUESTION"));
        // The inventory is emptied before asking; the quest flag set in persistent data is what
        // the packet must still report.
        P.m_150109_().m_6211_();
        S2CQuestDataPacket quests = requestQuests();
        assertTrue(quests.hasBronze);
        assertFalse(quests.hasCopper);
    }

    @Test
    void readyPlaysTheIntroWithItsCameraPosesAndNoHud() {
        // The gun sits in slot 2 so the check below can see the intro select it.
        P.m_150109_().m_6836_(2, new ItemStack(AllItems.GATLING_GUN_ITEM.get()));
        HOST.tick();
        LanrolixPackets.INSTANCE.sendToServer(new C2SDungeonReadyPacket());
        // Three ticks for the ready packet to reach the server and the intro to start on the
        // client.
        HOST.tick(3);
        assertTrue(DungeonIntroHandler.isActive());
        assertEquals(CameraType.THIRD_PERSON_BACK, MC.f_91066_.m_92176_());
        assertEquals(2, P.m_150109_().f_35977_, "the gun is picked and the server told");
        HOST.tick(148); // half way: the gun spins in the hand
        // Cleared right before one frame, so the list holds only that frame's HUD parts.
        HUD_HIDDEN.clear();
        float[] angles = HOST.frame(new GuiGraphics(MC));
        // The non-empty check is needed because allMatch on an empty list is true even if no HUD
        // part was drawn.
        assertTrue(HUD_HIDDEN.stream().allMatch(h -> h) && !HUD_HIDDEN.isEmpty());
        assertTrue(HOST.camera.m_90583_().m_82554_(MC.f_91074_.m_146892_()) > 1, "the camera orbits away from the eyes");
        assertNotEquals(0, angles[2], "and rolls");
        assertTrue(DungeonIntroHandler.getItemSpinAngle() > 3, "the player model is posed");
        // 148 plus 150 ticks runs past the intro's end.
        HOST.tick(150);
        assertFalse(DungeonIntroHandler.isActive());
        assertEquals(CameraType.FIRST_PERSON, MC.f_91066_.m_92176_());
        // A fade follows the intro, so its alpha is still above zero right after it ends.
        assertTrue(DungeonIntroHandler.getPostIntroFadeAlpha() > 0);
        HUD_HIDDEN.clear();
        HOST.frame(new GuiGraphics(MC));
        // Once the intro is over, no HUD part may be hidden.
        assertFalse(HUD_HIDDEN.contains(true));
        // The selected slot is reset on both the server and the client player so later tests start
        // on slot 0.
        P.m_150109_().f_35977_ = MC.f_91074_.m_150109_().f_35977_ = 0;
    }

    /** A key on a gate at (x, 64, 0), then ready and start as the lobby's buttons send them: the run loads and goes ACTIVE. */
    static void startRun(int x) {
        BlockPos gate = new BlockPos(x, 64, 0);
        // The gate faces south, and the player stands at z 4.5 in front of it before using the key
        // on its south face.
        HOST.server.m_129783_().m_7731_(gate, AllBlocks.DUNGEON_GATE.get().m_49966_().m_61124_(DungeonGateBlock.FACING, Direction.SOUTH), 3);
        P.m_6021_(x + 0.5, 64, 4.5);
        P.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.DUNGEON_KEY.get()));
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        // 102 ticks let the lobby come up before the party actions are sent.
        HOST.tick(102);
        // READY must go before START, and each gets three ticks to reach the server.
        for (C2SPartyActionPacket.Action action : List.of(C2SPartyActionPacket.Action.READY, C2SPartyActionPacket.Action.START)) {
            LanrolixPackets.INSTANCE.sendToServer(new C2SPartyActionPacket(gate, action));
            HOST.tick(3);
        }
        // 45 more ticks for the run to load and go ACTIVE.
        HOST.tick(45);
    }

    @Test
    void dungeonMusicAndItsHudStartWithTheRunAndStopOnExitLogoutOrLeaving() throws Exception {
        ServerLevel overworld = HOST.server.m_129783_();
        // Three ways out are tried in turn: the exit-confirm packet, a relog, and a teleport back
        // to the overworld.
        List<Runnable> stops = List.of(() -> LanrolixPackets.INSTANCE.sendToServer(new C2SDungeonExitConfirmPacket()), HOST::relog,
                () -> P.m_8999_(overworld, 14000.5, 64, 0.5, 0, 0));
        for (int i = 0; i < stops.size(); i++) {
            // Each run uses its own gate, 10 blocks apart: x 14100, 14110 and 14120.
            startRun(14100 + 10 * i);
            assertTrue(DungeonMusicManager.isPlaying());
            assertTrue(MC.m_91106_().playing.stream().anyMatch(s -> s instanceof DungeonMusicManager.DungeonMusicSound));
            while (DungeonIntroHandler.isActive()) HOST.tick();
            HOST.tick();
            assertNotEquals("HIDDEN", field(MusicHudOverlay.class, "hudState").toString(), "the track HUD shows once the intro is over");
            stops.get(i).run();
            HOST.tick(2);
            assertFalse(DungeonMusicManager.isPlaying(), "stop " + i);
            assertEquals("HIDDEN", field(MusicHudOverlay.class, "hudState").toString());
            // If a stop left the player in the run, they are kicked so the next iteration can
            // start a fresh one.
            DungeonInstance run = DungeonManager.get(HOST.server).getInstanceForPlayer(P.m_20148_());
            if (run != null) DungeonManager.get(HOST.server).kickFromDungeon(P, run, "test");
            HOST.tick();
        }
        P.m_8999_(overworld, 0.5, 64, 0.5, 0, 0);
    }

    @Test
    void choicesFadeInThenJumpToAnotherDialogOrClose() throws Exception {
        // Two dialogs are defined only through translation keys: cf_a's single choice jumps to
        // cf_b, and cf_b's single choice closes. The %s in cf_a's text shows up as Dev in the
        // check below.
        Map<String, String> lang = Map.of("dialog.lanrolix.cf_a.step1", "Hi %s.", "dialog.lanrolix.cf_a.emotion1", "devil",
                "dialog.lanrolix.cf_a.step1.choice1", "More", "dialog.lanrolix.cf_a.step1.choice1.action", "JUMP_DIALOG:cf_b",
                "dialog.lanrolix.cf_b.step1", "Bye", "dialog.lanrolix.cf_b.step1.choice1", "Close", "dialog.lanrolix.cf_b.step1.choice1.action", "CLOSE");
        Component.TRANSLATIONS.putAll(lang);
        java.util.Locale locale = java.util.Locale.getDefault();
        // The whole dialog runs under this locale, so any id, action or emotion lowercased with
        // the default locale would fail to match.
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("tr")); // a capital I lowercases to a dotless one
        try {
            HOST.command(P, "lanrolix_intro cf_a");
            IntroductionScreen screen = awaitDialog();
            // The emotion value devil must come out as the DEVIL constant.
            assertEquals(IntroductionScreen.Emotion.DEVIL, field(field(screen, "currentStep"), "emotion"));
            // 256 is the Escape key code; true means the screen consumed it and stayed open.
            assertTrue(screen.m_7933_(256, 0, 0), "Escape is swallowed");
            HOST.tick(20);
            assertEquals("Hi Dev.", field(screen, "displayedText").toString());
            GuiGraphics graphics = new GuiGraphics(MC);
            // 427, 440 is where the test clicks for the choice; the call returns true even though
            // the click changes nothing yet.
            assertTrue(screen.m_6375_(427, 440, 0));
            assertEquals("Hi Dev.", field(screen, "displayedText").toString(), "a click before the choices faded in does nothing");
            // A partial tick of 1 is set so the 17 rendered frames below bring the choices in.
            MC.partialTick = 1;
            for (int i = 0; i < 17; i++) HOST.renderScreen(graphics, 0, 0);
            screen.m_6375_(427, 440, 0);
            HOST.tick(5);
            assertEquals("Bye", field(screen, "displayedText").toString());
            // Init runs again, and the current dialog and its text must survive it.
            screen.m_6575_(MC, screen.f_96543_, screen.f_96544_); // init runs again, as on a window resize
            assertEquals("Bye", field(screen, "displayedText").toString());
            for (int i = 0; i < 17; i++) HOST.renderScreen(graphics, 0, 0);
            screen.m_6375_(427, 440, 0);
            // Two ticks after the Close choice, the screen is gone and the active flag is cleared.
            HOST.tick(2);
            assertNull(MC.f_91080_);
            assertFalse(data().getBoolean("lanrolix_dialog_active"));
        } finally {
            // Locale, partial tick and the added translations are all shared, so they are restored
            // even when a check fails.
            java.util.Locale.setDefault(locale);
            MC.partialTick = 0;
            Component.TRANSLATIONS.keySet().removeAll(lang.keySet());
        }
    }

    @Test
    void theVaultHoarderNeedsTwoHundredFiftyVaultsInTheMainSlots() {
        // Three stacks of 64 plus 57 make 249 vaults in the main slots.
        for (int i = 0; i < 3; i++) P.m_150109_().m_6836_(i, new ItemStack(AllBlocks.LANROLIX_VAULT.get(), 64));
        P.m_150109_().m_6836_(3, new ItemStack(AllBlocks.LANROLIX_VAULT.get(), 57));
        P.m_150109_().f_35976_.set(0, new ItemStack(AllBlocks.LANROLIX_VAULT.get(), 64)); // the offhand does not count
        // Holding vaults opens the plain vault dialog first.
        assertEquals("vault", openedDialog());
        HOST.tick(40);
        assertNull(MC.f_91080_, "249 is not enough");
        // After this change to slot 3's stack, the main-slot total reaches the 250 the test name
        // asks for.
        P.m_150109_().m_8020_(3).m_41769_(1);
        assertEquals("ee_vault_hoarder", openedDialog());
    }
}
