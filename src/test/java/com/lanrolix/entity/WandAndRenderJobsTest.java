/*
 * Runs two checks against the shared test level. The first: a Maestro frogport with monster
 * attacks on must throw a MaestroWandEntity at a nearby creeper, hurt it, and have the wand come
 * back to the port. The second: each of five mod entity types must build a renderer from the
 * host's registered provider, render once and report a texture. The first test polls with
 * tickUntil from EntityJobsTest and removes its creeper and block in a finally.
 */
package com.lanrolix.entity;

import static com.lanrolix.entity.EntityJobsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.content.AllEntityTypes;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import org.junit.jupiter.api.Test;

class WandAndRenderJobsTest {

    @Test
    void maestroWandFliesHitsAndReturnsToItsFrogport() {
        // An x of 12500 keeps this test apart from the x values this document's other tests use
        // (12530, 14000 and up, 8000).
        BlockPos pos = new BlockPos(12500, 64, 0);
        LEVEL.m_7731_(pos, AllBlocks.MAESTRO_FROGPORT.get().m_49966_(), 3);
        // The cast only holds if the state set on the line above gives a
        // MaestroFrogportBlockEntity at pos.
        MaestroFrogportBlockEntity port = (MaestroFrogportBlockEntity) LEVEL.m_7702_(pos);
        // Set before any tick runs, so the whole 200-tick wait below counts toward the throw.
        port.setAttackMonsters(true);
        Creeper target = creeper(12500.5, 6.5);
        try {
            // Each tick searches a box grown by 12 around the creeper, for at most 200 ticks.
            assertTrue(tickUntil(200, () -> !LEVEL.m_45976_(MaestroWandEntity.class, target.m_20191_().m_82400_(12)).isEmpty()), "a wand is thrown");
            // The first wand found is kept so the return wait below watches that same entity.
            MaestroWandEntity wand = LEVEL.m_45976_(MaestroWandEntity.class, target.m_20191_().m_82400_(12)).get(0);
            // A hit shows as health below the maximum within 60 ticks.
            assertTrue(tickUntil(60, () -> target.m_21223_() < target.m_21233_()), "the wand hits");
            assertTrue(tickUntil(60, wand::m_213877_), "the wand comes back");
            assertFalse(port.isWandFlying(), "the frogport caught it");
        } finally {
            // Runs even when an assertion fails, so no creeper or frogport is left behind for
            // later tests.
            target.m_146870_();
            LEVEL.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void renoGunBulletWandAndScytheRender() {
        Minecraft mc = HOST.mc;
        // Built from the live client's own parts, so every provider gets the same context.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.m_91290_(), mc.m_91291_(),
                new ItemInHandRenderer(mc.m_91291_()), mc.m_167973_(), mc.f_91062_);
        // One 256-byte buffer source takes all draw output. Nothing reads it back; the test checks
        // that rendering runs without throwing.
        MultiBufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        for (EntityType<?> type : List.of(AllEntityTypes.RENO.get(), AllEntityTypes.GATLING_GUN.get(), AllEntityTypes.GATLING_BULLET.get(),
                AllEntityTypes.MAESTRO_WAND.get(), AllEntityTypes.DEVIL_SCYTHE.get())) {
            // Raw types let one provider lookup from the host's renderer map serve any entity
            // type, hence the suppression above.
            EntityRenderer renderer = ((EntityRendererProvider) HOST.renderers.entityRenderers.get(type)).m_174009_(context);
            Entity entity = type.m_20615_(mc.f_91073_);
            entity.m_6034_(12530.5, 64, 0.5);
            entity.m_8119_();
            PoseStack pose = new PoseStack();
            renderer.m_7392_(entity, 0, 0.5f, pose, buffers, 0xF000F0);
            // A null texture fails with the entity type named in the message.
            assertNotNull(renderer.m_5478_(entity), type + " has a texture");
        }
    }
}
