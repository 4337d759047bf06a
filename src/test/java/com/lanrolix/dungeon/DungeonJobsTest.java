/*
 * Drives the dungeon feature from the player's side on a shared Host that runs the mod's server
 * and client together. Each test performs a player action, such as using a key on a gate, clicking
 * lobby buttons, dying or using the exit portal, and then asserts both the server state and the
 * client screen or HUD that result. The helpers build on one another: openLobby places a gate and
 * waits out the key's flight, click presses a labelled button, and enterRun chains these through
 * ready, start and the loading wait. Every test acts as the one player P, so putBack undoes P's
 * run, position, inventory and client state after each test. Gates sit at distinct x values from
 * 9000 upward so that lobbies and Renos from different tests stay apart.
 */
package com.lanrolix.dungeon;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.client.DungeonIntroHandler;
import com.lanrolix.client.DungeonLivesOverlay;
import com.lanrolix.client.DungeonLoadingScreen;
import com.lanrolix.client.DungeonMusicManager;
import com.lanrolix.client.DungeonPartyScreen;
import com.lanrolix.compat.jei.BrassChestLootCategory;
import com.lanrolix.loot.BrassChestLootEntry;
import com.lanrolix.loot.BrassChestLootRegistry;
import com.lanrolix.network.C2SPartyActionPacket;
import java.util.ArrayList;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.Item;
import com.lanrolix.client.gui.DungeonExitConfirmScreen;
import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.entity.RenoEntity;
import java.util.List;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.lanrolix.entity.DungeonKeyProjectileEntity;
import host.Host;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The dungeon's jobs from the player's action to their result, on the host as it loads the mod. */
class DungeonJobsTest {
    /**
     * Created once for the whole class; P and OW are read from it, so every test shares the same
     * server, client and player.
     */
    static final Host HOST = Host.get();
    /**
     * Because this player is static, anything a test leaves on it carries into the next test
     * unless putBack undoes it.
     */
    static final ServerPlayer P = HOST.player;
    /**
     * The level where gates are placed and where players land when a run ends, as the asserts
     * comparing P's level with OW show.
     */
    static final ServerLevel OW = HOST.server.m_129783_();

    /**
     * Looked up on each call instead of cached, so a test always reads the manager the server
     * currently holds.
     */
    static DungeonManager dm() { return DungeonManager.get(HOST.server); }

    /** A gate facing south at (x, 64, 0); the player inserts a dungeon key and waits until it lands. */
    static BlockPos openLobby(int x) {
        // Gate at z 0; the player stands at z 4.5, south of it, which is why the gate faces south
        // and the key is used on its south face.
        BlockPos gate = new BlockPos(x, 64, 0);
        OW.m_7731_(gate, AllBlocks.DUNGEON_GATE.get().m_49966_().m_61124_(DungeonGateBlock.FACING, Direction.SOUTH), 3);
        P.m_6021_(x + 0.5, 64, 4.5);
        P.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.DUNGEON_KEY.get()));
        // Using the key starts the projectile flight and the gate animation; no party exists until
        // that flight ends.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        // keyOnGateFliesInAndOpensTheLobby shows that 102 ticks is enough for the projectile to
        // land and the lobby screen to open; a shorter wait would leave getPartyForGate empty.
        HOST.tick(102);
        return gate;
    }

    /** The open screen's button labelled with the translation of {@code key}. */
    static AbstractWidget button(String key) {
        // Buttons are matched by their translated label, since a widget exposes only its rendered
        // message and not the key.
        String label = Component.m_237115_(key).getString();
        // If no widget carries that label, orElseThrow ends the test with NoSuchElementException.
        return HOST.mc.f_91080_.children.stream().filter(w -> w.m_6035_().getString().equals(label)).findFirst().orElseThrow();
    }

    static void click(String key) {
        AbstractWidget button = button(key);
        // Clicks one pixel inside the button's top-left corner with mouse button 0; the three
        // ticks let the server handle the action and the screen refresh before the caller asserts.
        HOST.mc.f_91080_.m_6375_(button.m_252754_() + 1, button.m_252907_() + 1, 0);
        HOST.tick(3);
    }

    /** Lobby at x, ready, start, then the loading screen runs until the run is ACTIVE. */
    static DungeonInstance enterRun(int x) {
        openLobby(x);
        click("gui.lanrolix.party.confirm_ready");
        click("gui.lanrolix.party.start");
        // 45 ticks is the loading wait after which startTeleportsLoadsAndGoesActive sees the run
        // ACTIVE when P is the only member.
        HOST.tick(45);
        // Null if the start was refused, for example when a member was not ready.
        return dm().getInstanceForPlayer(P.m_20148_());
    }

    @AfterEach
    void putBack() {
        DungeonInstance run = dm().getInstanceForPlayer(P.m_20148_());
        // Kicking removes P from the run, so the next test's enterRun creates a new instance
        // instead of finding this one.
        if (run != null) dm().kickFromDungeon(P, run, "test");
        P.m_8999_(OW, 0.5, 64, 0.5, 0, 0);
        P.m_150109_().m_6211_();
        HOST.tick();
        HOST.mc.m_91152_(null);
        DungeonIntroHandler.reset(); // as the client does when it leaves the world
        // Stopped here so that isPlaying in a later test reflects only what that test started.
        DungeonMusicManager.stop();
    }

    @Test
    void keyOnGateFliesInAndOpensTheLobby() {
        // Repeats openLobby's steps inline so that the state between using the key and its landing
        // can be checked.
        BlockPos gate = new BlockPos(9000, 64, 0);
        OW.m_7731_(gate, AllBlocks.DUNGEON_GATE.get().m_49966_().m_61124_(DungeonGateBlock.FACING, Direction.SOUTH), 3);
        P.m_6021_(9000.5, 64, 4.5);
        P.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.DUNGEON_KEY.get()));
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        DungeonGateBlockEntity gateBE = (DungeonGateBlockEntity) OW.m_7702_(gate);
        // Right after the use, the gate is animating and exactly one key projectile is within 8
        // blocks of it.
        assertTrue(gateBE.isAnimating());
        assertEquals(1, OW.m_45976_(DungeonKeyProjectileEntity.class, new AABB(gate).m_82400_(8)).size());
        // After the landing, the animation has ended, the gate is on cooldown and the projectile
        // is gone.
        HOST.tick(102);
        assertFalse(gateBE.isAnimating());
        assertTrue(gateBE.isOnCooldown());
        assertTrue(OW.m_45976_(DungeonKeyProjectileEntity.class, new AABB(gate).m_82400_(8)).isEmpty());
        // The player who used the key becomes the leader of the new party.
        assertTrue(dm().getPartyForGate(gate).isLeader(P.m_20148_()));
        assertInstanceOf(DungeonPartyScreen.class, HOST.mc.f_91080_);
    }

    @Test
    void secondPlayerJoinsAndLobbyActionsReachEveryone() {
        // The lobby has P as its leader and P's screen open; Rowan has no client screen and acts
        // only through server calls.
        BlockPos gate = openLobby(9010);
        DungeonParty party = dm().getPartyForGate(gate);
        ServerPlayer rowan = HOST.join("Rowan");
        // Rowan holds no key here, yet using the gate of an open lobby makes Rowan a member.
        HOST.useItemOn(rowan, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        assertTrue(party.isMember(rowan.m_20148_()));
        click("gui.lanrolix.party.confirm_ready");
        assertTrue(party.isReady(P.m_20148_()));
        // Kept so the next check can confirm that Rowan's ready state updates the same screen
        // object instead of opening a new one.
        Screen screen = HOST.mc.f_91080_;
        // With P ready but Rowan not, the start button's flag is false; after Rowan readies, the
        // same flag reads true.
        assertFalse(button("gui.lanrolix.party.start").f_93623_, "Rowan is not ready yet");
        // Rowan readies through a direct server call, since Rowan has no screen to click.
        dm().handlePartyAction(rowan, gate, C2SPartyActionPacket.Action.READY, null);
        HOST.tick(3);
        assertSame(screen, HOST.mc.f_91080_);
        assertTrue(button("gui.lanrolix.party.start").f_93623_, "the leader's screen shows Rowan ready");
        // The lobby is closed before the kick, so the removed member cannot simply join again.
        click("gui.lanrolix.party.close_lobby");
        assertTrue(party.isClosed());
        clickFirstRow(); // the kick box on Rowan's row
        assertFalse(party.isMember(rowan.m_20148_()));
        // Rowan is already gone, so P leaving empties the lobby: the party is removed and the
        // gate's cooldown is cleared.
        click("gui.lanrolix.party.leave");
        assertNull(dm().getPartyForGate(gate));
        assertFalse(((DungeonGateBlockEntity) OW.m_7702_(gate)).isOnCooldown(), "an emptied lobby resets its gate");
        HOST.leave(rowan);
    }

    @Test
    void startTeleportsLoadsAndGoesActive() throws ReflectiveOperationException {
        // Asserts at two moments: right after start, before any tick, and again after the 45-tick
        // loading wait.
        openLobby(9020);
        click("gui.lanrolix.party.confirm_ready");
        click("gui.lanrolix.party.start");
        DungeonInstance run = dm().getInstanceForPlayer(P.m_20148_());
        // Start moves P into the dungeon level immediately, with the run in LOADING and the
        // loading screen open.
        assertEquals(DungeonInstance.State.LOADING, run.getState());
        assertSame(HOST.server.m_129880_(DungeonManager.DUNGEON_DIMENSION), P.m_9236_());
        // With no room templates, the spawn is the slot origin offset by (128, 1, 128).
        assertEquals(run.getSlotOrigin().m_7918_(128, 1, 128), P.m_20183_(), "no templates: the slot's default spawn");
        assertInstanceOf(DungeonLoadingScreen.class, HOST.mc.f_91080_);
        // After the wait, the run is ACTIVE, the loading screen is closed, and the HUD, intro and
        // music have all started.
        HOST.tick(45);
        assertEquals(DungeonInstance.State.ACTIVE, run.getState());
        assertNull(HOST.mc.f_91080_);
        assertTrue(DungeonLivesOverlay.isInDungeon());
        // A run begins with 3 lives, as read back from the HUD.
        assertEquals(3, hudLives());
        assertTrue(DungeonIntroHandler.isActive());
        assertTrue(DungeonMusicManager.isPlaying());
    }

    static ServerLevel dungeon() { return HOST.server.m_129880_(DungeonManager.DUNGEON_DIMENSION); }

    /** The hearts the lives HUD draws, as set by the last lives packet. */
    static int hudLives() throws ReflectiveOperationException {
        // Reads the private static field by reflection, which throws NoSuchFieldException if the
        // field is renamed.
        java.lang.reflect.Field f = DungeonLivesOverlay.class.getDeclaredField("currentLives");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /** The first left click, scanning the leader's screen from the top, that the screen takes (a kick box or the companion row). */
    static void clickFirstRow() {
        Screen screen = HOST.mc.f_91080_;
        // Scans the screen in 2-pixel steps, row by row from the top-left, so the first point
        // whose click handler returns true is the topmost clickable spot; the test fails if no
        // point is taken.
        for (int y = 0; y < screen.f_96544_; y += 2) for (int x = 0; x < screen.f_96543_; x += 2) if (screen.m_6375_(x, y, 0)) { HOST.tick(3); return; }
        fail("nothing to click");
    }

    /** A Reno of the player's: set as owner with affinity 10, or made so by five right-clicks as in play. */
    static RenoEntity ownedReno(double x, double z, boolean byRightClicks) {
        // Placed at y 64 in the overworld near the test's gate, so the lobby can find it as a
        // companion.
        RenoEntity reno = new RenoEntity(AllEntityTypes.RENO.get(), OW);
        reno.m_6021_(x, 64, z);
        reno.getPersistentData().m_128359_("ForcedVariant", "BLACK"); // other tests' Renos may hold every free variant
        OW.m_7967_(reno);
        // Runs the spawn setup with the EVENT spawn type so the Reno is initialised as a naturally
        // spawned one would be.
        reno.m_6518_(OW, OW.m_6436_(reno.m_20183_()), MobSpawnType.EVENT, null, null);
        // Five interactions give P the ownership that the other branch sets directly.
        if (byRightClicks) for (int i = 0; i < 5; i++) HOST.interact(P, reno, InteractionHand.MAIN_HAND);
        else { reno.setOwnerUUID(P.m_20148_()); reno.incrementAffinity(P.m_20148_(), 10); }
        return reno;
    }

    static void die(ServerPlayer who) {
        // 1000 damage is enough to kill; the 45 ticks that follow take the player past the 21-tick
        // window in which a second death costs no life.
        who.m_6469_(who.m_269291_().m_269264_(), 1000);
        HOST.tick(45);
    }

    @Test
    void roomWakesWhenEnteredItsMobsSpareEachOtherAndDropTheChestKey() {
        // Builds a room by hand around the run's spawn, since no templates are loaded.
        DungeonInstance run = enterRun(9030);
        BlockPos s = run.getSpawnPos();
        // The room's bounds span x +10 to +20, y -1 to +6 and z 0 to +10 relative to the spawn.
        DungeonRoom room = new DungeonRoom("hall", new AABB(s.m_123341_() + 10, s.m_123342_() - 1, s.m_123343_(), s.m_123341_() + 20, s.m_123342_() + 6, s.m_123343_() + 10), null, s, 6);
        // Both mob spawns and the chest placed next lie inside those bounds.
        room.addMobSpawn(s.m_7918_(12, 0, 2), "enemy_melee");
        room.addMobSpawn(s.m_7918_(18, 0, 8), "enemy_melee");
        // A chest inside the room; the "one key per chest" assertion ties the number of dropped
        // keys to this single chest.
        dungeon().m_7731_(s.m_7918_(15, 0, 5), AllBlocks.BRASS_CHEST.get().m_49966_(), 3);
        run.addRoom(room);
        // The player is moved to offset (14.5, 0, 4.5), inside the bounds, which wakes the room
        // within two ticks.
        P.m_6021_(s.m_123341_() + 14.5, s.m_123342_(), s.m_123343_() + 4.5);
        HOST.tick(2);
        assertEquals(DungeonRoom.State.ACTIVE, room.getState());
        // The isDungeonMob tag separates the room's mobs from any other mobs inside the bounds.
        List<Mob> mobs = dungeon().m_45976_(Mob.class, room.getBounds()).stream().filter(m -> m.getPersistentData().m_128471_("isDungeonMob")).toList();
        assertFalse(mobs.isEmpty());
        assertEquals(room.getRoomId().toString(), mobs.get(0).getPersistentData().m_128461_("dungeonRoomId"));
        Mob first = mobs.get(0);
        // Damage from a source attributed to another room mob leaves the first mob at full health.
        first.m_6469_(first.m_269291_().m_269333_(mobs.get(mobs.size() - 1)), 5);
        assertEquals(first.m_21233_(), first.m_21223_(), "dungeon mobs do not hurt each other");
        // Once the player kills every mob, exactly one brass key lies in the room, and two more
        // ticks mark the room CLEARED.
        for (Mob mob : mobs) mob.m_6469_(P.m_269291_().m_269075_(P), 1000);
        assertEquals(1, dungeon().m_45976_(ItemEntity.class, room.getBounds()).stream().filter(i -> i.m_32055_().m_150930_(AllItems.BRASS_KEY.get())).count(), "one key per chest");
        HOST.tick(2);
        assertEquals(DungeonRoom.State.CLEARED, room.getState());
        // a room's archers keep the bow of their tier
        DungeonRoom archery = new DungeonRoom("archery", room.getBounds(), null, s, 0);
        for (int x = 11; x < 19; x++) archery.addMobSpawn(s.m_7918_(x, 0, 9), "enemy_range");
        // Seeding the level's random with 1 makes the tier rolls repeatable, so the heavy-archer
        // check is stable.
        dungeon().f_46441_.m_188584_(1);
        // Spawned mobs are looked up by their returned ids and kept only when their dungeonMobName
        // matches the heavy armored skeleton or stray pattern.
        List<Mob> heavyArchers = DungeonMobSpawner.spawnMobsForRoom(dungeon(), archery, 100).spawnedMobs().stream().map(id -> (Mob) dungeon().m_8791_(id))
                .filter(m -> m.getPersistentData().m_128461_("dungeonMobName").matches("(armored_skeleton|stray)_heavy")).toList();
        assertFalse(heavyArchers.isEmpty());
        heavyArchers.forEach(m -> assertTrue(m.m_21205_().m_41793_(), "a heavy archer's bow is always enchanted"));
    }

    @Test
    void brassKeyOpensTheChestAndEachPlayerLootsItOnce() {
        DungeonInstance run = enterRun(9040);
        // The chest stands 3 blocks east of the spawn, on the spawn's level.
        BlockPos chest = run.getSpawnPos().m_7918_(3, 0, 0);
        dungeon().m_7731_(chest, AllBlocks.BRASS_CHEST.get().m_49966_(), 3);
        P.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.BRASS_KEY.get()));
        // The first use, holding the brass key, opens the chest and uses up the key.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, chest, Direction.UP);
        assertTrue(dungeon().m_8055_(chest).m_61143_(BrassChestBlock.OPEN));
        assertTrue(P.m_21205_().m_41619_(), "the key is used up");
        P.getPersistentData().m_128405_("lanrolix_chests_opened", 400); // the frogport chance grows with every chest opened
        // With the seed fixed at 7, the loot roll is repeatable, so the exact item list can be
        // compared.
        dungeon().f_46441_.m_188584_(7);
        // The second use, now with an empty hand, loots the open chest.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, chest, Direction.UP);
        List<String> got = P.m_150109_().f_35974_.stream().filter(st -> !st.m_41619_()).map(st -> ForgeRegistries.ITEMS.getKey(st.m_41720_()) + " x" + st.m_41613_()).toList();
        assertEquals(List.of("lanrolix:lanrolix_ingot x3", "lanrolix:coordinator_frogport x1"), got, "the loot table's (seeded) roll and the bonus frogport");
        // The opened-chests counter goes from 400 to 401, and the flag records that the frogport
        // has dropped.
        assertEquals(401, P.getPersistentData().m_128451_("lanrolix_chests_opened"));
        assertTrue(P.getPersistentData().m_128471_("lanrolix_frogport_dropped"));
        int items = P.m_150109_().f_35974_.stream().mapToInt(ItemStack::m_41613_).sum();
        // A third use adds no items and replies with the already-looted message.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, chest, Direction.UP);
        assertEquals(items, P.m_150109_().f_35974_.stream().mapToInt(ItemStack::m_41613_).sum(), "looted once");
        assertTrue(lastMessage(P).contains(Component.m_237115_("message.lanrolix.chest_already_looted").getString()));
        // Both persistent entries are removed so later tests start with no chest count and no
        // frogport flag.
        P.getPersistentData().m_128473_("lanrolix_chests_opened");
        P.getPersistentData().m_128473_("lanrolix_frogport_dropped");
    }

    /**
     * Throws IndexOutOfBoundsException if the player has received no messages.
     */
    static String lastMessage(ServerPlayer who) { return who.receivedMessages.get(who.receivedMessages.size() - 1).getString(); }

    @Test
    void deathCostsALifeAndTheLastSendsThePlayerHomeWithTheOldInventory() throws ReflectiveOperationException {
        openLobby(9050);
        // Three items are placed in slot 8 before start, so they are part of the inventory saved
        // on entry.
        P.m_150109_().m_6836_(8, new ItemStack(Items.f_42584_, 3));
        click("gui.lanrolix.party.confirm_ready");
        click("gui.lanrolix.party.start");
        HOST.tick(45);
        DungeonInstance run = dm().getInstanceForPlayer(P.m_20148_());
        // Slot 8 is emptied inside the run, so finding 3 items there at the end proves the saved
        // inventory was restored.
        P.m_150109_().m_6836_(8, ItemStack.f_41583_);
        // P is moved 20 blocks east at y 70 so that the respawn check can tell the spawn apart
        // from the place of death.
        P.m_6021_(run.getSpawnPos().m_123341_() + 20, 70, run.getSpawnPos().m_123343_());
        P.m_6469_(P.m_269291_().m_269264_(), 1000);
        HOST.tick(2);
        // The first death takes the lives from 3 to 2 and shows the death fade, and P respawns
        // alive at the run's spawn.
        assertEquals(2, run.getLives(P.m_20148_()));
        assertTrue(com.lanrolix.client.DungeonDeathOverlay.isActive(), "death fade");
        assertEquals(2, hudLives());
        assertEquals(run.getSpawnPos(), P.m_20183_());
        assertTrue(P.m_6084_());
        // Waits out the no-loss window before the next deaths.
        HOST.tick(45);
        // These two deaths take the lives from 2 to 1 and then to 0; the last one ends P's run and
        // moves P to the overworld position read from OW.
        die(P);
        die(P);
        assertSame(OW, P.m_9236_());
        assertEquals(OW.m_220360_(), P.m_20183_());
        assertNull(dm().getInstanceForPlayer(P.m_20148_()));
        assertEquals(3, P.m_150109_().m_8020_(8).m_41613_(), "the inventory from before the run");
        assertFalse(DungeonLivesOverlay.isInDungeon());
    }

    @Test
    void exitPortalAsksAndYesBringsThePlayerHomeWithTheLoot() {
        DungeonInstance run = enterRun(9060);
        BlockPos gate = run.getOverworldGatePos();
        // A block one below and two south of the gate, giving ground at the spot where P is
        // expected to arrive.
        OW.m_7731_(gate.m_7918_(0, -1, 2), Blocks.f_50069_.m_49966_(), 3);
        // Two chests are counted toward the gate cooldown: 10 minutes plus 2 times 1.5 minutes is
        // 13 minutes, which exceeds the 12 minutes (720 seconds) checked at the end.
        run.addChests(2);
        BlockPos portal = run.getSpawnPos().m_7918_(2, 0, 0);
        dungeon().m_7731_(portal, AllBlocks.DUNGEON_EXIT_PORTAL.get().m_49966_(), 3);
        P.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Two items added during the run stand for loot; unlike the last death, this exit keeps
        // them.
        P.m_150109_().m_6836_(8, new ItemStack(Items.f_42584_, 2));
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, portal, Direction.UP);
        HOST.tick(2);
        assertInstanceOf(DungeonExitConfirmScreen.class, HOST.mc.f_91080_);
        // Yes closes the screen, moves P to two blocks south of the gate, and ends P's run.
        click("dungeon.lanrolix.exit_yes");
        assertNull(HOST.mc.f_91080_);
        assertSame(OW, P.m_9236_());
        assertEquals(gate.m_7918_(0, 0, 2), P.m_20183_(), "in front of the gate");
        assertEquals(2, P.m_150109_().m_8020_(8).m_41613_(), "loot kept");
        assertNull(dm().getInstanceForPlayer(P.m_20148_()));
        long left = ((DungeonGateBlockEntity) OW.m_7702_(gate)).getRemainingCooldownSeconds();
        assertTrue(left > 12 * 60, "10 min + 1.5 min per chest, was " + left);
    }

    @Test
    void disconnectedPlayerComesBackToTheSpawnAndLongGoneOnesAreDropped() {
        // Rowan, who joins without a client screen, leads alone, so every lobby step goes through
        // server calls.
        BlockPos gate = new BlockPos(9070, 64, 0);
        OW.m_7731_(gate, AllBlocks.DUNGEON_GATE.get().m_49966_().m_61124_(DungeonGateBlock.FACING, Direction.SOUTH), 3);
        ServerPlayer rowan = HOST.join("Rowan");
        rowan.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.DUNGEON_KEY.get()));
        HOST.useItemOn(rowan, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        HOST.tick(102);
        dm().handlePartyAction(rowan, gate, C2SPartyActionPacket.Action.READY, null);
        dm().handlePartyAction(rowan, gate, C2SPartyActionPacket.Action.START, null);
        DungeonInstance run = dm().getInstanceForPlayer(rowan.m_20148_());
        // Leaving while in the run marks Rowan disconnected instead of removing Rowan.
        HOST.leave(rowan);
        assertTrue(run.isDisconnected(rowan.m_20148_()));
        // Rejoins at the spawn offset by (30, 5, 30); the run moves the returning player back to
        // the spawn itself.
        ServerPlayer back = HOST.join(rowan.m_36316_(), dungeon(), run.getSpawnPos().m_7918_(30, 5, 30));
        assertFalse(run.isDisconnected(back.m_20148_()));
        assertEquals(run.getSpawnPos(), back.m_20183_());
        HOST.leave(back);
        // 3620 ticks is about 181 seconds at 20 ticks per second; after that wait the player is
        // dropped and the empty instance is destroyed.
        HOST.tick(3620);
        assertNull(dm().getInstanceForPlayer(back.m_20148_()));
        assertFalse(dm().getAllInstances().contains(run), "the empty instance is destroyed");
    }

    @Test
    void renoFollowsThePartyInAndComesBackAfter() {
        // The Reno stands 3.5 blocks east and 8.5 blocks south of the gate at 9080, within reach
        // of the lobby.
        RenoEntity reno = ownedReno(9083.5, 8.5, true);
        openLobby(9080);
        // Here the topmost clickable spot is the companion row, which picks the Reno.
        clickFirstRow();
        assertEquals("RENO", dm().getPartyForGate(new BlockPos(9080, 64, 0)).getCompanion());
        click("gui.lanrolix.party.confirm_ready");
        click("gui.lanrolix.party.start");
        // Starting removes the overworld Reno; its copy in the dungeon is found through the run's
        // companion id.
        assertTrue(reno.m_213877_());
        DungeonInstance run = dm().getInstanceForPlayer(P.m_20148_());
        RenoEntity inside = (RenoEntity) dungeon().m_8791_(run.getCompanionId());
        assertTrue(inside.m_21525_(), "frozen while loading");
        HOST.tick(45);
        assertTrue(inside.getPersistentData().m_128441_("lanrolix_reno_unfreeze_tick"), "the intro sets its unfreeze tick");
        // The exit confirmation is sent directly from the client, without opening the confirm
        // screen.
        com.lanrolix.network.LanrolixPackets.INSTANCE.sendToServer(new com.lanrolix.network.C2SDungeonExitConfirmPacket());
        HOST.tick(3);
        // On exit, the dungeon copy is removed and one Reno owned by P is back at the old spot.
        assertTrue(inside.m_213877_());
        List<RenoEntity> home = OW.m_45976_(RenoEntity.class, new AABB(reno.m_20183_()).m_82400_(2)); // where it was when it went in
        assertEquals(1, home.size());
        assertEquals(P.m_20148_(), home.get(0).getOwnerUUID());
        // Discarded so later tests do not find this Reno near their gates.
        home.get(0).m_146870_();
    }

    @Test
    void renoComesBackOwnedWhenTheRunEndsWhileItsLeaderIsAway() {
        BlockPos gate = new BlockPos(9150, 64, 0);
        OW.m_7731_(gate, AllBlocks.DUNGEON_GATE.get().m_49966_().m_61124_(DungeonGateBlock.FACING, Direction.SOUTH), 3);
        ServerPlayer ivy = HOST.join("Ivy");
        ivy.m_6021_(9150.5, 64, 4.5);
        // ownedReno first makes P the owner; the next two lines make Ivy the owner and give Ivy
        // affinity.
        RenoEntity reno = ownedReno(9153.5, 8.5, false);
        reno.setOwnerUUID(ivy.m_20148_());
        reno.incrementAffinity(ivy.m_20148_(), 10);
        ivy.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.DUNGEON_KEY.get()));
        HOST.useItemOn(ivy, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        HOST.tick(102);
        // Ivy picks the companion through a direct action instead of clicking the screen.
        dm().handlePartyAction(ivy, gate, C2SPartyActionPacket.Action.TOGGLE_COMPANION, null);
        dm().handlePartyAction(ivy, gate, C2SPartyActionPacket.Action.READY, null);
        dm().handlePartyAction(ivy, gate, C2SPartyActionPacket.Action.START, null);
        assertTrue(reno.m_213877_());
        // Ivy leaves and stays away past the drop time, so the run ends with its leader absent;
        // the Reno still returns, owned by Ivy.
        HOST.leave(ivy);
        HOST.tick(3620);
        List<RenoEntity> home = OW.m_45976_(RenoEntity.class, new AABB(reno.m_20183_()).m_82400_(2));
        assertEquals(1, home.size());
        assertEquals(ivy.m_20148_(), home.get(0).getOwnerUUID());
        home.get(0).m_146870_();
    }

    @Test
    void companionToggleWorksAtFirstClickAfterAReset() {
        // Checks that one click chooses the Reno again after the lobby has cleared its companion.
        RenoEntity reno = ownedReno(9093.5, 8.5, false);
        BlockPos gate = openLobby(9090);
        DungeonParty party = dm().getPartyForGate(gate);
        clickFirstRow();
        assertEquals("RENO", party.getCompanion());
        // Removing the Reno makes the next lobby update find no companion.
        reno.m_146870_();
        click("gui.lanrolix.party.confirm_ready"); // the update finds no Reno and resets the slot
        assertNull(party.getCompanion());
        ownedReno(9093.5, 8.5, false);
        click("gui.lanrolix.party.ready");
        // A single click after the reset chooses the new Reno, so no stale toggle state needs a
        // second click.
        clickFirstRow();
        assertEquals("RENO", party.getCompanion());
        click("gui.lanrolix.party.leave");
        // Discards every Reno in a box that covers both spawn spots.
        OW.m_45976_(RenoEntity.class, new AABB(9085, 0, -5, 9100, 70, 20)).forEach(RenoEntity::m_146870_);
    }

    @Test
    void dungeonRefusesBreakingPlacingBannedItemsAndBlastDamage() {
        DungeonInstance run = enterRun(9100);
        BlockPos floor = run.getSpawnPos().m_7918_(2, -1, 0);
        // Stone one below and two east of the spawn, used as a floor for the placement, breaking
        // and blast checks.
        dungeon().m_7731_(floor, Blocks.f_50069_.m_49966_(), 3);
        P.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42584_));
        // Using the banned item only yields a chat message starting with that text.
        HOST.useItem(P, InteractionHand.MAIN_HAND);
        assertTrue(lastMessage(P).startsWith("⚙ Using this item"));
        P.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllBlocks.BRASS_CHEST.get()));
        // The chest is not placed on the floor and the floor cannot be broken.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, floor, Direction.UP);
        assertTrue(dungeon().m_8055_(floor.m_7494_()).m_60795_(), "not placed");
        assertFalse(HOST.breakBlock(P, floor));
        // A power-2 blast just above the floor leaves the stone in place.
        HOST.explode(dungeon(), floor.m_7494_(), 2);
        assertSame(Blocks.f_50069_, dungeon().m_8055_(floor).m_60734_());
        // The same blast in the overworld removes the stone, showing the protection applies only
        // inside the dungeon.
        BlockPos outside = new BlockPos(9100, 70, 20);
        OW.m_7731_(outside, Blocks.f_50069_.m_49966_(), 3);
        HOST.explode(OW, outside, 2);
        assertTrue(OW.m_8055_(outside).m_60795_(), "outside the dungeon blasts break blocks");
    }

    @Test
    void runningDungeonSurvivesSaveAndLoad() {
        DungeonInstance run = enterRun(9110);
        // One death leaves 2 lives, which the loaded copy must keep.
        P.m_6469_(P.m_269291_().m_269264_(), 1000);
        // Saves into a fresh tag and loads a separate manager from it; the live manager is left as
        // it is.
        DungeonManager loaded = DungeonManager.load(dm().m_7176_(new net.minecraft.nbt.CompoundTag()));
        DungeonInstance back = loaded.getInstanceForPlayer(P.m_20148_());
        assertEquals(run.getId(), back.getId());
        assertEquals(DungeonInstance.State.ACTIVE, back.getState());
        assertEquals(2, back.getLives(P.m_20148_()));
        assertEquals(run.getOverworldGatePos(), back.getOverworldGatePos());
        // The saved inventory still holds the dungeon key that openLobby put in the main hand
        // before the run.
        assertTrue(back.getInventorySnapshot(P.m_20148_()).get(P.m_150109_().f_35977_).m_150930_(AllItems.DUNGEON_KEY.get()));
        assertTrue(loaded.isPlayerInDungeon(P.m_20148_()));
    }

    @Test
    void jeiBrassChestPageShowsEachLootRegistryEntry() {
        // Finds the brass chest category among those registered with the host's JEI.
        BrassChestLootCategory category = (BrassChestLootCategory) HOST.jei.categories.stream().filter(c -> c instanceof BrassChestLootCategory).findFirst().orElseThrow();
        List<Item> shown = new ArrayList<>();
        // Collects the items of every slot on every page, in page order.
        for (Object entry : HOST.jei.recipes.get(BrassChestLootCategory.TYPE))
            HOST.jei.page(category, (BrassChestLootEntry) entry, new GuiGraphics(HOST.mc)).forEach(slot -> slot.forEach(st -> shown.add(st.m_41720_())));
        // Empty stacks are dropped before comparing, and the registry order must match the page
        // order.
        List<Item> registry = BrassChestLootRegistry.getAllEntries().stream().map(BrassChestLootEntry::createItemStack).filter(st -> !st.m_41619_()).map(ItemStack::m_41720_).toList();
        assertEquals(registry, shown);
        assertTrue(shown.contains(AllItems.BRONZE_INGOT.get()));
    }

    // ---- rules the jobs rest on ----

    @Test
    void gateRefusesWithoutAKeyOnCooldownAndFromInsideTheDungeon() {
        BlockPos gate = new BlockPos(9120, 64, 0);
        // Placed without a facing; use on the south face still reaches the gate's checks.
        OW.m_7731_(gate, AllBlocks.DUNGEON_GATE.get().m_49966_(), 3);
        // P holds nothing yet, so the gate replies with the need-key message.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        assertTrue(lastMessage(P).contains(Component.m_237115_("gui.lanrolix.dungeon.need_key").getString()));
        ((DungeonGateBlockEntity) OW.m_7702_(gate)).startCooldown();
        P.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.DUNGEON_KEY.get()));
        // With a key but the gate on cooldown, the gate refuses and the key flight does not start.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        assertTrue(lastMessage(P).contains(Component.m_237115_("gui.lanrolix.dungeon.cooldown").getString()));
        assertFalse(((DungeonGateBlockEntity) OW.m_7702_(gate)).isAnimating());
        // A second gate, at 9121, gets P into a run for the inside-the-dungeon check.
        DungeonInstance run = enterRun(9121);
        BlockPos inner = run.getSpawnPos().m_7918_(3, 0, 3);
        dungeon().m_7731_(inner, AllBlocks.DUNGEON_GATE.get().m_49966_(), 3);
        // A gate used from inside the dungeon refuses, and P stays in the same run.
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, inner, Direction.SOUTH);
        assertTrue(lastMessage(P).contains(Component.m_237115_("gui.lanrolix.dungeon.already_in_dungeon").getString()));
        assertSame(run, dm().getInstanceForPlayer(P.m_20148_()));
    }

    @Test
    void lobbyKeepsItsRulesAndLoadingWaitsForEveryMember() {
        BlockPos gate = openLobby(9130);
        DungeonParty party = dm().getPartyForGate(gate);
        ServerPlayer rowan = HOST.join("Rowan"), ilse = HOST.join("Ilse");
        HOST.useItemOn(rowan, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        click("gui.lanrolix.party.confirm_ready");
        // The start is refused because Rowan is not ready, so no run is created.
        dm().handlePartyAction(P, gate, C2SPartyActionPacket.Action.START, null);
        assertNull(dm().getInstanceForPlayer(P.m_20148_()), "Rowan is not ready");
        // Rowan is not the leader, so the kick and close are ignored.
        dm().handlePartyAction(rowan, gate, C2SPartyActionPacket.Action.KICK, P.m_20148_());
        dm().handlePartyAction(rowan, gate, C2SPartyActionPacket.Action.CLOSE, null);
        assertTrue(party.isMember(P.m_20148_()) && !party.isClosed(), "only the leader kicks and closes");
        click("gui.lanrolix.party.close_lobby");
        // Ilse, arriving after the close, is refused with the party-closed message.
        HOST.useItemOn(ilse, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        assertFalse(party.isMember(ilse.m_20148_()));
        assertTrue(lastMessage(ilse).contains(Component.m_237115_("gui.lanrolix.dungeon.party_closed").getString()));
        dm().handlePartyAction(rowan, gate, C2SPartyActionPacket.Action.READY, null);
        HOST.tick(3);
        click("gui.lanrolix.party.start");
        // After 45 ticks the run is still LOADING and P's loading screen stays open, because Rowan
        // has no client to report loading.
        HOST.tick(45);
        DungeonInstance run = dm().getInstanceForPlayer(P.m_20148_());
        assertEquals(DungeonInstance.State.LOADING, run.getState(), "Rowan has not loaded");
        assertInstanceOf(DungeonLoadingScreen.class, HOST.mc.f_91080_);
        // Reporting Rowan as loaded lets the run go ACTIVE within two ticks and closes P's loading
        // screen.
        dm().onPlayerLoaded(rowan);
        HOST.tick(2);
        assertEquals(DungeonInstance.State.ACTIVE, run.getState());
        assertNull(HOST.mc.f_91080_);
        // Rowan is removed from the run and both extra players leave, so putBack only needs to
        // undo P.
        dm().kickFromDungeon(rowan, run, "test");
        HOST.leave(rowan);
        HOST.leave(ilse);
    }

    @Test
    void deathWithinTheCooldownCostsNoLife() {
        DungeonInstance run = enterRun(9140);
        P.m_6469_(P.m_269291_().m_269264_(), 1000);
        // 21 ticks falls inside the no-loss window, so the second death leaves the lives at 2 and
        // P at full health.
        HOST.tick(21);
        P.m_6469_(P.m_269291_().m_269264_(), 1000);
        assertEquals(2, run.getLives(P.m_20148_()));
        assertEquals(P.m_21233_(), P.m_21223_());
    }
}
