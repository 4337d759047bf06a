// Stand-in for the Forge launcher and the integrated server (not served by a registry): loads the mod as Forge does and runs one server and one client in this JVM.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * One JVM holds the integrated server and one client, as single-player does. {@link #get()} boots the mod once:
 * the {@code @Mod} class on the mod bus, every {@code @Mod.EventBusSubscriber} class on its bus, the registry,
 * attribute and setup events, the client registration events, then the server with its levels, data and commands,
 * and one player on both sides. {@link #tick()} runs one game step; player actions call the vanilla entry points.
 */
public final class Host {
    private static Host instance;

    public final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
    public final List<Object> mods = new ArrayList<>();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final List<mezz.jei.api.IModPlugin> jeiPlugins = new ArrayList<>();
    public final mezz.jei.library.startup.JeiStarter jei = new mezz.jei.library.startup.JeiStarter();
    public final ResourceManager.Simple data = new ResourceManager.Simple();
    public final EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent("lanrolix");
    public final RegisterKeyMappingsEvent keyMappings = new RegisterKeyMappingsEvent();
    public final ModelEvent.RegisterAdditional additionalModels = new ModelEvent.RegisterAdditional();
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft mc = Minecraft.m_91087_();
    public final net.minecraft.client.Camera camera = new net.minecraft.client.Camera();
    public net.minecraft.client.renderer.entity.player.PlayerRenderer playerRenderer;
    private final net.minecraft.network.protocol.game.ServerGamePacketListener serverGame = new net.minecraft.network.protocol.game.ServerGamePacketListener() {
        @Override public void m_7798_(net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket p) { player.m_150109_().f_35977_ = p.m_134500_(); }
    };
    public final ServerPlayer player;
    private final Queue<Runnable> clientTasks = new ArrayDeque<>();

    public static synchronized Host get() {
        if (instance == null) instance = new Host();
        return instance;
    }

    private Host() {
        FMLEnvironment.dist = Dist.CLIENT;
        for (String id : List.of("minecraft", "forge", "create", "lanrolix")) ModList.get().addLoaded(id);
        // vanilla blocks and items register themselves when their classes load
        java.util.Objects.requireNonNull(Blocks.f_50016_);
        java.util.Objects.requireNonNull(Items.f_41852_);
        List<Path> roots = classPathRoots();
        loadMods(roots);
        GameData.postRegisterEvents(modBus);
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        FMLCommonSetupEvent common = new FMLCommonSetupEvent();
        modBus.post(common);
        common.runEnqueuedWork();
        FMLClientSetupEvent client = new FMLClientSetupEvent();
        modBus.post(client);
        client.runEnqueuedWork();
        MinecraftForge.EVENT_BUS.register(com.simibubi.create.foundation.events.ClientEvents.class); // Create's own client handlers
        for (Object event : List.of(layers, renderers, overlays, keyMappings, additionalModels)) modBus.post((net.minecraftforge.eventbus.api.Event) event);
        layers.layers.forEach((location, definition) -> mc.m_167973_().roots.put(location, definition.get())); // the model set bakes the registered layers

        // Each resource path keeps the file from the first root that has it; roots are not stacked
        // as resource packs are, so files such as tags are never merged.
        readData(dataRoots(roots), "data/", data);
        readData(roots, "assets/", (ResourceManager.Simple) mc.resourceManager);
        ServerLifecycleHooks.setCurrentServer(server);
        server.addLevel(MinecraftServer.OVERWORLD, new ServerLevel(server, MinecraftServer.OVERWORLD));
        data.m_214159_("dimension", id -> id.m_135815_().endsWith(".json")).keySet().forEach(file -> {
            ResourceLocation id = new ResourceLocation(file.m_135827_(), file.m_135815_().substring("dimension/".length(), file.m_135815_().length() - 5));
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            server.addLevel(key, new ServerLevel(server, key));
        });
        server.lootData = new LootDataManager();
        server.structureManager = new StructureTemplateManager();
        data.m_214159_("loot_tables", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring("loot_tables/".length(), path.length() - 5));
            server.lootData.tables.put(id, LootTable.fromJson(id, json(resource).getAsJsonObject()));
        });
        // Only the first global_loot_modifiers.json found is read and its replace flag is ignored,
        // where Forge merges the lists of every pack.
        loadLootModifiers();
        reload();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));

        ServerLevel overworld = server.m_129783_();
        mc.f_91073_ = new ClientLevel(MinecraftServer.OVERWORLD);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        player = join(profile, overworld, new BlockPos(0, 64, 0));
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, profile);
        mc.connection = new net.minecraft.client.multiplayer.ClientPacketListener();
        mc.f_91074_.m_6034_(0.5, 64, 0.5);
        mc.f_91074_.m_20234_(player.m_19879_()); // the login packet gives the client's player the server's entity id
        mc.f_91073_.m_7967_(mc.f_91074_);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        // block changes and block-entity data reach the client's level of the same dimension on its next step
        ServerLevel.watchers = (level, pos) -> {
            if (level.m_46472_() != mc.f_91073_.m_46472_()) return;
            BlockState state = level.m_8055_(pos);
            BlockEntity be = level.m_7702_(pos);
            // Vanilla sends changed block-entity data through getUpdatePacket and onDataPacket;
            // here getUpdateTag and handleUpdateTag carry it, so data a block entity puts only in
            // its update packet never reaches the client.
            net.minecraft.nbt.CompoundTag tag = be == null ? null : be.m_5995_();
            clientTasks.add(() -> {
                mc.f_91073_.m_7731_(pos, state, 3);
                BlockEntity mirror = mc.f_91073_.m_7702_(pos);
                if (tag != null && mirror != null) mirror.handleUpdateTag(tag);
            });
        };
        jei.start(jeiPlugins); // JEI loads its plugins once the client is in a world
    }

    /** A player joins the server at {@code pos}; only the first one is the client's player. */
    public ServerPlayer join(GameProfile profile, ServerLevel level, BlockPos pos) {
        ServerPlayer joined = new ServerPlayer(server, level, profile);
        joined.f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl(server, new net.minecraft.network.Connection(), joined);
        joined.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        server.m_6846_().add(joined);
        level.m_7967_(joined);
        if (player != null) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    public ServerPlayer join(String name) {
        return join(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), server.m_129783_(), new BlockPos(2, 64, 0));
    }

    /** A player disconnects: PlayerLoggedOutEvent, then out of the player list and its level. */
    public void leave(ServerPlayer gone) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(gone));
        server.m_6846_().remove(gone);
        gone.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** The client's player logs out and back in: Forge's LoggingOut on the client, then logged out and in on the server. */
    public void relog() {
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** One game step: the server tick with its levels and players, then the client tick; packets in between. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.tickServer();
        com.simibubi.create.Create.RAILWAYS.tick(); // Create's server tick moves the trains
        for (ServerLevel level : server.m_129785_()) tickLevel(level);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        deliverPackets();

        // the slot contents the server syncs to the client's player
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) mc.f_91074_.m_150109_().m_6836_(i, player.m_150109_().m_8020_(i).m_41777_());
        followDimension();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Runnable task; (task = clientTasks.poll()) != null; ) task.run();
        // Only block entities and the own player tick on the client, block entities first;
        // vanilla's client level ticks all its entities, then its block entities.
        tickBlockEntities(mc.f_91073_);
        LocalPlayer local = mc.f_91074_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, local));
        local.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, local));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        com.simibubi.create.content.logistics.packagePort.PackagePortTargetSelectionHandler.tick(); // Create's own client tick
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        deliverPackets();
    }

    /** Ticks that pass in one drawn frame: 60 frames a second at 20 ticks a second. */
    static final float FRAME_TICKS = 1 / 3f;

    /** The open screen drawn as Forge draws it (Render.Post after the screen), then a click as the mouse handler passes it on. */
    public void renderScreen(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY) {
        mc.deltaFrameTime = FRAME_TICKS;
        mc.f_91080_.m_88315_(graphics, mouseX, mouseY, mc.partialTick);
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.Render.Post(mc.f_91080_, graphics, mouseX, mouseY, mc.partialTick));
    }

    public boolean clickScreen(double mouseX, double mouseY, int button) {
        // Forge also posts MouseButtonPressed.Post after the screen takes the click; only Pre is
        // posted here.
        return MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.MouseButtonPressed.Pre(mc.f_91080_, mouseX, mouseY, button)) || mc.f_91080_.m_6375_(mouseX, mouseY, button);
    }

    private final java.util.Map<ResourceKey<Level>, ClientLevel> clientLevels = new java.util.HashMap<>();

    /** The respawn packet as the client takes it: when the player's server level is another dimension, the client's player moves into a client level of that dimension. */
    private void followDimension() {
        ResourceKey<Level> dim = player.m_9236_().m_46472_();
        if (dim == mc.f_91073_.m_46472_()) return;
        clientLevels.putIfAbsent(mc.f_91073_.m_46472_(), mc.f_91073_);
        // A client level is kept per dimension and reused on return, so its contents survive;
        // vanilla builds a new ClientLevel on each respawn packet.
        mc.f_91073_ = clientLevels.computeIfAbsent(dim, ClientLevel::new);
        mc.f_91074_.m_284535_(mc.f_91073_);
        mc.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        mc.f_91073_.m_7967_(mc.f_91074_);
    }

    public void tick(int steps) {
        for (int i = 0; i < steps; i++) tick();
    }

    /** /reload: the reload listeners that AddReloadListenerEvent collects read the data again. */
    public void reload() {
        // Only AddReloadListenerEvent listeners run; vanilla's /reload also rereads recipes, tags
        // and loot tables, which stay as loaded at boot here.
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        reload.getListeners().forEach(listener -> listener.onReload(data));
    }

    /** A key press and release as the keyboard handler passes it on: each key mapping bound to the key counts a click. */
    public void pressKey(int keyCode) {
        // Only mappings registered through RegisterKeyMappingsEvent are checked; vanilla's own key
        // mappings are not in this list.
        for (net.minecraft.client.KeyMapping key : keyMappings.mappings) {
            if (key.m_90832_(keyCode, 0)) { key.m_7249_(true); key.m_7249_(false); }
        }
    }

    /** One frame as GameRenderer draws it: the camera at the player's eyes, Forge's viewport events, then the HUD overlays; returns {yaw, pitch, roll, fov}. */
    public float[] frame(net.minecraft.client.gui.GuiGraphics graphics) {
        mc.deltaFrameTime = FRAME_TICKS;
        camera.m_90575_(mc.f_91073_, mc.f_91074_, false, false, mc.partialTick);
        var angles = new net.minecraftforge.client.event.ViewportEvent.ComputeCameraAngles(camera, mc.partialTick, mc.f_91074_.m_146908_(), mc.f_91074_.m_146909_(), 0);
        // The base FOV is a fixed 70, not the options value scaled by the player's FOV modifier.
        var fov = new net.minecraftforge.client.event.ViewportEvent.ComputeFov(camera, mc.partialTick, 70);
        MinecraftForge.EVENT_BUS.post(fov);
        MinecraftForge.EVENT_BUS.post(angles);
        // the level's players; the client's own only while the camera is behind or before it
        if (playerRenderer == null) playerRenderer = new net.minecraft.client.renderer.entity.player.PlayerRenderer(new net.minecraft.client.renderer.entity.EntityRendererProvider.Context(mc.m_91290_(), mc.m_91291_(), new net.minecraft.client.renderer.ItemInHandRenderer(mc.m_91291_()), mc.m_167973_(), mc.f_91062_), false);
        for (Entity e : mc.f_91073_.allEntities())
            if (e instanceof net.minecraft.client.player.AbstractClientPlayer p && (p != mc.f_91074_ || mc.f_91066_.m_92176_() != net.minecraft.client.CameraType.FIRST_PERSON))
                playerRenderer.m_7392_(p, p.m_146908_(), mc.partialTick, new com.mojang.blaze3d.vertex.PoseStack(), mc.m_91269_().m_110104_(), 0xF000F0);
        var gui = new net.minecraftforge.client.gui.overlay.ForgeGui(mc);
        // Forge's overlay list: the vanilla HUD parts first, then the mods' registered above them
        for (var overlay : Stream.concat(Arrays.stream(net.minecraftforge.client.gui.overlay.VanillaGuiOverlay.values()).map(v -> v.type()), overlays.overlays.stream()).toList()) {
            if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre(graphics, mc.partialTick, overlay))) continue;
            overlay.overlay().render(gui, graphics, mc.partialTick, graphics.m_280182_(), graphics.m_280206_());
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiOverlayEvent.Post(graphics, mc.partialTick, overlay));
        }
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGuiEvent.Post(graphics, mc.partialTick));
        return new float[] {angles.getYaw(), angles.getPitch(), angles.getRoll(), (float) fov.getFOV()};
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickLevel(ServerLevel level) {
        level.tickTime();
        for (Entity entity : new ArrayList<>(level.allEntities())) {
            if (entity.m_213877_() || entity.m_20159_()) continue;
            if (entity instanceof ServerPlayer p) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.m_8119_();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            } else {
                entity.m_8119_();
            }
            for (Entity passenger : entity.m_20197_()) if (!(passenger instanceof ServerPlayer)) passenger.m_6083_();
        }
        tickBlockEntities(level);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tickBlockEntities(Level level) {
        for (BlockEntity be : new ArrayList<>(level.blockEntities())) {
            BlockState state = be.m_58900_();
            if (be.m_58901_() || !(state.m_60734_() instanceof EntityBlock block)) continue;
            // The ticker is asked for anew each step, where vanilla makes it when the block entity
            // is added and keeps it until the block or its state changes.
            BlockEntityTicker ticker = block.m_142354_(level, state, be.m_58903_());
            if (ticker != null) ticker.m_155252_(level, be.m_58899_(), state, be);
        }
    }

    /** Sends what the channels queued: to the server from the client's player, to the client for the client's player. */
    public void deliverPackets() {
        // the vanilla packets the client's player sent, handled by its game listener on the server
        for (var sent : mc.connection.sent) ((net.minecraft.network.protocol.Packet<net.minecraft.network.protocol.game.ServerGamePacketListener>) sent).m_5797_(serverGame);
        mc.connection.sent.clear();
        // a menu the server opened becomes the player's open menu; the client's player gets the screen built from the extra data
        for (net.minecraftforge.network.NetworkHooks.OpenScreen open; (open = net.minecraftforge.network.NetworkHooks.OPENED.poll()) != null; ) {
            open.player().f_36096_ = open.menu();
            if (open.player() == player && open.menu().m_6772_() instanceof net.minecraftforge.common.extensions.IForgeMenuType<?> type) {
                net.minecraft.world.inventory.AbstractContainerMenu menu = (net.minecraft.world.inventory.AbstractContainerMenu) type.create(open.windowId(), mc.f_91074_.m_150109_(), open.extraData());
                mc.f_91074_.f_36096_ = menu;
                net.minecraft.client.gui.screens.MenuScreens.open((net.minecraft.world.inventory.MenuType) open.menu().m_6772_(), mc, open.windowId(), open.title(), menu, mc.f_91074_.m_150109_());
            }
        }
        for (SimpleChannel channel : NetworkRegistry.CHANNELS.values()) {
            for (SimpleChannel.Outbound out; (out = channel.outbound.poll()) != null; ) {
                if (out.target() == null) {
                    channel.receive(out.data(), new NetworkEvent.Context(player, server::m_6937_));
                } else if (reachesClient(out.target())) {
                    channel.receive(out.data(), new NetworkEvent.Context(null, clientTasks::add));
                }
            }
        }
    }

    private boolean reachesClient(PacketDistributor.PacketTarget target) {
        Object arg = target.arg();
        if (target.distributor() == PacketDistributor.PLAYER) return arg == player;
        // PLAYER targets reach the client only for its own player; any other target whose argument
        // is not an entity, such as ALL, DIMENSION or NEAR, always reaches it, and entity targets
        // need only the same dimension, not Forge's tracking range.
        return !(arg instanceof Entity e) || e.m_9236_() == player.m_9236_();
    }

    // ---- player actions, through the entry points Minecraft calls ----

    public InteractionResult useItem(ServerPlayer user, InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(user, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = user.m_21120_(hand).m_41682_(user.m_9236_(), user, hand);
        user.m_21008_(hand, result.m_19095_());
        return result.m_19089_();
    }

    public InteractionResult useItemOn(ServerPlayer user, InteractionHand hand, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), face, pos, false);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(user, hand, pos))) return InteractionResult.PASS;
        Level level = user.m_9236_();
        if (user == player && !user.m_6144_()) { // the client runs the use first, as Minecraft does
            BlockState seen = mc.f_91073_.m_8055_(pos);
            ItemStack held = mc.f_91074_.m_21120_(hand);
            if (!seen.m_60734_().m_6227_(seen, mc.f_91073_, pos, mc.f_91074_, hand, hit).m_19077_() && !held.m_41619_())
                held.m_41720_().m_6225_(new UseOnContext(mc.f_91073_, mc.f_91074_, hand, held, pos, face));
        }
        // Any sneaking skips the block's use, even empty-handed; vanilla skips it only when
        // sneaking with an item in either hand.
        if (!user.m_6144_()) {
            BlockState state = level.m_8055_(pos);
            InteractionResult used = state.m_60734_().m_6227_(state, level, pos, user, hand, hit);
            if (used.m_19077_()) return used;
        }
        ItemStack stack = user.m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(level, user, hand, stack, pos, face));
    }

    /** Breaks a block as ServerPlayerGameMode.destroyBlock does: Forge's BreakEvent may refuse it first. */
    public boolean breakBlock(ServerPlayer user, BlockPos pos) {
        Level level = user.m_9236_();
        // destroyBlock drops loot as if with no tool and skips playerWillDestroy and
        // playerDestroy, unlike the game mode's own break.
        return !MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), user)) && level.m_46953_(pos, true, user);
    }

    /** An explosion as vanilla runs it: the blocks and entities in reach, which Forge's Detonate event may spare, are destroyed and hurt. */
    public void explode(ServerLevel level, BlockPos center, int radius) {
        // Unlike vanilla's ray-cast explosion, every non-air block in the cube goes, whatever its
        // blast resistance, with no drops and no ExplosionEvent.Start first.
        List<BlockPos> blocks = new ArrayList<>();
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-radius, -radius, -radius), center.m_7918_(radius, radius, radius)))
            if (!level.m_8055_(p).m_60795_()) blocks.add(p.m_7949_());
        List<Entity> entities = new ArrayList<>(level.m_45933_(null, new net.minecraft.world.phys.AABB(center).m_82400_(radius * 2)));
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ExplosionEvent.Detonate(level, blocks, entities));
        // Each entity takes a flat radius times four damage; vanilla scales damage by distance and
        // exposure.
        entities.forEach(e -> e.m_6469_(level.m_269111_().m_269264_(), radius * 4));
        blocks.forEach(p -> level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3));
    }

    public void attack(ServerPlayer user, Entity target) {
        user.m_5706_(target);
    }

    public InteractionResult interact(ServerPlayer user, Entity target, InteractionHand hand) {
        // Forge's EntityInteract event and the held item's interactLivingEntity fallback from
        // Player.interactOn are skipped here.
        return target.m_6096_(user, hand);
    }

    /** Runs a typed command as {@code user} does from chat; returns the command's result. */
    public int command(ServerPlayer user, String command) {
        // Permission level is always 4, whatever the player's op level.
        CommandSourceStack source = new CommandSourceStack(server, (ServerLevel) user.m_9236_(), user, 4, user.m_36316_().getName());
        return server.m_129892_().m_230957_(source, command);
    }

    // ---- loading ----

    private void loadMods(List<Path> roots) {
        for (Path root : roots) {
            for (String name : classNames(root)) {
                ClassNode node = new ClassNode();
                try (InputStream in = open(root, name.replace('.', '/') + ".class")) {
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                for (AnnotationNode ann : annotations(node)) {
                    if (ann.desc.equals("Lnet/minecraftforge/fml/common/Mod;")) mods.add(construct(name));
                    if (ann.desc.equals("Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;")) subscribers.add(load(name));
                    if (ann.desc.equals("Lmezz/jei/api/JeiPlugin;")) jeiPlugins.add((mezz.jei.api.IModPlugin) construct(name));
                }
            }
        }
        for (Class<?> type : subscribers) {
            net.minecraftforge.fml.common.Mod.EventBusSubscriber sub = type.getAnnotation(net.minecraftforge.fml.common.Mod.EventBusSubscriber.class);
            // The annotation's modid is never compared here, unlike Forge, which registers a
            // subscriber only for its own mod.
            if (sub.value().length > 0 && !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    private static List<AnnotationNode> annotations(ClassNode node) {
        List<AnnotationNode> out = new ArrayList<>();
        if (node.visibleAnnotations != null) out.addAll(node.visibleAnnotations);
        if (node.invisibleAnnotations != null) out.addAll(node.invisibleAnnotations);
        return out;
    }

    private static Object construct(String name) {
        try {
            return load(name).getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + name, e);
        }
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void readData(List<Path> roots, String prefix, ResourceManager.Simple data) {
        for (Path root : roots) {
            for (String file : files(root, prefix)) {
                String[] parts = file.split("/", 3);
                if (parts.length < 3) continue;
                data.resources.putIfAbsent(new ResourceLocation(parts[1], parts[2]), new Resource(root.toString(), () -> open(root, file)));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadLootModifiers() {
        data.m_213713_(new ResourceLocation("forge", "loot_modifiers/global_loot_modifiers.json")).ifPresent(list -> {
            for (JsonElement entry : json(list).getAsJsonObject().getAsJsonArray("entries")) {
                ResourceLocation id = new ResourceLocation(entry.getAsString());
                JsonObject modifier = json(data.m_213713_(new ResourceLocation(id.m_135827_(), "loot_modifiers/" + id.m_135815_() + ".json")).orElseThrow()).getAsJsonObject();
                var codec = ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getValue(new ResourceLocation(modifier.get("type").getAsString()));
                server.lootData.globalModifiers.add((IGlobalLootModifier) codec.decode(modifier));
            }
        });
    }

    private static JsonElement json(Resource resource) {
        try (InputStreamReader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The class-path roots that hold a mod (META-INF/mods.toml): folders or jars. */
    private static List<Path> classPathRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> tomls = Host.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                String url = tomls.nextElement().toString();
                String root = url.substring(0, url.length() - "META-INF/mods.toml".length());
                roots.add(root.startsWith("jar:") ? Paths.get(new URL(root.substring(4, root.length() - 2)).toURI())
                        : Paths.get(new URL(root).toURI()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    /** Data comes from the mods and from every folder on the class path (a test's own data pack). */
    private static List<Path> dataRoots(List<Path> modRoots) {
        List<Path> roots = new ArrayList<>(modRoots);
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path path = Paths.get(entry).toAbsolutePath();
            if (Files.isDirectory(path) && !roots.contains(path)) roots.add(path);
        }
        return roots;
    }

    private static List<String> classNames(Path root) {
        List<String> out = new ArrayList<>();
        for (String file : files(root, "")) {
            // Nested classes (names with $) are skipped, so an annotated inner class is never
            // found; Forge's scan includes them.
            if (file.endsWith(".class") && !file.contains("$") && !file.startsWith("META-INF")) out.add(file.substring(0, file.length() - 6).replace('/', '.'));
        }
        return out;
    }

    private static List<String> files(Path root, String prefix) {
        List<String> out = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace('\\', '/')).filter(f -> f.startsWith(prefix)).forEach(out::add);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().filter(e -> !e.isDirectory() && e.getName().startsWith(prefix)).forEach(e -> out.add(e.getName()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private static InputStream open(Path root, String file) throws IOException {
        if (Files.isDirectory(root)) return Files.newInputStream(root.resolve(file));
        JarFile jar = new JarFile(root.toFile());
        return jar.getInputStream(jar.getEntry(file));
    }
}
