/*
 * Checks three mixin effects through their in-game results on the shared host. A packager near a
 * Maestro frogport must report the boost and advance its animation three times per tick. The
 * Maestro frogport menu must park its second row off screen and move the player grid up. The
 * dungeon intro must lift the player model's cape and turn the held gun by the current spin angle.
 * Blocks are placed around x 8000 and removed again, and the pose test resets the intro, position
 * and hotbar before checking.
 */
package com.lanrolix.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.block.frogport.IMaestroBoosted;
import com.lanrolix.client.DungeonIntroHandler;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.lanrolix.network.LanrolixPackets;
import com.lanrolix.network.S2CStartDungeonIntroPacket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.packager.PackagerBlockEntity;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.SlotItemHandler;
import net.minecraftforge.network.PacketDistributor;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

/**
 * Mixin features seen through the mod's jobs, where no other job test shows them: the train (RETURN with
 * setReturnValue, HEAD with cancel) is in WorldJobsTest, the Lanrolix menu (TAIL) and the double frogport's
 * PUTFIELD redirect in FrogportJobsTest, the camera invoker in CinematicJobsTest and ClientFlowJobsTest, the
 * cancelling HEAD of Level.getBlockState in CinematicJobsTest.
 */
class MixinJobsTest {
    static final Host HOST = Host.get();
    static final ServerPlayer P = HOST.player;
    static final ServerLevel W = HOST.server.m_129783_();
    static final LocalPlayer LP = HOST.mc.f_91074_;

    @Test // an interface the mixin implements, @Unique and @Shadow fields, @Inject at TAIL (PackagerBlockEntityMixin)
    void maestroBoostedPackagerTicksThreeTimesFaster() {
        // The packager is placed three blocks along x from the frogport, near enough to be boosted
        // after a single tick.
        BlockPos maestro = new BlockPos(8000, 70, 20), at = maestro.m_7918_(3, 0, 0);
        W.m_7731_(maestro, AllBlocks.MAESTRO_FROGPORT.get().m_49966_(), 3);
        W.m_7731_(at, com.simibubi.create.AllBlocks.PACKAGER.getDefaultState(), 3);
        PackagerBlockEntity packager = (PackagerBlockEntity) W.m_7702_(at);
        // Before any tick has run, the boost flag is still false.
        assertFalse(((IMaestroBoosted) packager).lanrolix$isMaestroBoosted());
        HOST.tick();
        assertTrue(((IMaestroBoosted) packager).lanrolix$isMaestroBoosted(), "the Maestro's aura reached it");
        assertTrue(packager.startPackaging(new ItemStack(AllItems.LANROLIX_PACKAGE.get())));
        HOST.tick(5);
        // Five ticks at three animation steps each take 15 off CYCLE.
        assertEquals(PackagerBlockEntity.CYCLE - 5 * 3, packager.animationTicks, "three animation ticks per game tick");
        // Three more ticks let the packager's own count-down finish one box.
        HOST.tick(3);
        assertEquals(1, packager.completedBoxes, "the packager's own count-down still reaches 0 and finishes the box");
        W.m_7731_(maestro, Blocks.f_50016_.m_49966_(), 3);
        W.m_7731_(at, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test // @Redirect of INVOKE (PackagePortMenuMixin)
    void maestroMenuParksItsSecondRowAndLiftsThePlayerGrid() {
        BlockPos pos = new BlockPos(8000, 70, 10);
        W.m_7731_(pos, AllBlocks.MAESTRO_FROGPORT.get().m_49966_(), 3);
        HOST.tick();
        HOST.useItemOn(P, InteractionHand.MAIN_HAND, pos, Direction.UP);
        HOST.tick();
        // The slot list is kept before the menu is closed and the block removed, so the checks
        // read the menu as it was built.
        List<Slot> slots = P.f_36096_.f_38839_;
        P.f_36096_.m_6877_(P);
        P.f_36096_ = P.f_36095_;
        HOST.mc.m_91152_(null);
        W.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        // 18 port slots plus the player's 36 slots.
        assertEquals(18 + 36, slots.size(), "every slot is still added");
        assertEquals(-9999, slots.get(9).f_40220_, "slots from index 9 are parked off screen");
        assertEquals(0, ((SlotItemHandler) slots.get(9)).getSlotIndex(), "on the first row's inventory slots");
        // 108 minus 18: the player grid sits one 18-pixel row higher.
        assertEquals(108 - 18, slots.get(18).f_40221_, "the player's grid moved a row up");
    }

    @Test // @Accessor (PlayerModelAccessor), @Inject at INVOKE (ItemInHandLayerMixin)
    void introPoseLiftsTheCapeAndSpinsTheGunBeforeItIsDrawn() {
        // The client player's position is kept so it can be put back after the intro.
        net.minecraft.world.phys.Vec3 at = LP.m_20182_();
        P.m_150109_().m_6836_(0, new ItemStack(AllItems.GATLING_GUN_ITEM.get()));
        HOST.tick();
        // The intro packet goes straight to this player, without the ready flow used in
        // ClientFlowJobsTest.
        LanrolixPackets.INSTANCE.send(PacketDistributor.PLAYER.with(() -> P), new S2CStartDungeonIntroPacket(20, 0, P.m_19879_()));
        while (DungeonIntroHandler.introSystemTicks < 10) HOST.tick(); // half way: the spin window
        HOST.frame(new GuiGraphics(HOST.mc));
        List<Quaternionf> turns = new ArrayList<>();
        // Records a copy of every quaternion passed in before delegating, so the gun's turn can be
        // found after the render. The copy guards against the caller changing the same object
        // later.
        PoseStack pose = new PoseStack() {
            @Override public void m_252781_(Quaternionf q) { turns.add(new Quaternionf(q)); super.m_252781_(q); }
        };
        HOST.playerRenderer.m_7392_(LP, LP.m_146908_(), 0, pose, HOST.mc.m_91269_().m_110104_(), 0xF000F0);
        // Read before reset clears the intro state.
        float spin = DungeonIntroHandler.getItemSpinAngle();
        DungeonIntroHandler.reset();
        LP.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        P.m_150109_().m_6836_(0, ItemStack.f_41583_);
        HOST.tick();
        PlayerModel<?> model = HOST.playerRenderer.m_7200_();
        // legPush is the larger negated leg value, floored at 0. For leg values -0.5 and 0.2,
        // legPush is 0.5, so the cloak must equal the body's value minus (0.15 + 0.6), that is
        // minus 0.75.
        float legPush = Math.max(0, Math.max(-model.f_102813_.f_104203_, -model.f_102814_.f_104203_));
        assertEquals(model.f_102810_.f_104203_ - (0.15f + legPush * 1.2f), ((PlayerModelAccessor) model).getCloak().f_104203_, 1e-6f);
        assertTrue(spin > 1, "the spin has started");
        // Some recorded turn must be an X rotation by exactly the spin angle, within 1e-6.
        assertTrue(turns.stream().anyMatch(q -> q.equals(new Quaternionf().rotationX(spin), 1e-6f)), "the held gun turned by it");
    }
}
