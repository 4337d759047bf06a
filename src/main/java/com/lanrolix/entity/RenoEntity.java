/*
 * Runs a companion mob. Its server side advances a chain of small per-tick behaviours: sprint
 * choice, head easing, fidgets, reactions, edge crouching, mood and affinity decay, town scanning,
 * and finally a state decision engine. Its client side only turns synced flags into animation
 * phases. Values both sides need travel through the SynchedEntityData keys declared at the top,
 * while most private timers are server-only countdowns. Interaction, damage and target changes
 * push state, look targets and follow requests in from outside the tick. A variant is claimed from
 * RenoVariantManager at spawn and handed back on removal, and persistent fields round-trip through
 * the tag save and load overrides.
 */
package com.lanrolix.entity;

import com.lanrolix.entity.ai.goals.RenoCombatGoal;
import com.lanrolix.entity.ai.goals.RenoDungeonFollowGoal;
import com.lanrolix.entity.ai.goals.RenoExploreGoal;
import com.lanrolix.entity.ai.goals.RenoFollowPlayerGoal;
import com.lanrolix.entity.ai.goals.RenoIdleGoal;
import com.lanrolix.entity.ai.goals.RenoLookAroundGoal;
import com.lanrolix.entity.ai.goals.RenoMineGoal;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2COpenIntroDialogPacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.PacketDistributor;

/**
 * Two groups of fields serve different sides. Server-side fields feed the tick helpers and the
 * goals through the public getters. The public client* and *Phase fields are written only in
 * tickClientAnimation and read by the renderer model.
 */
public class RenoEntity extends PathfinderMob {

    public static boolean DEBUG_AI = true;

    /**
     * Ordinals are what DATA_STATE syncs and what the tag stores under RenoState, so reordering or
     * inserting constants changes the meaning of saved and synced values.
     */
    public enum RenoState { IDLE, EXPLORING, MINING, COMBAT, FOLLOWING, INTERACTING, PANICKING }

    // --- Server-Authoritative Data ---
    private static final EntityDataAccessor<java.util.Optional<java.util.UUID>> DATA_OWNERUUID_ID = SynchedEntityData.m_135353_(RenoEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Holds currentState.ordinal(). The server writes it in setCurrentState and on load, and
     * getCurrentState reads it back, so this key is the only way the client learns the state.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE = SynchedEntityData.m_135353_(RenoEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Rewritten on every unfrozen server tick by tickServerDecisionEngine: true while
     * thinkingTicks is counting down, false otherwise.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_THINKING = SynchedEntityData.m_135353_(RenoEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Written by tickServerSprint on every non-combat tick and read by tickClientAnimation to
     * choose walk and head-bob speeds.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SPRINTING = SynchedEntityData.m_135353_(RenoEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Set true on each tick of a fidget or edge sneak and cleared when sneakDuration runs out, so
     * the client pose follows the server countdown.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SNEAKING_VISUAL = SynchedEntityData.m_135353_(RenoEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Mirrors f_20911_ each server tick, even while frozen, because the copy happens before the
     * early return.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SWINGING = SynchedEntityData.m_135353_(RenoEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Stores the variant as its enum name. getVariant falls back to BLACK when the stored text is
     * not a valid name.
     */
    private static final EntityDataAccessor<String> DATA_VARIANT = SynchedEntityData.m_135353_(RenoEntity.class, EntityDataSerializers.f_135030_);

    // --- Server-side Variables ---
    // Sprint AI
    private boolean wantsSprint = false;
    /**
     * While positive, wantsSprint cannot flip. tickServerSprint sets it to 20–59 after each flip,
     * and triggerPanic sets it to the full panic duration.
     */
    private int sprintToggleCooldown = 0;

    // Head look-at system
    private float targetHeadYaw = 0;
    /**
     * Targets are only goals. The actual head angles approach them through the two velocity fields
     * below.
     */
    private float targetHeadPitch = 0;
    /**
     * Velocities carry over between ticks, so a turn builds up and eases off instead of jumping
     * straight to the target.
     */
    private float headYawVelocity = 0;
    private float headPitchVelocity = 0;
    /**
     * Counts down only while lookAtTarget is alive. While it is positive, this look outranks both
     * surprise looks and random glances.
     */
    private int lookAtEntityTimer = 0;
    private net.minecraft.world.entity.Entity lookAtTarget = null;
    /**
     * Grows by one every tick and serves as the phase input for the idle head sway sines.
     */
    private int headIdleSway = 0;
    /**
     * Blocks new random glances. Every glance band sets it, including the entity band when no
     * entity is found.
     */
    private int glanceCooldown = 0;
    /**
     * These are limits in degrees per tick on yaw velocity. Pitch velocity gets 0.6 of the chosen
     * limit, for example 12 per tick in combat.
     */
    private static final float HEAD_TURN_SPEED_CASUAL = 4.0F;
    private static final float HEAD_TURN_SPEED_ALERT = 12.0F;
    private static final float HEAD_TURN_SPEED_COMBAT = 20.0F;

    // Walk/sprint momentum
    private float currentMoveSpeed = 0;
    /**
     * currentMoveSpeed eases toward targetMoveSpeed, which is 1.3 when sprinting, 1.0 when walking
     * and 0 when stopped.
     */
    private float targetMoveSpeed = 0;

    // Fidget system
    private int fidgetCooldown = 0;
    /**
     * Jump fidgets need this at zero. It is separate from fidgetCooldown so the style jump can set
     * a fixed 30 ticks.
     */
    private int jumpCooldownTicks = 0;
    /**
     * One sneak mechanism shared by fidgets and edge crouching. Edge crouching will not start
     * while a sneak is already running.
     */
    private boolean isDoingSneak = false;
    private int sneakDuration = 0;
    /**
     * Keeps edge crouches at least 60–99 ticks apart, even when standing at the same drop.
     */
    private int edgeSneakTimer = 0;

    // Panic system
    private int panicTimer = 0;

    // Reaction system
    private int reactionCooldown = 0;
    /**
     * When positive, it blocks both the creeper scan and the hard-hit turn in tickServerReactions.
     */
    private int surpriseLookTimer = 0;
    private BlockPos surpriseLookAt = null;
    /**
     * lastHurtTick and lastHurtAmount are recorded only after a damage call succeeds. The reaction
     * check compares them with f_19797_ ten ticks later at most.
     */
    private int lastHurtTick = 0;
    private float lastHurtAmount = 0;

    // --- Decision Engine ---
    private RenoState currentState = RenoState.IDLE;
    /**
     * While positive, the decision engine pauses navigation and skips choosing a state.
     * decideNextState, the target override and the combat path set it.
     */
    private int thinkingTicks = 0;
    private int decisionCooldown = 0;
    /**
     * Reset only when setCurrentState actually changes the state. It gates decideNextState through
     * a randomised threshold.
     */
    private int stateTimer = 0;
    private float curiosity = 0.5F; // 0=passive, 1=hyper-curious
    /**
     * Set by player interaction and consumed only inside decideNextState, so a request waits until
     * earlier branches there let it through.
     */
    private boolean followRequested = false;

    // --- Composition Controllers ---
    private final com.lanrolix.entity.reno.controllers.RenoInventoryController inventoryController;
    /**
     * All three controllers receive this entity in the constructor. The inventory and ability
     * controllers also save and load through the same tag as the entity.
     */
    private final com.lanrolix.entity.reno.controllers.RenoAbilityController abilityController;
    private final com.lanrolix.entity.reno.controllers.RenoCombatController combatController;

    // --- Mood System ---
    private float anxiety = 0.0F;
    private float excitement = 0.0F;
    /**
     * Newest action first. recordAction trims it to MAX_RECENT_ACTIONS, and hasRecentAction
     * searches it linearly.
     */
    private final Deque<String> recentActions = new ArrayDeque<>();
    private static final int MAX_RECENT_ACTIONS = 20;

    // --- Player Affinity ---
    private final Map<java.util.UUID, Integer> playerAffinity = new HashMap<>();

    // --- Exploration Memory ---
    private final List<BlockPos> visitedPlaces = new ArrayList<>();
    /**
     * Caps visitedPlaces. recordVisit drops the oldest entry first, so hasVisited forgets the
     * earliest places.
     */
    private static final int MAX_VISITED = 80;

    // --- Block Modification Safety ---
    private static final double BLOCK_MODIFY_MIN_DISTANCE = 12.0;

    // --- Town Awareness ---
    private net.minecraft.core.BlockPos townCenter = null;
    /**
     * townRadius is recomputed each full scan. Membership then allows 10 more blocks than the
     * radius.
     */
    private int townRadius = 0;
    /**
     * A full block scan runs only when this reaches zero. In between, only isInTown is refreshed
     * from the cached centre.
     */
    private int townScanCooldown = 0;
    private boolean isInTown = false;

    /**
     * Assigned on interaction once a player's affinity reaches 10 and saved under OwnerUUID. The
     * dungeon death path uses it to find that player's dungeon instance, so with no owner nothing
     * is recorded there.
     */
    private java.util.UUID ownerUUID = null;

    // --- Client Animation State (read by RenoPlayerModel) ---
    public boolean clientIsMoving, clientIsSprinting, clientIsSneaking;
    /**
     * Phases wrap at 2π so the model can feed them straight into sine and cosine without the
     * values growing without bound.
     */
    public float clientSwingProgress, walkAnimSpeed, walkAnimPhase, breathPhase, headBobPhase, armIdlePhase, armSwingProgress;

    public java.util.UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(java.util.UUID uuid) { this.ownerUUID = uuid; }
    /**
     * Null until a scan finds at least 5 listed blocks, and reset to null by any scan that finds
     * fewer.
     */
    public net.minecraft.core.BlockPos getTownCenter() { return townCenter; }
    public int getTownRadius() { return townRadius; }
    public boolean isInTown() { return isInTown; }

    /**
     * Matched by Block identity from state.m_60734_(), so every state of a listed block counts
     * toward the town scan.
     */
    private static final java.util.Set<net.minecraft.world.level.block.Block> TOWN_BLOCKS = java.util.Set.of(
        net.minecraft.world.level.block.Blocks.f_50705_,
        net.minecraft.world.level.block.Blocks.f_50741_,
        net.minecraft.world.level.block.Blocks.f_50742_,
        net.minecraft.world.level.block.Blocks.f_50745_,
        net.minecraft.world.level.block.Blocks.f_50744_,
        net.minecraft.world.level.block.Blocks.f_50743_,
        net.minecraft.world.level.block.Blocks.f_220865_,
        net.minecraft.world.level.block.Blocks.f_271304_,
        net.minecraft.world.level.block.Blocks.f_50652_,
        net.minecraft.world.level.block.Blocks.f_50222_,
        net.minecraft.world.level.block.Blocks.f_50076_,
        net.minecraft.world.level.block.Blocks.f_50079_,
        net.minecraft.world.level.block.Blocks.f_50091_,
        net.minecraft.world.level.block.Blocks.f_50094_,
        net.minecraft.world.level.block.Blocks.f_50087_,
        net.minecraft.world.level.block.Blocks.f_50618_,
        net.minecraft.world.level.block.Blocks.f_50322_,
        net.minecraft.world.level.block.Blocks.f_50201_,
        net.minecraft.world.level.block.Blocks.f_50078_,
        net.minecraft.world.level.block.Blocks.f_50154_,
        net.minecraft.world.level.block.Blocks.f_50484_,
        net.minecraft.world.level.block.Blocks.f_50485_,
        net.minecraft.world.level.block.Blocks.f_50488_,
        net.minecraft.world.level.block.Blocks.f_50132_,
        net.minecraft.world.level.block.Blocks.f_50479_,
        net.minecraft.world.level.block.Blocks.f_50081_,
        net.minecraft.world.level.block.Blocks.f_50082_,
        net.minecraft.world.level.block.Blocks.f_50681_,
        net.minecraft.world.level.block.Blocks.f_50058_,
        net.minecraft.world.level.block.Blocks.f_50185_,
        net.minecraft.world.level.block.Blocks.f_50086_,
        net.minecraft.world.level.block.Blocks.f_50157_,
        net.minecraft.world.level.block.Blocks.f_50194_,
        net.minecraft.world.level.block.Blocks.f_50398_,
        net.minecraft.world.level.block.Blocks.f_50399_,
        net.minecraft.world.level.block.Blocks.f_50409_,
        net.minecraft.world.level.block.Blocks.f_50679_,
        net.minecraft.world.level.block.Blocks.f_50619_,
        net.minecraft.world.level.block.Blocks.f_50620_,
        net.minecraft.world.level.block.Blocks.f_50683_,
        net.minecraft.world.level.block.Blocks.f_50684_,
        net.minecraft.world.level.block.Blocks.f_50715_,
        net.minecraft.world.level.block.Blocks.f_50010_,
        net.minecraft.world.level.block.Blocks.f_50005_,
        net.minecraft.world.level.block.Blocks.f_50006_
    );

    /**
     * These calls run in the constructor, so spawned and loaded instances alike start with them.
     * Saved values from the load override replace curiosity afterwards.
     */
    public RenoEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237113_("Рено"));
        this.m_20340_(true);
        this.m_21530_(); // не исчезает со временем
        this.m_21559_(false); // правша
        // Curiosity spans 0.4 up to 0.7. A draw of 0.5 gives 0.4 + 0.15 = 0.55, which later scales
        // every random glance threshold.
        this.curiosity = 0.4F + level.f_46441_.m_188501_() * 0.3F; // 0.4-0.7
        // Replaces the inherited move control before any goal runs, so all navigation is steered
        // by RenoPlayerMoveControl below.
        this.f_21342_ = new RenoPlayerMoveControl(this);

        // Инициализация контроллеров
        this.inventoryController = new com.lanrolix.entity.reno.controllers.RenoInventoryController(this);
        this.abilityController = new com.lanrolix.entity.reno.controllers.RenoAbilityController(this);
        this.combatController = new com.lanrolix.entity.reno.controllers.RenoCombatController(this);
    }

    public com.lanrolix.entity.reno.controllers.RenoInventoryController getInventoryController() {
        return this.inventoryController;
    }

    public com.lanrolix.entity.reno.controllers.RenoAbilityController getAbilityController() {
        return this.abilityController;
    }

    public com.lanrolix.entity.reno.controllers.RenoCombatController getCombatController() {
        return this.combatController;
    }

    /**
     * Reads a flag from the persistent data that code outside this class sets. Both the death
     * override and variant release change their behaviour on it.
     */
    public boolean isDungeonMode() {
        return this.getPersistentData().m_128471_("isDungeonMode");
    }

    /**
     * In dungeon mode the superclass handling is skipped. The entity is restored, its death time
     * is logged on the owner's dungeon instance, m_146870_ runs, and the method returns.
     */
    @Override
    public void m_6667_(DamageSource cause) {
        if (isDungeonMode()) {
            // Health is set back to m_21233_() before the early return, so the entity does not end
            // this call at zero health.
            this.m_21153_(this.m_21233_());
            this.m_20095_();
            this.m_21219_();
            // The time is recorded only on a ServerLevel, with a manager present and an ownerUUID
            // set, and only if that owner has an active instance.
            if (this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
                com.lanrolix.dungeon.DungeonManager manager = com.lanrolix.dungeon.DungeonManager.get(sl.m_7654_());
                if (manager != null && this.ownerUUID != null) {
                    com.lanrolix.dungeon.DungeonInstance instance = manager.getInstanceForPlayer(this.ownerUUID);
                    if (instance != null) {
                        instance.setCompanionDeathTime(sl.m_46467_());
                    }
                }
            }
            // m_142687_ below also skips releasing the variant whenever isDungeonMode is true, so
            // a dungeon Reno's variant stays claimed in the manager.
            this.m_146870_();
            return;
        }
        super.m_6667_(cause);
    }

    /**
     * The superclass result comes first. A variant is then chosen only on a ServerLevel, either
     * forced through persistent data or claimed from the circulation. Starting loot follows unless
     * the spawn was suppressed.
     */
    @Override
    public net.minecraft.world.entity.SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, net.minecraft.world.entity.MobSpawnType reason, @Nullable net.minecraft.world.entity.SpawnGroupData spawnData, @Nullable net.minecraft.nbt.CompoundTag dataTag) {
        spawnData = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        if (level instanceof net.minecraft.server.level.ServerLevel sl) {
            // Check if variant was forced via persistent data
            String forced = this.getPersistentData().m_128461_("ForcedVariant");
            // An empty ForcedVariant string means no variant was forced, so the circulation path
            // is used instead.
            if (!forced.isEmpty()) {
                try {
                    RenoVariant forcedVariant = RenoVariant.valueOf(forced);
                    // Mark it as claimed so circulation skips it
                    com.lanrolix.world.RenoVariantManager.get(sl).directRegisterVariant(forcedVariant);
                    this.setVariant(forcedVariant);
                } catch (IllegalArgumentException ignored) {
                    // An unknown forced name falls back to BLACK without registering it with the
                    // manager.
                    this.setVariant(RenoVariant.BLACK);
                }
            } else {
                // Circulation: take the next variant in the cycle order
                RenoVariant variant =
                    com.lanrolix.world.RenoVariantManager.get(sl).claimNextVariant();
                if (variant == null) {
                    // All variants in use — this spawn attempt is suppressed (it wears no variant to release)
                    super.m_142687_(net.minecraft.world.entity.Entity.RemovalReason.DISCARDED);
                    return spawnData;
                }
                this.setVariant(variant);
            }
        }
        // Runs whenever the method gets this far, including for a level that is not a ServerLevel
        // and so got no variant change.
        this.inventoryController.giveStartingLoot();
        return spawnData;
    }

    @Override
    public void m_142687_(net.minecraft.world.entity.Entity.RemovalReason reason) {
        // Release this Reno's variant so it re-enters the circulation pool
        if (reason.m_146965_() && !this.m_9236_().f_46443_ && !isDungeonMode() && this.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl) {
            com.lanrolix.world.RenoVariantManager.get(sl).releaseVariant(this.getVariant());
        }
        super.m_142687_(reason);
    }

    /**
     * The f_22279_ value of 0.28 is the base that RenoPlayerMoveControl multiplies. A MOVE_TO
     * modifier of 1.5 gives 0.42, and strafing with the sprint flag on gives 1.3 × 0.28 = 0.364.
     */
    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22278_, 0.20);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_STATE, 0);
        this.f_19804_.m_135372_(DATA_IS_THINKING, false);
        this.f_19804_.m_135372_(DATA_IS_SPRINTING, false);
        this.f_19804_.m_135372_(DATA_IS_SNEAKING_VISUAL, false);
        this.f_19804_.m_135372_(DATA_IS_SWINGING, false);
        this.f_19804_.m_135372_(DATA_VARIANT, RenoVariant.BLACK.name());
    }

    public RenoVariant getVariant() {
        try {
            return RenoVariant.valueOf(this.f_19804_.m_135370_(DATA_VARIANT));
        } catch (Exception e) {
            return RenoVariant.BLACK;
        }
    }

    public void setVariant(RenoVariant variant) {
        this.f_19804_.m_135381_(DATA_VARIANT, variant.name());
    }

    public RenoState getCurrentState() {
        // Reads the synced value rather than currentState, so it works on the client. An ordinal
        // past the end is clamped to the last constant: a value of 9 yields PANICKING, index 6.
        return RenoState.values()[Math.min(this.f_19804_.m_135370_(DATA_STATE), RenoState.values().length - 1)];
    }

    public void setCurrentState(RenoState state) {
        // The state, sync key and timer change only when the state differs. Repeating the same
        // state keeps stateTimer running, so the decision engine's timing is not reset.
        if (this.currentState != state) {
            this.currentState = state;
            this.f_19804_.m_135381_(DATA_STATE, state.ordinal());
            this.stateTimer = 0;
        }
    }

    public boolean isThinking() { return this.f_19804_.m_135370_(DATA_IS_THINKING); }
    public void setThinking(boolean v) { this.f_19804_.m_135381_(DATA_IS_THINKING, v); }

    public boolean isRenoSprinting() { return this.f_19804_.m_135370_(DATA_IS_SPRINTING); }
    public boolean isRenoSneaking() { return this.f_19804_.m_135370_(DATA_IS_SNEAKING_VISUAL); }
    public boolean isRenoSwinging() { return this.f_19804_.m_135370_(DATA_IS_SWINGING); }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence. The float goal and the ranged bow goal share priority 0,
        // and the vanilla stroll and look goals sit below every Reno-specific goal.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new com.lanrolix.entity.ai.goals.RenoRangedBowGoal(this, 1.0, 20, 15.0F));
        this.f_21345_.m_25352_(1, new RenoCombatGoal(this));
        this.f_21345_.m_25352_(2, new RenoDungeonFollowGoal(this, 1.2, 3.0F, 24.0F));
        this.f_21345_.m_25352_(3, new RenoFollowPlayerGoal(this, 1.1, 4.0F, 24.0F));
        this.f_21345_.m_25352_(4, new RenoExploreGoal(this));
        this.f_21345_.m_25352_(5, new RenoMineGoal(this));
        this.f_21345_.m_25352_(6, new RenoLookAroundGoal(this));
        this.f_21345_.m_25352_(7, new RenoIdleGoal(this));
        this.f_21345_.m_25352_(8, new RandomStrollGoal(this, 0.9));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Keeps the nearest-monster target goal but rechecks the choice every 10 ticks while it
        // continues. It switches only to a strictly closer candidate.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<Monster>(this, Monster.class, false) {
            private int targetReevalTimer = 0;

            @Override
            public boolean m_8045_() {
                boolean canContinue = super.m_8045_();
                if (canContinue && this.f_26137_ != null) {
                    targetReevalTimer--;
                    // The timer starts at 0 after m_8056_, so the first continue check drops it to
                    // -1 and re-evaluates at once. Later checks run every 10 ticks.
                    if (targetReevalTimer <= 0) {
                        targetReevalTimer = 10;
                        this.m_26073_();
                        if (this.f_26050_ != null && this.f_26050_ != this.f_26137_) {
                            // Compares squared distances from f_26135_. A tie keeps the current
                            // target, which avoids flip-flopping between equally near monsters.
                            if (this.f_26135_.m_20280_(this.f_26050_) < this.f_26135_.m_20280_(this.f_26137_)) {
                                this.f_26137_ = this.f_26050_;
                                // m_6710_ is overridden in RenoEntity, so on a Reno each switch
                                // also starts that override's think pause and drops the state to
                                // IDLE.
                                this.f_26135_.m_6710_(this.f_26137_);
                            }
                        }
                    }
                }
                return canContinue;
            }

            @Override
            public void m_8056_() {
                super.m_8056_();
                // Resetting here makes the first continue check after a fresh start re-evaluate
                // straight away.
                this.targetReevalTimer = 0;
            }
        });
    }

    // ---- SERVER TICK ----
    @Override
    public void m_8119_() {
        super.m_8119_();
        // The first branch is the logical server (f_46443_ false) and carries all behaviour. The
        // else branch only animates.
        if (!this.m_9236_().f_46443_) {
            // ── Deferred unfreeze ──
            if (this.m_21525_() && this.getPersistentData().m_128441_("lanrolix_reno_unfreeze_tick")) {
                long unfreezeTick = this.getPersistentData().m_128454_("lanrolix_reno_unfreeze_tick");
                if (this.m_9236_().m_46467_() >= unfreezeTick) {
                    this.getPersistentData().m_128473_("lanrolix_reno_unfreeze_tick");
                    this.m_21557_(false);
                }
            }

            this.f_19804_.m_135381_(DATA_IS_SWINGING, this.f_20911_);
            // While m_21525_ is true, every helper below is skipped, so timers, mood and decisions
            // all pause.
            if (this.m_21525_()) return;

            // Order matters here. Sprint runs before momentum so momentum reads this tick's
            // wantsSprint. Fidget runs before edge crouch so the crouch sees a sneak already
            // started. The decision engine runs last and can halt navigation after the other
            // helpers.
            tickServerSprint();
            tickServerHeadMovement();
            tickServerMomentum();
            tickServerFidget();
            tickServerReactions();
            tickServerEdgeCrouch();
            tickServerMood();
            tickServerAffinityDecay();
            tickServerTownDetection();
            tickServerDecisionEngine();
            this.abilityController.tick();
        } else {
            // The client keeps its own swing counter. f_20913_ runs 1..6 and progress is
            // f_20913_/6, so tick 3 gives 0.5, and tick 6 resets both the counter and the flag to
            // zero.
            if (this.f_20911_) {
                this.f_20913_++;
                if (this.f_20913_ >= 6) {
                    this.f_20913_ = 0;
                    this.f_20911_ = false;
                }
                this.f_20921_ = (float) this.f_20913_ / 6.0F;
            } else {
                this.f_20913_ = 0;
                this.f_20921_ = 0.0F;
            }
            this.clientSwingProgress = this.f_20921_;
            tickClientAnimation();
        }
    }

    // ---- Sprint AI ----
    private void tickServerSprint() {
        // Combat leaves sprint handling to the combat side, and DATA_IS_SPRINTING keeps whatever
        // value it last had.
        if (this.currentState == RenoState.COMBAT) return;
        if (this.sprintToggleCooldown > 0) this.sprintToggleCooldown--;
        // Movement counts only when m_165925_ of the motion exceeds 0.0003. This threshold is
        // lower than the 0.003 used by momentum and the 0.002 used on the client.
        boolean isMoving = this.m_20184_().m_165925_() > 0.0003;
        boolean shouldSprint = false;
        // Sprint chances are rolled only while a flip is allowed. PANICKING always asks to sprint,
        // FOLLOWING does so on 30% of rolls and EXPLORING on 25%, while the other states ask for
        // no sprint.
        if (isMoving && this.sprintToggleCooldown <= 0) {
            if (this.currentState == RenoState.PANICKING) shouldSprint = true;
            else if (this.currentState == RenoState.FOLLOWING) shouldSprint = this.f_19796_.m_188501_() < 0.3F;
            else if (this.currentState == RenoState.EXPLORING) shouldSprint = this.f_19796_.m_188501_() < 0.25F;
        }
        // A flip is allowed only after the cooldown. Each flip then locks the choice for 20–59
        // ticks, so sprinting does not flicker from tick to tick.
        if (shouldSprint != this.wantsSprint && this.sprintToggleCooldown <= 0) {
            this.wantsSprint = shouldSprint;
            this.sprintToggleCooldown = 20 + this.f_19796_.m_188503_(40);
        }
        // Requiring isMoving means a stopped Reno never shows or applies sprint, even if
        // wantsSprint is still true.
        boolean actualSprint = this.wantsSprint && isMoving;
        this.f_19804_.m_135381_(DATA_IS_SPRINTING, actualSprint);
        this.m_6858_(actualSprint);
    }

    // ---- Head Movement ----
    private void tickServerHeadMovement() {
        this.headIdleSway++;
        if (this.glanceCooldown > 0) this.glanceCooldown--;

        // Turn-speed priority runs from combat, to anxiety above 0.5, to casual. A surprise look
        // overrides all three with the alert speed further down.
        float headTurnSpeed = HEAD_TURN_SPEED_CASUAL;
        if (this.currentState == RenoState.COMBAT) headTurnSpeed = HEAD_TURN_SPEED_COMBAT;
        else if (this.anxiety > 0.5F) headTurnSpeed = HEAD_TURN_SPEED_ALERT;

        // Target priority runs from a live look entity, to a surprise block, to random glances.
        // Only the first matching branch sets the targets this tick.
        if (this.lookAtTarget != null && this.lookAtTarget.m_6084_() && this.lookAtEntityTimer > 0) {
            this.lookAtEntityTimer--;
            double dx = this.lookAtTarget.m_20185_() - this.m_20185_();
            double dz = this.lookAtTarget.m_20189_() - this.m_20189_();
            double dy = this.lookAtTarget.m_20188_() - this.m_20188_();
            double hDist = Math.sqrt(dx * dx + dz * dz);
            this.targetHeadYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            this.targetHeadPitch = (float) -(Mth.m_14136_(dy, hDist) * (180.0 / Math.PI));
        } else if (this.surpriseLookAt != null && this.surpriseLookTimer > 0) {
            this.surpriseLookTimer--;
            // Aims at the block centre by adding 0.5 on each axis.
            double dx = this.surpriseLookAt.m_123341_() + 0.5 - this.m_20185_();
            double dz = this.surpriseLookAt.m_123343_() + 0.5 - this.m_20189_();
            double dy = this.surpriseLookAt.m_123342_() + 0.5 - this.m_20188_();
            double hDist = Math.sqrt(dx * dx + dz * dz);
            this.targetHeadYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            this.targetHeadPitch = (float) -(Mth.m_14136_(dy, hDist) * (180.0 / Math.PI));
            headTurnSpeed = HEAD_TURN_SPEED_ALERT;
        } else if (this.glanceCooldown <= 0) {
            float roll = this.f_19796_.m_188501_();
            // The band limits scale with curiosity and are cumulative. With curiosity 0.5 they end
            // at 0.0025, 0.005, 0.0125 and 0.02, so a roll of 0.01 lands in the wide sideways
            // glance band.
            if (roll < 0.005F * this.curiosity) {
                this.targetHeadPitch = -40.0F - this.f_19796_.m_188501_() * 30.0F;
                this.targetHeadYaw = this.m_146908_() + (this.f_19796_.m_188501_() - 0.5F) * 60.0F;
                this.glanceCooldown = 40 + this.f_19796_.m_188503_(80);
            } else if (roll < 0.010F * this.curiosity) {
                this.targetHeadPitch = 30.0F + this.f_19796_.m_188501_() * 20.0F;
                this.targetHeadYaw = this.m_146908_() + (this.f_19796_.m_188501_() - 0.5F) * 30.0F;
                this.glanceCooldown = 20 + this.f_19796_.m_188503_(40);
            } else if (roll < 0.025F * this.curiosity) {
                this.targetHeadYaw = this.m_146908_() + (this.f_19796_.m_188501_() - 0.5F) * 160.0F;
                this.targetHeadPitch = (this.f_19796_.m_188501_() - 0.5F) * 30.0F;
                this.glanceCooldown = 30 + this.f_19796_.m_188503_(60);
            } else if (roll < 0.040F * this.curiosity) {
                // The entity band still sets glanceCooldown when nothing is found, so an empty
                // area is not rescanned every tick.
                net.minecraft.world.entity.Entity nearbyEntity = findInterestingNearbyEntity();
                if (nearbyEntity != null) {
                    this.lookAtTarget = nearbyEntity;
                    this.lookAtEntityTimer = 30 + this.f_19796_.m_188503_(60);
                }
                this.glanceCooldown = 40 + this.f_19796_.m_188503_(80);
            }
        }

        // While idle, breathing sway replaces any glance target set above unless an entity or
        // surprise look is active. Random glances therefore show only outside IDLE.
        if (this.currentState == RenoState.IDLE && this.lookAtEntityTimer <= 0 && this.surpriseLookTimer <= 0) {
            float breathSway = Mth.m_14031_(this.headIdleSway * 0.04F) * 0.5F;
            float breathNod = Mth.m_14031_(this.headIdleSway * 0.025F) * 0.3F;
            this.targetHeadYaw = this.m_146908_() + breathSway;
            this.targetHeadPitch = breathNod;
        }

        // Yaw works on the wrapped difference to targetHeadYaw. Velocity blends in 15% of that
        // difference with weight 0.15 and is then clamped to ±headTurnSpeed, so it builds over
        // several ticks.
        float yawDiff = Mth.m_14118_(this.f_20885_, this.targetHeadYaw);
        this.headYawVelocity = Mth.m_14179_(0.15F, this.headYawVelocity, yawDiff * 0.15F);
        this.headYawVelocity = Mth.m_14036_(this.headYawVelocity, -headTurnSpeed, headTurnSpeed);
        this.f_20885_ += this.headYawVelocity;
        
        // Pitch takes a plain, unwrapped difference against m_146909_(). Its clamp is 0.6 of the
        // yaw limit, for example ±2.4 per tick when casual.
        float pitchDiff = this.targetHeadPitch - this.m_146909_();
        this.headPitchVelocity = Mth.m_14179_(0.15F, this.headPitchVelocity, pitchDiff * 0.12F);
        this.headPitchVelocity = Mth.m_14036_(this.headPitchVelocity, -headTurnSpeed * 0.6F, headTurnSpeed * 0.6F);
        this.m_146926_(this.m_146909_() + this.headPitchVelocity);
    }

    /**
     * Scores every non-Reno entity in the bounding box grown by 12 and returns the highest score,
     * or null if there are none.
     */
    private net.minecraft.world.entity.Entity findInterestingNearbyEntity() {
        List<net.minecraft.world.entity.Entity> entities = this.m_9236_().m_6249_(this, this.m_20191_().m_82400_(12.0),
            e1 -> !(e1 instanceof RenoEntity));
        if (entities.isEmpty()) return null;

        net.minecraft.world.entity.Entity best = null;
        double bestScore = -1;
        for (net.minecraft.world.entity.Entity e : entities) {
            double dist = this.m_20270_(e);
            double score;
            // Each score is a base minus distance, with bases of 70 for monsters, 50 for items, 30
            // for players and 25 for others. A monster 10 away scores 60 and beats an item 2 away
            // at 48. On ties the strict comparison keeps the earlier entity.
            if (e instanceof Monster) score = 70.0 - dist;
            else if (e instanceof net.minecraft.world.entity.item.ItemEntity) score = 50.0 - dist;
            else if (e instanceof net.minecraft.world.entity.player.Player) score = 30.0 - dist;
            else score = 25.0 - dist;

            if (score > bestScore) {
                bestScore = score;
                best = e;
            }
        }
        return best;
    }

    private void tickServerMomentum() {
        Vec3 motion = this.m_20184_();
        // With motion above 0.003 the target is 1.3 when sprinting or 1.0 when walking. Below that
        // the target is 0.
        boolean isMoving = motion.m_165925_() > 0.003;
        if (isMoving) {
            this.targetMoveSpeed = this.wantsSprint ? 1.3F : 1.0F;
        } else {
            this.targetMoveSpeed = 0.0F;
        }
        // Slowing uses a factor of 0.15 and speeding up uses 0.08, so stopping settles faster than
        // starting.
        float accel = isMoving ? 0.08F : 0.15F;
        this.currentMoveSpeed = Mth.m_14179_(accel, this.currentMoveSpeed, this.targetMoveSpeed);
    }

    // ---- Fidget ----
    private void tickServerFidget() {
        if (this.fidgetCooldown > 0) this.fidgetCooldown--;
        if (this.jumpCooldownTicks > 0) this.jumpCooldownTicks--;

        // The sneak countdown runs in every state, ahead of the state gate. A sneak begun by a
        // fidget or by edge crouching therefore ends even if the state changes meanwhile.
        if (this.isDoingSneak) {
            this.sneakDuration--;
            this.f_19804_.m_135381_(DATA_IS_SNEAKING_VISUAL, true);
            this.m_20260_(true);
            if (this.sneakDuration <= 0) {
                this.isDoingSneak = false;
                this.f_19804_.m_135381_(DATA_IS_SNEAKING_VISUAL, false);
                this.m_20260_(false);
            }
        }

        // Only IDLE and EXPLORING fidget. Fidgets also wait out fidgetCooldown, which each fidget
        // sets to its own range.
        if (this.currentState != RenoState.IDLE && this.currentState != RenoState.EXPLORING) return;
        if (this.fidgetCooldown > 0) return;

        // The bands are cumulative: jump below 0.003, crouch to 0.005, double tap to 0.008, turn
        // to 0.012, style jump to 0.016, air swing to 0.020 and spin to 0.024. Altogether about
        // 2.4% of eligible ticks start a fidget.
        float roll = this.f_19796_.m_188501_();
        if (roll < 0.003F) {
            // Both jump bands need ground contact and jumpCooldownTicks at zero. When either
            // fails, nothing happens, no cooldown is set and the next tick rolls again.
            if (this.m_20096_() && this.jumpCooldownTicks <= 0) {
                this.m_21569_().m_24901_();
                this.jumpCooldownTicks = 20 + this.f_19796_.m_188503_(40);
                this.fidgetCooldown = 40 + this.f_19796_.m_188503_(160);
                recordAction("fidget_jump");
            }
        } else if (roll < 0.005F) {
            this.isDoingSneak = true;
            this.sneakDuration = 4 + this.f_19796_.m_188503_(8);
            this.fidgetCooldown = 80 + this.f_19796_.m_188503_(200);
            recordAction("fidget_crouch");
        } else if (roll < 0.008F) {
            this.isDoingSneak = true;
            this.sneakDuration = 3;
            // A three-tick sneak paired with a cooldown of only 6 leaves room for a quick
            // follow-up fidget.
            this.fidgetCooldown = 6;
            recordAction("fidget_doubletap");
        } else if (roll < 0.012F) {
            float turnAmount = (this.f_19796_.m_188499_() ? 1 : -1) * (90.0F + this.f_19796_.m_188501_() * 90.0F);
            this.m_146922_(this.m_146908_() + turnAmount);
            // Points the head target at the new body yaw so the head follows the turn instead of
            // easing back.
            this.targetHeadYaw = this.m_146908_();
            this.fidgetCooldown = 60 + this.f_19796_.m_188503_(120);
            recordAction("fidget_turn");
        } else if (roll < 0.016F) {
            if (this.m_20096_() && this.jumpCooldownTicks <= 0) {
                this.m_21569_().m_24901_();
                this.m_146922_(this.m_146908_() + (this.f_19796_.m_188499_() ? 90.0F : -90.0F));
                this.jumpCooldownTicks = 30;
                this.fidgetCooldown = 100 + this.f_19796_.m_188503_(200);
                recordAction("fidget_style_jump");
            }
        } else if (roll < 0.020F) {
            this.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
            this.fidgetCooldown = 30 + this.f_19796_.m_188503_(60);
            recordAction("fidget_air_swing");
        } else if (roll < 0.024F) {
            // Adds a full 360 degrees to the yaw value in one step.
            this.m_146922_(this.m_146908_() + 360.0F);
            this.fidgetCooldown = 60 + this.f_19796_.m_188503_(100);
            recordAction("fidget_spin");
        }
    }

    // ---- Reactions ----
    private void tickServerReactions() {
        if (this.reactionCooldown > 0) this.reactionCooldown--;
        if (this.panicTimer > 0) this.panicTimer--;
        // Panic expiry is checked before the reactionCooldown return, so a panic still ends while
        // reactions are on cooldown.
        if (this.currentState == RenoState.PANICKING && this.panicTimer <= 0) {
            setCurrentState(RenoState.IDLE);
        }
        if (this.reactionCooldown > 0) return;

        // Boxes out 6 blocks but reacts only under 5. Each close creeper adds 0.1 anxiety on every
        // tick the scan runs, so one creeper raises anxiety from 0 to 1 in 10 ticks. When several
        // are close, the last one checked becomes the look target.
        List<Creeper> creepers = this.m_9236_().m_45976_(Creeper.class, this.m_20191_().m_82400_(6.0));
        for (Creeper creeper : creepers) {
            if (this.m_20270_(creeper) < 5.0) {
                this.lookAtTarget = creeper;
                this.lookAtEntityTimer = 20;
                this.anxiety = Math.min(1.0F, this.anxiety + 0.1F);
            }
        }

        // A hit above 4 damage within the last 10 ticks sets the head target 180 degrees from the
        // body. The 20-tick cooldown makes this fire once per hit and also pauses creeper
        // scanning.
        if (this.f_19797_ - this.lastHurtTick < 10 && this.lastHurtAmount > 4.0F) {
            this.targetHeadYaw = this.m_146908_() + 180.0F;
            this.reactionCooldown = 20;
        }
    }

    /**
     * Public entry point for outside callers. It sets PANICKING and a path 10 blocks away from the
     * danger on the horizontal plane, forces sprint for the whole duration, and aims the head at
     * the danger.
     */
    public void triggerPanic(Vec3 dangerPos, int duration) {
        this.setCurrentState(RenoState.PANICKING);
        this.panicTimer = duration;
        // The away vector is normalised and scaled to 10, keeping the current Y. A Reno at
        // (3,64,4) fleeing danger at (0,64,0) gets direction (0.6,0,0.8) and heads for (9,64,12).
        Vec3 away = this.m_20182_().m_82546_(dangerPos).m_82541_().m_82490_(10.0);
        this.m_21573_().m_26519_(
            this.m_20185_() + away.f_82479_,
            this.m_20186_(),
            this.m_20189_() + away.f_82481_,
            1.5
        );
        this.wantsSprint = true;
        // Locking the sprint cooldown to the duration stops tickServerSprint from flipping
        // wantsSprint off before the panic ends.
        this.sprintToggleCooldown = duration;
        double dx = dangerPos.f_82479_ - this.m_20185_();
        double dz = dangerPos.f_82481_ - this.m_20189_();
        this.targetHeadYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
    }

    // ---- Edge Crouch ----
    private void tickServerEdgeCrouch() {
        if (this.edgeSneakTimer > 0) this.edgeSneakTimer--;
        // Combat, panic and any running sneak suppress edge crouching. The edge timer still counts
        // down in every state.
        if (this.currentState == RenoState.COMBAT || this.currentState == RenoState.PANICKING) return;
        if (this.isDoingSneak) return;

        float yawRad = (float) Math.toRadians(this.m_146908_());
        // The probe sits 1.2 blocks ahead along the yaw, at -sin and +cos. At yaw 0 it checks (x,
        // z + 1.2), one block below the feet.
        double checkX = this.m_20185_() - Math.sin(yawRad) * 1.2;
        double checkZ = this.m_20189_() + Math.cos(yawRad) * 1.2;
        BlockPos below = BlockPos.m_274561_(checkX, this.m_20186_() - 1.0, checkZ);
        BlockPos belowBelow = below.m_7495_();

        // Both the probe block and the one beneath it must pass m_60795_, which the code takes as
        // a drop of at least two blocks.
        boolean isEdge = this.m_9236_().m_8055_(below).m_60795_()
                      && this.m_9236_().m_8055_(belowBelow).m_60795_();

        // Positions at Y 4 or below never crouch. An edge crouch lasts 10–24 ticks and tilts the
        // head target to a pitch of 35–50.
        if (isEdge && this.m_20186_() > 4.0 && this.edgeSneakTimer <= 0) {
            this.isDoingSneak = true;
            this.sneakDuration = 10 + this.f_19796_.m_188503_(15);
            this.edgeSneakTimer = 60 + this.f_19796_.m_188503_(40);
            this.targetHeadPitch = 35.0F + this.f_19796_.m_188501_() * 15.0F;
        }
    }

    // ---- Mood System ----
    private void tickServerMood() {
        // The same m_46462_ check that decideNextState stores as isNight. Anxiety rises 0.0005 per
        // tick on one branch, going from 0 to 1 in 2000 ticks, and falls 0.001 per tick on the
        // other, going from 1 to 0 in 1000 ticks.
        if (this.m_9236_().m_46462_()) {
            this.anxiety = Math.min(1.0F, this.anxiety + 0.0005F);
        } else {
            this.anxiety = Math.max(0.0F, this.anxiety - 0.001F);
        }

        float hp = this.m_21223_() / this.m_21233_();
        // Below 30% health another 0.002 per tick is added, which outpaces the 0.001 decay.
        if (hp < 0.3F) {
            this.anxiety = Math.min(1.0F, this.anxiety + 0.002F);
        }

        // Excitement fades 0.0008 per tick, so a full 1.0 reaches 0 after 1250 ticks.
        this.excitement = Math.max(0.0F, this.excitement - 0.0008F);
    }

    // ---- Affinity Decay ----
    private void tickServerAffinityDecay() {
        // Runs when f_19797_ is a multiple of 60. Negative values step up by one toward 0, values
        // above 20 step down toward 20, and values from 0 to 20 stay put. A value of -5 reaches 0
        // after five steps, or 300 ticks.
        if (this.f_19797_ % 60 != 0) return;
        this.playerAffinity.replaceAll((uuid, val) -> {
            if (val < 0) return Math.min(0, val + 1);
            if (val > 20) return Math.max(20, val - 1);
            return val;
        });
        // Dropping zeros keeps the map limited to players with a non-zero score.
        this.playerAffinity.values().removeIf(v -> v == 0);
    }

    // ---- Town Detection ----
    private void tickServerTownDetection() {
        // Between scans, membership uses the cached centre with a margin of radius + 10, so
        // walking away updates isInTown without rescanning.
        if (this.townScanCooldown > 0) {
            this.townScanCooldown--;
            if (this.townCenter != null) {
                double distSqToTown = this.m_20183_().m_123331_(this.townCenter);
                this.isInTown = distSqToTown <= (this.townRadius + 10) * (this.townRadius + 10);
            }
            return;
        }

        // After a scan the next one comes 601 ticks later, because the countdown ticks return
        // early until it reaches zero.
        this.townScanCooldown = 600;
        int scanRadius = 24;
        int scanHeight = 4;
        net.minecraft.core.BlockPos center = this.m_20183_();
        List<net.minecraft.core.BlockPos> foundBlocks = new ArrayList<>();

        // The grid steps by 3 across ±24 and every layer across ±4, which is 17 × 17 × 9 = 2601
        // block reads per scan.
        for (int x = -scanRadius; x <= scanRadius; x += 3) {
            for (int z = -scanRadius; z <= scanRadius; z += 3) {
                for (int y = -scanHeight; y <= scanHeight; y++) {
                    net.minecraft.core.BlockPos pos = center.m_7918_(x, y, z);
                    net.minecraft.world.level.block.state.BlockState state = this.m_9236_().m_8055_(pos);
                    if (TOWN_BLOCKS.contains(state.m_60734_())) {
                        foundBlocks.add(pos);
                    }
                }
            }
        }

        // At least 5 hits are needed. The centre is the average hit position, and the radius is
        // the farthest hit's distance plus 5. A farthest squared distance of 100 gives radius 15,
        // and counts as in town within 25 blocks, a squared distance of 625.
        if (foundBlocks.size() >= 5) {
            double avgX = 0, avgY = 0, avgZ = 0;
            for (net.minecraft.core.BlockPos bp : foundBlocks) {
                avgX += bp.m_123341_();
                avgY += bp.m_123342_();
                avgZ += bp.m_123343_();
            }
            avgX /= foundBlocks.size();
            avgY /= foundBlocks.size();
            avgZ /= foundBlocks.size();
            this.townCenter = net.minecraft.core.BlockPos.m_274561_(avgX, avgY, avgZ);

            double maxDist = 0;
            for (net.minecraft.core.BlockPos bp : foundBlocks) {
                double d = this.townCenter.m_123331_(bp);
                if (d > maxDist) maxDist = d;
            }
            this.townRadius = (int) Math.sqrt(maxDist) + 5;
            this.isInTown = this.m_20183_().m_123331_(this.townCenter) <= (this.townRadius + 10) * (this.townRadius + 10);
        } else {
            this.townCenter = null;
            this.townRadius = 0;
            this.isInTown = false;
        }
    }

    // ---- Decision Engine ----
    private void tickServerDecisionEngine() {
        // stateTimer grows even while thinking, so a long pause counts toward the next decision.
        this.stateTimer++;
        if (this.decisionCooldown > 0) this.decisionCooldown--;

        // During a think pause, m_26573_ runs on m_21573_() every tick so no path set meanwhile
        // can run, and DATA_IS_THINKING stays true for the client.
        if (this.thinkingTicks > 0) {
            this.thinkingTicks--;
            this.setThinking(true);
            this.m_21573_().m_26573_();
            return;
        }
        this.setThinking(false);

        // The threshold is redrawn each tick between 80 and 199. Once stateTimer passes 80, every
        // tick has a fresh chance to decide, so decisions usually come soon after that.
        if (this.decisionCooldown <= 0 && this.stateTimer > 80 + this.f_19796_.m_188503_(120)) {
            decideNextState();
        }
    }

    /**
     * Branches are tried in priority order: live target, low health, random change of mind, follow
     * request, then the day or night table. Each early branch sets its own thinking and cooldown
     * values.
     */
    private void decideNextState() {
        boolean isNight = this.m_9236_().m_46462_();
        float healthPercent = this.m_21223_() / this.m_21233_();
        boolean hasEnemyNearby = this.m_5448_() != null && this.m_5448_().m_6084_();

        // Combat is set with no think pause and only a 60-tick cooldown, so the state is
        // reconsidered soon after the target dies.
        if (hasEnemyNearby) {
            this.setCurrentState(RenoState.COMBAT);
            this.decisionCooldown = 60;
            return;
        }

        // Below 40% health, half of all decisions become a long idle pause of 40–99 ticks with a
        // 200-tick cooldown.
        if (healthPercent < 0.4F && this.f_19796_.m_188501_() < 0.5F) {
            this.setCurrentState(RenoState.IDLE);
            this.thinkingTicks = 40 + this.f_19796_.m_188503_(60);
            this.decisionCooldown = 200;
            return;
        }

        // An 8% roll is taken before the follow request is checked, so it can postpone a pending
        // follow.
        if (this.f_19796_.m_188501_() < 0.08F) {
            this.setCurrentState(RenoState.IDLE);
            this.thinkingTicks = 15 + this.f_19796_.m_188503_(45);
            this.decisionCooldown = 80 + this.f_19796_.m_188503_(200);
            recordAction("changed_mind");
            return;
        }

        // The request is cleared only when this branch runs. A request blocked by the branches
        // above stays pending for a later decision.
        if (this.followRequested) {
            this.setCurrentState(RenoState.FOLLOWING);
            this.followRequested = false;
            this.thinkingTicks = 5 + this.f_19796_.m_188503_(15);
            this.decisionCooldown = 300 + this.f_19796_.m_188503_(300);
            return;
        }

        // In town at night the split is 30% idle, 35% explore and 35% mine. Outside town it is
        // even between idle and explore, with no mining.
        if (isNight) {
            float r = this.f_19796_.m_188501_();
            if (this.isInTown) {
                if (r < 0.3F) this.setCurrentState(RenoState.IDLE);
                else if (r < 0.65F) this.setCurrentState(RenoState.EXPLORING);
                else this.setCurrentState(RenoState.MINING);
            } else {
                if (r < 0.5F) this.setCurrentState(RenoState.IDLE);
                else this.setCurrentState(RenoState.EXPLORING);
            }
        } else {
            // By day the split is 40% explore, 30% mine and 30% idle.
            float r = this.f_19796_.m_188501_();
            if (r < 0.4F) this.setCurrentState(RenoState.EXPLORING);
            else if (r < 0.7F) this.setCurrentState(RenoState.MINING);
            else this.setCurrentState(RenoState.IDLE);
        }

        // Every table path ends with an 8–42 tick think pause and a 150–549 tick cooldown before
        // the next decision.
        this.thinkingTicks = 8 + this.f_19796_.m_188503_(35);
        this.decisionCooldown = 150 + this.f_19796_.m_188503_(400);
    }

    // ---- Client Animation ----
    private void tickClientAnimation() {
        net.minecraft.world.phys.Vec3 delta = this.m_20184_();
        this.clientIsMoving = delta.m_165925_() > 0.002;
        this.clientIsSprinting = this.f_19804_.m_135370_(DATA_IS_SPRINTING);
        this.clientIsSneaking = this.f_19804_.m_135370_(DATA_IS_SNEAKING_VISUAL);

        // Walk speed eases toward 0.55 when sprinting, 0.35 when walking and 0 when stopped, using
        // a factor of 0.1.
        float targetWalkSpeed = this.clientIsMoving ? (this.clientIsSprinting ? 0.55F : 0.35F) : 0.0F;
        this.walkAnimSpeed = Mth.m_14179_(0.1F, this.walkAnimSpeed, targetWalkSpeed);
        // While stopped, the phase is scaled by 0.85 each tick so the legs settle toward the rest
        // pose instead of freezing mid-stride.
        if (this.clientIsMoving) this.walkAnimPhase += this.walkAnimSpeed;
        else this.walkAnimPhase *= 0.85F;
        if (this.walkAnimPhase >  (float) (Math.PI * 2)) this.walkAnimPhase -= (float) (Math.PI * 2);

        // Fixed steps give cycle lengths in ticks: breathing takes about 209 ticks (2π/0.03) and
        // the idle arm about 251 (2π/0.025).
        this.breathPhase += 0.03F;
        if (this.breathPhase > (float) (Math.PI * 2)) this.breathPhase -= (float) (Math.PI * 2);

        this.headBobPhase += this.clientIsMoving ? (this.clientIsSprinting ? 0.18F : 0.12F) : 0.0F;
        if (this.headBobPhase > (float) (Math.PI * 2)) this.headBobPhase -= (float) (Math.PI * 2);

        this.armIdlePhase += 0.025F;
        if (this.armIdlePhase > (float) (Math.PI * 2)) this.armIdlePhase -= (float) (Math.PI * 2);

        // Swing progress rises 0.2 per tick and falls 0.1, so it takes 5 ticks up and 10 down. It
        // reads f_20911_ after the swing counter above may already have cleared it.
        if (this.f_20911_) this.armSwingProgress = Math.min(1.0F, this.armSwingProgress + 0.2F);
        else this.armSwingProgress = Math.max(0.0F, this.armSwingProgress - 0.1F);
    }

    // ---- Interaction ----
    @Override
    protected InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, InteractionHand hand) {
        // Only a server-side ServerPlayer is handled. On the client the method returns
        // m_19078_(true), and otherwise m_19078_(false).
        if (!this.m_9236_().f_46443_ && player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
            // The greeting dialog packet goes to that one player only.
            LanrolixPackets.INSTANCE.send(
                PacketDistributor.PLAYER.with(() -> serverPlayer),
                new S2COpenIntroDialogPacket("reno_greeting")
            );
            // Each interaction adds 2 affinity. A new player becomes owner on the fifth one, at 2,
            // 4, 6, 8 and then 10, provided no damage came from them meanwhile. An existing owner
            // is never replaced here.
            this.incrementAffinity(player.m_20148_(), 2);
            if (this.ownerUUID == null && this.getAffinity(player.m_20148_()) >= 10) this.ownerUUID = player.m_20148_();
            // The state becomes INTERACTING with a 200-tick look at the player. The follow request
            // takes effect only at the next decision.
            this.setCurrentState(RenoState.INTERACTING);
            this.lookAtTarget = player;
            this.lookAtEntityTimer = 200;
            this.followRequested = true;
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    // ---- Damage Reaction ----
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Reactions run only when the superclass accepted the damage and on the server.
        boolean result = super.m_6469_(source, amount);
        if (result && !this.m_9236_().f_46443_) {
            this.lastHurtTick = this.f_19797_;
            this.lastHurtAmount = amount;
            // A 6-damage hit adds 0.2 + 0.3 = 0.5 anxiety, capped at 1.
            this.anxiety = Math.min(1.0F, this.anxiety + 0.2F + amount * 0.05F);
            // A hit credited to a player through m_7639_ costs 2 affinity. From 0 it drops to -2,
            // and decay brings it back to 0 in 120 ticks.
            if (source.m_7639_() instanceof net.minecraft.world.entity.player.Player player) {
                this.incrementAffinity(player.m_20148_(), -2);
            }
        }
        return result;
    }

    // ---- Aggro Delay ----
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        LivingEntity oldTarget = this.m_5448_();
        super.m_6710_(target);
        // Only a new, non-null target on the server starts the delay. It sets a 10–19 tick think
        // pause, drops the state to IDLE, stops the path and looks at the target for 30 ticks.
        // COMBAT then comes from the next decision.
        if (target != null && target != oldTarget && !this.m_9236_().f_46443_) {
            this.thinkingTicks = 10 + this.f_19796_.m_188503_(10);
            this.setCurrentState(RenoState.IDLE);
            this.lookAtTarget = target;
            this.lookAtEntityTimer = 30;
            this.m_21573_().m_26573_();
            recordAction("noticed_enemy_delay");
        }
    }

    // ---- Block Modification Safety ----
    public boolean canModifyBlockAt(net.minecraft.core.BlockPos pos) {
        // Returns true only when the m_45924_ lookup finds no player within
        // BLOCK_MODIFY_MIN_DISTANCE. The lookup uses the block's integer corner coordinates, not
        // its centre.
        net.minecraft.world.entity.player.Player nearest = this.m_9236_().m_45924_(
            (double) pos.m_123341_(),
            (double) pos.m_123342_(),
            (double) pos.m_123343_(),
            BLOCK_MODIFY_MIN_DISTANCE, false);
        return nearest == null;
    }

    // ---- Action Logging ----
    public void recordAction(String action) {
        // Duplicates are kept. The deque is trimmed from the oldest end until it holds at most 20
        // actions.
        this.recentActions.addFirst(action);
        while (this.recentActions.size() > MAX_RECENT_ACTIONS) {
            this.recentActions.removeLast();
        }
    }

    public boolean hasRecentAction(String action) {
        return this.recentActions.contains(action);
    }

    // ---- Exploration Memory ----
    public void recordVisit(net.minecraft.core.BlockPos pos) {
        // Visits are appended and trimmed from index 0, so the list stays in visit order with at
        // most 80 entries.
        this.visitedPlaces.add(pos);
        while (this.visitedPlaces.size() > MAX_VISITED) {
            this.visitedPlaces.remove(0);
        }
    }

    public boolean hasVisited(net.minecraft.core.BlockPos pos) {
        // Any stored place passing m_123314_ with 5.0 counts, so nearby positions are treated as
        // already seen. The scan is linear over up to 80 entries.
        return this.visitedPlaces.stream().anyMatch(p -> p.m_123314_(pos, 5.0));
    }

    // ---- Player Affinity ----
    public void incrementAffinity(java.util.UUID playerUUID, int amount) {
        // Values are summed without bounds. The periodic decay and the owner check at 10 are the
        // only limits applied later.
        this.playerAffinity.merge(playerUUID, amount, Integer::sum);
    }

    public int getAffinity(java.util.UUID playerUUID) {
        return this.playerAffinity.getOrDefault(playerUUID, 0);
    }

    // ---- Excitement ----
    public void addExcitement(float amount) {
        // Only an upper cap of 1 applies here. A negative amount can push below 0 until the next
        // mood tick raises it back to 0.
        this.excitement = Math.min(1.0F, this.excitement + amount);
    }

    // ---- Surprise ----
    public void showSurprise(net.minecraft.core.BlockPos pos, int ticks) {
        // Takes effect only when no live entity look is running, and turns the head at the alert
        // speed for the given number of ticks.
        this.surpriseLookAt = pos;
        this.surpriseLookTimer = ticks;
    }

    // ---- Getters for Goals ----
    public float getAnxiety() { return this.anxiety; }
    public float getExcitement() { return this.excitement; }
    public int getPanicTimer() { return this.panicTimer; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("RenoVariant", this.getVariant().name());
        // Saves the server field currentState rather than the synced key. stateTimer and the
        // cooldowns are not saved, so they restart from their field values after loading.
        tag.m_128405_("RenoState", this.currentState.ordinal());
        tag.m_128350_("Curiosity", this.curiosity);
        tag.m_128350_("Anxiety", this.anxiety);
        tag.m_128350_("Excitement", this.excitement);
        if (this.ownerUUID != null) tag.m_128362_("OwnerUUID", this.ownerUUID);
        
        CompoundTag affinityTag = new CompoundTag();
        this.playerAffinity.forEach((uuid, val) -> affinityTag.m_128405_(uuid.toString(), val));
        tag.m_128365_("Affinity", affinityTag);

        // The controllers write into the same tag as the entity fields, so their key names must
        // not clash with the ones above.
        this.inventoryController.saveNBT(tag);
        this.abilityController.saveNBT(tag);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("RenoVariant")) {
            try {
                this.setVariant(RenoVariant.valueOf(tag.m_128461_("RenoVariant")));
            } catch (Exception e) {
                this.setVariant(RenoVariant.BLACK);
            }
        }
        if (tag.m_128441_("RenoState")) {
            int idx = tag.m_128451_("RenoState");
            // An out-of-range index is ignored, leaving the state as IDLE from the field
            // initialiser and the sync defaults.
            if (idx >= 0 && idx < RenoState.values().length) {
                this.currentState = RenoState.values()[idx];
                this.f_19804_.m_135381_(DATA_STATE, idx);
            }
        }
        if (tag.m_128441_("Curiosity")) this.curiosity = tag.m_128457_("Curiosity");
        if (tag.m_128441_("Anxiety")) this.anxiety = tag.m_128457_("Anxiety");
        if (tag.m_128441_("Excitement")) this.excitement = tag.m_128457_("Excitement");
        // OwnerUUID is checked with m_128403_ and read with m_128342_, the same UUID form m_7380_
        // wrote.
        if (tag.m_128403_("OwnerUUID")) this.ownerUUID = tag.m_128342_("OwnerUUID");

        if (tag.m_128441_("Affinity")) {
            CompoundTag affinityTag = tag.m_128469_("Affinity");
            for (String key : affinityTag.m_128431_()) {
                try {
                    // Keys that are not valid UUIDs are skipped silently. Entries already in the
                    // map are kept and matching keys are overwritten.
                    this.playerAffinity.put(java.util.UUID.fromString(key), affinityTag.m_128451_(key));
                } catch (Exception ignored) {}
            }
        }

        this.inventoryController.loadNBT(tag);
        this.abilityController.loadNBT(tag);
    }

    /**
     * These overrides return fixed answers: m_6785_ returns false for any distance, m_6573_
     * returns false for every player, and m_8028_ returns false.
     */
    @Override public boolean m_6785_(double distSq) { return false; }
    @Override public boolean m_6573_(net.minecraft.world.entity.player.Player player) { return false; }
    @Override protected boolean m_8028_() { return false; }
    /**
     * Always RIGHT, which matches the m_21559_(false) call in the constructor.
     */
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    // Player-like movement control: walks straight at the target and turns quickly.
    public static class RenoPlayerMoveControl extends MoveControl {
        public RenoPlayerMoveControl(RenoEntity reno) {
            super(reno);
        }

        @Override
        public void m_8126_() {
            // Strafing applies the stored forward and sideways inputs for one tick and then drops
            // back to WAIT, so a caller must request strafing again every tick.
            if (this.f_24981_ == MoveControl.Operation.STRAFE) {
                // Strafing movement
                this.f_24974_.m_21564_(this.f_24979_);
                this.f_24974_.m_21570_(this.f_24980_);
                // When m_20142_ is true the base attribute speed is scaled by 1.3, and otherwise
                // by 1.0. The stored speed modifier is not used on this path.
                float currentSpeedMod = this.f_24974_.m_20142_() ? 1.3F : 1.0F; // Sprint multiplier
                float speed = currentSpeedMod * (float) this.f_24974_.m_21133_(Attributes.f_22279_);
                this.f_24974_.m_7910_(speed);
                this.f_24981_ = MoveControl.Operation.WAIT;
            } else if (this.f_24981_ == MoveControl.Operation.MOVE_TO) {
                // Standard navigation movement
                double dx = this.f_24975_ - this.f_24974_.m_20185_();
                double dz = this.f_24977_ - this.f_24974_.m_20189_();
                double dy = this.f_24976_ - this.f_24974_.m_20186_();
                double distSq = dx * dx + dy * dy + dz * dz;
                double hDistSq = dx * dx + dz * dz;

                // If we are at our destination, stop moving
                if (distSq < 2.500000277905201E-7) {
                    this.f_24974_.m_21564_(0.0F);
                    this.f_24974_.m_21570_(0.0F);
                    this.f_24981_ = MoveControl.Operation.WAIT;
                    return;
                }

                // Speed is the requested modifier f_24978_ times the f_22279_ attribute.
                float speed = (float) (this.f_24978_ * this.f_24974_.m_21133_(Attributes.f_22279_));
                
                // Vertical logic / Jumping
                BlockPos blockPos = this.f_24974_.m_20183_();
                BlockState blockState = this.f_24974_.m_9236_().m_8055_(blockPos);
                VoxelShape voxelShape = blockState.m_60812_(this.f_24974_.m_9236_(), blockPos);
                
                // Jump when the target is above step height close by, or when standing inside a block's collision shape
                if (dy > this.f_24974_.m_274421_() && hDistSq < (double) Math.max(1.0F, this.f_24974_.m_20205_() * this.f_24974_.m_20205_())
                        || !voxelShape.m_83281_()
                            && this.f_24974_.m_20186_() < voxelShape.m_83297_(Direction.Axis.Y) + (double) blockPos.m_123342_()
                            && !blockState.m_204336_(BlockTags.f_13103_)
                            && !blockState.m_204336_(BlockTags.f_13039_)) {
                    this.f_24974_.m_21569_().m_24901_();
                }

                // Stop walking when horizontally very close to the target
                if (hDistSq < 0.05D) {
                    this.f_24974_.m_21564_(0.0F);
                    this.f_24974_.m_21570_(0.0F);
                    this.f_24974_.m_7910_(0.0F);
                    // If we are also vertically aligned, we can stop.
                    if (dy < 0.01 && dy > -0.01) {
                        this.f_24981_ = MoveControl.Operation.WAIT;
                    }
                    return;
                }

                // Rotation logic
                float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                double hDist = Math.sqrt(hDistSq);
                float targetPitch = (float) -(Mth.m_14136_(dy, hDist) * (180.0 / Math.PI));
                
                // Smoothly rotate towards target
                this.f_24974_.m_146922_(this.m_24991_(this.f_24974_.m_146908_(), targetYaw, 40.0F));
                this.f_24974_.m_146926_(this.m_24991_(this.f_24974_.m_146909_(), targetPitch, 40.0F));
                
                // Copying the yaw into f_20883_ and f_20885_ makes body and head face the walking
                // direction. f_20885_ is also eased by tickServerHeadMovement, so on MOVE_TO ticks
                // this call sets the head outright and head easing restarts from that value.
                this.f_24974_.f_20883_ = this.f_24974_.m_146908_();
                this.f_24974_.f_20885_ = this.f_24974_.m_146908_();

                // Apply movement
                this.f_24974_.m_21564_(1.0F); // Moving forward
                this.f_24974_.m_21570_(0.0F);
                this.f_24974_.m_7910_(speed);
            } else {
                // Default: Stay still
                this.f_24974_.m_21564_(0.0F);
                this.f_24974_.m_21570_(0.0F);
            }
        }
    }
}
