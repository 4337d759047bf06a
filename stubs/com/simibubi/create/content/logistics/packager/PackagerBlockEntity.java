// Stand-in for Create's PackagerBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

// Wraps items into a package; animationTicks counts down while the box is being made.
public class PackagerBlockEntity extends SmartBlockEntity {
    public static final int CYCLE = 20;
    public int animationTicks;
    public ItemStack heldBox = ItemStack.f_41583_;
    public int completedBoxes;

    public PackagerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public boolean startPackaging(ItemStack box) {
        if (animationTicks > 0 || !heldBox.m_41619_()) return false;
        heldBox = box;
        animationTicks = CYCLE;
        return true;
    }

    public void tick() {
        super.tick();
        if (animationTicks <= 0) return;
        animationTicks--;
        if (animationTicks == 0) completedBoxes++;
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128405_("AnimationTicks", animationTicks);
        tag.m_128365_("HeldBox", heldBox.m_41739_(new CompoundTag()));
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        animationTicks = tag.m_128451_("AnimationTicks");
        heldBox = ItemStack.m_41712_(tag.m_128469_("HeldBox"));
    }
}
