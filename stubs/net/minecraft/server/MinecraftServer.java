// Stand-in for Minecraft's MinecraftServer (not served by a registry): only the members this mod calls.
package net.minecraft.server;

import java.util.*;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

// Plain state of the running server; the host adds levels/players and drives ticks.
public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public PlayerList playerList = new PlayerList(this);
    public ServerAdvancementManager advancements = new ServerAdvancementManager();
    public Commands commands = new Commands();
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager structureManager;
    public net.minecraft.world.level.storage.loot.LootDataManager lootData;
    private final Deque<Runnable> pending = new ArrayDeque<>();
    private final Thread serverThread = Thread.currentThread();
    private int tickCount;
    private boolean running = true;

    public void addLevel(ResourceKey<Level> key, ServerLevel level) { levels.put(key, level); }
    public ServerLevel m_129783_() { return levels.get(OVERWORLD); }
    public ServerLevel overworld() { return m_129783_(); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return m_129880_(key); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public Iterable<ServerLevel> getAllLevels() { return m_129785_(); }
    public Set<ResourceKey<Level>> m_129784_() { return levels.keySet(); }
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public Commands m_129892_() { return commands; }
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager m_236738_() { return structureManager; }
    public net.minecraft.world.level.storage.loot.LootDataManager m_278653_() { return lootData; }
    public int m_129921_() { return tickCount; }
    public int getTickCount() { return tickCount; }
    public boolean m_130010_() { return running; }
    public void m_7570_(boolean wait) { running = false; }
    public boolean m_18695_() { return Thread.currentThread() == serverThread; }
    public boolean isSameThread() { return m_18695_(); }

    // Task queue: every task runs on the next step, TickTasks too, as a server with spare time runs
    // them; their tick only bounds how long a busy server may hold them.
    public void m_6937_(Runnable task) { synchronized (pending) { pending.add(task); } }
    public void tell(Runnable task) { m_6937_(task); }
    public void m_18707_(Runnable task) { if (m_18695_()) task.run(); else m_6937_(task); }
    public void execute(Runnable task) { m_6937_(task); }
    public void runPendingTasks() {
        List<Runnable> due = new ArrayList<>();
        synchronized (pending) { due.addAll(pending); pending.clear(); }
        due.forEach(Runnable::run);
    }
    // One server step: count the tick and run the queued tasks (levels are ticked by the host).
    public void m_5705_(java.util.function.BooleanSupplier hasTime) { tickCount++; runPendingTasks(); }
    public void tickServer() { m_5705_(() -> true); }
}
