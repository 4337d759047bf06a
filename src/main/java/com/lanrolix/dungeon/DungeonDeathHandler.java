package com.lanrolix.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonDeathHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DungeonDeathHandler.class);

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only intercept deaths in the dungeon dimension
        if (!player.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) {
            return;
        }

        // While the death cooldown is running, cancel the death and restore full health
        CompoundTag data = player.getPersistentData();
        // A death inside the cooldown window is cancelled and the player is healed to full, so
        // lethal damage right after an intercepted death cannot kill again.
        if (data.m_128441_("lanrolix_death_cooldown")) {
            int cooldown = data.m_128451_("lanrolix_death_cooldown");
            if (cooldown > 0) {
                event.setCanceled(true);
                player.m_21153_(player.m_21233_());
                return;
            }
        }

        DungeonManager manager = DungeonManager.get(player.f_8924_);
        boolean intercepted = manager.onPlayerDeath(player);

        if (intercepted) {
            // 40 ticks counts down one per player tick in onPlayerTick, which is about two
            // seconds.
            data.m_128405_("lanrolix_death_cooldown", 40);
            event.setCanceled(true);
        }
    }

    /**
     * Each player tick: count down the death cooldown, then check whether the
     * player has stepped into a waiting room's bounds and spawn mobs if needed.
     *
     * Room checks run every 2 ticks (10 times per second) to keep server load low.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;

        // Count down the death cooldown set in onPlayerDeath
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_("lanrolix_death_cooldown")) {
            int cd = data.m_128451_("lanrolix_death_cooldown");
            // Once the value reaches 1 the key is removed rather than set to 0, so the presence
            // check above fails again.
            if (cd > 1) data.m_128405_("lanrolix_death_cooldown", cd - 1);
            else data.m_128473_("lanrolix_death_cooldown");
        }

        // Throttle to every 2 ticks for performance
        if (player.f_19797_ % 2 != 0) return;

        if (!player.m_9236_().m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) return;

        DungeonManager manager = DungeonManager.get(player.f_8924_);
        DungeonInstance instance = manager.getInstanceForPlayer(player.m_20148_());

        if (instance == null || instance.getState() != DungeonInstance.State.ACTIVE) return;

        ServerLevel dungeonLevel = player.f_8924_.m_129880_(DungeonManager.DUNGEON_DIMENSION);
        if (dungeonLevel == null) return;

        Vec3 playerPos = player.m_20182_();

        for (DungeonRoom room : instance.getRooms()) {
            // Check activation
            if (room.getState() == DungeonRoom.State.WAITING) {
                AABB activationArea = room.getTriggerZone() != null ? room.getTriggerZone() : room.getBounds();
                if (activationArea.m_82390_(playerPos)) {
                    // Rooms without mob spawns or room points are cleared immediately
                    if (!room.getMobSpawns().isEmpty() && room.getRoomPoints() > 0) {
                        activateRoom(dungeonLevel, room, instance);
                    } else {
                        room.setState(DungeonRoom.State.CLEARED);
                    }
                }
            }

            // Clear active rooms once all their mobs are dead
            if (room.getState() == DungeonRoom.State.ACTIVE) {
                if (room.areAllMobsDead()) {
                    clearRoom(dungeonLevel, room);
                }
            }
        }
    }

    /**
     * Activates a room: plays sounds and spawns mobs from the template.
     * Key drops are assigned after mobs spawn, based on the chests in the room.
     */
    private static void activateRoom(ServerLevel level, DungeonRoom room, DungeonInstance instance) {
        room.setState(DungeonRoom.State.ACTIVE);

        // 1. Get room center for effects
        BlockPos center = new BlockPos(
                (int) ((room.getBounds().f_82288_ + room.getBounds().f_82291_) / 2.0),
                (int) ((room.getBounds().f_82289_ + room.getBounds().f_82292_) / 2.0),
                (int) ((room.getBounds().f_82290_ + room.getBounds().f_82293_) / 2.0)
        );

        // 2. Local atmospheric sounds
        level.m_5594_(null, center,
                SoundEvents.f_12055_,
                SoundSource.BLOCKS, 1.5f, 0.5f);
        
        level.m_5594_(null, center,
                SoundEvents.f_215769_,
                SoundSource.HOSTILE, 0.4f, 0.3f);

        // 3. Spawn mobs; unused budget is kept as the instance's overflow points
        int totalBudget = room.getRoomPoints() + instance.getOverflowPoints();
        int playerCount = instance.getPlayers().size();

        if (totalBudget > 0 && !room.getMobSpawns().isEmpty()) {
            DungeonMobSpawner.SpawnResult result =
                    DungeonMobSpawner.spawnMobsForRoom(level, room, totalBudget, playerCount);
            instance.setOverflowPoints(result.unusedPoints());
        } else {
            instance.setOverflowPoints(totalBudget);
        }

        // 4. Count the chests in the room
        int chestCount = countChestsInRoom(level, room);
        room.assignKeyDrops(chestCount);

        // Clears at once if no mob actually spawned, so the room cannot stay ACTIVE with nothing
        // to kill.
        if (room.areAllMobsDead()) {
            clearRoom(level, room);
        }
    }

    private static int countChestsInRoom(ServerLevel level, DungeonRoom room) {
        AABB bounds = room.getBounds();
        int count = 0;
        // Casting to int truncates toward zero, and the loops use an exclusive maximum, so the
        // scan covers the block cells in the bounds when they lie on whole coordinates.
        int minX = (int) bounds.f_82288_, minY = (int) bounds.f_82289_, minZ = (int) bounds.f_82290_;
        int maxX = (int) bounds.f_82291_, maxY = (int) bounds.f_82292_, maxZ = (int) bounds.f_82293_;

        for (int x = minX; x < maxX; x++) {
            for (int y = minY; y < maxY; y++) {
                for (int z = minZ; z < maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.m_8055_(pos).m_60734_() instanceof BrassChestBlock) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Marks a room as cleared.
     */
    private static void clearRoom(ServerLevel level, DungeonRoom room) {
        room.setState(DungeonRoom.State.CLEARED);
    }

    /**
     * Periodically ticks the dungeon manager.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Tick every 20 ticks (1 second)
        if (server.m_129921_() % 20 != 0) return;

        DungeonManager manager = DungeonManager.get(server);
        manager.tick(server);
    }

    /**
     * Notifies the dungeon manager when a player logs out.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DungeonManager manager = DungeonManager.get(player.f_8924_);
        manager.onPlayerDisconnect(player);
    }

    /**
     * Notifies the dungeon manager when a player logs in.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        DungeonManager manager = DungeonManager.get(player.f_8924_);
        manager.onPlayerReconnect(player);
    }
}
