/*
 * Drives the mod's items through a single shared test host that runs both a server world and a
 * client, and checks the results through entities, inventories, player data, screens and
 * renderers. The helpers at the top build the inputs. player() gives each test its own player at a
 * new x position, and bag() builds a bag stack with saved contents. pets() and petTypes() read
 * back the companion entities a player owns, and drop() empties a player's inventory and ticks
 * once so those companions go away. HOST and nextX are shared static state, so tests that touch
 * HOST.player or move other players undo their changes before they end. Server-side effects only
 * show up after HOST.tick().
 */
package com.lanrolix.item;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.client.gui.BoxBagScreen;
import com.lanrolix.client.gui.BoxSettingsPanelHandler;
import com.lanrolix.content.AllItems;
import com.lanrolix.entity.LanrolixPackageEntity;
import com.lanrolix.events.LanrolixPackageHandler;
import com.simibubi.create.content.logistics.box.PackageEntity;
import com.simibubi.create.content.logistics.box.PackageItem;
import host.Host;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import com.lanrolix.block.vault.LanrolixVaultBlockEntity;
import com.lanrolix.client.LanrolixCardboardSwordRenderer;
import com.lanrolix.client.LanrolixWrenchItemRenderer;
import com.simibubi.create.api.contraption.storage.item.MountedItemStorageType;
import com.simibubi.create.content.logistics.vault.ItemVaultMountedStorage;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

class ItemJobsTest {
    /**
     * One host for the whole class, so every test runs in the same world. Entities a test leaves
     * behind stay there for later tests.
     */
    static final Host HOST = Host.get();
    /**
     * The x coordinate is raised by 40 before each use. The first player() call therefore lands at
     * 11040, the next at 11080, and so on. Tests that move a second player away also bump this
     * counter, so no two spots overlap.
     */
    static int nextX = 11000;

    /** A player of its own at a fresh spot of this class's x range. */
    static ServerPlayer player(String name) {
        // The coordinate is advanced and used in the same expression, so the player is placed at
        // the new value, not the old one.
        ServerPlayer p = HOST.join(name);
        p.m_6021_(nextX += 40, 64, 0);
        return p;
    }

    static ItemStack stack(RegistryObject<Item> item) { return new ItemStack(item.get()); }

    /**
     * Fills slots 0 to n-1 of a container sized by the bag's getTotalSlots(), in argument order.
     * The number of contents must not exceed that slot count.
     */
    static ItemStack bag(RegistryObject<Item> bag, ItemStack... contents) {
        ItemStack s = stack(bag);
        SimpleContainer c = new SimpleContainer(((BoxBagItem) bag.get()).getTotalSlots());
        for (int i = 0; i < contents.length; i++) c.m_6836_(i, contents[i]);
        // The container is written into the bag stack itself, so the test sees a bag exactly as
        // the item would have saved it.
        BoxBagItem.saveInventory(s, c);
        return s;
    }

    static List<LanrolixPackageEntity> pets(ServerPlayer p) {
        // Searches a box grown by 64 around the player and keeps only entities whose owner UUID
        // matches. Another test's pets 40 blocks away are inside that box but are excluded by the
        // owner check.
        return p.m_9236_().m_6443_(LanrolixPackageEntity.class, p.m_20191_().m_82400_(64), e -> p.m_20148_().equals(e.getOwnerUUID()));
    }

    static Map<Integer, Long> petTypes(ServerPlayer p) {
        // Counts pets per package type, for example {0=3, 1=1, 3=1}. A type with no pets has no
        // key at all, which is why callers use getOrDefault for absent types.
        return pets(p).stream().collect(Collectors.groupingBy(LanrolixPackageEntity::getPackageType, Collectors.counting()));
    }

    /**
     * The single tick after clearing lets the pet logic see that the packages are gone and remove
     * the pets. The pets test depends on this.
     */
    static void drop(ServerPlayer p) { p.m_150109_().m_6211_(); HOST.tick(); }

    @Test
    void modPackagesAreNotUnpackedByUse() {
        ServerPlayer p = player("ItemsUse");
        // All four mod package items, each filled with one ordinary item.
        for (RegistryObject<Item> item : List.of(AllItems.LANROLIX_PACKAGE, AllItems.GIANT_LANROLIX_PACKAGE, AllItems.ARISTOCRAT_PACKAGE, AllItems.INFERNAL_PACKAGE)) {
            ItemStack box = stack(item);
            // The package gets real contents, so an unpacking use would put this item into the
            // inventory. The check after the loop looks for exactly that.
            PackageItem.setContents(box, List.of(new ItemStack(Items.f_42383_)));
            p.m_21008_(InteractionHand.MAIN_HAND, box);
            // PASS together with an unchanged count of 1 shows the use neither consumed nor opened
            // the package.
            assertEquals(InteractionResult.PASS, HOST.useItem(p, InteractionHand.MAIN_HAND));
            assertEquals(1, p.m_21205_().m_41613_());
        }
        assertFalse(p.m_150109_().m_36063_(new ItemStack(Items.f_42383_)), "no contents came out");
        drop(p);
    }

    @Test
    void droppedModPackageIsPickedUpNotBrokenAndGiantIsThreeTimesLarger() {
        ServerPlayer p = player("ItemsDrop");
        ItemStack giant = stack(AllItems.GIANT_LANROLIX_PACKAGE), small = stack(AllItems.LANROLIX_PACKAGE);
        p.m_36176_(giant, false);
        p.m_36176_(small, false);
        // Both drops land next to the player, so a 4-block search finds exactly these two
        // entities.
        List<PackageEntity> boxes = p.m_9236_().m_6443_(PackageEntity.class, p.m_20191_().m_82400_(4), e -> true);
        assertEquals(2, boxes.size(), "dropped packages become Create package entities");
        // The giant is picked out by comparing the entity's box item with the giant stack's item.
        // The remaining entity must then be the small package.
        PackageEntity g = boxes.stream().filter(b -> b.box.m_41720_() == giant.m_41720_()).findFirst().orElseThrow();
        PackageEntity s = boxes.stream().filter(b -> b != g).findFirst().orElseThrow();
        // Compares the standing width of the two entities: the giant's must be three times the
        // small one's, within 1e-4.
        assertEquals(3 * s.m_6972_(Pose.STANDING).f_20377_, g.m_6972_(Pose.STANDING).f_20377_, 1e-4);
        // An attack must leave the entity alive. Only the interaction that follows picks it up,
        // removing the entity and putting the small package back in the inventory.
        HOST.attack(p, s);
        assertTrue(s.m_6084_(), "hits do not break it");
        assertEquals(InteractionResult.SUCCESS, HOST.interact(p, s, InteractionHand.MAIN_HAND));
        assertTrue(s.m_213877_());
        assertTrue(p.m_150109_().m_36063_(small));
        drop(p);
    }

    @Test
    void packagesInInventoryAndBestBagBecomeCappedPetsThatFollowAndRespawnAfterCooldown() {
        ServerPlayer p = player("ItemsPets");
        // The inventory holds one loose infernal package, a small bag with one lanrolix package,
        // and a perfect bag with four lanrolix, one infernal and one giant.
        p.m_150109_().m_36054_(stack(AllItems.INFERNAL_PACKAGE));
        p.m_150109_().m_36054_(bag(AllItems.BOX_BAG, stack(AllItems.LANROLIX_PACKAGE)));
        p.m_150109_().m_36054_(bag(AllItems.PERFECT_BOX_BAG, stack(AllItems.LANROLIX_PACKAGE), stack(AllItems.LANROLIX_PACKAGE),
                stack(AllItems.LANROLIX_PACKAGE), stack(AllItems.LANROLIX_PACKAGE), stack(AllItems.INFERNAL_PACKAGE), stack(AllItems.GIANT_LANROLIX_PACKAGE)));
        HOST.tick();
        // The expected counts show the caps and the source rules. There are only three lanrolix
        // pets although four sit in the perfect bag, and one infernal pet although two infernal
        // packages are present. The giant gives one pet of type 3, and the small bag's package
        // adds nothing.
        assertEquals(Map.of(0, 3L, 1, 1L, 3, 1L), petTypes(p), "capped: 3 lanrolix, 1 infernal; the small bag does not count");
        // Five pets get companion indices 0 to 4, each used exactly once. That leaves no gap and
        // no duplicate after the capping above.
        assertEquals(List.of(0, 1, 2, 3, 4), pets(p).stream().map(LanrolixPackageEntity::getCompanionIndex).sorted().toList());

        LanrolixPackageEntity pet = pets(p).stream().filter(e -> e.getPackageType() == 1).findFirst().orElseThrow();
        // 1000 damage is far above what the pet can take, so it dies at once.
        pet.m_6469_(p.m_269291_().m_269264_(), 1000);
        HOST.tick(2);
        // Two ticks after the death, no type-1 pet exists. After 600 more ticks one is back, so
        // the respawn cooldown lies somewhere between 2 and 602 ticks.
        assertEquals(0, petTypes(p).getOrDefault(1, 0L), "a dead pet waits for its cooldown");
        HOST.tick(600);
        assertEquals(1L, petTypes(p).get(1));

        // The owner moves 12 blocks along x. Sixty ticks later every pet must be closer than 12,
        // so pets that stayed behind fail the check.
        p.m_6021_(p.m_20185_() + 12, 64, 0);
        HOST.tick(60);
        assertTrue(pets(p).stream().allMatch(e -> e.m_20270_(p) < 12), "pets follow their owner");
        drop(p);
        // drop() has just emptied the inventory and ticked, so no owned pets remain.
        assertTrue(pets(p).isEmpty());
    }

    @Test
    void petsAttackWhatTheOwnerHitsByAttackMode() {
        ServerPlayer p = player("ItemsFight"), other = HOST.join("ItemsFoe");
        // The foe stands 4 blocks from the owner, close enough for the pet to reach within the 80
        // ticks used below.
        other.m_6021_(p.m_20185_() + 4, 64, 0);
        p.m_150109_().m_36054_(stack(AllItems.LANROLIX_PACKAGE));
        HOST.tick();
        LanrolixPackageEntity pet = pets(p).get(0);
        // The attack mode is read from the owner's persistent data at the moment the owner hits
        // something. Mode 1 leaves a hit on a player without any pet target.
        p.getPersistentData().m_128405_("lanrolix_attack_mode", 1);
        HOST.attack(p, other);
        assertNull(pet.m_5448_(), "hostile-only mode ignores players");
        p.getPersistentData().m_128405_("lanrolix_attack_mode", 4);
        // The name list is comma-and-space separated and written in lower case, yet mode 4 still
        // makes the player named ItemsFoe a target.
        p.getPersistentData().m_128359_("lanrolix_target_names", "someone, itemsfoe");
        HOST.attack(p, other);
        assertSame(other, pet.m_5448_());
        float health = other.m_21223_();
        HOST.tick(80);
        assertTrue(other.m_21223_() < health, "the pet leaps at the target and hurts it");
        drop(p);
        // The foe is moved to a fresh x so it cannot meet any later test's players or pets.
        other.m_6021_(nextX += 40, 64, 0);
    }

    @Test
    void giantIntroFreezesThenWalksThenIsProtected() {
        ServerPlayer p = player("ItemsIntro");
        p.m_150109_().m_36054_(stack(AllItems.GIANT_LANROLIX_PACKAGE));
        // The ready packet is handled directly with a context built on a runnable that runs at
        // once, so the intro starts before the next line runs.
        new com.lanrolix.network.C2SDungeonReadyPacket().handle(() -> new net.minecraftforge.network.NetworkEvent.Context(p, r -> r.run()));
        // x is recorded before the owner moves 6 blocks away. The giant still standing at that x
        // after 40 ticks shows it is frozen rather than following.
        double x = p.m_20185_();
        p.m_6021_(x + 6, 64, 0);
        HOST.tick(40);
        LanrolixPackageEntity giant = pets(p).get(0);
        assertEquals(3, giant.getPackageType());
        assertEquals(x, giant.m_20185_(), 1e-6, "frozen at the intro spot");
        assertTrue(giant.m_21525_());
        // Fifty ticks later the flag checked above has turned false and introWalkOnlyTicks is
        // positive, which marks the walk phase that follows the freeze.
        HOST.tick(50);
        assertFalse(giant.m_21525_());
        assertTrue(giant.introWalkOnlyTicks > 0);
        assertTrue(p.getPersistentData().m_128441_("lanrolix_giant_protect_tick"));
        // With the package gone, one tick would normally remove the pet. The protection tick
        // stored on the player keeps the giant alive, and 200 more ticks outlast that protection.
        p.m_150109_().m_6211_();
        HOST.tick();
        assertEquals(1, pets(p).size(), "protection keeps one giant without the package");
        HOST.tick(200);
        assertTrue(pets(p).isEmpty());
    }

    @Test
    void boxBagOpensItsMenuAndScreenAndKeepsItsContents() {
        // Uses the host's own player because opening a screen needs the client. The bag slot is
        // cleared at the end so later tests find the inventory as it was.
        ServerPlayer p = HOST.player;
        var inv = p.m_150109_();
        // The bag goes into the slot at index inv.f_35977_. Later the test looks up that same
        // index to find the bag's own menu slot.
        inv.m_6836_(inv.f_35977_, stack(AllItems.BRONZE_BOX_BAG));
        inv.m_6836_(20, stack(AllItems.GIANT_LANROLIX_PACKAGE));
        inv.m_6836_(21, stack(AllItems.LANROLIX_PACKAGE));
        HOST.useItem(p, InteractionHand.MAIN_HAND);
        HOST.tick();
        assertInstanceOf(BoxBagScreen.class, HOST.mc.f_91080_);
        BoxBagMenu menu = (BoxBagMenu) p.f_36096_;
        // The bronze bag has five slots. Slots 0 to 3 take normal packages and slot 4 takes the
        // giant, as the checks below and the bag-rules test show.
        assertEquals(5, menu.getTotalSlots());
        // Looks up the menu slot that shows inventory slot 20 in the player inventory. The test
        // uses giantSlot + 1 and giantSlot + 2 as slots 21 and 22, so the inventory slots must be
        // laid out in order in the menu.
        int giantSlot = menu.f_38839_.stream().filter(sl -> sl.m_150661_() == 20 && sl.f_40218_ == inv).findFirst().orElseThrow().f_40219_;
        // Shift-clicking sorts by kind: the giant from slot 20 goes to bag slot 4 and the lanrolix
        // package from slot 21 goes to bag slot 0.
        menu.m_150399_(giantSlot, 0, net.minecraft.world.inventory.ClickType.QUICK_MOVE, p);
        menu.m_150399_(giantSlot + 1, 0, net.minecraft.world.inventory.ClickType.QUICK_MOVE, p);
        assertEquals(AllItems.GIANT_LANROLIX_PACKAGE.get(), menu.m_38853_(4).m_7993_().m_41720_(), "the giant goes to the giant slot");
        assertEquals(AllItems.LANROLIX_PACKAGE.get(), menu.m_38853_(0).m_7993_().m_41720_());
        int bagSlot = menu.f_38839_.stream().filter(sl -> sl.m_150661_() == inv.f_35977_ && sl.f_40218_ == inv).findFirst().orElseThrow().f_40219_;
        // A SWAP with button inv.f_35977_ acts like pressing the hotbar key of the bag's own slot
        // over the empty slot 22. The menu must stay valid, meaning the open bag was not moved.
        menu.m_150399_(giantSlot + 2, inv.f_35977_, net.minecraft.world.inventory.ClickType.SWAP, p);
        assertTrue(menu.m_6875_(p), "the bag's hotbar key does not move the open bag");
        // Picking the bag up and clicking it onto slot 22 must also leave the bag in place.
        menu.m_150399_(bagSlot, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        menu.m_150399_(giantSlot + 2, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        assertTrue(menu.m_6875_(p), "nor does dragging it");
        // The menu is closed on the server and the screen on the client before reading the bag.
        // The saved stack then lists the lanrolix package and the giant, in the order of bag slots
        // 0 and 4.
        p.m_6915_();
        HOST.mc.m_91152_(null);
        List<ItemStack> saved = BoxBagItem.getBagContents(inv.m_8020_(inv.f_35977_));
        assertEquals(List.of(AllItems.LANROLIX_PACKAGE.get(), AllItems.GIANT_LANROLIX_PACKAGE.get()), saved.stream().map(ItemStack::m_41720_).toList());
        inv.m_6836_(inv.f_35977_, ItemStack.f_41583_);
        HOST.tick();
    }

    @Test
    void protectedBagsSurviveWhatTheirTierSays() {
        ServerPlayer p = player("ItemsBags");
        // Three damage sources of different kinds, used to check what each bag tier can survive.
        var fire = p.m_269291_().lava();
        var cactus = p.m_269291_().cactus();
        var hit = p.m_269291_().m_269264_();
        // Dropping a protected bag replaces the returned item entity: that entity is already
        // removed, and a ProtectedBagEntity lies within 3 blocks in its place.
        ItemEntity perfect = p.m_36176_(stack(AllItems.PERFECT_BOX_BAG), false);
        List<ProtectedBagEntity> dropped = p.m_9236_().m_6443_(ProtectedBagEntity.class, p.m_20191_().m_82400_(3), e -> true);
        assertEquals(1, dropped.size(), "a protected bag lands as a ProtectedBagEntity");
        assertTrue(perfect.m_213877_());
        ProtectedBagEntity all = dropped.get(0);
        // The perfect tier refuses even a plain hit of 100, so the damage call returns false.
        assertFalse(all.m_6469_(hit, 100));
        assertTrue(all.m_5825_());
        p.m_36176_(stack(AllItems.PROFESSIONAL_BOX_BAG), false);
        // Any second ProtectedBagEntity nearby must be the professional bag, since the perfect one
        // is filtered out.
        ProtectedBagEntity pro = p.m_9236_().m_6443_(ProtectedBagEntity.class, p.m_20191_().m_82400_(3), e -> e != all).get(0);
        // The professional tier refuses lava and cactus damage but not a plain hit, which removes
        // it.
        assertFalse(pro.m_6469_(fire, 100));
        assertFalse(pro.m_6469_(cactus, 100));
        assertTrue(pro.m_6084_());
        pro.m_6469_(hit, 100);
        assertTrue(pro.m_213877_(), "other damage still destroys it");
        // The lanrolix bag drops as an ordinary item entity, and fire destroys it like any item.
        ItemEntity plain = p.m_36176_(stack(AllItems.LANROLIX_BOX_BAG), false);
        assertFalse(plain instanceof ProtectedBagEntity);
        plain.m_6469_(fire, 100);
        assertTrue(plain.m_213877_());
        // The perfect bag survives all damage, so it is removed by hand to keep the world empty
        // for later tests.
        all.m_146870_();
    }

    @Test
    void aristocratPackageGivesSpeedThenBoostThenCooldown() {
        ServerPlayer p = player("ItemsAristo");
        // The package sits in inventory slot 3, not in a hand, so the effect comes from simply
        // carrying it.
        p.m_150109_().m_6836_(3, stack(AllItems.ARISTOCRAT_PACKAGE));
        ItemStack box = p.m_150109_().m_8020_(3);
        HOST.tick();
        // After one tick the carried package grants the effect at amplifier 0. Taking 1 damage
        // raises it to amplifier 1 and turns on the glint, which marks the boost.
        assertEquals(0, p.m_21124_(MobEffects.f_19596_).m_19564_());
        p.m_6469_(p.m_269291_().m_269264_(), 1);
        assertEquals(1, p.m_21124_(MobEffects.f_19596_).m_19564_());
        assertTrue(box.m_41720_().m_5812_(box), "glint during the boost");
        // 201 ticks later the boost is over and the item is on cooldown.
        HOST.tick(201);
        assertTrue(p.m_36335_().m_41519_(box.m_41720_()), "cooldown after the boost");
        // A hit during the cooldown sets no boost flag on the stack and adds no second effect.
        p.m_6469_(p.m_269291_().m_269264_(), 1);
        assertFalse(box.m_41783_().m_128471_("AristocratBoostActive"));
        assertFalse(p.m_21023_(MobEffects.f_19605_));
        BlockPos at = p.m_20183_().m_7918_(3, 0, 0);
        // A block is placed under the target spot, and the frogport is then placed on its top face
        // 3 blocks along x.
        p.m_9236_().m_7731_(at.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(com.lanrolix.content.AllBlocks.MAESTRO_FROGPORT.get()));
        HOST.useItemOn(p, InteractionHand.MAIN_HAND, at.m_7495_(), Direction.UP);
        HOST.tick();
        assertTrue(p.m_21023_(MobEffects.f_19605_), "regeneration near a Maestro frogport");
        drop(p);

        ServerPlayer q = player("ItemsAristoBag");
        // The second player carries the package only inside a box bag. The same hit-then-wait
        // sequence must end in the item's cooldown.
        q.m_150109_().m_36054_(bag(AllItems.BOX_BAG, stack(AllItems.ARISTOCRAT_PACKAGE)));
        HOST.tick();
        q.m_6469_(q.m_269291_().m_269264_(), 1);
        HOST.tick(201);
        assertTrue(q.m_36335_().m_41519_(AllItems.ARISTOCRAT_PACKAGE.get()), "the boost of a package in a bag ends in a cooldown too");
        drop(q);
    }

    @Test
    void packageGuideUnlocksTheSettingsPanelWhoseSettingsGoToTheServerAndBack() {
        ServerPlayer p = HOST.player;
        // The unlock flag is cleared on both the server player and the client player, because the
        // button's visibility is judged on the client.
        p.getPersistentData().m_128473_("lanrolix_unlocked_panel");
        HOST.mc.f_91074_.getPersistentData().m_128473_("lanrolix_unlocked_panel");
        HOST.mc.m_91152_(new InventoryScreen(HOST.mc.f_91074_));
        assertFalse(HOST.mc.f_91080_.children.stream().anyMatch(w -> w == BoxSettingsPanelHandler.settingsButtonRef), "locked: no button");
        // The held item is saved here and restored during cleanup, since this test uses the shared
        // host player.
        ItemStack held = p.m_21205_();
        p.m_21008_(InteractionHand.MAIN_HAND, stack(AllItems.PACKAGE_GUIDE));
        HOST.useItem(p, InteractionHand.MAIN_HAND);
        HOST.tick();
        assertTrue(HOST.mc.f_91074_.getPersistentData().m_128471_("lanrolix_unlocked_panel"));
        // The screen is reopened after the unlock so the handler builds it again, this time with
        // the settings button.
        HOST.mc.m_91152_(new InventoryScreen(HOST.mc.f_91074_));
        Button button = BoxSettingsPanelHandler.settingsButtonRef;
        assertTrue(HOST.mc.f_91080_.children.contains(button));
        HOST.clickScreen(button.m_252754_() + 1, button.m_252907_() + 1, 0);
        assertTrue(BoxSettingsPanelHandler.isOpen());
        GuiGraphics graphics = new GuiGraphics(HOST.mc);
        for (int i = 0; i < 30; i++) HOST.renderScreen(graphics, 0, 0); // the panel slides in right of the inventory
        InventoryScreen screen = (InventoryScreen) HOST.mc.f_91080_;
        // The panel's top-left corner sits 4 pixels right of the inventory frame and level with
        // its top. The following clicks are offsets from that corner.
        int panelX = screen.getGuiLeft() + screen.getXSize() + 4, panelY = screen.getGuiTop();
        HOST.clickScreen(panelX + 20, panelY + 70, 0); // Glow on; the Attack switch shows off
        HOST.tick(2);
        assertTrue(p.getPersistentData().m_128471_("lanrolix_setting_glow"), "the panel's settings reached the server");
        // Turning on Glow sends the whole settings set, so the server also receives the default
        // attack mode 8 and the default colour 0x55FFFF.
        assertEquals(8, p.getPersistentData().m_128451_("lanrolix_attack_mode"), "the guide syncs the server's defaults");
        assertEquals(0x55FFFF, p.getPersistentData().m_128451_("lanrolix_setting_glow_color"));
        HOST.clickScreen(panelX + 15, panelY + 82, 0); // the first swatch
        HOST.tick(2);
        // A package is added only now, so the pet is created after Attack was switched off.
        p.m_150109_().m_36054_(stack(AllItems.LANROLIX_PACKAGE));
        ServerPlayer foe = HOST.join("ItemsPanelFoe");
        foe.m_6021_(p.m_20185_() + 3, p.m_20186_(), p.m_20189_());
        HOST.tick();
        HOST.attack(p, foe);
        assertNull(pets(p).get(0).m_5448_(), "with Attack off the pets keep out of the owner's fights");
        // A client-side entity owned by the player stands in for how other clients see the pet.
        // Ticking it once applies the owner's glow and the colour of the first swatch.
        LanrolixPackageEntity seen = com.lanrolix.content.AllEntityTypes.LANROLIX_PACKAGE.get().m_20615_(HOST.mc.f_91073_);
        seen.setOwnerUUID(p.m_20148_());
        seen.m_8119_();
        assertTrue(seen.m_142038_(), "the owner's pets glow");
        assertEquals(0xFF5555, seen.m_19876_(), "in the chosen colour");

        // The follow key is removed on the server first, so finding it again after closing the
        // panel proves that closing resends the settings.
        p.getPersistentData().m_128473_("lanrolix_setting_follow");
        // The click at +10 is still on the button, which the open panel never covers, so it closes
        // the panel.
        HOST.clickScreen(button.m_252754_() + 10, button.m_252907_() + 10, 0);
        for (int i = 0; i < 30; i++) HOST.renderScreen(graphics, 0, 0);
        assertFalse(BoxSettingsPanelHandler.isOpen(), "the button, never under the panel, closes it");
        HOST.tick(2);
        assertTrue(p.getPersistentData().m_128471_("lanrolix_setting_follow"), "closing sends the settings");
        // Glow and the attack switch are removed on both sides so later tests that use the host
        // player start from defaults.
        for (String key : List.of("lanrolix_setting_glow", "lanrolix_setting_attack_enabled")) {
            p.getPersistentData().m_128473_(key);
            HOST.mc.f_91074_.getPersistentData().m_128473_(key);
        }
        HOST.mc.m_91152_(null);
        p.m_150109_().m_6211_();
        p.m_21008_(InteractionHand.MAIN_HAND, held);
        HOST.leave(foe);
    }

    @Test
    void calibrationGuideAndGrimoiresBindOnce() {
        ServerPlayer p = player("ItemsCalib"), q = HOST.join("ItemsCalib2");
        for (RegistryObject<Item> item : List.of(AllItems.COMBAT_CALIBRATION_GUIDE, AllItems.DEFENSE_GRIMOIRE, AllItems.LIFE_GRIMOIRE)) {
            ItemStack book = stack(item);
            p.m_21008_(InteractionHand.MAIN_HAND, book);
            HOST.useItem(p, InteractionHand.MAIN_HAND);
            // Using a book binds it to the user's UUID and gives it a glint.
            assertEquals(p.m_20148_(), book.m_41783_().m_128342_("BoundUUID"));
            assertTrue(book.m_41720_().m_5812_(book));
            ItemStack fresh = stack(item);
            p.m_21008_(InteractionHand.MAIN_HAND, fresh);
            HOST.useItem(p, InteractionHand.MAIN_HAND);
            // A second copy used by the same, already calibrated player gets no binding. This
            // holds whether the stack has no tag at all or a tag without the key.
            assertFalse(fresh.m_41782_() && fresh.m_41783_().m_128441_("BoundUUID"), "a calibrated player binds no second book");
            // The other player uses the book bound to p, and the binding stays on p.
            q.m_21008_(InteractionHand.MAIN_HAND, book);
            HOST.useItem(q, InteractionHand.MAIN_HAND);
            assertEquals(p.m_20148_(), book.m_41783_().m_128342_("BoundUUID"), "a bound book stays bound");
        }
        assertTrue(p.getPersistentData().m_128471_("lanrolix_combat_calibrated") && p.getPersistentData().m_128471_("lanrolix_defense_calibrated")
                && p.getPersistentData().m_128471_("lanrolix_life_calibrated"));
        // Only the first player's uses count toward calibration, because the second player never
        // used an unbound book.
        assertFalse(q.getPersistentData().m_128471_("lanrolix_life_calibrated"));
        drop(p);
        drop(q);
    }

    @Test
    void bronzeErrorComesFromTheChestLootModifier() {
        ServerPlayer p = player("ItemsLoot");
        // Rolls the vanilla desert pyramid chest table with the player's position as the origin,
        // using the chest parameter set.
        var table = HOST.server.lootData.m_278676_(new net.minecraft.resources.ResourceLocation("minecraft", "chests/desert_pyramid"));
        int found = 0;
        for (int i = 0; i < 400; i++) {
            var params = new net.minecraft.world.level.storage.loot.LootParams.Builder((net.minecraft.server.level.ServerLevel) p.m_9236_())
                    .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, p.m_20182_())
                    .m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81411_);
            // Counts stacks, not item counts, of the bronze item in each of the 400 rolls.
            found += (int) table.m_287195_(params).stream().filter(st -> st.m_41720_() == AllItems.BRONZE_ERROR.get()).count();
        }
        // The bounds 5 to 39 bracket the expected 16 (4 % of 400) widely enough that random
        // variation does not fail the test.
        assertTrue(found > 4 && found < 40, "about 4 % of desert pyramid chests: " + found);
    }

    @Test
    void serverNoticesAreShownByTheNotificationOverlay() throws ReflectiveOperationException {
        ServerPlayer p = HOST.player;
        // The quest key is cleared so holding a bronze ingot counts as a first find and sends the
        // notice again.
        p.getPersistentData().m_128473_("lanrolix_quest_bronze");
        p.m_150109_().m_6836_(30, stack(AllItems.BRONZE_INGOT));
        HOST.tick(21);
        // The overlay keeps its card in a private field named current, so it is read by
        // reflection. Index 1 holds the card's label.
        var current = com.lanrolix.client.gui.NotificationOverlay.class.getDeclaredField("current");
        current.setAccessible(true);
        String[] card = (String[]) current.get(com.lanrolix.client.gui.NotificationOverlay.get());
        assertEquals("QUESTION", card[1]);
        p.m_150109_().m_6836_(30, ItemStack.f_41583_);
    }

    @Test
    void wrenchReachesFurtherBreaksMinecartsInOneHitAndHasItsRenderer() {
        ServerPlayer p = player("ItemsWrench");
        p.m_21008_(InteractionHand.MAIN_HAND, stack(AllItems.LANROLIX_WRENCH));
        HOST.tick();
        // Holding the wrench raises block reach to 9.0 after one tick. Once the hand is empty, a
        // tick brings it back to 4.5, checked at the end.
        assertEquals(9.0, p.m_21133_(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get()), 1e-6);
        Minecart cart = new Minecart(null, p.m_9236_()), other = new Minecart(null, p.m_9236_());
        cart.m_6034_(p.m_20185_() + 1, 64, 0);
        p.m_9236_().m_7967_(cart);
        // One attack with the wrench removes the minecart, while one bare-hand attack on a second
        // cart does not.
        HOST.attack(p, cart);
        assertTrue(cart.m_213877_());
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        other.m_6034_(p.m_20185_() + 1, 64, 0);
        p.m_9236_().m_7967_(other);
        HOST.attack(p, other);
        assertFalse(other.m_213877_(), "a bare hand needs more hits");
        other.m_146870_();
        assertInstanceOf(LanrolixWrenchItemRenderer.class, ((SimpleCustomRenderer) IClientItemExtensions.of(AllItems.LANROLIX_WRENCH.get())).getRenderer());
        ItemStack held = stack(AllItems.LANROLIX_WRENCH);
        HOST.mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, held);
        // A third-person frame draws the held item through the custom renderer. The camera is set
        // back to first person right after.
        HOST.mc.f_91066_.m_92157_(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
        HOST.frame(new net.minecraft.client.gui.GuiGraphics(HOST.mc));
        HOST.mc.f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
        HOST.mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The renderer must have received the same stack object the player holds.
        assertSame(held, com.simibubi.create.foundation.item.render.PartialItemModelRenderer.INSTANCE.lastStack, "the frame hands the held wrench to its renderer");
        HOST.tick();
        assertEquals(4.5, p.m_21133_(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get()), 1e-6);
    }

    @Test
    void cardboardSwordSlowsAndConfusesOncePerCooldownAndIsNeverDamaged() {
        ServerPlayer p = player("ItemsSword"), foe = HOST.join("ItemsSwordFoe");
        foe.m_6021_(p.m_20185_() + 1, 64, 0);
        ItemStack sword = stack(AllItems.LANROLIX_CARDBOARD_SWORD);
        p.m_21008_(InteractionHand.MAIN_HAND, sword);
        HOST.tick();
        // The first hit applies both effects named in the test.
        HOST.attack(p, foe);
        assertTrue(foe.m_21023_(MobEffects.f_19597_) && foe.m_21023_(MobEffects.f_19604_));
        // The effects are cleared and 30 ticks pass, well short of the 200-tick cooldown, so a
        // second hit adds nothing.
        foe.m_21219_();
        HOST.tick(30);
        HOST.attack(p, foe);
        assertFalse(foe.m_21023_(MobEffects.f_19597_), "at most once per 200 ticks");
        // The sword takes no damage from either hit.
        assertEquals(0, sword.m_41773_());
        assertInstanceOf(LanrolixCardboardSwordRenderer.class, ((SimpleCustomRenderer) IClientItemExtensions.of(sword.m_41720_())).getRenderer());
        HOST.mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, sword);
        HOST.mc.f_91066_.m_92157_(net.minecraft.client.CameraType.THIRD_PERSON_BACK);
        HOST.frame(new net.minecraft.client.gui.GuiGraphics(HOST.mc));
        HOST.mc.f_91066_.m_92157_(net.minecraft.client.CameraType.FIRST_PERSON);
        HOST.mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertSame(sword, com.simibubi.create.foundation.item.render.PartialItemModelRenderer.INSTANCE.lastStack, "the frame hands the held sword to its renderer");
        foe.m_6021_(nextX += 40, 64, 0);
        drop(p);
    }

    @Test
    void lanrolixVaultMountedOnAndOffAContraptionKeepsItsItems() {
        ServerPlayer p = player("ItemsVault");
        BlockPos pos = p.m_20183_().m_7918_(2, 0, 0);
        var level = p.m_9236_();
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        // Two vaults are in the stack so the block can be placed again after it is removed.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(com.lanrolix.content.AllBlocks.LANROLIX_VAULT.get(), 2));
        HOST.useItemOn(p, InteractionHand.MAIN_HAND, pos.m_7495_(), Direction.UP);
        LanrolixVaultBlockEntity vault = (LanrolixVaultBlockEntity) level.m_7702_(pos);
        // Slot 3 marks the inventory, so the test can see whether it survives mounting and
        // unmounting.
        vault.getInventoryOfBlock().setStackInSlot(3, stack(AllItems.BRONZE_INGOT));
        BlockState state = level.m_8055_(pos);
        var type = MountedItemStorageType.REGISTRY.get(state.m_60734_());
        // Mounting copies the vault's items into contraption storage. Removing the block then
        // takes out the original block entity.
        var mounted = (ItemVaultMountedStorage) type.mount(level, state, pos, vault);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        HOST.useItemOn(p, InteractionHand.MAIN_HAND, pos.m_7495_(), Direction.UP);
        LanrolixVaultBlockEntity placed = (LanrolixVaultBlockEntity) level.m_7702_(pos);
        // The second placement makes a new, empty block entity, and unmounting must put the stored
        // items into it.
        assertNotSame(vault, placed);
        mounted.unmount(level, state, pos, placed);
        assertEquals(AllItems.BRONZE_INGOT.get(), placed.getInventoryOfBlock().getStackInSlot(3).m_41720_());
        drop(p);
    }

    @Test
    void devilFrogportProtectsChestsAndBarrelsFromExplosions() {
        ServerPlayer p = player("ItemsDevil");
        var level = (net.minecraft.server.level.ServerLevel) p.m_9236_();
        // The chest and the barrel are 3 blocks either side of the frogport along z, and the
        // unprotected spot is 5 blocks away.
        BlockPos pos = p.m_20183_().m_7918_(2, 0, 0), chest = pos.m_7918_(0, 0, 3), barrel = pos.m_7918_(0, 0, -3), dirt = pos.m_7918_(0, 0, 5);
        level.m_7731_(pos.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(com.lanrolix.content.AllBlocks.DEVIL_FROGPORT.get()));
        HOST.useItemOn(p, InteractionHand.MAIN_HAND, pos.m_7495_(), Direction.UP);
        // All three spots get the same block. Only the chest and the barrel then receive block
        // entities, so those block entities are the only difference between the spots.
        for (BlockPos at : List.of(chest, barrel, dirt)) level.m_7731_(at, Blocks.f_50069_.m_49966_(), 3);
        level.m_151523_(new ChestBlockEntity(null, chest, level.m_8055_(chest)));
        level.m_151523_(new BarrelBlockEntity(null, barrel, level.m_8055_(barrel)));
        // Eleven ticks pass before the blast so the frogport can act. The blast of power 4 is one
        // block from the frogport along z.
        HOST.tick(11);
        HOST.explode(level, pos.m_7918_(0, 0, 1), 4);
        assertFalse(level.m_8055_(chest).m_60795_());
        assertFalse(level.m_8055_(barrel).m_60795_());
        assertTrue(level.m_8055_(dirt).m_60795_());
        drop(p);
    }

    @Test
    void bagSlotsTakeOnlyTheirKindOfPackage() {
        ServerPlayer p = player("ItemsBagRules");
        var inv = p.m_150109_();
        inv.m_6836_(inv.f_35977_, stack(AllItems.BRONZE_BOX_BAG));
        inv.m_6836_(20, new ItemStack(Items.f_42383_));
        HOST.useItem(p, InteractionHand.MAIN_HAND);
        HOST.tick();
        BoxBagMenu menu = (BoxBagMenu) p.f_36096_;
        // Finds the menu slot that shows inventory slot 20, which holds a non-package item.
        int sword = menu.f_38839_.stream().filter(sl -> sl.m_150661_() == 20 && sl.f_40218_ == inv).findFirst().orElseThrow().f_40219_;
        // A shift-click moves nothing, because no bag slot accepts a non-package.
        menu.m_150399_(sword, 0, net.minecraft.world.inventory.ClickType.QUICK_MOVE, p);
        assertEquals(Items.f_42383_, inv.m_8020_(20).m_41720_(), "no package, no move");
        // The giant is handed to the menu's m_142503_ before the clicks. A PICKUP on pet slot 0
        // leaves that slot empty, while one on slot 4 places the giant.
        menu.m_142503_(stack(AllItems.GIANT_LANROLIX_PACKAGE));
        menu.m_150399_(0, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_(), "a pet slot refuses the giant");
        menu.m_150399_(4, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        // A lanrolix package clicked onto the occupied giant slot does not replace the giant.
        menu.m_142503_(stack(AllItems.LANROLIX_PACKAGE));
        menu.m_150399_(4, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        assertEquals(AllItems.GIANT_LANROLIX_PACKAGE.get(), menu.m_38853_(4).m_7993_().m_41720_(), "the giant slot takes only the giant");
        menu.m_142503_(ItemStack.f_41583_);
        // Once the bag has left its inventory slot, the open menu is no longer valid.
        inv.m_6836_(inv.f_35977_, ItemStack.f_41583_);
        assertFalse(menu.m_6875_(p), "the menu closes once the bag left its slot");
        p.m_6915_();
        drop(p);
    }

    @Test
    void wrenchAndSwordTooltipsHideTheAttributeBlock() {
        // The main-hand heading key is given a text, so a vanilla item's attribute heading reads
        // as that text. That makes the final check meaningful.
        Component.TRANSLATIONS.put("item.modifiers.mainhand", "When in Main Hand:");
        try {
            for (RegistryObject<Item> item : List.of(AllItems.LANROLIX_WRENCH, AllItems.LANROLIX_CARDBOARD_SWORD)) {
                List<String> lines = stack(item).m_41651_(HOST.mc.f_91074_, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
                // The summary line shows as its raw key plus .tooltip.summary, since no
                // translation is registered for it in this test.
                assertTrue(lines.contains(item.get().m_5524_() + ".tooltip.summary"), lines::toString);
                assertTrue(lines.stream().noneMatch(l -> l.contains("When in") || l.contains("attribute.modifier")), lines::toString);
            }
            // A vanilla item still shows the heading, so the hiding applies only to the wrench and
            // the sword.
            assertTrue(new ItemStack(Items.f_42383_).m_41651_(HOST.mc.f_91074_, TooltipFlag.NORMAL).stream().anyMatch(l -> l.getString().equals("When in Main Hand:")));
        } finally {
            // Runs even when a check fails, so the added translation never leaks into other tests.
            Component.TRANSLATIONS.remove("item.modifiers.mainhand");
        }
    }
}
