/*
 * Integration tests for the gatling gun entity: placing it from its item, loading cartridges,
 * mounting, cranking by holding R, heat and cooling, the ammo menu, and the ways the gun can be
 * picked up or destroyed. They use HOST, LEVEL, creeper and tickUntil from EntityJobsTest, so they
 * run in the same world and player. putBack runs after each test and resets the crank key, the
 * mount, sneaking, the held item, the player's position and the client screen.
 */
package com.lanrolix.entity;

import static com.lanrolix.entity.EntityJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.client.gui.GatlingGunHeatOverlay;
import com.lanrolix.client.gui.GatlingGunScreen;
import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.content.AllItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.lwjgl.glfw.GLFW;
import org.junit.jupiter.api.Test;

class GatlingJobsTest {
    final ServerPlayer player = HOST.player;

    /** The player places a gun with the gun item on a stone block at (x, 63, z). */
    GatlingGunEntity placeGun(int x, int z) {
        BlockPos ground = new BlockPos(x, 63, z);
        // Stone is placed so the gun has ground to stand on, and the player stands 3.5 blocks to
        // the north facing it.
        LEVEL.m_7731_(ground, Blocks.f_50069_.m_49966_(), 3);
        player.m_6021_(x + 0.5, 64, z - 3.5);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.GATLING_GUN_ITEM.get()));
        assertTrue(HOST.useItemOn(player, InteractionHand.MAIN_HAND, ground, Direction.UP).m_19077_());
        assertTrue(player.m_21205_().m_41619_(), "the item is used up");
        // The placed gun is found within 1 block of the ground block.
        return LEVEL.m_45976_(GatlingGunEntity.class, new net.minecraft.world.phys.AABB(ground).m_82400_(1)).get(0);
    }

    void load(GatlingGunEntity gun, int stacks) {
        for (int i = 0; i < stacks; i++) {
            // Each right click with a stack of 64 cartridges loads them into the gun.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.BRONZE_CARTRIDGE.get(), 64));
            HOST.interact(player, gun, InteractionHand.MAIN_HAND);
        }
    }

    /** The player mounts the gun; the client's copy of the gun (as the spawn packet builds it) carries the local player. */
    GatlingGunEntity mount(GatlingGunEntity gun) {
        assertTrue(HOST.interact(player, gun, InteractionHand.MAIN_HAND).m_19077_());
        assertSame(gun, player.m_20202_());
        // The client copy takes the server gun's id, so client-side code that looks at the mounted
        // gun finds the same entity.
        GatlingGunEntity seen = AllEntityTypes.GATLING_GUN.get().m_20615_(HOST.mc.f_91073_);
        seen.m_20234_(gun.m_19879_());
        HOST.mc.f_91074_.m_20329_(seen);
        return seen;
    }

    /** Holding R cranks: the client's key handler sends C2SGatlingInputPacket every tick. */
    static void crank(boolean on) {
        // Adding the key to the test's held set makes the key handler send input each tick until
        // it is removed.
        if (on) GLFW.HELD.add(GLFW.GLFW_KEY_R); else GLFW.HELD.remove(GLFW.GLFW_KEY_R);
    }

    @AfterEach
    void putBack() {
        // Cranking stops and a tick runs first, so no input is sent while the player is being
        // dismounted.
        crank(false);
        HOST.tick();
        player.m_8127_();
        player.m_20260_(false);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_6021_(0.5, 64, 0.5);
        HOST.mc.f_91074_.m_8127_();
        HOST.mc.m_91152_(null);
    }

    @Test
    void placedGunIsMountedCrankedAndItsBulletsHurt() {
        BlockPos wall = new BlockPos(12311, 64, 0);
        LEVEL.m_7731_(wall, Blocks.f_50069_.m_49966_(), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.GATLING_GUN_ITEM.get()));
        // Placing against the wall's west face fails, and the item is not used up.
        assertFalse(HOST.useItemOn(player, InteractionHand.MAIN_HAND, wall, Direction.WEST).m_19077_(), "the gun's box would be in the wall");
        assertEquals(1, player.m_21205_().m_41613_());
        GatlingGunEntity gun = placeGun(12300, 0);
        load(gun, 1);
        assertEquals(64, gun.getAmmoInventory().m_8020_(0).m_41613_());
        mount(gun);
        // The target stands 10 blocks on z from the gun.
        Creeper target = creeper(12300.5, 10.5);
        crank(true);
        assertTrue(tickUntil(100, () -> target.m_21223_() < target.m_21233_()), "a bullet hits");
        assertTrue(gun.getAmmoInventory().m_8020_(0).m_41613_() < 64, "cartridges are spent");
        target.m_146870_();
        gun.m_146870_();
    }

    @Test
    void aTargetJustBeforeTheMuzzleIsHitByTheFirstBullet() {
        GatlingGunEntity gun = placeGun(12450, 0);
        load(gun, 1);
        mount(gun);
        // The target stands at z 3.0, close to the muzzle, so only a hit test that starts at the
        // muzzle would catch it.
        Creeper target = creeper(12450.5, 3.0);
        crank(true);
        assertTrue(tickUntil(40, () -> gun.getAmmoInventory().m_8020_(0).m_41613_() < 64), "fires");
        // Two ticks after the first cartridge is spent, the target must already be hurt.
        HOST.tick(2);
        assertTrue(target.m_21223_() < target.m_21233_(), "the path from the muzzle is tested too");
        target.m_146870_();
        gun.m_146870_();
    }

    @Test
    void continuousFireOverheatsAndTheGunCoolsWhileTheHudShowsIt() {
        GatlingGunEntity gun = placeGun(12330, 0);
        // Four stacks give 256 cartridges, enough to fire until the gun overheats.
        load(gun, 4);
        GatlingGunEntity seen = mount(gun);
        List<Integer> bars = new ArrayList<>();
        GuiGraphics hud = new GuiGraphics(HOST.mc) {
            // Only textures drawn at v 8 are recorded, and their width gives the heat bar's
            // length.
            @Override public void m_280163_(ResourceLocation tex, int x, int y, float u, float v, int w, int h, int tw, int th) { if (v == 8) bars.add(w); }
        };
        crank(true);
        assertTrue(tickUntil(600, () -> gun.getHeat() >= 1f), "overheats");
        // Slots 3 and 2 are summed before and after five more ticks; an unchanged sum means no
        // shot was fired.
        int left = gun.getAmmoInventory().m_8020_(3).m_41613_() + gun.getAmmoInventory().m_8020_(2).m_41613_();
        HOST.tick(5);
        assertEquals(left, gun.getAmmoInventory().m_8020_(3).m_41613_() + gun.getAmmoInventory().m_8020_(2).m_41613_(), "locked while overheated");
        // The server gun's data is copied to the client copy so the overlay reads the real heat.
        seen.m_20088_().m_135356_(gun.m_20088_().m_252804_());
        for (int i = 0; i < 40; i++) GatlingGunHeatOverlay.get().render(hud, 0);
        // Only the width from the last of the 40 frames is checked, and it must be above 60.
        assertTrue(bars.get(bars.size() - 1) > 60, "the bar is nearly full");
        crank(false);
        assertTrue(tickUntil(200, () -> gun.getHeat() == 0f), "cools down");
        gun.m_146870_();
    }

    @Test
    void sneakUseOpensTheAmmoMenuThatTakesOnlyCartridges() {
        GatlingGunEntity gun = placeGun(12360, 0);
        // Using the gun while sneaking opens the ammo menu instead of mounting.
        player.m_20260_(true);
        HOST.interact(player, gun, InteractionHand.MAIN_HAND);
        HOST.tick();
        GatlingGunMenu menu = assertInstanceOf(GatlingGunMenu.class, player.f_36096_);
        assertInstanceOf(GatlingGunScreen.class, HOST.mc.f_91080_);
        player.m_150109_().m_6836_(9, new ItemStack(AllItems.BRONZE_CARTRIDGE.get(), 20));
        player.m_150109_().m_6836_(10, new ItemStack(Items.f_42499_, 5));
        // The cartridges in slot 9 move into the gun's slot 0, while the other item in slot 10 is
        // refused and stays with the player.
        menu.m_7648_(player, 9);
        assertTrue(menu.m_7648_(player, 10).m_41619_(), "other items stay out");
        assertEquals(20, gun.getAmmoInventory().m_8020_(0).m_41613_());
        assertEquals(5, player.m_150109_().m_8020_(10).m_41613_());
        player.m_150109_().m_6836_(10, ItemStack.f_41583_);
        // The open container is reset to the player's own menu so later tests start without the
        // gun menu.
        player.f_36096_ = player.f_36095_;
        gun.m_146870_();
    }

    @Test
    void wrenchPicksTheGunUpAndDropsItsAmmo() {
        GatlingGunEntity gun = placeGun(12390, 0);
        load(gun, 1);
        player.m_20260_(true);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.LANROLIX_WRENCH.get()));
        // Sneak-using the wrench removes the gun, gives its item back and drops the loaded
        // cartridges.
        HOST.interact(player, gun, InteractionHand.MAIN_HAND);
        assertTrue(gun.m_213877_());
        assertTrue(player.m_150109_().m_36063_(new ItemStack(AllItems.GATLING_GUN_ITEM.get())));
        assertTrue(LEVEL.m_45976_(ItemEntity.class, gun.m_20191_().m_82400_(2)).stream().anyMatch(e -> e.m_32055_().m_150930_(AllItems.BRONZE_CARTRIDGE.get())));
        player.m_150109_().m_6211_();
    }

    @Test
    void aGunPickedUpWithAFullInventoryDropsItsItem() {
        GatlingGunEntity gun = placeGun(12405, 0);
        // Every main inventory slot is filled with a full stack so the gun item cannot be added.
        for (int i = 0; i < player.m_150109_().f_35974_.size(); i++) player.m_150109_().f_35974_.set(i, new ItemStack(Items.f_42620_, 64));
        player.m_20260_(true);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(AllItems.LANROLIX_WRENCH.get()));
        HOST.interact(player, gun, InteractionHand.MAIN_HAND);
        assertTrue(gun.m_213877_());
        assertTrue(LEVEL.m_45976_(ItemEntity.class, gun.m_20191_().m_82400_(2)).stream().anyMatch(e -> e.m_32055_().m_150930_(AllItems.GATLING_GUN_ITEM.get())));
        player.m_150109_().m_6211_();
    }

    @Test
    void aGunBeatenToPiecesDropsItsItem() {
        GatlingGunEntity gun = placeGun(12420, 0);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42383_));
        // Up to 40 hits, with a tick after each, until the gun is removed.
        for (int i = 0; i < 40 && !gun.m_213877_(); i++) { HOST.attack(player, gun); HOST.tick(); }
        assertTrue(gun.m_213877_());
        assertTrue(LEVEL.m_45976_(ItemEntity.class, gun.m_20191_().m_82400_(2)).stream().anyMatch(e -> e.m_32055_().m_150930_(AllItems.GATLING_GUN_ITEM.get())));
    }
}
