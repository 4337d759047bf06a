/*
 * Registers client renderers on the mod event bus: the brass chest model layer, renderer factories
 * for seven entity types, and one block entity renderer for the brass chest.
 */
package com.lanrolix.client;

import com.lanrolix.client.model.BrassChestModel;
import com.lanrolix.content.AllBlockEntityTypes;
import com.lanrolix.content.AllEntityTypes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class LanrolixEntityRenderers {

    /**
     * Registers the chest model's mesh factory under BrassChestModel.LAYER_LOCATION, the location
     * where code baking that layer looks it up.
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BrassChestModel.LAYER_LOCATION, BrassChestModel::createBodyLayer);
    }

    /**
     * Each call pairs a registered type with a constructor reference that Forge calls with a
     * renderer context. The .get() calls require each type to be registered before this event
     * fires.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Entity renderers
        event.registerEntityRenderer(AllEntityTypes.DEVIL_SCYTHE.get(), DevilScytheRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.MAESTRO_WAND.get(), MaestroWandRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.GATLING_GUN.get(), GatlingGunRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.GATLING_BULLET.get(), GatlingBulletRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.LANROLIX_PACKAGE.get(), LanrolixPackageRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.RENO.get(), RenoEntityRenderer::new);
        event.registerEntityRenderer(AllEntityTypes.DUNGEON_KEY_PROJECTILE.get(), DungeonKeyProjectileRenderer::new);

        // Block entity renderers
        event.registerBlockEntityRenderer(AllBlockEntityTypes.BRASS_CHEST.get(), BrassChestRenderer::new);
    }
}
