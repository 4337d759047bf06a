// Stand-in for Create's ChainConveyorBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.kinetics.chainConveyor;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Packages ride a loop around the chain block; ports registered on the loop catch them as they pass.
public class ChainConveyorBlockEntity extends KineticBlockEntity {
    public static final float ANTICIPATION = 30;
    public final List<ChainConveyorPackage> loopingPackages = new ArrayList<>();
    // Offset from this block to a port, mapped to the loop angle the port watches.
    public final Map<BlockPos, Float> loopPorts = new HashMap<>();

    public ChainConveyorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public boolean addLoopingPackage(ChainConveyorPackage box) {
        loopingPackages.add(box);
        notifyUpdate();
        return true;
    }

    /**
     * Only packages looping round this block move here; Create also carries packages along chain
     * connections to other lifts.
     */
    public void tick() {
        super.tick();
        if (f_58857_ == null || f_58857_.f_46443_ || speed == 0) return;
        float step = Math.abs(speed) * 360 / 20 / 60;
        for (Iterator<ChainConveyorPackage> it = loopingPackages.iterator(); it.hasNext(); ) {
            ChainConveyorPackage box = it.next();
            float before = box.chainPosition, after = before + step;
            box.chainPosition = after % 360;
            for (Map.Entry<BlockPos, Float> port : loopPorts.entrySet()) {
                float at = port.getValue();
                if (passes(before, after, at - ANTICIPATION)) notifyPortToAnticipate(port.getKey());
                if (passes(before, after, at) && exportToPort(box, port.getKey())) {
                    it.remove();
                    notifyUpdate();
                    break;
                }
            }
        }
    }

    private static boolean passes(float before, float after, float mark) {
        mark = ((mark % 360) + 360) % 360;
        return (before < mark && after >= mark) || (before < mark + 360 && after >= mark + 360);
    }

    public boolean exportToPort(ChainConveyorPackage box, BlockPos portRelativePos) {
        BlockEntity be = f_58857_.m_7702_(f_58858_.m_121955_(portRelativePos));
        if (!(be instanceof FrogportBlockEntity port)) return false;
        if (port.isAnimationInProgress() || port.isBackedUp()) return false;
        port.startAnimation(box.item, false);
        return true;
    }

    public void notifyPortToAnticipate(BlockPos portRelativePos) {
        if (f_58857_.m_7702_(f_58858_.m_121955_(portRelativePos)) instanceof FrogportBlockEntity port) port.sendAnticipate();
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        ListTag list = new ListTag();
        for (ChainConveyorPackage box : loopingPackages) {
            CompoundTag t = new CompoundTag();
            t.m_128350_("Position", box.chainPosition);
            t.m_128365_("Item", box.item.m_41739_(new CompoundTag()));
            list.add(t);
        }
        tag.m_128365_("Packages", list);
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        loopingPackages.clear();
        ListTag list = tag.m_128437_("Packages", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            loopingPackages.add(new ChainConveyorPackage(t.m_128457_("Position"), ItemStack.m_41712_(t.m_128469_("Item"))));
        }
    }
}
