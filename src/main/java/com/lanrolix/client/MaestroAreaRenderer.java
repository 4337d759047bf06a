/*
 * Shows a cube extending RADIUS blocks in each direction, in two client-side ways. While the
 * player holds the maestro frogport item in either hand and looks at a block, each frame outlines
 * the area around the cell next to the hit face, where a placed block would go. Every other client
 * tick, while a wrench is held in the main hand and aimed at a maestro frogport block entity,
 * orange dust is scattered on the edges and faces of the same-sized cube around that block. The
 * two paths share only RADIUS and the crosshair hit lookup.
 */
package com.lanrolix.client;

import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.content.AllBlocks;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.simibubi.create.AllItems;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MaestroAreaRenderer {

    /**
     * Reach in blocks from the centre block, so each side spans 2 × 10 + 1 = 21 blocks.
     */
    private static final int RADIUS = 10;
    /**
     * Red, green, blue and alpha of the outline lines.
     */
    private static final float R = 1.0f;
    private static final float G = 0.6f;
    private static final float B = 0.1f;
    private static final float A = 0.6f;
    
    private static final DustParticleOptions ORANGE_DUST = new DustParticleOptions(
        new Vector3f(1.0f, 0.5f, 0.0f), 1.0f);
    
    /**
     * Particles spawn only on ticks where the player's tick count is a multiple of this.
     */
    private static final int PARTICLE_INTERVAL = 2;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS)
            return;

        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();

        boolean holdingMaestro = isMaestroItem(mainHand) || isMaestroItem(offHand);
        if (!holdingMaestro) return;

        HitResult hit = mc.f_91077_;
        // A block hit can still carry the MISS type, so both checks are needed.
        if (!(hit instanceof BlockHitResult blockHit))
            return;
        if (hit.m_6662_() == HitResult.Type.MISS)
            return;

        // The neighbour across the hit face: the cell the held block would occupy.
        BlockPos placePos = blockHit.m_82425_().m_121945_(blockHit.m_82434_());

        AABB area = createBuffArea(placePos);

        PoseStack poseStack = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();

        poseStack.m_85836_();
        // Shifts by minus the camera position so world-space box coordinates draw in the right
        // place.
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        VertexConsumer buffer = mc.m_91269_()
                .m_110104_()
                .m_6299_(RenderType.m_110504_());

        LevelRenderer.m_109646_(poseStack, buffer, area, R, G, B, A);

        // Ends the line batch now, so the box is drawn while this pose is still pushed.
        mc.m_91269_().m_110104_().m_109912_(RenderType.m_110504_());

        poseStack.m_85849_();
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        
        Minecraft mc = Minecraft.m_91087_();
        // Nothing spawns without a player and level, or while the game reports itself paused.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        
        if (mc.f_91074_.f_19797_ % PARTICLE_INTERVAL != 0) return;
        
        Player player = mc.f_91074_;
        ItemStack mainHand = player.m_21205_();
        
        // Only the main hand counts here, unlike the outline, which checks both hands.
        boolean holdingWrench = isWrench(mainHand);
        if (!holdingWrench) return;
        
        HitResult hit = mc.f_91077_;
        if (!(hit instanceof BlockHitResult blockHit))
            return;
        if (hit.m_6662_() == HitResult.Type.MISS)
            return;
            
        BlockPos targetPos = blockHit.m_82425_();
        
        BlockEntity be = mc.f_91073_.m_7702_(targetPos);
        if (!(be instanceof MaestroFrogportBlockEntity)) return;
        
        spawnFaceParticles(mc.f_91073_, targetPos);
    }
    
    /**
     * The bounds match createBuffArea around the same block. For centre x = 0, cx = 0.5 gives minX
     * = −10 and maxX = 11. Each call spawns 3 × 24 × 4 = 288 edge particles plus 3 × 4 × 2 = 24
     * face particles, all with zero velocity.
     */
    private static void spawnFaceParticles(Level level, BlockPos center) {
        double cx = center.m_123341_() + 0.5;
        double cy = center.m_123342_() + 0.5;
        double cz = center.m_123343_() + 0.5;
        
        double minX = cx - RADIUS - 0.5;
        double minY = cy - RADIUS - 0.5;
        double minZ = cz - RADIUS - 0.5;
        double maxX = cx + RADIUS + 0.5;
        double maxY = cy + RADIUS + 0.5;
        double maxZ = cz + RADIUS + 0.5;
        
        double sizeX = maxX - minX;
        double sizeY = maxY - minY;
        double sizeZ = maxZ - minZ;
        
        Random rand = new Random();
        
        // Each loop picks one random coordinate along its axis and places a particle at it on all
        // four edges parallel to that axis.
        int edgeParticles = 24;
        for (int i = 0; i < edgeParticles; i++) {
            double t = rand.nextDouble();
            double x = minX + t * sizeX;
            level.m_7106_(ORANGE_DUST, x, minY, minZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, x, maxY, minZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, x, minY, maxZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, x, maxY, maxZ, 0, 0, 0);
        }
        
        for (int i = 0; i < edgeParticles; i++) {
            double t = rand.nextDouble();
            double y = minY + t * sizeY;
            level.m_7106_(ORANGE_DUST, minX, y, minZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, maxX, y, minZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, minX, y, maxZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, maxX, y, maxZ, 0, 0, 0);
        }
        
        for (int i = 0; i < edgeParticles; i++) {
            double t = rand.nextDouble();
            double z = minZ + t * sizeZ;
            level.m_7106_(ORANGE_DUST, minX, minY, z, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, maxX, minY, z, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, minX, maxY, z, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, maxX, maxY, z, 0, 0, 0);
        }
        
        // Each loop puts random points on one pair of opposite faces: y fixed, then z fixed, then
        // x fixed.
        int faceParticles = 4;
        for (int i = 0; i < faceParticles; i++) {
            level.m_7106_(ORANGE_DUST, 
                minX + rand.nextDouble() * sizeX, minY, minZ + rand.nextDouble() * sizeZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, 
                minX + rand.nextDouble() * sizeX, maxY, minZ + rand.nextDouble() * sizeZ, 0, 0, 0);
        }
        for (int i = 0; i < faceParticles; i++) {
            level.m_7106_(ORANGE_DUST, 
                minX + rand.nextDouble() * sizeX, minY + rand.nextDouble() * sizeY, minZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, 
                minX + rand.nextDouble() * sizeX, minY + rand.nextDouble() * sizeY, maxZ, 0, 0, 0);
        }
        for (int i = 0; i < faceParticles; i++) {
            level.m_7106_(ORANGE_DUST, 
                minX, minY + rand.nextDouble() * sizeY, minZ + rand.nextDouble() * sizeZ, 0, 0, 0);
            level.m_7106_(ORANGE_DUST, 
                maxX, minY + rand.nextDouble() * sizeY, minZ + rand.nextDouble() * sizeZ, 0, 0, 0);
        }
    }

    /**
     * An empty stack is false. Otherwise the stack must hold the item form of the maestro frogport
     * block.
     */
    private static boolean isMaestroItem(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(AllBlocks.MAESTRO_FROGPORT.get().m_5456_());
    }
    
    /**
     * Both Create's wrench and the mod's own wrench count.
     */
    private static boolean isWrench(ItemStack stack) {
        if (stack.m_41619_()) return false;
        
        if (AllItems.WRENCH.isIn(stack)) return true;
        
        return stack.m_150930_(com.lanrolix.content.AllItems.LANROLIX_WRENCH.get());
    }

    /**
     * The +1 on the maximum corner makes the box enclose whole blocks: from centre − 10 to centre
     * + 11, or 21 blocks per axis.
     */
    private static AABB createBuffArea(BlockPos center) {
        return new AABB(
                center.m_123341_() - RADIUS,
                center.m_123342_() - RADIUS,
                center.m_123343_() - RADIUS,
                center.m_123341_() + RADIUS + 1,
                center.m_123342_() + RADIUS + 1,
                center.m_123343_() + RADIUS + 1);
    }
}
