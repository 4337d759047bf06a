package com.lanrolix.events;

import com.lanrolix.content.AllItems;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Attacking a minecart while holding the Lanrolix wrench breaks it in one hit by dealing 100
 * damage, except for a player in creative mode.
 */
@Mod.EventBusSubscriber(modid = "lanrolix")
public class LanrolixWrenchEvents {
	@SubscribeEvent
	public static void onAttackEntity(AttackEntityEvent event) {
		Entity target = event.getTarget();
		// Only minecarts are handled; every other attack target keeps its normal behaviour.
		if (!(target instanceof AbstractMinecart minecart)) return;

		Player player = event.getEntity();
		ItemStack heldItem = player.m_21205_();
		if (!heldItem.m_150930_(AllItems.LANROLIX_WRENCH.get())) return;

		// Creative mode: spare the minecart
		if (player.m_7500_()) return;

		// Kill the minecart
		minecart.m_6469_(minecart.m_269291_().m_269075_(player), 100.0f);
	}
}
