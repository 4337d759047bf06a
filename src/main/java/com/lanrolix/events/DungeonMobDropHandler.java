/*
 * Ties dungeon mob deaths to their rooms. Both handlers accept only mobs tagged isDungeonMob in
 * the dungeon dimension on the server, then resolve the room from the mob's stored dungeonRoomId
 * tag. The death handler tells the room that the mob died, provided the room still lists it as
 * alive. The drops handler asks the room whether this mob carries the brass key and, if so, adds a
 * key item to the drops. Room lookup scans every room of every instance, so its cost grows with
 * the total room count.
 */
package com.lanrolix.events;

import com.lanrolix.content.AllItems;
import com.lanrolix.dungeon.DungeonInstance;
import com.lanrolix.dungeon.DungeonManager;
import com.lanrolix.dungeon.DungeonRoom;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DungeonMobDropHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(DungeonMobDropHandler.class);

	/**
	 * HIGH priority places this ahead of death listeners registered at normal or lower priority.
	 */
	@SubscribeEvent(priority = EventPriority.HIGH)
	public static void onMobDeath(LivingDeathEvent event) {
		LivingEntity entity = event.getEntity();

		// =====================
		// EARLY BAIL CHECKS
		// =====================

		// Only process in dungeon dimension
		if (entity.m_9236_().m_46472_() != DungeonManager.DUNGEON_DIMENSION) {
			return;
		}

		// Only process on server side
		if (entity.m_9236_().f_46443_) {
			return;
		}

		// Only process dungeon mobs
		if (!entity.getPersistentData().m_128471_("isDungeonMob")) {
			return;
		}

		// =====================
		// PROCESS DUNGEON MOB DEATH
		// =====================

		UUID mobId = entity.m_20148_();
		MinecraftServer server = entity.m_9236_().m_7654_();
		if (server == null) return;
		DungeonManager manager = DungeonManager.get(server);

		// Find the room containing this mob
		String roomIdStr = entity.getPersistentData().m_128461_("dungeonRoomId");
		DungeonRoom found = findRoomById(manager, roomIdStr);

		// The room must also list the mob as alive, so the room is only notified about mobs it is
		// tracking; anything else is logged with the raw id string and ignored.
		if (found == null || !found.getAliveMobs().contains(mobId)) {
			LOGGER.warn("[DungeonMob] Could not find room for mob {} (roomId={})", mobId, roomIdStr);
			return;
		}

		found.notifyMobDeath(mobId);
	}

	@SubscribeEvent
	public static void onLivingDrops(LivingDropsEvent event) {
		LivingEntity entity = event.getEntity();

		// =====================
		// EARLY BAIL CHECKS
		// =====================

		// Only process in dungeon dimension
		if (entity.m_9236_().m_46472_() != DungeonManager.DUNGEON_DIMENSION) {
			return;
		}

		// Only process on server side
		if (entity.m_9236_().f_46443_) {
			return;
		}

		// Only process dungeon mobs
		if (!entity.getPersistentData().m_128471_("isDungeonMob")) {
			return;
		}

		// =====================
		// PROCESS KEY DROP
		// =====================

		MinecraftServer server = entity.m_9236_().m_7654_();
		if (server == null) return;

		UUID mobId = entity.m_20148_();

		// Find the room containing this mob
		String roomIdStr = entity.getPersistentData().m_128461_("dungeonRoomId");
		// A missing tag reads back as an empty string; findRoomById rejects that too, but
		// returning here skips fetching the manager.
		if (roomIdStr.isEmpty()) return;

		DungeonManager manager = DungeonManager.get(server);
		DungeonRoom room = findRoomById(manager, roomIdStr);

		if (room == null) return;

		// Check if this mob should drop the key
		if (room.shouldDropKey(mobId)) {
			ItemStack keyStack = new ItemStack(AllItems.BRASS_KEY.get(), 1);
			// The key spawns at the mob's horizontal position, half a block above its Y.
			ItemEntity keyEntity = new ItemEntity(
					entity.m_9236_(),
					entity.m_20185_(),
					entity.m_20186_() + 0.5,
					entity.m_20189_(),
					keyStack
			);
			// Each horizontal axis gets (r - 0.5) * 0.2 with r in [0, 1), a push between -0.1 and
			// 0.1; the upward component is a fixed 0.3.
			keyEntity.m_20334_(
					(entity.m_9236_().f_46441_.m_188500_() - 0.5) * 0.2,
					0.3,
					(entity.m_9236_().f_46441_.m_188500_() - 0.5) * 0.2
			);
			event.getDrops().add(keyEntity);
		}
	}

	/**
	 * Returns null for a null or empty id, for a string that UUID.fromString rejects, or when no
	 * room in any instance matches; otherwise the first matching room wins.
	 */
	private static DungeonRoom findRoomById(DungeonManager manager, String roomIdStr) {
		if (roomIdStr == null || roomIdStr.isEmpty()) return null;

		try {
			UUID roomId = UUID.fromString(roomIdStr);
			for (DungeonInstance instance : manager.getAllInstances()) {
				for (DungeonRoom room : instance.getRooms()) {
					if (room.getRoomId().equals(roomId)) {
						return room;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			return null;
		}
		return null;
	}
}
