/*
 * Integration tests that drive a shared Host, using its server level, client and data resources,
 * to check how the mod's blocks, items, trains, worldgen structure, client models and JEI and
 * Ponder plugins behave once registered. Every test uses the same static level and the same joined
 * player, so a held item or an open screen set by one test stays unless that test clears it. World
 * edits use a strip of positions around x 15000 at y 70, and each test picks its own x so placed
 * blocks do not touch. Trains made by the train helper are registered globally and removed by the
 * tests that create them.
 */
package com.lanrolix;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrolix.age.Age;
import com.lanrolix.age.AgeRegistry;
import com.lanrolix.block.vault.LanrolixVaultBlockEntity;
import com.lanrolix.block.vault.LanrolixVaultCTBehaviour;
import com.lanrolix.client.AllSpriteShifts;
import com.lanrolix.client.SimpleObjModel;
import com.lanrolix.client.gui.CreativeTabCategories;
import com.lanrolix.client.ponder.LanrolixPonderPlugin;
import com.lanrolix.compat.jei.BrassChestLootCategory;
import com.lanrolix.compat.jei.LanrolixJEIPlugin;
import com.lanrolix.compat.sable.SableCompatGuard;
import com.lanrolix.compat.sable.SableTrainCompat;
import com.lanrolix.content.AllBlockEntityTypes;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllCreativeTabs;
import com.lanrolix.content.AllItems;
import com.simibubi.create.AllPartialModels;
import com.simibubi.create.Create;
import com.simibubi.create.CreateClient;
import com.simibubi.create.api.packager.InventoryIdentifier;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.decoration.encasing.EncasedCTBehaviour;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.content.kinetics.base.RotatedPillarKineticBlock;
import com.simibubi.create.content.trains.entity.Carriage;
import com.simibubi.create.content.trains.entity.CarriageContraptionEntity;
import com.simibubi.create.content.trains.entity.Train;
import com.simibubi.create.foundation.block.connected.CTModel;
import com.simibubi.create.foundation.block.connected.HorizontalCTBehaviour;
import com.simibubi.create.foundation.item.TooltipModifier;
import com.mojang.authlib.GameProfile;
import host.Host;
import com.lanrolix.integration.train.TrainAccelerationHelper;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;
import java.util.*;
import net.createmod.catnip.math.BlockFace;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;

class WorldJobsTest {
    private static final Host HOST = Host.get();
    private static final ServerLevel LEVEL = HOST.server.m_129783_();
    /**
     * The player joins beside the strip the placement tests edit; its UUID comes from
     * nameUUIDFromBytes on a fixed one-byte array, so it is the same on every run.
     */
    private static final ServerPlayer P = HOST.join(new GameProfile(UUID.nameUUIDFromBytes(new byte[] {15}), "WorldBuilder"), LEVEL, new BlockPos(15005, 70, 0));
    private static final InteractionHand HAND = InteractionHand.MAIN_HAND;

    @Test
    void casingOnATurningShaftMakesOurEncasedShaftThatKeepsTurning() {
        // Each row pairs a casing with the encased shaft it should turn a shaft into; i also picks
        // the expected block entity type further down, so the rows must stay in this order.
        Block[][] pairs = {{AllBlocks.LANROLIX_CASING.get(), AllBlocks.LANROLIX_ENCASED_SHAFT.get()}, {AllBlocks.BRONZE_CASING.get(), AllBlocks.BRONZE_ENCASED_SHAFT.get()}};
        for (int i = 0; i < 2; i++) {
            BlockPos pos = new BlockPos(15000 + i, 70, 0);
            // The shaft lies along X and turns at speed 32 before the casing is used, so the
            // checks below show axis and speed are carried into the new block entity and not
            // reset.
            LEVEL.m_7731_(pos, com.simibubi.create.AllBlocks.SHAFT.getDefaultState().m_61124_(RotatedPillarKineticBlock.AXIS, Direction.Axis.X), 3);
            ((KineticBlockEntity) LEVEL.m_7702_(pos)).setSpeed(32);
            P.m_21008_(HAND, new ItemStack(pairs[i][0]));
            assertTrue(HOST.useItemOn(P, HAND, pos, Direction.UP).m_19077_());
            BlockState state = LEVEL.m_8055_(pos);
            assertSame(pairs[i][1], state.m_60734_());
            assertEquals(Direction.Axis.X, state.m_61143_(RotatedPillarKineticBlock.AXIS));
            KineticBlockEntity be = (KineticBlockEntity) LEVEL.m_7702_(pos);
            // For i 0 the Lanrolix encased shaft type is expected, for i 1 the bronze one.
            assertSame(i == 0 ? AllBlockEntityTypes.LANROLIX_ENCASED_SHAFT.get() : AllBlockEntityTypes.BRONZE_ENCASED_SHAFT.get(), be.m_58903_());
            assertEquals(32, be.getSpeed());
            // the casing joins its neighbours on every face but the two the shaft comes out of
            assertFalse(CreateClient.CASING_CONNECTIVITY.get(state).isSideValid(state, Direction.EAST));
            assertTrue(CreateClient.CASING_CONNECTIVITY.get(state).isSideValid(state, Direction.UP));
        }
        // Empties the shared player's hand so later tests do not start holding a casing.
        P.m_21008_(HAND, ItemStack.f_41583_);
    }

    @Test
    void connectedTexturesAreSwappedInForCasingsShaftsAndTheVault() {
        // Both casings must tile horizontally, both encased shafts use the encased behaviour, and
        // the vault has its own behaviour class.
        Map<Block, Class<?>> behaviours = Map.of(AllBlocks.LANROLIX_CASING.get(), HorizontalCTBehaviour.class, AllBlocks.BRONZE_CASING.get(), HorizontalCTBehaviour.class,
                AllBlocks.LANROLIX_ENCASED_SHAFT.get(), EncasedCTBehaviour.class, AllBlocks.BRONZE_ENCASED_SHAFT.get(), EncasedCTBehaviour.class,
                AllBlocks.LANROLIX_VAULT.get(), LanrolixVaultCTBehaviour.class);
        behaviours.forEach((block, type) -> {
            // The swapper's entry for the block's registry id is applied to null, and the result
            // is cast to CTModel to read which behaviour it carries.
            Object model = CreateClient.MODEL_SWAPPER.getCustomBlockModels().get(ForgeRegistries.BLOCKS.getKey(block)).apply(null);
            assertInstanceOf(type, ((CTModel) model).getBehaviour());
        });
        // the vault shows its front across its axis, its medium sprites while not large
        BlockState vault = AllBlocks.LANROLIX_VAULT.get().m_49966_();
        // The vault's behaviour is read the same way to ask which sprite shift each face of the
        // default state gets: front for SOUTH, side for EAST, top for UP.
        LanrolixVaultCTBehaviour ct = (LanrolixVaultCTBehaviour) ((CTModel) CreateClient.MODEL_SWAPPER.getCustomBlockModels().get(AllBlocks.LANROLIX_VAULT.getId()).apply(null)).getBehaviour();
        assertSame(AllSpriteShifts.LANROLIX_VAULT_FRONT.get(true), ct.getShift(vault, Direction.SOUTH, null));
        assertSame(AllSpriteShifts.LANROLIX_VAULT_SIDE.get(true), ct.getShift(vault, Direction.EAST, null));
        assertSame(AllSpriteShifts.LANROLIX_VAULT_TOP.get(true), ct.getShift(vault, Direction.UP, null));
    }

    @Test
    void placedVaultsJoinShareOneInventoryAndPackagersSeeOneInventory() {
        // b is one block south of a, so the second vault, placed against a's south face, lands at
        // b and extends the first along Z.
        BlockPos a = new BlockPos(15010, 70, 0), b = a.m_121945_(Direction.SOUTH);
        // Two vaults in one stack: the first use places a on top of the block below it, the second
        // clicks a's south face.
        P.m_21008_(HAND, new ItemStack(AllBlocks.LANROLIX_VAULT.get(), 2));
        HOST.useItemOn(P, HAND, a.m_7495_(), Direction.UP);
        HOST.useItemOn(P, HAND, a, Direction.SOUTH);
        LanrolixVaultBlockEntity first = (LanrolixVaultBlockEntity) LEVEL.m_7702_(a), second = (LanrolixVaultBlockEntity) LEVEL.m_7702_(b);
        assertEquals(a, second.getController());
        assertEquals(40, first.getItemHandler().getSlots());
        // Slot 25 of the second block's shared handler shows up as slot 25 of the first block's
        // handler and as slot 5 of the second block's own inventory, so the joined 40 slots put
        // the first block's part at 0 to 19.
        second.getItemHandler().insertItem(25, new ItemStack(AllItems.BRONZE_INGOT.get(), 7), false);
        assertEquals(7, first.getItemHandler().getStackInSlot(25).m_41613_());
        assertEquals(7, second.getInventoryOfBlock().getStackInSlot(5).m_41613_());
        // Packagers look the inventory up through a face of b; the identifier must also cover a
        // face of a and be the very object the first block holds.
        InventoryIdentifier id = InventoryIdentifier.get(LEVEL, new BlockFace(b, Direction.UP));
        assertTrue(id.contains(new BlockFace(a, Direction.NORTH)));
        assertSame(first.getInvId(), id);
        P.m_21008_(HAND, ItemStack.f_41583_);
    }

    /**
     * Builds a one-carriage train whose contraption holds only the given state at the origin,
     * registers it with Create.RAILWAYS and returns it. It starts with 10 fuel ticks and a target
     * speed of 10, so tests can see whether fuel runs down. Callers must remove it, since the
     * railway registry is shared by every test.
     */
    private static Train train(BlockState carried) {
        Contraption contraption = new Contraption();
        contraption.getBlocks().put(BlockPos.f_121853_, new StructureTemplate.StructureBlockInfo(BlockPos.f_121853_, carried, null));
        CarriageContraptionEntity entity = new CarriageContraptionEntity(null, LEVEL);
        entity.setContraption(contraption);
        Carriage carriage = new Carriage(0);
        carriage.presentEntities.add(entity);
        Train train = new Train(UUID.randomUUID(), List.of(carriage));
        train.fuelTicks = 10;
        train.targetSpeed = 10;
        Create.RAILWAYS.addTrain(train);
        return train;
    }

    @Test
    void aTrainCarryingTheAccelerationBlockRunsFasterAndBurnsNoFuel() {
        BlockPos pos = new BlockPos(15020, 70, 0);
        P.m_21008_(HAND, new ItemStack(AllBlocks.TRAIN_ACCELERATION_BLOCK.get()));
        // The acceleration block is placed in the world first, so the fast train carries the state
        // that placement produced.
        HOST.useItemOn(P, HAND, pos.m_7495_(), Direction.UP);
        // plain carries ordinary stone, giving a train to compare against under the same ticks.
        Train fast = train(LEVEL.m_8055_(pos)), plain = train(Blocks.f_50069_.m_49966_());
        HOST.tick(60);
        // Both trains are removed before any assertion, so a failed check does not leave them
        // registered for later tests.
        Create.RAILWAYS.removeTrain(fast.id);
        Create.RAILWAYS.removeTrain(plain.id);
        // After 60 ticks the fast train runs at TOP_SPEED times FUEL_BOOST times 1.25 and holds
        // 200 fuel ticks, while the plain train has used its 10 fuel ticks down to 0 and runs at
        // TOP_SPEED.
        assertEquals(Train.TOP_SPEED * Train.FUEL_BOOST * 1.25f, fast.speed, 1e-4);
        assertEquals(200, fast.fuelTicks);
        assertEquals(Train.TOP_SPEED, plain.speed, 1e-4);
        assertEquals(0, plain.fuelTicks);
        // without Sable the guard skips nothing and the native provider answers as the helper does
        assertFalse(SableCompatGuard.shouldSkipTrainSpeedOverride() || SableCompatGuard.shouldSkipFuelBypass());
        // The provider must give the same 1.25 multiplier the speed checks above apply, and report
        // free energy only for the train carrying the block.
        assertEquals(1.25f, SableTrainCompat.getProvider().getSpeedMultiplier(fast.id));
        assertTrue(SableTrainCompat.getProvider().hasFreeEnergy(fast.id));
        assertFalse(SableTrainCompat.getProvider().hasFreeEnergy(plain.id));
    }

    @Test
    void unloadingAServerLevelForgetsWhichTrainsAreFast() {
        // The train carries the block's default state directly; nothing is placed in the world.
        Train train = train(AllBlocks.TRAIN_ACCELERATION_BLOCK.get().m_49966_());
        // maxSpeed already includes the 1.25 multiplier before any tick.
        assertEquals(Train.TOP_SPEED * Train.FUEL_BOOST * 1.25f, train.maxSpeed(), 1e-4);
        train.carriages.get(0).presentEntities.get(0).getContraption().getBlocks().clear(); // the block is taken off
        // Unloading the level read from HOST.mc must keep the stored answer: the train still
        // counts as carrying the block although its contraption is now empty.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(HOST.mc.f_91073_));
        assertTrue(TrainAccelerationHelper.hasFreeEnergyBlock(train.id));
        // Only unloading the server level drops it, after which the emptied contraption answers
        // false.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(LEVEL));
        assertFalse(TrainAccelerationHelper.hasFreeEnergyBlock(train.id));
        Create.RAILWAYS.removeTrain(train.id);
    }

    @Test
    void theCreativeTabHoldsEveryItemItsBannersFilterAndItsLogoDraws() {
        List<String> drawn = new ArrayList<>();
        // The spy draws nothing; it records the path of each texture blit and the text of each
        // drawn string, so the test can check what the screen would show.
        GuiGraphics spy = new GuiGraphics(HOST.mc) {
            @Override public void m_280411_(ResourceLocation tex, int x, int y, int w, int h, float u, float v, int uw, int vh, int tw, int th) { drawn.add(tex.m_135815_()); }
            @Override public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { drawn.add(text.getString()); return x; }
        };
        CreativeModeInventoryScreen screen = new CreativeModeInventoryScreen(HOST.mc.f_91074_);
        HOST.mc.m_91152_(screen);
        screen.selectTab(AllCreativeTabs.LANROLIX_TAB.get());
        CreativeModeInventoryScreen.ItemPickerMenu menu = screen.m_6262_();
        Set<Item> shown = new HashSet<>();
        menu.f_98639_.forEach(s -> shown.add(s.m_41720_()));
        // every item but those the first commit left out: the encased shafts, the coordinator frogport, the exit portal
        Set<Item> out = Set.of(AllBlocks.LANROLIX_ENCASED_SHAFT.get().m_5456_(), AllBlocks.BRONZE_ENCASED_SHAFT.get().m_5456_(), AllBlocks.COORDINATOR_FROGPORT.get().m_5456_(), AllBlocks.DUNGEON_EXIT_PORTAL.get().m_5456_());
        // Every item registered under lanrolix must be shown exactly when it is outside the
        // left-out set; the id is the failure message.
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys())
            if (id.m_135827_().equals("lanrolix")) assertEquals(!out.contains(ForgeRegistries.ITEMS.getValue(id)), shown.contains(ForgeRegistries.ITEMS.getValue(id)), id.toString());
        // total is kept to check that the second banner click restores the whole list; left and
        // top place the banner click on the screen.
        int total = menu.f_98639_.size(), left = screen.getGuiLeft(), top = (screen.f_96544_ - 136) / 2;
        HOST.renderScreen(spy, 0, 0);
        assertTrue(drawn.contains("textures/gui/lanrolix_tab_title.png"));
        // The title is drawn as a texture, so the tab's translation key must never appear as text.
        assertFalse(drawn.contains("itemGroup.lanrolix.main"));
        assertTrue(drawn.stream().anyMatch(t -> t.contains("banner_frogports")));
        assertTrue(HOST.clickScreen(left + 152, top + 6, 0)); // the second banner: frogports
        // With the frogports banner active the list holds just that category's items, led by the
        // Lanrolix frogport.
        assertEquals(CreativeTabCategories.FROGPORTS.items().get().size(), menu.f_98639_.size());
        assertSame(AllBlocks.LANROLIX_FROGPORT.get().m_5456_(), menu.f_98639_.get(0).m_41720_());
        assertTrue(HOST.clickScreen(left + 152, top + 6, 0)); // clicked again: the whole tab
        assertEquals(total, menu.f_98639_.size());
        drawn.clear();
        // The tooltip for the tab's stack, drawn at 40, 40, must draw only the logo texture and no
        // text at all.
        spy.renderTooltip(HOST.mc.f_91062_, AllCreativeTabs.LANROLIX_TAB.get().m_40786_(), 40, 40);
        assertEquals(List.of("textures/gui/lanrolix_logo.png"), drawn);
        // The screen is closed so the shared client holds no open screen for later tests.
        HOST.mc.m_91152_(null);
    }

    @Test
    void theAgeRegistryHoldsTheLanrolixAgeAndItsLookupsAnswer() {
        @SuppressWarnings("unchecked")
        ForgeRegistry<Age> ages = (ForgeRegistry<Age>) ForgeRegistry.all().stream().filter(r -> AgeRegistry.REGISTRY_NAME.equals(r.getRegistryKey())).findFirst().orElseThrow();
        Age age = AgeRegistry.LANROLIX_AGE.get();
        assertSame(age, ages.getValue(new ResourceLocation("lanrolix", "lanrolix_age")));
        // With one age registered the sorted list is just that age; the age after tier minus one
        // is it, and after its own tier there is none.
        assertEquals(List.of(age), AgeRegistry.getAllAgesSorted());
        assertEquals(Optional.of(age), AgeRegistry.getAgeByTier(age.getTier()));
        assertEquals(Optional.of(age), AgeRegistry.getNextAge(age.getTier() - 1));
        assertEquals(Optional.empty(), AgeRegistry.getNextAge(age.getTier()));
    }

    /**
     * Reads the abandoned gate JSON from the data resources, checks that its structure set and
     * start pool files exist, optionally sets placement_mode to cave, decodes it through the
     * structure type it names, and asks it for a start in chunk 937, 0 over a column built from
     * layers. An empty result means the structure finds no place there.
     */
    private static Optional<Structure.GenerationStub> gate(boolean cave, List<BlockState> layers) throws Exception {
        JsonObject json;
        try (InputStreamReader in = new InputStreamReader(HOST.data.m_213713_(new ResourceLocation("lanrolix", "worldgen/structure/abandoned_gate.json")).orElseThrow().m_215507_())) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        }
        assertTrue(HOST.data.m_213713_(new ResourceLocation("lanrolix", "worldgen/structure_set/abandoned_gate.json")).isPresent());
        ResourceLocation pool = new ResourceLocation(json.get("start_pool").getAsString()); // the real host refuses an unbound pool
        assertTrue(HOST.data.m_213713_(new ResourceLocation(pool.m_135827_(), "worldgen/template_pool/" + pool.m_135815_() + ".json")).isPresent());
        if (cave) json.addProperty("placement_mode", "cave");
        ForgeRegistry<?> types = ForgeRegistry.all().stream().filter(r -> Registries.f_256938_.equals(r.getRegistryKey())).findFirst().orElseThrow();
        Structure gate = ((StructureType<?>) types.getValue(new ResourceLocation(json.get("type").getAsString()))).m_226885_().decode(json);
        LevelHeightAccessor height = new LevelHeightAccessor() {};
        // Chunk 937, 0 spans x 14992 to 15007, so the expected start at x 15000, z 8 is the
        // chunk's middle.
        return gate.m_214086_(new Structure.GenerationContext(new ChunkGenerator(layers, 63), new RandomState(1), null, 1, new ChunkPos(937, 0), height));
    }

    @Test
    void theAbandonedGateFindsItsStartOnTheSurfaceOrInACave() throws Exception {
        BlockState stone = Blocks.f_50069_.m_49966_(), air = Blocks.f_50016_.m_49966_(), water = Blocks.f_49990_.m_49966_();
        List<BlockState> land = new ArrayList<>(Collections.nCopies(140, stone)); // from y -64 up to 75
        // The highest stone is at y 75, so on land the start sits one above it, at y 76.
        Structure.GenerationStub surface = gate(false, land).orElseThrow();
        assertEquals(new BlockPos(15000, 76, 8), surface.f_226675_());
        assertEquals("lanrolix:abandoned_gate/start", surface.pool());
        for (int y = -40; y < -34; y++) land.set(y + 64, air); // a cave six high above y -41
        // In cave mode the start moves to the cave's lowest air block, y -40, not the surface.
        assertEquals(new BlockPos(15000, -40, 8), gate(true, land).orElseThrow().f_226675_());
        // a flooded cave, a lake (water from y 71 to 74) and land under the sea give no start
        land.set(-36 + 64, water);
        // Index -36 + 64 = 28 turns y -36, inside the cave, to water, and that alone makes the
        // cave refuse a start.
        assertTrue(gate(true, land).isEmpty());
        // lake keeps y -64 to 70 from land, the flooded cave included, and adds water at y 71 to
        // 74, so its top is water.
        List<BlockState> lake = new ArrayList<>(land.subList(0, 135));
        lake.addAll(Collections.nCopies(4, water));
        assertTrue(gate(false, lake).isEmpty());
        // The first 120 entries end with stone at y 55, the column the comment calls land under
        // the sea.
        assertTrue(gate(false, land.subList(0, 120)).isEmpty());
    }

    @Test
    void createTooltipsPackageModelsAndTheGatlingGunModelAreLoaded() {
        // For each item Create's tooltip modifier must insert a summary line right after the name,
        // whose text is the item's m_5524_ string with .tooltip.summary appended.
        for (Item item : List.of(AllItems.LANROLIX_SHEET.get(), AllItems.GATLING_GUN_ITEM.get(), AllBlocks.LANROLIX_VAULT.get().m_5456_())) {
            List<Component> lines = new ArrayList<>(List.of(Component.m_237113_("name")));
            TooltipModifier.REGISTRY.get(item).modify(new ItemTooltipEvent(new ItemStack(item), P, lines, null));
            assertEquals(item.m_5524_() + ".tooltip.summary", lines.get(1).getString());
        }
        // each package model is keyed by the id of a registered package item
        assertEquals(4, AllPartialModels.PACKAGES.keySet().stream().filter(k -> k.m_135827_().equals("lanrolix")).count());
        AllPartialModels.PACKAGES.keySet().stream().filter(k -> k.m_135827_().equals("lanrolix")).forEach(k -> assertTrue(ForgeRegistries.ITEMS.containsKey(k), k.toString()));
        assertTrue(SimpleObjModel.load(new ResourceLocation("lanrolix", "models/entity/gatling_gun.obj")).getAllGroups().isEmpty());
        // A missing OBJ makes load throw, rather than return an empty model.
        assertThrows(RuntimeException.class, () -> SimpleObjModel.load(new ResourceLocation("lanrolix", "models/entity/none.obj")));
    }

    @Test
    void theObjLoaderGroupsFacesByLowercasedObjectName() {
        ResourceLocation id = new ResourceLocation("lanrolix", "models/entity/world_test.obj");
        // Four vertices; one triangle comes before any o line, a quad and a five-vertex face
        // follow o Rotation Base, and a bare o sends the last triangle back to the default group.
        String obj = "v 0 0 0\nv 1 0 0\nv 1 1 0\nv 0 1 0\nvt 0 0\nvn 0 0 1\nf 1/1/1 2/1/1 3/1/1\no Rotation Base\nf 1 2 3 4\nf 1 2 3 4 1\no\nf 4 3 2\n";
        ((ResourceManager.Simple) HOST.mc.m_91098_()).resources.put(id, new Resource("test", () -> new ByteArrayInputStream(obj.getBytes())));
        SimpleObjModel model = SimpleObjModel.load(id);
        // Group names are lowercased and kept in first-seen order: default, then rotation base.
        assertEquals(List.of("default", "rotation base"), List.copyOf(model.getGroupNames()));
        // default holds the first triangle and the one after the bare o, so two faces.
        assertEquals(2, model.getGroup("default").faces().size());
        assertEquals(1, model.getGroup("rotation base").faces().size()); // the five-sided face is dropped
    }

    @Test
    void jeiGetsTheCategoriesRecipesCatalystsAndScreenHandlersAndPonderThePlugin() {
        assertTrue(HOST.jeiPlugins.stream().anyMatch(p -> p instanceof LanrolixJEIPlugin));
        // These counts fix exactly three JEI categories and five GUI handlers, so adding one means
        // updating the test.
        assertEquals(3, HOST.jei.categories.size());
        List<Object> loot = HOST.jei.recipes.get(BrassChestLootCategory.TYPE);
        assertFalse(loot.isEmpty());
        assertEquals(1, HOST.jei.recipes.get(LanrolixJEIPlugin.DEVIL_DROP_TYPE).size());
        // The first catalyst of the brass chest loot type must be the brass chest's item, and the
        // first of the maestro drop type the maestro frogport's.
        assertSame(AllBlocks.BRASS_CHEST.get().m_5456_(), HOST.jei.catalysts.get(BrassChestLootCategory.TYPE).get(0).m_41720_());
        assertSame(AllBlocks.MAESTRO_FROGPORT.get().m_5456_(), HOST.jei.catalysts.get(LanrolixJEIPlugin.MAESTRO_DROP_TYPE).get(0).m_41720_());
        assertEquals(5, HOST.jei.guiHandlers.size());
        // The Ponder plugin must be registered and report lanrolix as its mod id.
        assertTrue(PonderIndex.getPlugins().stream().anyMatch(p -> p instanceof LanrolixPonderPlugin && p.getModId().equals("lanrolix")));
    }
}
