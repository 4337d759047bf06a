// Stand-in for Create's FrogportBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort.frogport;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.PackagePortBlockEntity;
import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemHandlerHelper;

public class FrogportBlockEntity extends PackagePortBlockEntity {
    public ItemStack animatedPackage;
    public LerpedFloat animationProgress = LerpedFloat.linear().startWithValue(0);
    public LerpedFloat anticipationProgress = LerpedFloat.linear().startWithValue(0);
    public LerpedFloat manualOpenAnimationProgress = LerpedFloat.linear().startWithValue(0).chase(0, .2, LerpedFloat.Chaser.EXP);
    public boolean currentlyDepositing;
    public boolean goggles;
    public boolean sendAnticipate;
    public float passiveYaw;
    protected ItemStack deferAnimationStart;
    protected boolean deferAnimationInward;
    /**
     * In this stub every cue is only recorded as a name and a count, where Create plays the frog's
     * sounds.
     */
    protected final FrogportSounds sounds = new FrogportSounds();

    public FrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    // In progress while the progress value is still heading for 1.
    public boolean isAnimationInProgress() { return animationProgress.getChaseTarget() == 1; }

    public void startAnimation(ItemStack box, boolean deposit) {
        if (!PackageItem.isPackage(box)) return;
        if (deposit && (target == null || target.depositImmediately() && !target.export(f_58857_, f_58858_, box.m_41777_(), false))) return;
        animationProgress.startWithValue(0);
        animationProgress.chase(1, .1, LerpedFloat.Chaser.LINEAR);
        animatedPackage = box;
        currentlyDepositing = deposit;
        if (f_58857_ != null && f_58857_.f_46443_) {
            sounds.open(f_58857_, f_58858_);
            if (deposit) sounds.depositPackage(f_58857_, f_58858_);
            else sounds.catchPackage(f_58857_, f_58858_);
        }
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_151543_(f_58858_);
            sendData();
        }
    }

    public void sendAnticipate() {
        if (isAnimationInProgress()) return;
        sendAnticipate = true;
        sendData();
    }

    public void anticipate() { anticipationProgress.chase(1, .1, LerpedFloat.Chaser.LINEAR); }

    public void tick() {
        super.tick();
        if (deferAnimationStart != null) {
            startAnimation(deferAnimationStart, deferAnimationInward);
            deferAnimationStart = null;
        }
        if (anticipationProgress.getValue() >= 1) anticipationProgress.startWithValue(0);
        manualOpenAnimationProgress.updateChaseTarget(openTracker.openCount > 0 ? 1 : 0);
        boolean wasOpen = manualOpenAnimationProgress.getValue() > 0;
        anticipationProgress.tickChaser();
        manualOpenAnimationProgress.tickChaser();
        if (f_58857_ == null) return;
        if (f_58857_.f_46443_ && wasOpen && manualOpenAnimationProgress.getValue() <= 0) sounds.close(f_58857_, f_58858_);
        if (!isAnimationInProgress()) return;
        animationProgress.tickChaser();
        float progress = animationProgress.getValue();
        if (currentlyDepositing) {
            if (f_58857_.f_46443_ && !isVirtual()) {
                if (progress > .7 && animatedPackage != null) animatedPackage = null;
            } else if (progress > .5 && animatedPackage != null) {
                if (target != null && !target.depositImmediately() && !target.export(f_58857_, f_58858_, animatedPackage, false))
                    drop(animatedPackage);
                animatedPackage = null;
            }
        }
        if (progress < 1) return;
        anticipationProgress.startWithValue(0);
        animationProgress.startWithValue(0);
        if (f_58857_.f_46443_) {
            animatedPackage = null;
            return;
        }
        if (!currentlyDepositing && animatedPackage != null) {
            ItemStack leftover = ItemHandlerHelper.insertItem(inventory, animatedPackage.m_41777_(), false);
            if (!leftover.m_41619_()) drop(animatedPackage);
        }
        animatedPackage = null;
        notifyUpdate();
    }

    // Server: sends the first package that is not addressed to this port out to the target.
    public void lazyTick() {
        super.lazyTick();
        if (f_58857_ == null || f_58857_.f_46443_ || target == null || isAnimationInProgress()) return;
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack box = inventory.getStackInSlot(i);
            if (box.m_41619_() || matchesFilter(box)) continue;
            if (!target.export(f_58857_, f_58858_, box, true)) return;
            inventory.setStackInSlot(i, ItemStack.f_41583_);
            startAnimation(box, true);
            if (!isAnimationInProgress()) inventory.setStackInSlot(i, box);
            return;
        }
    }

    public float getYaw() {
        if (target == null || f_58857_ == null) return passiveYaw;
        Vec3 loc = target.getExactTargetLocation(this, f_58857_, f_58858_);
        Vec3 diff = loc.m_82546_(Vec3.m_82512_(f_58858_));
        return (float) (Math.atan2(diff.f_82479_, diff.f_82481_) * (180 / Math.PI)) + 180;
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128350_("PassiveYaw", passiveYaw);
        tag.m_128379_("Goggles", goggles);
        if (animatedPackage != null && isAnimationInProgress()) {
            tag.m_128365_("AnimatedPackage", animatedPackage.m_41739_(new CompoundTag()));
            tag.m_128379_("Deposit", currentlyDepositing);
        }
        if (clientPacket && sendAnticipate) {
            sendAnticipate = false;
            tag.m_128379_("Anticipate", true);
        }
    }

    // A running animation is restarted from the saved package on the next tick.
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        passiveYaw = tag.m_128457_("PassiveYaw");
        goggles = tag.m_128471_("Goggles");
        if (tag.m_128441_("AnimatedPackage")) {
            deferAnimationInward = tag.m_128471_("Deposit");
            deferAnimationStart = ItemStack.m_41712_(tag.m_128469_("AnimatedPackage"));
        }
        if (clientPacket && tag.m_128441_("Anticipate")) anticipate();
    }
}
