/*
 * Extends Create's frogport block entity into an owned area guard whose targets are chosen by
 * monster, passive and player-name filters. On the server each tick runs a scythe combat state
 * machine: it picks the nearest valid target, waits through fixed-length phases and strikes once
 * per cycle, while on the other side only the scythe angle chaser advances. Each lazy tick, unless
 * a lower port with a containing area is found, it refreshes protection on nearby IDevilProtected
 * block entities and gives players in the cube timed effects. Filters and owner are always saved;
 * combat state, target id and strike offset travel only in client packets.
 */
package com.lanrolix.block.frogport;

import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class DevilFrogportBlockEntity extends FrogportBlockEntity {
    /**
     * Radius is the half-width of a cube centred on this block; getCurrentRadius picks
     * NETHER_RADIUS instead when the level's key is Level.f_46429_.
     */
    public static final int BASE_RADIUS = 10;
    public static final int NETHER_RADIUS = 20;
    public static final int EFFECT_DURATION = 220;
    public static final int ATTACK_INTERVAL = 40;
    public static final float ATTACK_DAMAGE = 8.0f;
    /**
     * Protection is set to run until this many ticks past the lazy tick that refreshed it, so it
     * lapses 40 ticks after the last refresh unless renewed.
     */
    public static final int PROTECTION_DURATION = 40;

    // Filter config
    private boolean attackMonsters = false;
    private boolean attackPassive = false;
    private final List<String> targetPlayerNames = new ArrayList<>();
    private UUID ownerUUID;
    private String ownerName = "";
    /**
     * Only reached through its accessors here; write and read do not store it, so it returns to
     * -1000 whenever the block entity is recreated.
     */
    private long lastRefusalTick = -1000L;

    // Scythe combat state machine
    public static final int ST_IDLE = 0, ST_LOCKING = 1, ST_DIVING = 2,
            ST_STRIKING = 3, ST_PULLING_UP = 4, ST_COOLDOWN = 5;
    /**
     * One cycle runs IDLE, LOCKING, DIVING, STRIKING, PULLING_UP, COOLDOWN, then LOCKING again on
     * a new target or back to IDLE.
     */
    private int scytheCombatState = ST_IDLE;
    private long scytheStateStartTick = 0;
    /**
     * -1 marks no target; the entity id goes to clients in write so the renderer can find the
     * target there.
     */
    private int scytheTargetEntityId = -1;

    // Scythe visual + combat state (client & server)
    public float strikeX, strikeY, strikeZ;
    /**
     * The UUID lets getCombatTarget look the target up again on a ServerLevel when the cached
     * reference is no longer alive.
     */
    private UUID combatTargetUUID;
    private LivingEntity cachedCombatTarget;
    public LerpedFloat scytheAngle = LerpedFloat.linear().startWithValue(0);
    public long lastSwingTick = -1;
    /**
     * Counts ticks since the last state change; setScytheCombatState resets it to 0 and each phase
     * compares it with one of the lengths below.
     */
    private int combatStateTimer = 0;
    /**
     * With a target present throughout, one full cycle takes 30 + 25 + 10 + 20 + 80 = 165 ticks
     * between strikes.
     */
    private static final int LOCKING_TICKS = 30;
    private static final int DIVING_TICKS = 25;
    private static final int STRIKING_TICKS = 10;
    private static final int PULLUP_TICKS = 20;
    private static final int COOLDOWN_TICKS = 80;

    public DevilFrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public int getScytheCombatState() { return scytheCombatState; }
    public long getScytheStateStartTick() { return scytheStateStartTick; }
    public int getScytheTargetEntityId() { return scytheTargetEntityId; }
    public LivingEntity getCurrentTarget() { return cachedCombatTarget; }
    public float getStrikeX() { return strikeX; }
    public float getStrikeY() { return strikeY; }
    public float getStrikeZ() { return strikeZ; }

    public boolean isAttackMonsters() { return attackMonsters; }
    public void setAttackMonsters(boolean v) { attackMonsters = v; m_6596_(); }
    public boolean isAttackPassive() { return attackPassive; }
    public void setAttackPassive(boolean v) { attackPassive = v; m_6596_(); }
    /**
     * Returns the backing list itself, so changes made through it alter targeting at once, without
     * the m_6596_ call that setTargetPlayerNames makes.
     */
    public List<String> getTargetPlayerNames() { return targetPlayerNames; }
    public void setTargetPlayerNames(List<String> names) {
        targetPlayerNames.clear();
        targetPlayerNames.addAll(names);
        m_6596_();
    }
    public String getOwnerName() { return ownerName; }
    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwner(Player player) {
        // The first owner set is kept; later calls return unchanged, and read restores the owner
        // from a saved tag.
        if (ownerUUID != null) return;
        ownerUUID = player.m_20148_();
        ownerName = player.m_36316_().getName();
        m_6596_();
    }
    public long getLastRefusalTick() { return lastRefusalTick; }
    public void setLastRefusalTick(long tick) { lastRefusalTick = tick; }

    public int getCurrentRadius() {
        return f_58857_ != null && f_58857_.m_46472_() == Level.f_46429_ ? NETHER_RADIUS : BASE_RADIUS;
    }

    public boolean isInNether() {
        return f_58857_ != null && f_58857_.m_46472_() == Level.f_46429_;
    }

    @Override
    public void tick() {
        super.tick();
        if (f_58857_ == null) return;

        // When f_46443_ is set, only scytheAngle is advanced and the combat logic is skipped; all
        // targeting and damage run on the other side.
        if (f_58857_.f_46443_) {
            scytheAngle.tickChaser();
            return;
        }

        tickScytheCombat();
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (f_58857_ == null || f_58857_.f_46443_) return;

        // The area work is skipped entirely when a lower port already covers this cube, so vaults
        // and players are not handled twice by overlapping ports.
        if (isSupersededByOther()) return;

        final int radius = getCurrentRadius();
        final BlockPos pos = m_58899_();
        final long currentTick = f_58857_.m_46467_();

        protectNearbyVaults(pos, radius, currentTick);
        applyPlayerEffects(pos, radius);
        return;
    }

    // ── Scythe Combat State Machine ─────────────────────────────────────

    private void tickScytheCombat() {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        // The timer is bumped before the switch, so after entering IDLE the first search happens
        // once it reaches 20.
        combatStateTimer++;

        // With no filter set, any running cycle drops straight to IDLE; the stored target fields
        // are left as they are.
        boolean hasFilter = attackMonsters || attackPassive || !targetPlayerNames.isEmpty();
        if (!hasFilter) {
            if (scytheCombatState != ST_IDLE) setScytheCombatState(ST_IDLE);
            return;
        }

        switch (scytheCombatState) {
            case ST_IDLE -> {
                // Look for a target once per second while idle
                if (combatStateTimer % 20 == 0) {
                    LivingEntity target = findClosestTarget();
                    if (target != null) {
                        setCombatTarget(target);
                        setScytheCombatState(ST_LOCKING);
                    }
                }
            }
            case ST_LOCKING -> {
                // A target lost while locking triggers an immediate new search, but one lost
                // mid-dive sends the scythe to PULLING_UP without a strike.
                if (!isTargetAlive()) { retargetOrIdle(); return; }
                if (combatStateTimer >= LOCKING_TICKS) setScytheCombatState(ST_DIVING);
            }
            case ST_DIVING -> {
                if (!isTargetAlive()) { setScytheCombatState(ST_PULLING_UP); return; }
                if (combatStateTimer >= DIVING_TICKS) {
                    // Damage lands on the tick DIVING ends, before STRIKING starts, so STRIKING
                    // and PULLING_UP are purely timed phases.
                    dealScytheDamage();
                    setScytheCombatState(ST_STRIKING);
                }
            }
            case ST_STRIKING -> {
                if (combatStateTimer >= STRIKING_TICKS) setScytheCombatState(ST_PULLING_UP);
            }
            case ST_PULLING_UP -> {
                if (combatStateTimer >= PULLUP_TICKS) setScytheCombatState(ST_COOLDOWN);
            }
            case ST_COOLDOWN -> {
                if (combatStateTimer >= COOLDOWN_TICKS) retargetOrIdle();
            }
        }
    }

    private void setScytheCombatState(int state) {
        // Re-entering the current state returns early so the timer and start tick are not reset
        // and no extra sendData goes out.
        if (scytheCombatState == state) return;
        scytheCombatState = state;
        scytheStateStartTick = f_58857_ != null ? f_58857_.m_46467_() : 0;
        combatStateTimer = 0;
        sendData();
    }

    private void retargetOrIdle() {
        LivingEntity next = findClosestTarget();
        if (next != null) {
            setCombatTarget(next);
            setScytheCombatState(ST_LOCKING);
        } else {
            clearCombatTarget();
            setScytheCombatState(ST_IDLE);
        }
    }

    private boolean isTargetAlive() {
        LivingEntity t = getCombatTarget();
        return t != null && t.m_6084_();
    }

    private void dealScytheDamage() {
        LivingEntity target = getCombatTarget();
        if (target == null || !target.m_6084_()) return;

        BlockPos bPos = m_58899_();
        // The offsets run from the block's centre to the target's mid-height; for a block at
        // (10,64,10) and a 1.8-tall target at (12.5,64,10.5), they come to (2.0, 0.4, 0.0).
        strikeX = (float) (target.m_20185_() - bPos.m_123341_() - 0.5);
        strikeY = (float) (target.m_20186_() + target.m_20206_() * 0.5 - bPos.m_123342_() - 0.5);
        strikeZ = (float) (target.m_20189_() - bPos.m_123343_() - 0.5);

        DamageSource src = f_58857_.m_269111_().m_269333_(null);
        // The bonus from ICoordinatorBoosted applies only when this instance implements that
        // interface and reports itself boosted; otherwise the damage stays at 8.
        float d = ATTACK_DAMAGE + (this instanceof ICoordinatorBoosted cb && cb.lanrolix$isCoordinatorBoosted() ? ICoordinatorBoosted.COORDINATOR_DAMAGE_BONUS : 0.0f);
        target.m_6469_(src, d);

        // Knockback uses the horizontal direction from the block centre to the target, normalised;
        // the kbLen check skips it when the target stands directly above or below the centre.
        double kbdx = target.m_20185_() - (bPos.m_123341_() + 0.5);
        double kbdz = target.m_20189_() - (bPos.m_123343_() + 0.5);
        double kbLen = Math.sqrt(kbdx * kbdx + kbdz * kbdz);
        if (kbLen > 0) target.m_147240_(0.5, -kbdx / kbLen, -kbdz / kbLen);

        f_58857_.m_5594_(null, bPos, SoundEvents.f_12317_,
                SoundSource.BLOCKS, 1.0F, 0.8F + f_58857_.f_46441_.m_188501_() * 0.4F);

        lastSwingTick = f_58857_.m_46467_();
        sendData();
    }

    private LivingEntity findClosestTarget() {
        final int radius = getCurrentRadius();
        final BlockPos pos = m_58899_();
        final AABB area = createArea(pos, radius);
        // The entity query already applies isValidTarget, so the loop only has to pick the nearest
        // entity.
        final List<LivingEntity> entities = f_58857_.m_6443_(LivingEntity.class, area, this::isValidTarget);
        if (entities.isEmpty()) return null;
        LivingEntity closest = null;
        double minDist = Double.MAX_VALUE;
        for (LivingEntity e : entities) {
            double d = e.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            // The strict comparison keeps the earlier entity in list order when two distances are
            // equal.
            if (d < minDist) { minDist = d; closest = e; }
        }
        return closest;
    }

    private void setCombatTarget(LivingEntity target) {
        combatTargetUUID = target.m_20148_();
        cachedCombatTarget = target;
        scytheTargetEntityId = target.m_19879_();
    }

    private void clearCombatTarget() {
        combatTargetUUID = null;
        cachedCombatTarget = null;
        scytheTargetEntityId = -1;
    }

    private LivingEntity getCombatTarget() {
        // A live cached reference is used first; failing that, the UUID lookup refreshes the
        // cache, and if both fail the target fields are cleared so the caller sees null.
        if (cachedCombatTarget != null && cachedCombatTarget.m_6084_()) return cachedCombatTarget;
        if (combatTargetUUID != null && f_58857_ instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(combatTargetUUID);
            if (e instanceof LivingEntity l && l.m_6084_()) {
                cachedCombatTarget = l;
                return l;
            }
        }
        clearCombatTarget();
        return null;
    }

    public boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_()) return false;

        if (entity instanceof Player player) {
            // Players for whom m_7500_ or m_5833_ is true, and the owner, are never targets,
            // whatever the name list holds.
            if (player.m_7500_() || player.m_5833_()) return false;
            if (ownerUUID != null && player.m_20148_().equals(ownerUUID)) return false;
            // Players are targeted only by name match, ignoring case; an empty list excludes every
            // player.
            if (targetPlayerNames.isEmpty()) return false;
            String name = player.m_36316_().getName();
            return targetPlayerNames.stream().anyMatch(n -> n.equalsIgnoreCase(name));
        }

        EntityType<?> type = entity.m_6095_();
        MobCategory category = type.m_20674_();
        // Players returned above, so the monster and passive flags only ever apply to non-player
        // entities, grouped by their type's MobCategory.
        if (attackMonsters && category == MobCategory.MONSTER) return true;
        if (attackPassive && (category == MobCategory.CREATURE
                || category == MobCategory.AMBIENT
                || category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE))
            return true;
        return false;
    }

    // Nearby block entities implementing IDevilProtected are kept protected while in range.

    private void protectNearbyVaults(BlockPos center, int radius, long currentTick) {
        final long protectUntil = currentTick + PROTECTION_DURATION;
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // Every position in the (2r+1)^3 cube is checked, and each IDevilProtected block entity
        // found has its protection end pushed to currentTick + 40.
        for (int x = center.m_123341_() - radius; x <= center.m_123341_() + radius; x++) {
            for (int y = center.m_123342_() - radius; y <= center.m_123342_() + radius; y++) {
                for (int z = center.m_123343_() - radius; z <= center.m_123343_() + radius; z++) {
                    mutable.m_122178_(x, y, z);
                    BlockEntity be = f_58857_.m_7702_(mutable);
                    if (be != null && be != this && be instanceof IDevilProtected protectable) {
                        protectable.lanrolix$setDevilProtected(protectUntil);
                    }
                }
            }
        }
    }

    private void applyPlayerEffects(BlockPos center, int radius) {
        AABB area = createArea(center, radius);
        // The same box used for targeting is used here, so effects reach players in exactly the
        // cube the port guards.
        List<Player> players = f_58857_.m_45976_(Player.class, area);
        for (Player player : players) {
            if (player.m_5833_()) continue;
            // Effects use amplifier 0 with the ambient and visible flags set; the 220-tick
            // duration outlasts the gap between refreshes while a player stays inside.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, EFFECT_DURATION, 0, true, true));
            if (isInNether()) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, EFFECT_DURATION, 0, true, true));
            }
        }
    }

    /**
     * A port skips the area work when another Devil Frogport, lower by y, then x, then z, has an
     * area that wholly contains this one's, so it isn't applied twice there. The scan covers
     * (2r+1)^3 positions: 9261 at radius 10 and 68921 at radius 20.
     */
    private boolean isSupersededByOther() {
        final int radius = getCurrentRadius();
        final BlockPos myPos = m_58899_();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        for (int x = myPos.m_123341_() - radius; x <= myPos.m_123341_() + radius; x++) {
            for (int y = myPos.m_123342_() - radius; y <= myPos.m_123342_() + radius; y++) {
                for (int z = myPos.m_123343_() - radius; z <= myPos.m_123343_() + radius; z++) {
                    mutable.m_122178_(x, y, z);
                    if (mutable.equals(myPos)) continue;
                    BlockEntity be = f_58857_.m_7702_(mutable);
                    if (be instanceof DevilFrogportBlockEntity other) {
                        // Slack is how far the other port may sit on each axis while its cube
                        // still holds this one's; for radii 20 and 10 it is 10, so a port 5 blocks
                        // away qualifies.
                        int slack = other.getCurrentRadius() - radius;
                        // Because comparePosLower is a strict order, of two ports that each
                        // contain the other only the higher one skips, so one of them still does
                        // the work.
                        if (comparePosLower(other.m_58899_(), myPos)
                                && Math.abs(x - myPos.m_123341_()) <= slack
                                && Math.abs(y - myPos.m_123342_()) <= slack
                                && Math.abs(z - myPos.m_123343_()) <= slack) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true if a is lower than b, comparing y first, then x, then z. Two distinct positions
     * never tie.
     */
    private static boolean comparePosLower(BlockPos a, BlockPos b) {
        if (a.m_123342_() != b.m_123342_()) return a.m_123342_() < b.m_123342_();
        if (a.m_123341_() != b.m_123341_()) return a.m_123341_() < b.m_123341_();
        return a.m_123343_() < b.m_123343_();
    }

    @Override
    protected void write(CompoundTag compound, boolean clientPacket) {
        super.write(compound, clientPacket);
        compound.m_128379_("AttackMonsters", attackMonsters);
        compound.m_128379_("AttackPassive", attackPassive);
        ListTag nameList = new ListTag();
        for (String name : targetPlayerNames) nameList.add(StringTag.m_129297_(name));
        compound.m_128365_("TargetPlayerNames", nameList);
        if (ownerUUID != null) {
            compound.m_128362_("OwnerUUID", ownerUUID);
            compound.m_128359_("OwnerName", ownerName);
        }
        // Combat fields go only into client packets, so saved data holds no cycle and a reloaded
        // port starts from IDLE with no target.
        if (clientPacket) {
            compound.m_128356_("LastSwingTick", lastSwingTick);
            compound.m_128405_("ScytheCombatState", scytheCombatState);
            compound.m_128356_("ScytheStateStartTick", scytheStateStartTick);
            compound.m_128405_("ScytheTargetEntityId", scytheTargetEntityId);
            compound.m_128350_("StrikeX", strikeX);
            compound.m_128350_("StrikeY", strikeY);
            compound.m_128350_("StrikeZ", strikeZ);
        }
    }

    @Override
    protected void read(CompoundTag compound, boolean clientPacket) {
        super.read(compound, clientPacket);
        attackMonsters = compound.m_128471_("AttackMonsters");
        attackPassive = compound.m_128471_("AttackPassive");
        targetPlayerNames.clear();
        // Type id 8 is the NBT string tag, so only string entries are read back as names.
        ListTag nameList = compound.m_128437_("TargetPlayerNames", 8);
        for (int i = 0; i < nameList.size(); i++) targetPlayerNames.add(nameList.m_128778_(i));
        // When the tag has no owner, the current owner fields are kept rather than cleared.
        if (compound.m_128403_("OwnerUUID")) {
            ownerUUID = compound.m_128342_("OwnerUUID");
            ownerName = compound.m_128461_("OwnerName");
        }
        if (clientPacket) {
            lastSwingTick = compound.m_128454_("LastSwingTick");
            scytheCombatState = compound.m_128451_("ScytheCombatState");
            scytheStateStartTick = compound.m_128454_("ScytheStateStartTick");
            scytheTargetEntityId = compound.m_128451_("ScytheTargetEntityId");
            strikeX = compound.m_128457_("StrikeX");
            strikeY = compound.m_128457_("StrikeY");
            strikeZ = compound.m_128457_("StrikeZ");
        }
    }

    /**
     * Upper bounds get +1 so the box covers whole blocks; for centre x 0 and radius 10 it spans x
     * from -10 to 11, 21 blocks wide.
     */
    public static AABB createArea(BlockPos center, int radius) {
        return new AABB(center.m_123341_() - radius, center.m_123342_() - radius, center.m_123343_() - radius,
                center.m_123341_() + radius + 1, center.m_123342_() + radius + 1, center.m_123343_() + radius + 1);
    }
}
