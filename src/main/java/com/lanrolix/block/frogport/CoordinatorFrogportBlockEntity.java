/*
 * Keeps a list of up to ten bound positions (at most four of them ballistas), each a frogport or a
 * ballista, plus the owner who placed it. Bindings are added and removed through the methods
 * below, and each change is saved and synced to clients. On each server lazy tick the list is
 * walked: a binding whose loaded position no longer holds a block entity is dropped, every
 * ICoordinatorBoosted target gets a boost expiry 40 ticks ahead, and the current target name and
 * combat state of bound Devil and Maestro frogports are copied into the entries. The owner and
 * bindings are saved, and telemetry is included only in client packets.
 */
package com.lanrolix.block.frogport;

import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CoordinatorFrogportBlockEntity extends FrogportBlockEntity {

    public enum BindingType {
        FROGPORT,
        BALLISTA;

        public static BindingType fromOrdinal(int ordinal) {
            // Any value other than 1 maps to FROGPORT, including the 0 that getByte returns for a
            // missing key.
            return ordinal == 1 ? BALLISTA : FROGPORT;
        }
    }

    public static class BindingEntry {
        public final BlockPos pos;
        public final BindingType type;
        /**
         * Telemetry copied from a bound Devil or Maestro frogport on the server; it stays "" and 0
         * until such a frogport is read.
         */
        public String cachedTargetName = "";
        public int cachedCombatState = 0;

        public BindingEntry(BlockPos pos, BindingType type) {
            this.pos = pos;
            this.type = type;
        }

        /**
         * Writes only the position and type ordinal; write adds the telemetry keys for client
         * packets.
         */
        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.putInt("x", pos.getX());
            tag.putInt("y", pos.getY());
            tag.putInt("z", pos.getZ());
            tag.putByte("type", (byte) type.ordinal());
            return tag;
        }

        /**
         * The target and state keys are read only when present, so entries loaded from a disk save
         * keep the defaults "" and 0.
         */
        public static BindingEntry fromNBT(CompoundTag tag) {
            BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
            BindingType type = BindingType.fromOrdinal(tag.getByte("type"));
            BindingEntry entry = new BindingEntry(pos, type);
            if (tag.contains("target")) {
                entry.cachedTargetName = tag.getString("target");
            }
            if (tag.contains("state")) {
                entry.cachedCombatState = tag.getInt("state");
            }
            return entry;
        }
    }

    /**
     * Both caps are enforced in addBinding; the ballista cap counts toward the total of ten.
     */
    public static final int MAX_BINDINGS = 10;
    public static final int MAX_BALLISTA_BINDINGS = 4;

    /**
     * The insertion order matters, because removeBinding(int) uses an index into this list.
     */
    private final List<BindingEntry> bindings = new ArrayList<>();
    
    // Owner tracking
    private UUID ownerUUID;
    /**
     * ownerUUID stays null until setOwner is called, and in that case write stores neither owner
     * field.
     */
    private String ownerName = "";

    // Boost duration in ticks - refreshed during lazy tick
    public static final int BOOST_DURATION = 40; // 2 seconds

    public CoordinatorFrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * setChanged marks the owner for saving and sendData pushes it to clients.
     */
    public void setOwner(Player player) {
        this.ownerUUID = player.getUUID();
        this.ownerName = player.getGameProfile().getName();
        setChanged();
        sendData();
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Read-only view, so every change has to go through addBinding or removeBinding, which save
     * and sync it.
     */
    public List<BindingEntry> getBindings() {
        return Collections.unmodifiableList(bindings);
    }

    /**
     * The checks run in order: duplicate position, total cap, ballista cap, then on the server a
     * FROGPORT must be a Devil or Maestro block entity. For example, with nine bindings of which
     * four are ballistas, a new ballista is refused, but a Devil frogport at a new position
     * becomes the tenth binding.
     */
    public boolean addBinding(BlockPos targetPos, BindingType type) {
        for (BindingEntry entry : bindings) {
            if (entry.pos.equals(targetPos)) return false;
        }
        if (bindings.size() >= MAX_BINDINGS) return false;

        if (type == BindingType.BALLISTA) {
            long ballistaCount = bindings.stream().filter(e -> e.type == BindingType.BALLISTA).count();
            if (ballistaCount >= MAX_BALLISTA_BINDINGS) return false;
        }

        // Only validate frogport type when we have a server-side level
        if (level != null && !level.isClientSide) {
            BlockEntity be = level.getBlockEntity(targetPos);
            if (type == BindingType.FROGPORT) {
                if (!(be instanceof DevilFrogportBlockEntity) && 
                    !(be instanceof MaestroFrogportBlockEntity)) return false;
            }
            // Ballistas are not validated here
        }

        bindings.add(new BindingEntry(targetPos, type));
        setChanged();
        sendData();
        return true;
    }

    /**
     * An out-of-range index returns false and changes nothing.
     */
    public boolean removeBinding(int index) {
        if (index < 0 || index >= bindings.size()) return false;
        bindings.remove(index);
        setChanged();
        sendData();
        return true;
    }

    /**
     * Removes the first match; addBinding rejects duplicate positions, so there is at most one
     * match.
     */
    public boolean removeBinding(BlockPos pos) {
        for (int i = 0; i < bindings.size(); i++) {
            if (bindings.get(i).pos.equals(pos)) {
                bindings.remove(i);
                setChanged();
                sendData();
                return true;
            }
        }
        return false;
    }

    @Override
    public void tick() {
        super.tick();
    }

    @Override
    public void lazyTick() {
        super.lazyTick();
        
        // Boosting and telemetry run only on the server; clients just receive the synced list.
        if (level == null || level.isClientSide) return;

        // Boost all bound frogports and Ballistas
        boolean dataChanged = false;
        // Iterating backwards lets remove(i) run without shifting entries that have not been
        // visited yet.
        for (int i = bindings.size() - 1; i >= 0; i--) {
            BindingEntry entry = bindings.get(i);
            // Bindings in unloaded chunks are skipped and kept.
            if (level.isLoaded(entry.pos)) {
                BlockEntity be = level.getBlockEntity(entry.pos);
                if (be == null) {
                    // Stale binding (block destroyed) - remove it
                    bindings.remove(i);
                    dataChanged = true;
                } else {
                    if (be instanceof ICoordinatorBoosted boosted) {
                        // Calculate expiration time in game ticks and apply boost
                        long boostUntil = level.getGameTime() + BOOST_DURATION;
                        boosted.lanrolix$setCoordinatorBoosted(boostUntil);
                    }
                    
                    // Update telemetry for displayed Frogports
                    if (be instanceof DevilFrogportBlockEntity devil) {
                        // The old values are kept so a sync happens only when the displayed target
                        // or state actually changes.
                        String oldTarget = entry.cachedTargetName;
                        int oldState = entry.cachedCombatState;
                        
                        entry.cachedCombatState = devil.getScytheCombatState();
                        LivingEntity target = devil.getCurrentTarget();
                        entry.cachedTargetName = target != null ? target.getName().getString() : "";
                        
                        if (!entry.cachedTargetName.equals(oldTarget) || entry.cachedCombatState != oldState) {
                            dataChanged = true;
                        }
                    } else if (be instanceof MaestroFrogportBlockEntity maestro) {
                        String oldTarget = entry.cachedTargetName;
                        int oldState = entry.cachedCombatState;
                        
                        entry.cachedCombatState = maestro.getWandCombatState();
                        LivingEntity target = maestro.getCurrentTarget();
                        entry.cachedTargetName = target != null ? target.getName().getString() : "";
                        
                        if (!entry.cachedTargetName.equals(oldTarget) || entry.cachedCombatState != oldState) {
                            dataChanged = true;
                        }
                    }
                }
            }
        }
        
        // One sendData covers every removal and telemetry change made in this pass.
        if (dataChanged) {
            sendData();
        }
    }

    @Override
    protected void write(CompoundTag compound, boolean clientPacket) {
        super.write(compound, clientPacket);
        
        // Ownership data
        if (ownerUUID != null) {
            compound.putUUID("OwnerUUID", ownerUUID);
            compound.putString("OwnerName", ownerName);
        }
        
        ListTag bindingList = new ListTag();
        for (BindingEntry entry : bindings) {
            CompoundTag entryTag = entry.toNBT();
            // Telemetry goes only into client packets, so a disk save reloads with the defaults ""
            // and 0.
            if (clientPacket) {
                entryTag.putString("target", entry.cachedTargetName);
                entryTag.putInt("state", entry.cachedCombatState);
            }
            bindingList.add(entryTag);
        }
        compound.put("Bindings", bindingList);
    }

    @Override
    protected void read(CompoundTag compound, boolean clientPacket) {
        super.read(compound, clientPacket);
        
        // Ownership data
        if (compound.hasUUID("OwnerUUID")) {
            ownerUUID = compound.getUUID("OwnerUUID");
            ownerName = compound.getString("OwnerName");
        }
        
        // Clearing first makes the read replace the list instead of appending; with no Bindings
        // tag the list stays empty.
        bindings.clear();
        // In NBT type ids, 9 is a list tag and 10 is a compound tag, the type of each entry.
        if (compound.contains("Bindings", 9)) {
            ListTag bindingList = compound.getList("Bindings", 10);
            for (int i = 0; i < bindingList.size(); i++) {
                bindings.add(BindingEntry.fromNBT(bindingList.getCompound(i)));
            }
        }
    }
}
