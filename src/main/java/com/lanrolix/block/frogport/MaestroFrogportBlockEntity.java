/*
 * Runs a frogport that holds packages in a nine-slot, package-only inventory, plays slower
 * animations, and adds two server-side behaviours. On each lazy tick it writes a boost expiry into
 * every IMaestroBoosted block entity within ten blocks. On each server tick it advances a combat
 * state machine: while any target filter is set, it picks the nearest matching living entity,
 * winds up, spawns a MaestroWandEntity aimed at it, waits in flight until onWandCaught or a
 * 200-tick timeout, then catches, cools down and retargets. Each state change is sent to clients
 * in a data packet, where only the wand arm angle is ticked; the filters and the owner persist in
 * NBT.
 */
package com.lanrolix.block.frogport;

import com.lanrolix.entity.MaestroWandEntity;
import com.lanrolix.sounds.ModSounds;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.PackagePortAutomationInventoryWrapper;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import com.simibubi.create.foundation.item.SmartInventory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.util.LazyOptional;

public class MaestroFrogportBlockEntity extends FrogportBlockEntity {

    /**
     * The linear chase step added to the progress each tick, so a run from 0 to 1 takes about 1 /
     * 0.033 ≈ 30 ticks.
     */
    public static final float MAESTRO_ANIMATION_SPEED = 0.033f;
    public static final int MAESTRO_INVENTORY_SIZE = 9;

    /**
     * Reach in blocks on each axis from this block. The boost scan and findClosestTarget both
     * cover a 21-block cube, although findClosestTarget repeats the value as a literal.
     */
    public static final int BUFF_RADIUS = 10;
    /**
     * Ticks added to the current game time to give the boost expiry that lazyTick passes to each
     * boosted block entity.
     */
    public static final int BUFF_DURATION = 40;

    public static final float ATTACK_DAMAGE = 4.0f;
    public static final int ATTACK_INTERVAL = 40;

    /**
     * Combat phases held in combatState and sent to clients as plain ints; the renderer side
     * compares against these values, so they must not be renumbered.
     */
    public static final int ST_IDLE = 0;
    public static final int ST_WIND_UP = 1;
    public static final int ST_THROWING = 2;
    public static final int ST_FLYING = 3;
    public static final int ST_RETURNING = 4;
    public static final int ST_CATCHING = 5;
    public static final int ST_COOLDOWN = 6;

    /**
     * Phase lengths in ticks, measured by combatStateTimer from the moment the phase is entered.
     */
    private static final int WIND_UP_TICKS = 15;
    private static final int THROWING_TICKS = 5;
    private static final int CATCHING_TICKS = 15;
    private static final int COOLDOWN_TICKS = 80;

    /**
     * Target filters. When both flags are false and the name list is empty, tickWandCombat holds
     * the machine in ST_IDLE.
     */
    private boolean attackMonsters = false;
    private boolean attackPassive = false;
    private final List<String> targetPlayerNames = new ArrayList<>();
    private UUID ownerUUID;
    private String ownerName = "";
    /**
     * Game tick of the last refusal, exposed only through its getter and setter; it is not saved
     * to NBT.
     */
    private long lastRefusalTick = -1000;

    // Combat state — synced via data packets (custom system, NOT BlockState)
    private int combatState = ST_IDLE;
    /**
     * Game time at which the current phase began, recorded by setCombatState and sent to clients
     * so they can time animations from it.
     */
    private long combatStateStartTick = 0;
    /**
     * Network id of the target, or -1 when there is none; clients receive this id rather than the
     * UUID.
     */
    private int combatTargetEntityId = -1;
    /**
     * Ticks spent in the current phase. Each server tick increments it before the switch, and
     * setCombatState resets it to 0, so the first tick in a new phase sees 1.
     */
    private int combatStateTimer = 0;
    private UUID combatTargetUUID;
    private LivingEntity cachedCombatTarget;
    /**
     * Set when the wand is spawned and cleared by onWandCaught.
     */
    private UUID wandEntityUUID;

    // Wand arm rotation lerp
    public LerpedFloat wandAngle = LerpedFloat.linear().startWithValue(0);

    // Wand arm rotation direction
    private int wandDirection = 1;

    /**
     * Replaces the parent's inventory with nine slots that accept only package items, and rebuilds
     * the automation handler around that new inventory so that external extraction and insertion
     * reach the same slots.
     */
    public MaestroFrogportBlockEntity(BlockEntityType<?> typeIn, BlockPos pos, BlockState state) {
        super(typeIn, pos, state);
        this.inventory = new SmartInventory(MAESTRO_INVENTORY_SIZE, this, (slot, stack) -> PackageItem.isPackage(stack));
        this.itemHandler = LazyOptional.of(() -> new PackagePortAutomationInventoryWrapper(this.inventory, this));
    }

    @Override
    public void startAnimation(ItemStack box, boolean deposit) {
        // The parent starts the animation first; the chase is then issued again with the slower
        // maestro speed, replacing the parent's speed.
        super.startAnimation(box, deposit);
        this.animationProgress.chase(1, MAESTRO_ANIMATION_SPEED, LerpedFloat.Chaser.LINEAR);
    }

    @Override
    public void anticipate() {
        super.anticipate();
        this.anticipationProgress.chase(1, MAESTRO_ANIMATION_SPEED, LerpedFloat.Chaser.LINEAR);
    }

    @Override
    public void tick() {
        super.tick();
        // Block entities can tick before they have a level; there is nothing to do until one is
        // set.
        if (this.f_58857_ == null) return;

        if (this.f_58857_.f_46443_) {
            // The client only advances the wand arm lerp; combat decisions are made on the server
            // alone and reach the client through sendData.
            this.wandAngle.tickChaser();
            return;
        }

        // Server-side combat logic
        tickWandCombat();
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return;

        BlockPos pos = this.m_58899_();
        // Built as a box but never used; the loop below walks the same cube block by block.
        AABB range = new AABB(
                pos.m_123341_() - BUFF_RADIUS, pos.m_123342_() - BUFF_RADIUS, pos.m_123343_() - BUFF_RADIUS,
                pos.m_123341_() + BUFF_RADIUS + 1, pos.m_123342_() + BUFF_RADIUS + 1, pos.m_123343_() + BUFF_RADIUS + 1
        );

        long currentTick = this.f_58857_.m_46467_();
        // Each lazy tick pushes the expiry forward, so a boost lasts 40 ticks after the last scan
        // that reached the block entity.
        long boostUntil = currentTick + BUFF_DURATION;

        // Find all block entities within the range and apply boost to those implementing IMaestroBoosted
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        // For BUFF_RADIUS 10 this visits 21 × 21 × 21 = 9261 positions per lazy tick, so raising
        // the radius grows the cost cubically.
        for (int x = pos.m_123341_() - BUFF_RADIUS; x <= pos.m_123341_() + BUFF_RADIUS; x++) {
            for (int y = pos.m_123342_() - BUFF_RADIUS; y <= pos.m_123342_() + BUFF_RADIUS; y++) {
                for (int z = pos.m_123343_() - BUFF_RADIUS; z <= pos.m_123343_() + BUFF_RADIUS; z++) {
                    mutable.m_122178_(x, y, z);
                    BlockEntity be = this.f_58857_.m_7702_(mutable);
                    // Skips this frogport itself, so it never boosts itself.
                    if (be != null && be != this && be instanceof IMaestroBoosted boosted) {
                        boosted.lanrolix$setMaestroBoosted(boostUntil);
                    }
                }
            }
        }
    }

    // ========================
    // Combat state management
    // ========================

    public int getCombatState() {
        return combatState;
    }

    public long getCombatStateStartTick() {
        return combatStateStartTick;
    }

    public int getCombatTargetEntityId() {
        return combatTargetEntityId;
    }

    /**
     * Returns the same field as getCombatState.
     */
    public int getWandCombatState() {
        return combatState;
    }

    public LivingEntity getCurrentTarget() {
        return cachedCombatTarget;
    }

    // ========================
    // Target filter
    // ========================

    public boolean isAttackMonsters() {
        return attackMonsters;
    }

    public void setAttackMonsters(boolean value) {
        this.attackMonsters = value;
        this.m_6596_();
    }

    public boolean isAttackPassive() {
        return attackPassive;
    }

    public void setAttackPassive(boolean value) {
        this.attackPassive = value;
        this.m_6596_();
    }

    public List<String> getTargetPlayerNames() {
        // Returns the live list, so a caller that edits it changes targeting without marking the
        // block entity dirty.
        return targetPlayerNames;
    }

    public void setTargetPlayerNames(List<String> names) {
        this.targetPlayerNames.clear();
        this.targetPlayerNames.addAll(names);
        this.m_6596_();
    }

    public String getOwnerName() {
        return ownerName;
    }

    public java.util.UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwner(Player player) {
        // Only the first call takes effect; a later player can never replace the owner, and
        // ownership is also restored from NBT.
        if (ownerUUID != null) return;
        this.ownerUUID = player.m_20148_();
        this.ownerName = player.m_36316_().getName();
        this.m_6596_();
    }

    public long getLastRefusalTick() {
        return lastRefusalTick;
    }

    public void setLastRefusalTick(long tick) {
        this.lastRefusalTick = tick;
    }

    // ========================
    // Wand combat loop
    // ========================

    private void tickWandCombat() {
        if (this.f_58857_ == null || this.f_58857_.f_46443_) return;

        combatStateTimer++;

        // An empty filter disables combat entirely. Any ongoing phase, including a wand in flight,
        // is dropped back to idle.
        boolean hasFilter = attackMonsters || attackPassive || !targetPlayerNames.isEmpty();
        if (!hasFilter) {
            if (combatState != ST_IDLE) {
                setCombatState(ST_IDLE);
            }
            return;
        }

        switch (combatState) {
            case ST_IDLE -> {
                // The idle timer is never reset while no target is found, so the search runs once
                // every 20 ticks rather than every tick.
                if (combatStateTimer % 20 == 0) {
                    LivingEntity t = findClosestTarget();
                    if (t != null) {
                        setCombatTarget(t);
                        setCombatState(ST_WIND_UP);
                    }
                }
            }
            case ST_WIND_UP -> {
                // A target that dies or unloads during wind-up skips the throw and goes straight
                // to a new search.
                if (!isTargetAlive()) {
                    retargetOrIdle();
                    return;
                }
                if (combatStateTimer >= WIND_UP_TICKS) {
                    setCombatState(ST_THROWING);
                }
            }
            case ST_THROWING -> {
                // Spawn entity on tick 1 of throwing phase
                if (combatStateTimer == 1) {
                    spawnWandEntity();
                }
                if (combatStateTimer >= THROWING_TICKS) {
                    setCombatState(ST_FLYING);
                }
            }
            case ST_FLYING -> {
                // Safety net: force-recall if stuck
                if (combatStateTimer > 200) {
                    setCombatState(ST_CATCHING);
                }
            }
            case ST_RETURNING -> {
                // Safety net: force-recall if stuck
                if (combatStateTimer > 200) {
                    setCombatState(ST_CATCHING);
                }
            }
            case ST_CATCHING -> {
                if (combatStateTimer >= CATCHING_TICKS) {
                    setCombatState(ST_COOLDOWN);
                }
            }
            case ST_COOLDOWN -> {
                // After 80 ticks of cooldown the block either winds up at a new nearest target or
                // clears the target and goes idle.
                if (combatStateTimer >= COOLDOWN_TICKS) {
                    retargetOrIdle();
                }
            }
        }
    }

    private void setCombatState(int state) {
        // Re-entering the same phase does nothing, so the timer is not reset and no redundant
        // packet is sent.
        if (combatState == state) return;
        this.combatState = state;
        this.combatStateStartTick = this.f_58857_ != null ? this.f_58857_.m_46467_() : 0;
        this.combatStateTimer = 0;
        // Pushes the new phase, start tick and target id to clients through the client-packet
        // branch of write.
        this.sendData();
    }

    /**
     * Called when the wand has returned to the frogport.
     */
    public void onWandCaught() {
        // The wand handle is cleared before the phase switch, so the packet sent by setCombatState
        // already reflects a caught wand.
        this.wandEntityUUID = null;
        setCombatState(ST_CATCHING);
    }

    private void spawnWandEntity() {
        LivingEntity target = getCombatTarget();
        // When the target is gone no wand is spawned, but the throwing phase still runs out and
        // moves on to flying, which is then left only by its timeout.
        if (target == null) return;
        if (!(this.f_58857_ instanceof ServerLevel sl)) return;

        MaestroWandEntity wand = new MaestroWandEntity(this.f_58857_, this.m_58899_(), target);
        sl.m_7967_(wand);
        this.wandEntityUUID = wand.m_20148_();

        // Wand launch sound with a randomized pitch
        this.f_58857_.m_5594_(null, this.m_58899_(),
                ModSounds.MAESTRO_WAND_START.get(), SoundSource.BLOCKS,
                1.0f, 1.2f + this.f_58857_.f_46441_.m_188501_() * 0.3f);
    }

    /**
     * Moves to wind-up at the nearest valid target, or clears the target and goes idle. Used both
     * after cooldown and when a wind-up target is lost.
     */
    private void retargetOrIdle() {
        LivingEntity t = findClosestTarget();
        if (t != null) {
            setCombatTarget(t);
            setCombatState(ST_WIND_UP);
        } else {
            clearCombatTarget();
            setCombatState(ST_IDLE);
        }
    }

    // ========================
    // Entity targeting
    // ========================

    private boolean isTargetAlive() {
        LivingEntity t = getCombatTarget();
        return t != null && t.m_6084_();
    }

    private LivingEntity findClosestTarget() {
        BlockPos pos = this.m_58899_();
        int radius = 10;
        AABB area = new AABB(
                pos.m_123341_() - radius, pos.m_123342_() - radius, pos.m_123343_() - radius,
                pos.m_123341_() + radius + 1, pos.m_123342_() + radius + 1, pos.m_123343_() + radius + 1
        );

        // Only entities that pass isValidTarget are collected, so the filters and owner exemption
        // apply before the distance comparison.
        List<LivingEntity> entities = this.f_58857_.m_6443_(LivingEntity.class, area, this::isValidTarget);
        if (entities.isEmpty()) return null;

        LivingEntity closest = null;
        double minDist = Double.MAX_VALUE;
        for (LivingEntity e : entities) {
            // Measures from the block centre. For a block at (0, 64, 0), an entity at (3.5, 64.5,
            // 0.5) scores 9 and wins over one scoring 16. Ties keep the first entity listed.
            double d = e.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            if (d < minDist) {
                minDist = d;
                closest = e;
            }
        }
        return closest;
    }

    private void setCombatTarget(LivingEntity target) {
        this.combatTargetUUID = target.m_20148_();
        this.cachedCombatTarget = target;
        // Both the UUID and the network id are stored: the UUID lets getCombatTarget find the
        // entity again on the server, and the id is what clients receive.
        this.combatTargetEntityId = target.m_19879_();
    }

    private void clearCombatTarget() {
        this.combatTargetUUID = null;
        this.cachedCombatTarget = null;
        this.combatTargetEntityId = -1;
    }

    private LivingEntity getCombatTarget() {
        // The cached reference is used while that entity is still alive; otherwise the server
        // level is searched by UUID, for example after the cache has gone stale.
        if (cachedCombatTarget != null && cachedCombatTarget.m_6084_()) {
            return cachedCombatTarget;
        }
        if (combatTargetUUID != null && this.f_58857_ instanceof ServerLevel sl) {
            Entity e = sl.m_8791_(combatTargetUUID);
            if (e instanceof LivingEntity l && l.m_6084_()) {
                cachedCombatTarget = l;
                return l;
            }
        }
        // Failing both lookups clears every target field, so callers see a null target and clients
        // receive id -1 with the next packet.
        clearCombatTarget();
        return null;
    }

    public boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_()) return false;

        // Players are judged only by name. They are rejected if either player check on this line
        // is true, if they are the owner, or if the name list is empty. Otherwise a name matches
        // regardless of letter case, so "Alex" matches "alex".
        if (entity instanceof Player player) {
            if (player.m_7500_() || player.m_5833_()) return false;
            if (ownerUUID != null && player.m_20148_().equals(ownerUUID)) return false;
            if (targetPlayerNames.isEmpty()) return false;
            String name = player.m_36316_().getName();
            return targetPlayerNames.stream().anyMatch(n -> n.equalsIgnoreCase(name));
        }

        EntityType<?> type = entity.m_6095_();
        MobCategory category = type.m_20674_();

        // Non-player entities are chosen by mob category. MISC and other categories never match,
        // whichever flags are set.
        if (attackMonsters && category == MobCategory.MONSTER) return true;
        if (attackPassive && (category == MobCategory.CREATURE
                || category == MobCategory.AMBIENT
                || category == MobCategory.WATER_CREATURE
                || category == MobCategory.WATER_AMBIENT
                || category == MobCategory.UNDERGROUND_WATER_CREATURE)) return true;

        return false;
    }

    public boolean isWandFlying() {
        // Counts the throwing phase as flying too, although the wand is spawned only on that
        // phase's first tick.
        return combatState == ST_FLYING || combatState == ST_RETURNING || combatState == ST_THROWING;
    }

    // ========================
    // NBT Serialization
    // ========================

    @Override
    protected void write(CompoundTag compound, boolean clientPacket) {
        super.write(compound, clientPacket);
        compound.m_128379_("AttackMonsters", attackMonsters);
        compound.m_128379_("AttackPassive", attackPassive);
        ListTag nameList = new ListTag();
        for (String name : targetPlayerNames) {
            nameList.add(StringTag.m_129297_(name));
        }
        compound.m_128365_("TargetPlayerNames", nameList);
        // Owner fields are written only once an owner exists, so read leaves an unowned block
        // unowned.
        if (ownerUUID != null) {
            compound.m_128362_("OwnerUUID", ownerUUID);
            compound.m_128359_("OwnerName", ownerName);
        }

        // Client packets only: combat state and target
        if (clientPacket) {
            compound.m_128405_("CombatState", combatState);
            compound.m_128356_("CombatStateStartTick", combatStateStartTick);
            compound.m_128405_("CombatTargetEntityId", combatTargetEntityId);
        }
    }

    @Override
    protected void read(CompoundTag compound, boolean clientPacket) {
        super.read(compound, clientPacket);
        attackMonsters = compound.m_128471_("AttackMonsters");
        attackPassive = compound.m_128471_("AttackPassive");
        // The list is replaced rather than merged, so names removed on the server also disappear
        // on clients.
        targetPlayerNames.clear();
        // 8 = string tag type
        ListTag nameList = compound.m_128437_("TargetPlayerNames", 8);
        for (int i = 0; i < nameList.size(); i++) {
            targetPlayerNames.add(nameList.m_128778_(i));
        }
        // When the tag is absent, the current owner is kept rather than cleared.
        if (compound.m_128403_("OwnerUUID")) {
            ownerUUID = compound.m_128342_("OwnerUUID");
            ownerName = compound.m_128461_("OwnerName");
        }

        // Client packets only: combat state and target
        if (clientPacket) {
            combatState = compound.m_128451_("CombatState");
            combatStateStartTick = compound.m_128454_("CombatStateStartTick");
            combatTargetEntityId = compound.m_128451_("CombatTargetEntityId");
        }
    }
}
