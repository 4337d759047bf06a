/*
 * Drives the shared host through whole player actions on both server and client to check the mod's
 * frogports: chain targeting and catch speed, the two-frog double port, the maestro's wand and
 * aura, the devil's scythe, aura and blast protection, coordinator bindings, renderers, greeting
 * and conversation bubbles, a loot drop and the JEI pages. Helpers act as a player would: hold
 * fills both sides' hands, chain and clickChain pick a conveyor point, place builds a support
 * block and clicks on it, and configure works a config screen with clicks and keys. Each test
 * builds at its own coordinates far from the origin, so blocks left behind by earlier tests stay
 * out of range. restore resets the player after every test.
 */
package com.lanrolix.block.frogport;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.client.gui.CoordinatorScreen;
import com.lanrolix.client.gui.DevilAttackConfigScreen;
import com.lanrolix.client.gui.MaestroAttackConfigScreen;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllItems;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorInteractionHandler;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorPackage;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.createmod.catnip.outliner.Outliner;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FrogportJobsTest {
    static final Host HOST = Host.get();
    /**
     * The same test player as the server sees it and as the client sees it; server logic reads P
     * while client handlers and screens read LP, so setup often has to touch both.
     */
    static final ServerPlayer P = HOST.player;
    static final LocalPlayer LP = HOST.mc.f_91074_;
    static final ServerLevel W = HOST.server.m_129783_();
    static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    @AfterEach
    void restore() {
        P.m_6034_(0.5, 64, 0.5);
        P.m_21008_(MAIN, ItemStack.f_41583_);
        LP.m_21008_(MAIN, ItemStack.f_41583_);
        HOST.mc.f_91077_ = null;
        HOST.mc.m_91152_(null);
    }

    static void hold(net.minecraft.world.level.ItemLike item) {
        // The server's selected slot is copied to the client first, so both sides name the same
        // hotbar slot before the stacks are set.
        LP.m_150109_().f_35977_ = P.m_150109_().f_35977_; // the hotbar slot the client picked
        P.m_21008_(MAIN, new ItemStack(item));
        LP.m_21008_(MAIN, new ItemStack(item));
    }

    /** The player stands next to pos and places the held frogport there, as a click on the block below. */
    static <T> T place(Block block, BlockPos pos) {
        // The player stands two and a half blocks east of pos, within reach of the block below it.
        P.m_6034_(pos.m_123341_() + 2.5, pos.m_123342_(), pos.m_123343_() + .5);
        // A support block under pos gives the upward click a face to land on.
        W.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        HOST.tick();
        // The block is put in hand only when the client hand is empty, so a frogport already held
        // keeps the chain target that was picked with it.
        if (LP.m_21205_().m_41619_()) hold(block);
        HOST.useItemOn(P, MAIN, pos.m_7495_(), Direction.UP);
        // Two ticks let the placement settle; the result is the server's block entity cast without
        // a check, so a wrong type fails at the caller.
        HOST.tick(2);
        return (T) W.m_7702_(pos);
    }

    static ChainConveyorBlockEntity chain(BlockPos pos) {
        W.m_7731_(pos, com.simibubi.create.AllBlocks.CHAIN_CONVEYOR.getDefaultState(), 3);
        ChainConveyorBlockEntity chain = (ChainConveyorBlockEntity) W.m_7702_(pos);
        // A non-zero speed keeps packages added later moving around the loop.
        chain.setSpeed(64);
        return chain;
    }

    /** The cursor rests on the chain at angle, and the player right-clicks (Create's input handler calls onUse). */
    static boolean clickChain(BlockPos chain, float angle) {
        // These static fields are what Create's handler reads as the point under the cursor; the
        // baked position is the chain block's centre.
        ChainConveyorInteractionHandler.selectedLift = chain;
        ChainConveyorInteractionHandler.selectedChainPosition = angle;
        ChainConveyorInteractionHandler.selectedBakedPosition = Vec3.m_82512_(chain);
        try {
            return ChainConveyorInteractionHandler.onUse();
        } finally {
            ChainConveyorInteractionHandler.selectedLift = null;
        }
    }

    static ItemStack box() {
        return new ItemStack(AllItems.LANROLIX_PACKAGE.get());
    }

    static DoubleFrogportBlockEntity placeDouble(int z) {
        // The port is at x 10010 on the given z. The first chain stands 3 blocks south at the same
        // height, and the second stands 3 blocks north and one up. Tests pass z 0, 20, 40, 60 and
        // 100, so ports and chains never overlap.
        BlockPos pos = new BlockPos(10010, 70, z), a = pos.m_7918_(0, 0, 3), b = pos.m_7918_(0, 1, -3);
        chain(a);
        chain(b);
        hold(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get());
        // The first click, at angle 0, leaves the client waiting for a second target, and after a
        // tick the player has received the prompt for it.
        assertTrue(clickChain(a, 0));
        HOST.tick();
        assertTrue(LP.receivedMessages.contains(Component.m_237115_("lanrolix.double_frogport.select_second_target")));
        assertTrue(clickChain(b, 90));
        // The second click, at angle 90, supplies target2; the held double frogport is then placed
        // with both targets.
        return place(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get(), pos);
    }

    @Test
    void lanrolixFrogportTargetsAChainCatchesFasterAndShows27Slots() {
        // The lift is 3 blocks east, so the target's position relative to the port must be (3, 0,
        // 0).
        BlockPos pos = new BlockPos(10000, 70, 0), lift = pos.m_7918_(3, 0, 0);
        ChainConveyorBlockEntity chain = chain(lift);
        hold(AllBlocks.LANROLIX_FROGPORT.get());
        assertTrue(clickChain(lift, 90), "a mod frogport in hand picks a chain point");
        LanrolixFrogportBlockEntity port = place(AllBlocks.LANROLIX_FROGPORT.get(), pos);
        assertEquals(new BlockPos(3, 0, 0), port.target.relativePos, "the server accepted the chain target");

        chain.addLoopingPackage(new ChainConveyorPackage(70, box()));
        HOST.tick(2);
        assertTrue(port.isAnimationInProgress(), "the frog caught the package");
        // Seven more ticks at 0.15 add up to 1.05, past a full animation, whereas 0.1 per tick
        // would need ten.
        HOST.tick(7); // 0.15 per tick: done before a stock frogport (0.1) would be
        assertTrue(port.inventory.getStackInSlot(0).m_41720_() == AllItems.LANROLIX_PACKAGE.get());

        hold(Blocks.f_50016_);
        HOST.useItemOn(P, MAIN, pos, Direction.UP);
        HOST.tick();
        // 27 package slots plus the player's 36 inventory slots; the menu is closed afterwards so
        // that the next test starts without one.
        assertEquals(27 + 36, P.f_36096_.f_38839_.size(), "the port's menu has three rows of package slots");
        P.m_6915_();
    }

    @Test
    void doubleFrogportTakesTwoTargetsInTwoClicks() {
        DoubleFrogportBlockEntity port = placeDouble(0);
        assertEquals(new BlockPos(0, 0, 3), port.target.relativePos);
        assertEquals(new BlockPos(0, 1, -3), port.target2.relativePos);
        // The second click's angle of 90 is kept as the upper target's chain position.
        assertEquals(90, ((com.simibubi.create.content.logistics.packagePort.PackagePortTarget.ChainConveyorFrogportTarget) port.target2).chainPos);
    }

    @Test
    void upperFrogCatchesFromItsChainIntoTheSharedInventory() {
        DoubleFrogportBlockEntity port = placeDouble(20);
        // The upper chain is one block up and 3 north of the port, as placeDouble built it.
        ChainConveyorBlockEntity upper = (ChainConveyorBlockEntity) W.m_7702_(port.m_58899_().m_7918_(0, 1, -3));
        upper.addLoopingPackage(new ChainConveyorPackage(80, box()));
        HOST.tick(2);
        // Only the upper frog animates, because only the upper chain carries a package.
        assertTrue(port.isUpperAnimationInProgress());
        assertFalse(port.isAnimationInProgress());
        HOST.tick(8);
        assertFalse(port.isUpperAnimationInProgress());
        // Both frogs fill one inventory, so the upper frog's catch lands in slot 0.
        assertEquals(AllItems.LANROLIX_PACKAGE.get(), port.inventory.getStackInSlot(0).m_41720_());
    }

    @Test
    void doubleFrogportGoggleTooltipTellsWhetherTheUpperTargetIsSet() {
        DoubleFrogportBlockEntity port = placeDouble(40);
        List<Component> tooltip = new ArrayList<>();
        assertTrue(port.addToTooltip(tooltip, false));
        // The line must match exactly, colour codes included, so a change to the lang text or its
        // formatting fails here.
        assertTrue(tooltip.stream().anyMatch(line -> line.getString().equals("§6Upper Frog Target: §a✔")));
    }

    @Test
    void wrenchOnADoubleFrogportPreviewsTheUpperLink() {
        DoubleFrogportBlockEntity port = placeDouble(60);
        hold(AllItems.LANROLIX_WRENCH.get());
        // Fakes the client's crosshair resting on the port's centre; the tick then lets the held
        // wrench draw its outlines.
        HOST.mc.f_91077_ = new BlockHitResult(Vec3.m_82512_(port.m_58899_()), Direction.UP, port.m_58899_(), false);
        HOST.tick();
        Outliner.OutlineParams line = Outliner.getInstance().getOutlines().get("PackagePortConnection");
        assertNotNull(Outliner.getInstance().getOutlines().get("DoubleFrogTarget2"));
        // The link line starts 0.625 above the port's centre.
        assertEquals(Vec3.m_82512_(port.m_58899_()).m_82520_(0, .625, 0), line.start);
    }

    @Test
    void maestroPlacedByAPlayerIsOwnedByThem() {
        MaestroFrogportBlockEntity maestro = place(AllBlocks.MAESTRO_FROGPORT.get(), new BlockPos(10100, 70, 0));
        // Placing through place() makes the test player the owner, by name and by UUID.
        assertEquals("Dev", maestro.getOwnerName());
        assertEquals(P.m_20148_(), maestro.getOwnerUUID());
    }

    @Test
    void maestroAuraSpeedsUpANearbyFrogport() {
        BlockPos pos = new BlockPos(10100, 70, 20), lift = pos.m_7918_(3, 0, 0);
        // The maestro stands 5 blocks south, close enough for its aura to reach the plain port.
        place(AllBlocks.MAESTRO_FROGPORT.get(), pos.m_7918_(0, 0, 5));
        ChainConveyorBlockEntity chain = chain(lift);
        hold(AllBlocks.LANROLIX_FROGPORT.get());
        clickChain(lift, 90);
        LanrolixFrogportBlockEntity port = place(AllBlocks.LANROLIX_FROGPORT.get(), pos);
        // Twelve ticks give the aura time to mark the port as boosted before a package arrives.
        HOST.tick(12);
        assertTrue(((IMaestroBoosted) port).lanrolix$isMaestroBoosted());
        chain.addLoopingPackage(new ChainConveyorPackage(70, box()));
        HOST.tick(2);
        assertTrue(port.isAnimationInProgress());
        // At 0.3 per tick the animation passes 1 after four ticks (0.3, 0.6, 0.9, 1.2), where the
        // unboosted 0.15 needs seven.
        HOST.tick(4); // 0.3 per tick while boosted
        assertFalse(port.isAnimationInProgress());
        assertFalse(port.inventory.getStackInSlot(0).m_41619_());
    }

    /** Opens the config screen of the port the client sees at pos, clicks the monster toggle, adds a name and confirms. */
    static void configure(Screen screen, String name) {
        HOST.mc.m_91152_(screen);
        // The screen centres a 180 by 200 panel, so clicks are placed relative to its top-left
        // corner: the monster toggle at 25 down, the name field at 81 down and the confirm button
        // 20 above the bottom.
        int left = (screen.f_96543_ - 180) / 2, top = (screen.f_96544_ - 200) / 2;
        screen.m_6375_(left + 20, top + 25, 0);
        screen.m_6375_(left + 20, top + 81, 0);
        for (char c : name.toCharArray()) screen.m_5534_(c, 0);
        // Key code 257, Enter in GLFW, submits the typed name to the list before the confirm
        // click.
        screen.m_7933_(257, 0, 0);
        screen.m_6375_(left + 20, top + 200 - 20, 0);
        // Two ticks carry the update packet to the server and any reply back.
        HOST.tick(2);
    }

    @Test
    void maestroConfigScreenSetsTheTargetFilterButNeverTheOwner() {
        BlockPos pos = new BlockPos(10100, 70, 40);
        MaestroFrogportBlockEntity maestro = place(AllBlocks.MAESTRO_FROGPORT.get(), pos);
        // Typing the owner's own name must leave the target list empty, while the monster toggle
        // still takes effect.
        configure(new MaestroAttackConfigScreen((MaestroFrogportBlockEntity) HOST.mc.f_91073_.m_7702_(pos), null), "Dev");
        assertTrue(maestro.isAttackMonsters());
        assertEquals(List.of(), maestro.getTargetPlayerNames(), "the owner's name is struck");
        assertNull(HOST.mc.f_91080_, "confirm returns to the parent screen");
    }

    @Test
    void maestroThrowsItsWandAtAListedPlayerAndCatchesItBack() {
        BlockPos pos = new BlockPos(10100, 70, 60);
        MaestroFrogportBlockEntity maestro = place(AllBlocks.MAESTRO_FROGPORT.get(), pos);
        ServerPlayer victim = HOST.join("WandVictim");
        // The victim stands 4 blocks east of the maestro.
        victim.m_6034_(pos.m_123341_() + 4.5, 70, pos.m_123343_() + .5);
        // The name is given in lower case, so the player whose name has capitals is hit only if
        // matching ignores case.
        maestro.setTargetPlayerNames(List.of("wandvictim"));
        float health = victim.m_21223_();
        boolean flew = false;
        // Ticks up to 200 times until the victim loses health, noting at each tick whether the
        // wand is in flight.
        for (int i = 0; i < 200 && victim.m_21223_() == health; i++) {
            HOST.tick();
            flew |= maestro.isWandFlying();
        }
        assertTrue(flew);
        // One throw takes exactly 4 health.
        assertEquals(health - 4, victim.m_21223_(), 0.01);
        // Then waits up to 200 more ticks for the maestro to reach its cooldown state after the
        // catch.
        for (int i = 0; i < 200 && maestro.getCombatState() != MaestroFrogportBlockEntity.ST_COOLDOWN; i++) HOST.tick();
        assertEquals(MaestroFrogportBlockEntity.ST_COOLDOWN, maestro.getCombatState(), "the wand came back");
        // The extra player leaves before the test ends.
        HOST.leave(victim);
    }

    @Test
    void devilPlacedByAPlayerIsOwnedAndBuffsPlayersInItsAura() {
        BlockPos pos = new BlockPos(10200, 70, 0);
        // The devil is placed by the test player, and the aura's effect is then checked on that
        // same player.
        DevilFrogportBlockEntity devil = place(AllBlocks.DEVIL_FROGPORT.get(), pos);
        assertEquals("Dev", devil.getOwnerName());
        // A vault 4 blocks south sits inside the aura; the position 6 south is only a blast entry,
        // and no block is set there.
        BlockPos vault = pos.m_7918_(0, 0, 4), dirt = pos.m_7918_(0, 0, 6);
        W.m_7731_(vault, AllBlocks.LANROLIX_VAULT.get().m_49966_(), 3);
        // Eleven ticks let the aura apply its effect to the nearby player.
        HOST.tick(11);
        assertTrue(P.m_21023_(MobEffects.f_19607_));
        List<BlockPos> blast = new ArrayList<>(List.of(vault, dirt));
        // The detonate event carries a mutable list of hit positions, and the handler takes the
        // protected vault out of that list in place.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Detonate(W, blast, new ArrayList<>()));
        assertEquals(List.of(dirt), blast, "the vault in the aura survives the explosion");
    }

    @Test
    void overlappingDevilsEachBuffTheirOwnArea() {
        // Two devils 8 blocks apart along x.
        BlockPos low = new BlockPos(10200, 70, 40), high = low.m_7918_(8, 0, 0);
        place(AllBlocks.DEVIL_FROGPORT.get(), low);
        place(AllBlocks.DEVIL_FROGPORT.get(), high);
        // The effect is removed first, so the check below can pass only on a fresh application.
        P.m_21195_(MobEffects.f_19607_);
        // Five blocks east of the higher port puts the player 13 blocks from the lower one.
        P.m_6034_(high.m_123341_() + 5.5, 70, high.m_123343_() + .5);
        HOST.tick(11);
        assertTrue(P.m_21023_(MobEffects.f_19607_), "beside the higher port, outside the lower one's area");
    }

    @Test
    void devilConfigScreenSetsTheFilterAndTheScytheStrikes() {
        BlockPos pos = new BlockPos(10200, 70, 20);
        DevilFrogportBlockEntity devil = place(AllBlocks.DEVIL_FROGPORT.get(), pos);
        // The port is configured before the victim exists, so the filter name is matched against a
        // player who joins later.
        configure(new DevilAttackConfigScreen((DevilFrogportBlockEntity) HOST.mc.f_91073_.m_7702_(pos), null), "ScytheVictim");
        assertTrue(devil.isAttackMonsters());
        assertEquals(List.of("ScytheVictim"), devil.getTargetPlayerNames());

        ServerPlayer victim = HOST.join("ScytheVictim");
        victim.m_6034_(pos.m_123341_() + 4.5, 70, pos.m_123343_() + .5);
        float health = victim.m_21223_();
        // Waits up to 120 ticks for the first hit; one strike takes exactly 8 health, and the
        // devil is still striking right after it.
        for (int i = 0; i < 120 && victim.m_21223_() == health; i++) HOST.tick();
        assertEquals(health - 8, victim.m_21223_(), 0.01);
        assertEquals(DevilFrogportBlockEntity.ST_STRIKING, devil.getScytheCombatState());
        HOST.leave(victim);
    }

    @Test
    void coordinatorScreenBindsADevilBoostsItAndUnbinds() {
        // The devil is placed by the player, while the coordinator, 4 blocks north of it, is set
        // straight into the world.
        BlockPos pos = new BlockPos(10300, 70, 0), devilPos = pos.m_7918_(0, 0, 4);
        DevilFrogportBlockEntity devil = place(AllBlocks.DEVIL_FROGPORT.get(), devilPos);
        W.m_7731_(pos, AllBlocks.COORDINATOR_FROGPORT.get().m_49966_(), 3);
        HOST.tick();
        P.m_21008_(MAIN, ItemStack.f_41583_);
        hold(Blocks.f_50016_);
        HOST.useItemOn(P, MAIN, pos, Direction.UP);
        CoordinatorScreen screen = assertInstanceOf(CoordinatorScreen.class, HOST.mc.f_91080_);
        // The screen centres a 320 by 220 panel. The three coordinate fields sit on one row 46
        // above its bottom, 34 pixels apart starting from left + 14, and the bind button follows
        // at left + 116.
        int left = (screen.f_96543_ - 320) / 2, top = (screen.f_96544_ - 220) / 2, y = top + 220 - 50 + 4;
        for (int i = 0; i < 3; i++) {
            screen.m_6375_(left + 10 + 34 * i + 4, y, 0);
            // Types the devil's x, y and z, digit by digit, into the field just clicked.
            for (char c : String.valueOf(new int[] {devilPos.m_123341_(), devilPos.m_123342_(), devilPos.m_123343_()}[i]).toCharArray()) screen.m_5534_(c, 0);
        }
        screen.m_6375_(left + 10 + 102 + 4, y, 0);
        // Twelve ticks let the bind packet reach the server, the boost take hold and the bindings
        // reach the client.
        HOST.tick(12);
        CoordinatorFrogportBlockEntity coordinator = (CoordinatorFrogportBlockEntity) W.m_7702_(pos);
        assertEquals(devilPos, coordinator.getBindings().get(0).pos);
        assertTrue(((ICoordinatorBoosted) devil).lanrolix$isCoordinatorBoosted());
        CoordinatorFrogportBlockEntity seen = (CoordinatorFrogportBlockEntity) HOST.mc.f_91073_.m_7702_(pos);
        assertEquals(1, seen.getBindings().size(), "the binding reached the client");

        int rightX = left + 148 + 12;
        // The unbind × of the first binding sits 112 pixels right of the right column's start
        // (left + 160), on the first row.
        screen.m_6375_(rightX + 112, top + 26, 0);
        HOST.tick(2);
        assertEquals(0, coordinator.getBindings().size(), "the × unbinds on the server");
        assertEquals(0, seen.getBindings().size(), "and the client's copy follows");
    }

    @Test
    void theFiveRenderersDrawTheirPortsState() {
        int z = 80;
        List<Object> ports = new ArrayList<>();
        for (Block block : List.of(AllBlocks.LANROLIX_FROGPORT.get(), AllBlocks.DOUBLE_LANROLIX_FROGPORT.get(), AllBlocks.MAESTRO_FROGPORT.get(),
                AllBlocks.DEVIL_FROGPORT.get(), AllBlocks.COORDINATOR_FROGPORT.get())) {
            // Five port kinds at x 10400, 3 apart starting from z 83, because z is raised before
            // each use.
            BlockPos pos = new BlockPos(10400, 70, z += 3);
            W.m_7731_(pos, block.m_49966_(), 3);
            ports.add(pos);
        }
        HOST.tick();
        for (Object o : ports) {
            // The client's copy is the one animated, since rendering happens on the client.
            var be = (com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity) HOST.mc.f_91073_.m_7702_((BlockPos) o);
            be.startAnimation(box(), false);
            HOST.tick();
            var provider = (net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider) HOST.renderers.blockEntityRenderers.get(be.m_58903_());
            // Each renderer is built from its registered provider with a context holding null and
            // drawn once at partial tick 0.5; the test passes if nothing throws.
            var renderer = (net.minecraft.client.renderer.blockentity.BlockEntityRenderer) provider.m_173570_(new net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider.Context(null));
            renderer.m_6922_(be, .5f, new com.mojang.blaze3d.vertex.PoseStack(), HOST.mc.m_91269_().m_110104_(), 0xF000F0, 0);
        }
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<BlockPos, Object> bubbles() throws ReflectiveOperationException {
        java.lang.reflect.Field f = com.lanrolix.client.GreetingBubbleRenderer.class.getDeclaredField("activeBubbles");
        f.setAccessible(true);
        return (java.util.Map<BlockPos, Object>) f.get(null);
    }

    /**
     * Reads one of a bubble's private fields by name, through reflection.
     */
    static Object field(Object bubble, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = bubble.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(bubble);
    }

    static String key(Object bubble) throws ReflectiveOperationException {
        return (String) field(bubble, "langKey");
    }

    static void drawFrame() {
        // Posts one after-translucent-blocks stage event with a fresh camera, so renderers hooked
        // to that stage draw a frame.
        net.minecraft.client.Camera camera = new net.minecraft.client.Camera();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderLevelStageEvent(
                net.minecraftforge.client.event.RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new com.mojang.blaze3d.vertex.PoseStack(), .5f, camera));
    }

    @Test
    void aFrogportGreetsANearbyPlayerByAffinityTierInABubble() throws ReflectiveOperationException {
        BlockPos pos = new BlockPos(10500, 70, 0);
        place(AllBlocks.LANROLIX_FROGPORT.get(), pos);
        // An affinity of 50 with the lanrolix frogport is expected to fall in the neutral tier.
        com.lanrolix.events.FrogportGreetingHandler.incrementAffinity(P, "lanrolix", 50);
        try {
            Object bubble = null;
            // Waits up to 3000 ticks for the first greeting to arrive.
            for (int i = 0; i < 3000 && (bubble = bubbles().get(pos)) == null; i++) HOST.tick();
            assertNotNull(bubble, "a greeting bubble reached the client");
            assertTrue(key(bubble).startsWith("greeting.lanrolix.lanrolix.neutral."), key(bubble));
            drawFrame();
            assertTrue(bubbles().containsKey(pos), "drawn while its frogport stands");
            // back after a long absence, each nearby frogport welcomes the player in turn (6 blocks apart, too far to chat)
            W.m_7731_(pos.m_7918_(0, 0, -6), AllBlocks.LANROLIX_FROGPORT.get().m_49966_(), 3);
            // Ticks until world time reaches at least 6002; if it is already past that, nothing is
            // ticked.
            HOST.tick((int) Math.max(0, 6002 - W.m_46467_()));
            // A last visit at tick 1 makes the gap at least 6001 ticks. The last bubble tick is
            // dropped as well, and the client's bubbles are cleared so that only new ones count.
            P.getPersistentData().m_128356_("lanrolix_last_near_frogport", 1);
            P.getPersistentData().m_128473_("lanrolix_last_bubble_tick");
            com.lanrolix.client.GreetingBubbleRenderer.clear();
            // Waits up to 60 ticks for the first welcome.
            for (int i = 0; i < 60 && bubbles().isEmpty(); i++) HOST.tick();
            assertEquals(1, bubbles().size());
            assertTrue(key(bubbles().values().iterator().next()).contains(".welcome_back."));
            // Forty ticks later the second port, 6 blocks away, has added its own bubble.
            HOST.tick(40);
            assertEquals(2, bubbles().size(), "the next one 40 ticks later");
        } finally {
            // Removes every key this test set on the shared player, even when an assertion fails.
            for (String k : List.of("lanrolix_lanrolix_affinity", "lanrolix_last_bubble_tick", "lanrolix_last_near_frogport")) P.getPersistentData().m_128473_(k);
        }
    }

    @Test
    void frogportsNearAPlayerTalkInTurns() throws ReflectiveOperationException {
        // Four ports form a 3 by 3 square: a, b 3 east, and one 3 south of each, with b a double
        // frogport. The player stands 1 east and 10 south of a.
        BlockPos a = new BlockPos(10500, 70, 40), b = a.m_7918_(3, 0, 0);
        W.m_7731_(a, AllBlocks.LANROLIX_FROGPORT.get().m_49966_(), 3);
        W.m_7731_(b, AllBlocks.DOUBLE_LANROLIX_FROGPORT.get().m_49966_(), 3);
        W.m_7731_(a.m_7918_(0, 0, 3), AllBlocks.MAESTRO_FROGPORT.get().m_49966_(), 3);
        W.m_7731_(b.m_7918_(0, 0, 3), AllBlocks.LANROLIX_FROGPORT.get().m_49966_(), 3);
        P.m_6034_(a.m_123341_() + 1.5, 70, a.m_123343_() + 10.5);
        com.lanrolix.client.GreetingBubbleRenderer.clear();
        BlockPos speaker = null;
        // Ticks up to 20000 times, scanning every live bubble each tick for one marked as
        // conversation; the last such bubble seen names the speaker.
        for (int i = 0; i < 20000 && speaker == null; i++) {
            HOST.tick();
            for (var bubble : bubbles().entrySet()) if ((Boolean) field(bubble.getValue(), "isConversation")) speaker = bubble.getKey();
        }
        assertNotNull(speaker, "a conversation line reached the client");
        assertTrue(key(bubbles().get(speaker)).startsWith("convo.lanrolix."));
        assertTrue(com.lanrolix.events.FrogportConversationHandler.isFrogportInConversation(speaker), "busy until its lines are said");
    }

    @Test
    void holdingAMaestroShowsItsAreaAndAWrenchOnOneSparklesItsFaces() {
        BlockPos pos = new BlockPos(10600, 70, 0);
        place(AllBlocks.MAESTRO_FROGPORT.get(), pos);
        hold(AllBlocks.MAESTRO_FROGPORT.get());
        // A frame is drawn with a maestro held and the crosshair on the placed one; then two ticks
        // run with a wrench held. Both steps only need to finish without throwing.
        HOST.mc.f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        assertDoesNotThrow(FrogportJobsTest::drawFrame);
        hold(AllItems.LANROLIX_WRENCH.get());
        assertDoesNotThrow(() -> HOST.tick(2));
    }

    @Test
    void aWitherDropsADevilFrogportThroughTheGlobalLootModifier() {
        var wither = net.minecraft.world.entity.EntityType.f_20496_.m_20615_(W);
        // Placed far out at x 10800 so that the drop check below can tell its items from any
        // others.
        wither.m_6034_(10800.5, 70, .5);
        W.m_7967_(wither);
        // 1000 damage dealt in one call; the drop must then be in the world straight away, with no
        // tick in between.
        wither.m_6469_(W.m_269111_().m_269333_(null), 1000);
        assertTrue(W.allEntities().stream().anyMatch(e -> e instanceof net.minecraft.world.entity.item.ItemEntity drop
                && drop.m_32055_().m_41720_() == AllBlocks.DEVIL_FROGPORT.get().m_5456_() && drop.m_20185_() > 10000));
    }

    @Test
    void jeiShowsWhichFrogportsDialoguesGiveWhichPackage() {
        // Collects the registry name of every recipe on each frogport drop page, drawing each one
        // once with a fresh GuiGraphics.
        var pages = new ArrayList<String>();
        for (var category : HOST.jei.categories) {
            if (!(category instanceof com.lanrolix.compat.jei.FrogportDropCategory drop)) continue;
            for (Object recipe : HOST.jei.recipes.get(drop.getRecipeType())) {
                var entry = (com.lanrolix.compat.jei.FrogportDropEntry) recipe;
                drop.draw(entry, null, new net.minecraft.client.gui.GuiGraphics(HOST.mc), 0, 0);
                pages.add(drop.getRegistryName(entry).toString());
            }
        }
        // Exactly these two pages, in this order.
        assertEquals(List.of("lanrolix:maestro_drop/aristocrat_package", "lanrolix:devil_drop/infernal_package"), pages);
    }

    // ---- rules the jobs rest on ----

    @Test
    void configFromAfarIsIgnoredAndTargetingTheOwnerIsRefusedWithABubble() throws ReflectiveOperationException {
        BlockPos pos = new BlockPos(10700, 70, 0);
        DevilFrogportBlockEntity devil = place(AllBlocks.DEVIL_FROGPORT.get(), pos);
        DevilAttackConfigScreen screen = new DevilAttackConfigScreen((DevilFrogportBlockEntity) HOST.mc.f_91073_.m_7702_(pos), null);
        // At 9 blocks away the update must be dropped.
        P.m_6034_(pos.m_123341_() + 9.5, 70, pos.m_123343_() + .5);
        configure(screen, "x");
        assertFalse(devil.isAttackMonsters(), "more than 8 blocks away");
        P.m_6034_(pos.m_123341_() + 2.5, 70, pos.m_123343_() + .5);
        // Back within reach, the owner's own name typed in capitals is struck, and the devil
        // answers with a refusal bubble on the next tick.
        configure(new DevilAttackConfigScreen((DevilFrogportBlockEntity) HOST.mc.f_91073_.m_7702_(pos), null), "DEV");
        assertEquals(List.of(), devil.getTargetPlayerNames());
        HOST.tick();
        assertEquals("convo.lanrolix.devil.refuse_owner", key(bubbles().get(pos)));
        // A second player owns another devil and maestro and then leaves, so the test player is
        // not their owner.
        ServerPlayer owner = HOST.join("PortOwner");
        BlockPos devilPos = pos.m_7918_(0, 0, 6), maestroPos = pos.m_7918_(0, 0, 12);
        W.m_7731_(devilPos, AllBlocks.DEVIL_FROGPORT.get().m_49966_(), 3);
        W.m_7731_(maestroPos, AllBlocks.MAESTRO_FROGPORT.get().m_49966_(), 3);
        ((DevilFrogportBlockEntity) W.m_7702_(devilPos)).setOwner(owner);
        ((MaestroFrogportBlockEntity) W.m_7702_(maestroPos)).setOwner(owner);
        HOST.leave(owner);
        HOST.tick();
        P.m_6034_(devilPos.m_123341_() + 2.5, 70, devilPos.m_123343_() + .5);
        // Within reach of each port, the test player still cannot change either one, because both
        // belong to someone else.
        configure(new DevilAttackConfigScreen((DevilFrogportBlockEntity) HOST.mc.f_91073_.m_7702_(devilPos), null), "x");
        assertFalse(((DevilFrogportBlockEntity) W.m_7702_(devilPos)).isAttackMonsters(), "only the owner configures a devil");
        P.m_6034_(maestroPos.m_123341_() + 2.5, 70, maestroPos.m_123343_() + .5);
        configure(new MaestroAttackConfigScreen((MaestroFrogportBlockEntity) HOST.mc.f_91073_.m_7702_(maestroPos), null), "x");
        assertFalse(((MaestroFrogportBlockEntity) W.m_7702_(maestroPos)).isAttackMonsters(), "or a maestro");
    }

    @Test
    void coordinatorBindsOnlyDevilOrMaestroPortsOnceAndOnlyForItsOwner() {
        BlockPos pos = new BlockPos(10700, 70, 20), maestro = pos.m_7918_(0, 0, 3), plain = pos.m_7918_(0, 0, -3);
        place(AllBlocks.MAESTRO_FROGPORT.get(), maestro);
        place(AllBlocks.LANROLIX_FROGPORT.get(), plain);
        W.m_7731_(pos, AllBlocks.COORDINATOR_FROGPORT.get().m_49966_(), 3);
        CoordinatorFrogportBlockEntity coordinator = (CoordinatorFrogportBlockEntity) W.m_7702_(pos);
        CoordinatorFrogportBlockEntity.BindingType port = CoordinatorFrogportBlockEntity.BindingType.FROGPORT;
        // A plain frogport is refused, the maestro is taken once, and a second binding of it is
        // refused.
        assertFalse(coordinator.addBinding(plain, port));
        assertTrue(coordinator.addBinding(maestro, port));
        assertFalse(coordinator.addBinding(maestro, port));
        ServerPlayer owner = HOST.join("CoordOwner");
        // Ownership passes to a player who then leaves, so the bind packet sent below comes from
        // someone else.
        coordinator.setOwner(owner);
        HOST.leave(owner);
        BlockPos devil = plain.m_7918_(0, 0, -2);
        W.m_7731_(devil, AllBlocks.DEVIL_FROGPORT.get().m_49966_(), 3);
        // The binding type travels as its ordinal.
        com.lanrolix.network.LanrolixPackets.INSTANCE.sendToServer(new com.lanrolix.network.C2SCoordinatorBindPacket(pos, devil, port.ordinal()));
        HOST.tick(2);
        assertEquals(1, coordinator.getBindings().size(), "only the owner binds");
    }

    @Test
    void switchingAwayFromTheDoubleFrogportDropsItsFirstTarget() {
        BlockPos lift = new BlockPos(10700, 70, 40);
        chain(lift);
        hold(AllBlocks.DOUBLE_LANROLIX_FROGPORT.get());
        // After the first click the client waits for a second target; holding another item and
        // ticking once ends that wait.
        clickChain(lift, 0);
        assertTrue(com.lanrolix.client.DoubleFrogportClientHandler.isWaitingForSecondTarget());
        hold(AllBlocks.LANROLIX_FROGPORT.get());
        HOST.tick();
        assertFalse(com.lanrolix.client.DoubleFrogportClientHandler.isWaitingForSecondTarget());
    }

    @Test
    void aFullDoubleFrogportLeavesThePackageOnTheChain() {
        DoubleFrogportBlockEntity port = placeDouble(100);
        // Every slot is filled, so the upper frog has nowhere to put a catch.
        for (int i = 0; i < port.inventory.getSlots(); i++) port.inventory.setStackInSlot(i, box());
        ChainConveyorBlockEntity upper = (ChainConveyorBlockEntity) W.m_7702_(port.m_58899_().m_7918_(0, 1, -3));
        upper.addLoopingPackage(new ChainConveyorPackage(80, box()));
        HOST.tick(3);
        assertFalse(port.isUpperAnimationInProgress());
        // After three ticks the upper frog has not started, and the package is still looping on
        // the upper chain.
        assertEquals(1, upper.loopingPackages.size());
    }
}
