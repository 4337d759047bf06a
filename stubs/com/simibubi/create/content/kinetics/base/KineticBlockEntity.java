// Stand-in for Create's KineticBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity {
    protected float speed;
    protected BlockPos source;
    protected Long network;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public float getSpeed() { return speed; }

    public void setSpeed(float speed) { this.speed = speed; }

    public boolean hasSource() { return source != null; }

    public void setSource(BlockPos source) { this.source = source; }

    public boolean hasNetwork() { return network != null; }

    /**
     * Empty in this stub; in Create this joins the block to the rotation network of its
     * neighbours.
     */
    public void attachKinetics() {}

    // Swaps the block; a block turning about the same axis stays in the network and keeps its speed.
    public static void switchToBlockState(Level level, BlockPos pos, BlockState state) {
        if (level.m_5776_()) return;
        BlockState prev = level.m_8055_(pos);
        BlockEntity old = level.m_7702_(pos);
        level.m_7731_(pos, state, 3);
        if (old instanceof KineticBlockEntity k && level.m_7702_(pos) instanceof KineticBlockEntity now && now != k
                && prev.m_61138_(RotatedPillarKineticBlock.AXIS) && state.m_61138_(RotatedPillarKineticBlock.AXIS)
                && prev.m_61143_(RotatedPillarKineticBlock.AXIS) == state.m_61143_(RotatedPillarKineticBlock.AXIS)) {
            now.speed = k.speed;
            now.source = k.source;
            now.network = k.network;
        }
    }

    // Leaves the rotation network: the block stops turning.
    public void detachKinetics() {
        boolean was = speed != 0 || source != null;
        speed = 0;
        source = null;
        network = null;
        if (was) notifyUpdate();
    }

    /**
     * Neither this nor read stores the network id, so a block read back has no network; Create
     * saves it with the speed and source.
     */
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128350_("Speed", speed);
        if (source != null) {
            tag.m_128405_("SourceX", source.m_123341_());
            tag.m_128405_("SourceY", source.m_123342_());
            tag.m_128405_("SourceZ", source.m_123343_());
        }
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        speed = tag.m_128457_("Speed");
        source = tag.m_128441_("SourceX") ? new BlockPos(tag.m_128451_("SourceX"), tag.m_128451_("SourceY"), tag.m_128451_("SourceZ")) : null;
    }
}
