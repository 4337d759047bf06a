package com.lanrolix.block.frogport;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.packagePort.PackagePortTarget;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportSounds;

import java.util.List;

import net.createmod.catnip.animation.LerpedFloat;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Frogport block entity with a second, upper frog that has its own target and animation state.
 * Packages caught by either frog go into the shared inventory.
 */
public class DoubleFrogportBlockEntity extends LanrolixFrogportBlockEntity {

	// Upper target (independent of the parent's `target`)
	public PackagePortTarget target2;

	// Upper animation sounds (independent instance)
	private final FrogportSounds sounds2 = new FrogportSounds();

	// Upper animation state
	public ItemStack animatedPackage2;
	/**
	 * Upper frog progress runs 0 to 1; 1 or more means the animation has finished and tick()
	 * resets it.
	 */
	public LerpedFloat animationProgress2 = LerpedFloat.linear().startWithValue(0);
	public LerpedFloat anticipationProgress2 = LerpedFloat.linear().startWithValue(0);
	public LerpedFloat manualOpenAnimationProgress2 =
			LerpedFloat.linear().startWithValue(0).chase(0, .2, LerpedFloat.Chaser.EXP);
	public boolean currentlyDepositing2;
	public float passiveYaw2;
	public boolean sendAnticipate2;

	// Sequence counters for client-side deduplication of animation syncs
	private int lowerAnimSeq;
	/**
	 * Starts at -1 so the first received sequence, 0 or more, always counts as new.
	 */
	private int lastLowerAnimSeq = -1;
	/**
	 * Only the client-packet path updates this, so each lower animation's package goes out in at
	 * most one client sync.
	 */
	private int lastWrittenLowerSeq = -1;
	private int upperAnimSeq;
	private int lastUpperAnimSeq = -1;

	/**
	 * Ticks left before the client may start another lower animation; tick() sets it to 10 when
	 * one ends.
	 */
	private int lowerAnimCompleteCooldown;

	// Upper animation deferred to the next tick after a sync
	private ItemStack deferAnimationStart2;
	/**
	 * True when the deferred upper animation is a deposit; read only together with
	 * deferAnimationStart2.
	 */
	private boolean deferAnimationInward2;

	public DoubleFrogportBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	public boolean isUpperAnimationInProgress() {
		return animatedPackage2 != null;
	}

	// Wrapper for startAnimation: blocks a new animation while the lower frog is animating,
	// and on the server blocks catches when there is no room for them.
	@Override
	public void startAnimation(ItemStack box, boolean deposit) {
		if (isAnimationInProgress()) return;
		// Short cooldown after the lower animation ends; only enforced on the client.
		if (f_58857_ != null && f_58857_.f_46443_ && lowerAnimCompleteCooldown > 0) return;
		// Server-side catch check; deposits skip it because they take nothing into the inventory.
		if (!deposit && f_58857_ != null && !f_58857_.f_46443_ && !hasInventorySpaceForCatch()) return;
		// Bumped before super so write() sees a new sequence for this animation.
		lowerAnimSeq++;
		super.startAnimation(box, deposit);
	}

	// True if a catch is allowed to start, either because no inbound transfers are currently
	// in flight, or because there is at least one empty slot beyond what is needed to hold them.
	public boolean hasInventorySpaceForCatch() {
		// A backed-up port refuses all catches, even with no transfers in flight.
		if (isBackedUp()) return false;
		int inFlight = 0;
		if (!currentlyDepositing && isAnimationInProgress() && animatedPackage != null) inFlight++;
		if (!currentlyDepositing2 && isUpperAnimationInProgress() && animatedPackage2 != null) inFlight++;
		if (inFlight == 0) return true;
		int freeSlots = 0;
		for (int i = 0; i < inventory.getSlots(); i++)
			if (inventory.getStackInSlot(i).m_41619_()) freeSlots++;
		// Strictly greater: with one catch in flight and one free slot, a second catch is refused
		// so both can land.
		return freeSlots > inFlight;
	}

	// Mirror of startAnimation() for the upper frog.
	public void startUpperAnimation(ItemStack box, boolean deposit) {
		if (isUpperAnimationInProgress()) return;
		if (!PackageItem.isPackage(box)) return;
		// Targets that accept deposits immediately must take the package before the animation starts.
		if (deposit && target2 != null && target2.depositImmediately()) {
			// A copy is exported so a failed export leaves box unchanged; failure cancels the
			// whole animation.
			if (!target2.export(f_58857_, f_58858_, box.m_41777_(), false)) return;
		}

		animationProgress2.startWithValue(0);
		animationProgress2.chase(1, LANROLIX_ANIMATION_SPEED, LerpedFloat.Chaser.LINEAR);
		animatedPackage2 = box;
		currentlyDepositing2 = deposit;
		if (f_58857_ != null && f_58857_.f_46443_) {
			sounds2.open(f_58857_, f_58858_);
			if (deposit)
				sounds2.depositPackage(f_58857_, f_58858_);
			else {
				sounds2.catchPackage(f_58857_, f_58858_);
				if (target2 != null) {
					Vec3 targetLoc = target2.getExactTargetLocation(this, f_58857_, f_58858_);
					if (targetLoc != null)
						for (int i = 0; i < 5; i++) f_58857_.m_7106_(
							new BlockParticleOption(ParticleTypes.f_123794_,
								AllBlocks.ROPE.getDefaultState()),
							targetLoc.f_82479_, targetLoc.f_82480_ - f_58857_.f_46441_.m_188501_() * .25,
							targetLoc.f_82481_, 0, 0, 0);
				}
			}
		}
		if (f_58857_ != null && !f_58857_.f_46443_) {
			upperAnimSeq++;
			// Marks the chunk dirty so the new upper state is saved with the world.
			f_58857_.m_151543_(f_58858_);
			sendData();
		}
	}

	public void sendAnticipateUpper() {
		if (isUpperAnimationInProgress()) return;
		sendAnticipate2 = true;
		sendData();
	}

	public void anticipateUpper() {
		anticipationProgress2.chase(1, LANROLIX_ANIMATION_SPEED, LerpedFloat.Chaser.LINEAR);
	}

	public float getUpperYaw() {
		if (target2 == null || f_58857_ == null) return passiveYaw2;
		Vec3 targetLoc = target2.getExactTargetLocation(this, f_58857_, f_58858_);
		// Zero vector means no resolvable location, so the idle yaw is used.
		if (targetLoc.equals(Vec3.f_82478_)) return passiveYaw2;
		Vec3 diff = targetLoc.m_82546_(Vec3.m_82512_(f_58858_));
		// The +180 flips atan2's heading; a target straight along +Z (diff 0,0,1) gives 0° + 180 =
		// 180°.
		return (float)(Math.atan2(diff.f_82479_, diff.f_82481_) * (180 / Math.PI)) + 180;
	}

	@Override
	public void tick() {
		boolean wasLowerAnimating = isAnimationInProgress();
		// Blocks new client-side lower animations for 10 ticks after the lower animation ends.
		if (lowerAnimCompleteCooldown > 0) lowerAnimCompleteCooldown--;
		super.tick();
		// Detects the lower animation ending during super.tick() in this tick.
		if (wasLowerAnimating && !isAnimationInProgress()) lowerAnimCompleteCooldown = 10;

		// Deferred starts from read() run here, after super.tick() has finished.
		if (deferAnimationStart2 != null) {
			startUpperAnimation(deferAnimationStart2, deferAnimationInward2);
			deferAnimationStart2 = null;
		}

		if (anticipationProgress2.getValue() >= 1)
			anticipationProgress2.startWithValue(0);

		// Drive the upper frog's open/close animation from the open tracker.
		manualOpenAnimationProgress2.updateChaseTarget(openTracker != null && openTracker.openCount > 0 ? 1 : 0);
		boolean wasManuallyOpen2 = manualOpenAnimationProgress2.getValue() > 0;
		anticipationProgress2.tickChaser();
		manualOpenAnimationProgress2.tickChaser();
		// Close sound plays once, on the tick the lid value reaches 0.
		if (f_58857_.f_46443_ && wasManuallyOpen2 && manualOpenAnimationProgress2.getValue() <= 0)
			sounds2.close(f_58857_, f_58858_);

		if (!isUpperAnimationInProgress()) return;

		// Upper animation lifecycle:
		//   1. animationProgress2 chases 0→1 linearly
		//   2. When depositing, the package is hidden (client) or exported (server) partway through
		//   3. At progress ≥ 1.0, reset animation state and store a caught package
		animationProgress2.tickChaser();
		float progress = animationProgress2.getValue();

		if (currentlyDepositing2) {
			if (f_58857_.f_46443_ && !isVirtual()) {
				if (progress > .7 && animatedPackage2 != null) animatedPackage2 = null;
				// Previous value below 0.2 and current at or above it, so the sound fires once
				// when 0.2 is crossed.
				if (animationProgress2.getValue(0) < .2 && progress >= .2 && target2 != null) {
					Vec3 targetLoc = target2.getExactTargetLocation(this, f_58857_, f_58858_);
					f_58857_.m_7785_(targetLoc.f_82479_, targetLoc.f_82480_, targetLoc.f_82481_,
						SoundEvents.f_11746_, SoundSource.BLOCKS, .25f, 1.2f, false);
				}
			} else {
				// Server export happens at the midpoint; clearing animatedPackage2 keeps it from
				// running twice.
				if (progress > .5 && animatedPackage2 != null) {
					// Export to the target unless it already took the package at animation start.
					if (target2 != null && !target2.depositImmediately())
						if (!target2.export(f_58857_, f_58858_, animatedPackage2, false))
							drop(animatedPackage2);
					animatedPackage2 = null;
				}
			}
		}

		if (progress < 1f) return;

		// Upper animation complete — clean up
		anticipationProgress2.startWithValue(0);
		animationProgress2.startWithValue(0);
		// The client only clears visuals; inventory changes happen on the server.
		if (f_58857_.f_46443_) {
			animatedPackage2 = null;
			return;
		}

		// Upper catch: put the package into the shared inventory, dropping it if it does not fit.
		if (!currentlyDepositing2 && animatedPackage2 != null) {
			// Inserts a copy, so on a partial fit the whole original stack is dropped, not only
			// the leftover.
			ItemStack leftover = ItemHandlerHelper.insertItem(inventory, animatedPackage2.m_41777_(), false);
			if (!leftover.m_41619_())
				drop(animatedPackage2);
		}
		animatedPackage2 = null;
	}

	@Override
	public boolean addToTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		boolean added = super.addToTooltip(tooltip, isPlayerSneaking);
		if (target2 != null) {
			tooltip.add(Component.m_237113_(""));
			tooltip.add(Component.m_237113_("§6Upper Frog Target: §a✔"));
			added = true;
		} else {
			tooltip.add(Component.m_237113_(""));
			tooltip.add(Component.m_237113_("§6Upper Frog Target: §c✘ Not Set"));
			added = true;
		}
		return added;
	}

	@Override
	protected void write(CompoundTag tag, boolean clientPacket) {
		// For client packets, temporarily clear animatedPackage so the parent does not serialize it;
		// it is written below only once per lower animation sequence.
		// Disk writes do include animatedPackage.
		ItemStack savedLowerPkg = null;
		// Only client packets hide the lower package from the parent; disk saves keep it.
		if (clientPacket && animatedPackage != null) {
			savedLowerPkg = animatedPackage;
			animatedPackage = null;
		}

		super.write(tag, clientPacket);

		if (savedLowerPkg != null)
			animatedPackage = savedLowerPkg;

		if (target2 != null)
			tag.m_128365_("Target2", target2.write());

		tag.m_128350_("UpperPassiveYaw", passiveYaw2);

		if (animatedPackage != null && isAnimationInProgress()) {
			// During active lower animation
			boolean emit = !clientPacket || lowerAnimSeq != lastWrittenLowerSeq;
			if (emit) {
				tag.m_128365_("AnimatedPackage", animatedPackage.m_41739_(new CompoundTag()));
				tag.m_128379_("Deposit", currentlyDepositing);
				tag.m_128405_("LowerAnimSeq", lowerAnimSeq);
				if (clientPacket) lastWrittenLowerSeq = lowerAnimSeq;
			}
		}

		// Upper animation state
		if (animatedPackage2 != null && isUpperAnimationInProgress()) {
			tag.m_128365_("UpperAnimatedPackage", animatedPackage2.m_41739_(new CompoundTag()));
			tag.m_128379_("UpperDepositing", currentlyDepositing2);
			tag.m_128405_("UpperAnimSeq", upperAnimSeq);
		}

		// One-shot flag: cleared once written so anticipation plays once per request.
		if (clientPacket && sendAnticipate2) {
			sendAnticipate2 = false;
			tag.m_128379_("Anticipate2", true);
		}
	}

	@Override
	protected void read(CompoundTag tag, boolean clientPacket) {
		// Detect whether this incoming sync carries a new lower animation on the client, before calling
		// super so we can use it to protect the lower frog's animatedPackage.
		boolean isNewLowerAnim = false;
		// A packet without AnimatedPackage never counts as a new lower animation.
		if (clientPacket && tag.m_128441_("AnimatedPackage")) {
			int seq = tag.m_128451_("LowerAnimSeq");
			isNewLowerAnim = (seq != lastLowerAnimSeq);
			if (isNewLowerAnim) lastLowerAnimSeq = seq;
		} else if (!clientPacket && tag.m_128441_("AnimatedPackage")) {
			lastLowerAnimSeq = tag.m_128451_("LowerAnimSeq");
		}

		// Capture the lower animation state before the parent's read() replaces it.
		ItemStack savedPkg = animatedPackage;
		boolean savedDepositing = currentlyDepositing;
		boolean wasAnimating = isAnimationInProgress();
		float savedProgress = animationProgress.getValue();
		float savedPrevProgress = animationProgress.getValue(0);

		super.read(tag, clientPacket);

		// On the client, if the lower frog was mid-animation and this packet does not start a new one,
		// restore the running animation instead of restarting it.
		if (clientPacket && wasAnimating && savedPkg != null && !isNewLowerAnim) {
			animatedPackage = savedPkg;
			currentlyDepositing = savedDepositing;
			// Restoring both previous and current values keeps client interpolation from jumping.
			animationProgress.startWithValue(savedPrevProgress);
			animationProgress.setValue(savedProgress);
			animationProgress.chase(1.0f, LANROLIX_ANIMATION_SPEED, LerpedFloat.Chaser.LINEAR);
		}

		if (tag.m_128441_("Target2")) target2 = PackagePortTarget.read(tag.m_128469_("Target2"));
		else if (!clientPacket) target2 = null;
		passiveYaw2 = tag.m_128457_("UpperPassiveYaw");

		if (tag.m_128441_("UpperAnimatedPackage")) {
			int seq = tag.m_128451_("UpperAnimSeq");
			if (!clientPacket) {
				// Server side: mark seq as handled and restart the animation on the next tick,
				// unless the target already took the package when the animation started.
				lastUpperAnimSeq = seq;
				// Cleared so isUpperAnimationInProgress() is false and the deferred start is not
				// blocked.
				animatedPackage2 = null;
				deferAnimationInward2 = tag.m_128471_("UpperDepositing");
				deferAnimationStart2 = ItemStack.m_41712_(tag.m_128469_("UpperAnimatedPackage"));
				if (deferAnimationInward2 && target2 != null && target2.depositImmediately())
					deferAnimationStart2 = null;
			} else {
				// Client side: only start an animation for a sequence not seen before.
				if (seq != lastUpperAnimSeq) {
					lastUpperAnimSeq = seq;
					deferAnimationInward2 = tag.m_128471_("UpperDepositing");
					deferAnimationStart2 = ItemStack.m_41712_(tag.m_128469_("UpperAnimatedPackage"));
				}
			}
		} else if (!clientPacket) {
			animatedPackage2 = null;
		}

		if (clientPacket && tag.m_128441_("Anticipate2"))
			anticipateUpper();
	}

	@Override
	public void lazyTick() {
		super.lazyTick();
		// Re-registers every lazy tick so the upper target stays linked to this port.
		if (target2 != null && f_58857_ != null)
			target2.register(this, f_58857_, f_58858_);
	}

	@Override
	public void filterChanged() {
		super.filterChanged();
		if (target2 != null && f_58857_ != null) {
			// Deregister before register so the target is not registered twice.
			target2.deregister(this, f_58857_, f_58858_);
			target2.register(this, f_58857_, f_58858_);
		}
	}

	@Override
	public void destroy() {
		// Deregistered before super.destroy() while the level reference is still in use.
		if (target2 != null && f_58857_ != null)
			target2.deregister(this, f_58857_, f_58858_);
		super.destroy();
	}

	@Override
	public void invalidateCaps() {
		super.invalidateCaps();
	}
}
