package com.lanrolix.dungeon;

import com.lanrolix.content.AllBlockEntityTypes;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity for the Dungeon Gate.
 * Stores gate state and links to dungeon instances.
 * 
 * Cooldown is stored as an absolute end timestamp (System.currentTimeMillis based).
 * When cooldownEndTime is 0, the gate is usable. When a future timestamp,
 * the gate is on cooldown until that time.
 */
public class DungeonGateBlockEntity extends BlockEntity {
    
    // Cooldown duration: 10 minutes base, 1.5 minutes per chest
    public static final long DEFAULT_COOLDOWN_MS = 10 * 60 * 1000; // 10 minutes
    /**
     * 90 000 ms; this class never reads it.
     */
    public static final long COOLDOWN_PER_CHEST_MS = 90 * 1000; // 1.5 minutes per chest
    
    // Store the absolute timestamp when cooldown ends (0 = not on cooldown)
    private long cooldownEndTime = 0;
    /**
     * Null means no instance is linked, and then no key is written to NBT.
     */
    private UUID linkedInstanceId = null;
    private DungeonType gateType = DungeonType.STANDARD;
    /**
     * Kept only in memory, not saved: after a reload the flag starts false even if a key was in
     * flight.
     */
    private boolean animating = false;
    private boolean cleared = false; // True when the dungeon instance has been cleared
    
    public DungeonGateBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.DUNGEON_GATE.get(), pos, state);
    }
    
    // ===========================================
    // Animation State
    // ===========================================
    
    public boolean isAnimating() {
        return animating;
    }
    
    public void setAnimating(boolean animating) {
        this.animating = animating;
    }
    
    // ===========================================
    // Cleared State
    // ===========================================
    
    public boolean isCleared() {
        return cleared;
    }
    
    /**
     * Sets the cleared state and syncs to client for rendering.
     */
    public void setCleared(boolean cleared) {
        this.cleared = cleared;
        this.m_6596_();
        
        // Sync to client so the renderer can update
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            // Flag 3 sends a block update to clients so the renderer picks up the cleared state.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }
    
    // ===========================================
    // Cooldown Methods (Timestamp-based)
    // ===========================================
    
    /**
     * Gets whether the gate is currently on cooldown.
     */
    public boolean isOnCooldown() {
        // Wall-clock based, so cooldowns keep running while the chunk is unloaded or the server is
        // down, and they move if the system clock changes.
        return cooldownEndTime > 0 && System.currentTimeMillis() < cooldownEndTime;
    }
    
    /**
     * Check if dungeon can be started (not on cooldown).
     */
    public boolean isReady() {
        return !isOnCooldown();
    }
    
    /**
     * Starts the cooldown timer with the default duration.
     */
    public void startCooldown() {
        // With cooldownEndTime set to Long.MAX_VALUE by the migration, restarting here replaces it
        // with a finite end time.
        this.cooldownEndTime = System.currentTimeMillis() + DEFAULT_COOLDOWN_MS;
        this.m_6596_();
    }
    
    /**
     * Starts the cooldown timer with a custom duration.
     * @param durationMs Duration in milliseconds
     */
    public void startCooldown(long durationMs) {
        // A zero or negative duration leaves the gate ready at once.
        this.cooldownEndTime = System.currentTimeMillis() + durationMs;
        this.m_6596_();
    }
    
    /**
     * Resets the gate for a new dungeon attempt (clears cooldown).
     */
    public void resetCooldown() {
        this.cooldownEndTime = 0;
        this.m_6596_();
    }
    
    /**
     * Gets the remaining cooldown in seconds.
     * @return Remaining seconds, or 0 if not on cooldown
     */
    public long getRemainingCooldownSeconds() {
        if (!isOnCooldown()) {
            return 0;
        }
        // Integer division rounds down: 59 999 ms left shows as 59 seconds.
        return Math.max(0, (cooldownEndTime - System.currentTimeMillis()) / 1000);
    }
    
    /**
     * Gets the formatted remaining cooldown time (e.g., "9м 45с").
     */
    public String getFormattedCooldown() {
        long totalSeconds = getRemainingCooldownSeconds();
        if (totalSeconds <= 0) {
            // Only reached when not on cooldown, since a cooldown with under one second left shows
            // 0 seconds.
            return "0с";
        }
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes > 0) {
            // Example: 585 seconds gives 9 minutes 45 seconds.
            return minutes + "м " + seconds + "с";
        }
        return seconds + "с";
    }
    
    // Legacy compatibility
    @Deprecated
    public boolean isUsed() {
        return isOnCooldown();
    }
    
    @Deprecated
    public void setUsed(boolean used) {
        if (used) {
            startCooldown();
        } else {
            resetCooldown();
        }
    }
    
    @Nullable
    public UUID getLinkedInstance() {
        return linkedInstanceId;
    }
    
    public void setLinkedInstance(@Nullable UUID instanceId) {
        this.linkedInstanceId = instanceId;
        this.m_6596_();
    }
    
    public DungeonType getGateType() {
        return gateType;
    }
    
    public void setGateType(DungeonType type) {
        this.gateType = type;
        this.m_6596_();
    }
    
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_("CooldownEndTime", cooldownEndTime);
        tag.m_128359_("GateType", gateType.m_7912_());
        tag.m_128379_("Cleared", cleared);
        if (linkedInstanceId != null) {
            tag.m_128362_("LinkedInstance", linkedInstanceId);
        }
    }
    
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        
        // Migration: Convert old boolean to new long timestamp
        if (tag.m_128441_("Used") && !tag.m_128441_("CooldownEndTime")) {
            // Old boolean format - convert true to "cooldown active", false to "ready"
            boolean oldUsed = tag.m_128471_("Used");
            // Long.MAX_VALUE keeps isOnCooldown true for good, until resetCooldown or a new
            // startCooldown.
            this.cooldownEndTime = oldUsed ? Long.MAX_VALUE : 0; // Used gates stay on cooldown indefinitely
        } else {
            // New long format
            this.cooldownEndTime = tag.m_128454_("CooldownEndTime");
        }
        
        // GateType is always written by saveAdditional, so this reads the name saved there.
        this.gateType = DungeonType.byName(tag.m_128461_("GateType"));
        this.cleared = tag.m_128471_("Cleared");
        // If the tag lacks the key, the field keeps its value from before the load instead of
        // going back to null.
        if (tag.m_128403_("LinkedInstance")) {
            this.linkedInstanceId = tag.m_128342_("LinkedInstance");
        }
    }
    
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet carries getUpdateTag, which is the full saved data, so the client also gets
        // the cleared flag.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
    
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }
}
