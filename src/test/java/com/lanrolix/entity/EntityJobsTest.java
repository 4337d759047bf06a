/*
 * Integration tests that spawn Reno companions in the host's overworld and tick the server until
 * the behaviour under test shows, or until a tick limit runs out. Each test uses its own x range
 * from 12000 upward and discards its entities in a finally block, so a failure does not leave mobs
 * behind for later tests. HOST, LEVEL, creeper and tickUntil are also imported statically by
 * GatlingJobsTest.
 */
package com.lanrolix.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.client.gui.IntroductionScreen;
import com.lanrolix.dungeon.DungeonGateBlock;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.content.AllItems;
import com.lanrolix.dungeon.DungeonInstance;
import com.lanrolix.dungeon.DungeonManager;
import com.lanrolix.network.C2SPartyActionPacket;
import com.lanrolix.world.RenoVariantManager;
import host.Host;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class EntityJobsTest {
    static final Host HOST = Host.get();
    static final ServerLevel LEVEL = HOST.server.m_129783_();
    // a vanilla hostile mob to fight
    static final EntityType<Creeper> CREEPER = EntityType.Builder.<Creeper>m_20704_(Creeper::new, MobCategory.MONSTER).m_20712_("creeper");

    /** What /summon does: create the type, place it, finalizeSpawn, add it to the level. */
    static RenoEntity summonReno(double x, double z) {
        RenoEntity reno = AllEntityTypes.RENO.get().m_20615_(LEVEL);
        // The position is set before the spawn step, which takes the difficulty at the Reno's
        // block position.
        reno.m_7678_(x, 64, z, 0, 0);
        reno.m_6518_(LEVEL, LEVEL.m_6436_(reno.m_20183_()), MobSpawnType.COMMAND, null, null);
        LEVEL.m_7967_(reno);
        return reno;
    }

    static Creeper creeper(double x, double z) {
        Creeper c = CREEPER.m_20615_(LEVEL);
        c.m_7678_(x, 64, z, 0, 0);
        LEVEL.m_7967_(c);
        return c;
    }

    /**
     * Checks the condition before each tick and once more after the last one, so max 0 still
     * checks once; the result tells whether the condition held within max ticks.
     */
    static boolean tickUntil(int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return true;
            HOST.tick();
        }
        return done.getAsBoolean();
    }

    @Test
    void summonedRenosClaimDistinctVariantsAndGetGear() {
        RenoEntity a = summonReno(12000.5, 0.5), b = summonReno(12002.5, 0.5);
        // Two live Renos never share a variant.
        assertNotEquals(a.getVariant(), b.getVariant());
        assertEquals(Items.f_42383_, a.m_21205_().m_41720_());
        assertEquals(Items.f_42740_, a.m_21206_().m_41720_());
        assertEquals(Items.f_42411_, a.getInventoryController().getInventory().get(1).m_41720_());
        RenoVariant freed = a.getVariant();
        // Discarding both Renos frees their variants, and the next summon takes the one freed
        // first.
        a.m_146870_();
        b.m_146870_();
        RenoEntity c = summonReno(12000.5, 0.5);
        assertEquals(freed, c.getVariant(), "a discarded Reno gives its skin back");
        c.m_146870_();
    }

    @Test
    void rightClickRaisesAffinityGreetsAndTheRenoFollows() {
        ServerPlayer player = HOST.player;
        // The player stands 10 blocks on z from where the Reno spawns.
        player.m_6021_(12030.5, 64, 30.5);
        RenoEntity reno = summonReno(12030.5, 40.5);
        try {
            assertTrue(HOST.interact(player, reno, InteractionHand.MAIN_HAND).m_19077_());
            // One right click raises the player's affinity to 2.
            assertEquals(2, reno.getAffinity(player.m_20148_()));
            HOST.tick();
            // The greeting opens the introduction screen on the client, and it is closed here so
            // it does not block later ticks.
            assertInstanceOf(IntroductionScreen.class, HOST.mc.f_91080_).m_7379_();
            // z below 36 means the Reno has covered more than half of the 10 blocks toward the
            // player.
            assertTrue(tickUntil(1500, () -> reno.getCurrentState() == RenoEntity.RenoState.FOLLOWING && reno.m_20189_() < 36), () -> "the Reno walks up to the player, not " + reno.getCurrentState());
        } finally {
            reno.m_146870_();
            HOST.mc.m_91152_(null);
            player.m_6021_(0.5, 64, 0.5);
        }
    }

    @Test
    void miningRenoBreaksANearbyOre() {
        BlockPos ore = new BlockPos(12060, 64, 5);
        LEVEL.m_7731_(ore, Blocks.f_49996_.m_49966_(), 3);
        RenoEntity reno = summonReno(12060.5, 0.5);
        try {
            assertTrue(tickUntil(600, () -> {
                // the decision engine picks MINING again whenever the Reno gives up or changes its mind
                if (reno.getCurrentState() != RenoEntity.RenoState.MINING) reno.setCurrentState(RenoEntity.RenoState.MINING);
                return LEVEL.m_8055_(ore).m_60795_();
            }), "the ore is mined");
        } finally { reno.m_146870_(); }
    }

    @Test
    void exploringIdleAndLookingRenosMoveAndTurn() {
        RenoEntity reno = summonReno(12090.5, 0.5);
        try {
            reno.setCurrentState(RenoEntity.RenoState.EXPLORING);
            // The Reno has to move away from its spawn point within 200 ticks.
            assertTrue(tickUntil(200, () -> reno.m_20182_().m_82531_(12090.5, 64, 0.5) > 4), "explores away");
            reno.setCurrentState(RenoEntity.RenoState.IDLE);
            float head = reno.f_20885_;
            // Switching to IDLE must change the watched field by more than 5 from its value at the
            // switch.
            assertTrue(tickUntil(400, () -> Math.abs(reno.f_20885_ - head) > 5), "idles and looks around");
        } finally { reno.m_146870_(); }
    }

    @Test
    void renoFightsMonstersWithSwordUpCloseAndBowFromAfar() {
        RenoEntity reno = summonReno(12120.5, 0.5);
        // A creeper 2 blocks away tests the sword; the later one, 12 blocks away on z, tests the
        // bow.
        Creeper near = creeper(12122.5, 0.5);
        try {
            assertTrue(tickUntil(300, () -> near.m_21223_() < near.m_21233_()), "melee hit");
            near.m_146870_();
            Creeper far = creeper(12120.5, 12.5);
            // Any arrow within 20 blocks of the Reno counts as a shot.
            assertTrue(tickUntil(400, () -> !LEVEL.m_45976_(Arrow.class, reno.m_20191_().m_82400_(20)).isEmpty()), "shoots an arrow");
            assertTrue(tickUntil(100, () -> far.m_21223_() < far.m_21233_()), "the arrow hurts");
            far.m_146870_();
        } finally { reno.m_146870_(); near.m_146870_(); }
    }

    @Test
    void inventoryAbilitiesAndVariantSurviveSaveAndLoad() {
        RenoEntity reno = summonReno(12150.5, 0.5);
        reno.m_21153_(5);
        HOST.tick();
        // The Reno is saved after one tick, then discarded, and a fresh entity is loaded from the
        // saved tag.
        CompoundTag saved = reno.m_20240_(new CompoundTag());
        reno.m_146870_();
        RenoEntity loaded = AllEntityTypes.RENO.get().m_20615_(LEVEL);
        loaded.m_20258_(saved);
        assertEquals(reno.getVariant(), loaded.getVariant());
        assertEquals(Items.f_42411_, loaded.getInventoryController().getInventory().get(1).m_41720_());
        // The cooldown stored under RenoPotionCooldown is still above 3000 after the reload.
        assertTrue(loaded.m_20240_(new CompoundTag()).m_128451_("RenoPotionCooldown") > 3000, "the potion cooldown is kept");
    }

    @Test
    void dungeonRenoFollowsItsOwner() {
        ServerPlayer owner = HOST.join("RenoOwner");
        owner.m_6021_(12180.5, 64, 20.5);
        RenoEntity reno = summonReno(12180.5, 0.5);
        try {
            // Dungeon mode and an owner make the Reno follow that player, who stands 20 blocks
            // away on z.
            reno.getPersistentData().m_128379_("isDungeonMode", true);
            reno.setOwnerUUID(owner.m_20148_());
            assertTrue(tickUntil(200, () -> reno.m_20189_() > 10), "follows the owner");
        } finally { reno.m_146870_(); owner.m_146870_(); }
    }
    @Test
    void aDungeonRenoThatDiesVanishesAndItsDeathIsRecorded() {
        ServerPlayer p = HOST.player;
        BlockPos gate = new BlockPos(12600, 64, 0);
        // The gate faces south, and the player stands 4.5 blocks south of it holding a key.
        LEVEL.m_7731_(gate, AllBlocks.DUNGEON_GATE.get().m_49966_().m_61124_(DungeonGateBlock.FACING, Direction.SOUTH), 3);
        p.m_6021_(12600.5, 64, 4.5);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.DUNGEON_KEY.get()));
        HOST.useItemOn(p, InteractionHand.MAIN_HAND, gate, Direction.SOUTH);
        // 102 ticks pass before the party is readied and started.
        HOST.tick(102);
        DungeonManager dm = DungeonManager.get(HOST.server);
        dm.handlePartyAction(p, gate, C2SPartyActionPacket.Action.READY, null);
        dm.handlePartyAction(p, gate, C2SPartyActionPacket.Action.START, null);
        // After the start the player is inside the run's level, and that level is used below.
        DungeonInstance run = dm.getInstanceForPlayer(p.m_20148_());
        try {
            ServerLevel dungeon = (ServerLevel) p.m_9236_();
            RenoEntity reno = AllEntityTypes.RENO.get().m_20615_(dungeon);
            reno.m_7678_(p.m_20185_() + 2, p.m_20186_(), p.m_20189_(), 0, 0);
            reno.getPersistentData().m_128379_("isDungeonMode", true);
            reno.getPersistentData().m_128359_("ForcedVariant", "BLACK");
            reno.setOwnerUUID(p.m_20148_());
            // Here the Reno is added to the level before the spawn step, which is the reverse of
            // summonReno.
            dungeon.m_7967_(reno);
            reno.m_6518_(dungeon, dungeon.m_6436_(reno.m_20183_()), MobSpawnType.EVENT, null, null);
            // 100 damage is enough to kill it.
            reno.m_6469_(dungeon.m_269111_().m_269264_(), 100);
            assertTrue(reno.m_213877_(), "vanishes instead of dying");
            // The run records the game time at which its companion died.
            assertEquals(dungeon.m_46467_(), run.getCompanionDeathTime());
            assertTrue(LEVEL.m_45976_(net.minecraft.world.entity.item.ItemEntity.class, reno.m_20191_().m_82400_(3)).isEmpty());
        } finally {
            // The player is kicked only if still in a run, and is then sent back to the overworld
            // spawn.
            if (dm.getInstanceForPlayer(p.m_20148_()) != null) dm.kickFromDungeon(p, run, "test");
            p.m_8999_(LEVEL, 0.5, 64, 0.5, 0, 0);
            p.m_150109_().m_6211_();
            HOST.tick();
            HOST.mc.m_91152_(null);
        }
    }

    @Test
    void aSurplusRenoIsDroppedWithoutFreeingASkinStillWorn() {
        java.util.List<RenoEntity> mine = new java.util.ArrayList<>();
        try {
            RenoEntity reno;
            // Renos are summoned 2 blocks apart until one is discarded or eight exist.
            do { mine.add(reno = summonReno(12650.5 + mine.size() * 2, 0.5)); } while (!reno.m_213877_() && mine.size() < 8);
            assertTrue(reno.m_213877_(), "with all six skins worn the seventh Reno is discarded");
            // One more Reno, placed apart from the others, must be discarded too, because no
            // discarded Reno freed a worn skin.
            RenoEntity next = summonReno(12640.5, 0.5);
            mine.add(next);
            assertTrue(next.m_213877_(), "still no free skin");
        } finally { mine.stream().filter(r -> !r.m_213877_()).forEach(RenoEntity::m_146870_); }
    }
}
