/*
 * Filters server-side explosions: every position whose block entity implements IDevilProtected and
 * reports itself protected is removed from the affected-block list, so the explosion leaves that
 * block standing.
 */
package com.lanrolix.events;

import com.lanrolix.block.frogport.IDevilProtected;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DevilFrogportProtectionHandler {

	@SubscribeEvent
	public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
		Level level = event.getLevel();
		if (level == null || level.f_46443_) return;

		event.getAffectedBlocks().removeIf(pos -> {
			BlockEntity be = level.m_7702_(pos);
			// Positions with no block entity, or one not implementing the interface, stay in the
			// list and break normally.
			if (be == null) return false;
			if (be instanceof IDevilProtected protectable) {
				return protectable.lanrolix$isDevilProtected();
			}
			return false;
		});
	}
}
