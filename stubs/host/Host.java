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
    public final ResourceManager.Simple data = new ResourceManager.Simple();
    public final EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
    public final EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
    public final RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent("lanrolix");
    public final RegisterKeyMappingsEvent keyMappings = new RegisterKeyMappingsEvent();
    public final ModelEvent.RegisterAdditional additionalModels = new ModelEvent.RegisterAdditional();
    public final MinecraftServer server = new MinecraftServer();
    public final Minecraft mc = Minecraft.m_91087_();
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
        for (Object event : List.of(layers, renderers, overlays, keyMappings, additionalModels)) modBus.post((net.minecraftforge.eventbus.api.Event) event);

        readData(dataRoots(roots));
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
        loadLootModifiers();
        AddReloadListenerEvent reload = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reload);
        reload.getListeners().forEach(listener -> listener.onReload(data));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));

        ServerLevel overworld = server.m_129783_();
        mc.f_91073_ = new ClientLevel(MinecraftServer.OVERWORLD);
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev");
        player = join(profile, overworld, new BlockPos(0, 64, 0));
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, profile);
        mc.f_91074_.m_6034_(0.5, 64, 0.5);
        mc.f_91073_.m_7967_(mc.f_91074_);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A player joins the server at {@code pos}; only the first one is the client's player. */
    public ServerPlayer join(GameProfile profile, ServerLevel level, BlockPos pos) {
        ServerPlayer joined = new ServerPlayer(server, level, profile);
        joined.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        server.m_6846_().add(joined);
        level.m_7967_(joined);
        if (player != null) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    public ServerPlayer join(String name) {
        return join(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name), server.m_129783_(), new BlockPos(2, 64, 0));
    }

    /** One game step: the server tick with its levels and players, then the client tick; packets in between. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
        server.tickServer();
        for (ServerLevel level : server.m_129785_()) tickLevel(level);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        deliverPackets();

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Runnable task; (task = clientTasks.poll()) != null; ) task.run();
        LocalPlayer local = mc.f_91074_;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, local));
        local.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, local));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        deliverPackets();
    }

    public void tick(int steps) {
        for (int i = 0; i < steps; i++) tick();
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
        for (BlockEntity be : new ArrayList<>(level.blockEntities())) {
            BlockState state = be.m_58900_();
            if (be.m_58901_() || !(state.m_60734_() instanceof EntityBlock block)) continue;
            BlockEntityTicker ticker = block.m_142354_(level, state, be.m_58903_());
            if (ticker != null) ticker.m_155252_(level, be.m_58899_(), state, be);
        }
    }

    /** Sends what the channels queued: to the server from the client's player, to the client for the client's player. */
    public void deliverPackets() {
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
        if (!user.m_6144_()) {
            BlockState state = level.m_8055_(pos);
            InteractionResult used = state.m_60734_().m_6227_(state, level, pos, user, hand, hit);
            if (used.m_19077_()) return used;
        }
        ItemStack stack = user.m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(level, user, hand, stack, pos, face));
    }

    public void attack(ServerPlayer user, Entity target) {
        user.m_5706_(target);
    }

    public InteractionResult interact(ServerPlayer user, Entity target, InteractionHand hand) {
        return target.m_6096_(user, hand);
    }

    /** Runs a typed command as {@code user} does from chat; returns the command's result. */
    public int command(ServerPlayer user, String command) {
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
                }
            }
        }
        for (Class<?> type : subscribers) {
            net.minecraftforge.fml.common.Mod.EventBusSubscriber sub = type.getAnnotation(net.minecraftforge.fml.common.Mod.EventBusSubscriber.class);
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

    private void readData(List<Path> roots) {
        for (Path root : roots) {
            for (String file : files(root, "data/")) {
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
