package com.lanrolix.client;

import com.lanrolix.entity.GatlingGunEntity;
import com.lanrolix.network.C2SGatlingInputPacket;
import com.lanrolix.network.LanrolixPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GatlingKeyHandler {

	private static final int CRANK_KEY = GLFW.GLFW_KEY_R;

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Only the END phase is handled, so input is sent once per client tick rather than twice.
		if (event.phase != TickEvent.Phase.END) return;

		Minecraft mc = Minecraft.m_91087_();
		if (mc.f_91074_ == null || mc.f_91073_ == null) return;

		LocalPlayer player = mc.f_91074_;
		// Input is only sent while the player is riding a gatling gun.
		if (!(player.m_20202_() instanceof GatlingGunEntity)) return;

		long window = mc.m_91268_().m_85439_();
		// The R key is read straight from GLFW, so it is not a rebindable key mapping; it counts
		// only while no screen is open, so typing in chat does not crank.
		boolean crank = mc.f_91080_ == null && GLFW.glfwGetKey(window, CRANK_KEY) == GLFW.GLFW_PRESS;

		var forwardKey = mc.f_91066_.f_92085_;
		var leftKey    = mc.f_91066_.f_92086_;
		var rightKey   = mc.f_91066_.f_92088_;

		boolean forward = forwardKey.m_90857_();
		boolean left    = leftKey.m_90857_();
		boolean right   = rightKey.m_90857_();
		// The player's look yaw is sent as the aiming target every tick, even when no key is held.
		float targetYaw = player.m_146908_();

		// A packet is sent every tick while mounted, so the server always receives the full
		// current state.
		LanrolixPackets.INSTANCE.sendToServer(
				new C2SGatlingInputPacket(crank, forward, left, right, targetYaw));
	}
}
