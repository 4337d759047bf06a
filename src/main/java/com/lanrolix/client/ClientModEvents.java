/*
 * Client-only mod-bus subscriber. During renderer registration it binds block entity renderers for
 * the two encased shafts and the frogport variants, attaches Flywheel shaft visuals to both
 * encased shaft types, and then initializes the frogport partial models. It also registers the
 * dungeon_key_3d item model as an extra model to load.
 */
package com.lanrolix.client;

import com.lanrolix.block.frogport.CoordinatorFrogportRenderer;
import com.lanrolix.block.frogport.LanrolixFrogportRenderer;
import com.lanrolix.block.frogport.LanrolixPartialModels;
import com.lanrolix.block.frogport.DevilFrogportRenderer;
import com.lanrolix.block.frogport.DoubleFrogportRenderer;
import com.lanrolix.block.frogport.MaestroFrogportRenderer;
import com.lanrolix.content.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.ShaftRenderer;
import com.simibubi.create.content.kinetics.base.SingleAxisRotatingVisual;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Register actual BlockEntityRenderers
        event.registerBlockEntityRenderer((BlockEntityType) AllBlockEntityTypes.LANROLIX_ENCASED_SHAFT.get(), ShaftRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) AllBlockEntityTypes.LANROLIX_FROGPORT.get(), LanrolixFrogportRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) AllBlockEntityTypes.DOUBLE_FROGPORT.get(), DoubleFrogportRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) AllBlockEntityTypes.MAESTRO_FROGPORT.get(), MaestroFrogportRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) AllBlockEntityTypes.DEVIL_FROGPORT.get(), DevilFrogportRenderer::new);
        event.registerBlockEntityRenderer((BlockEntityType) AllBlockEntityTypes.COORDINATOR_FROGPORT.get(), CoordinatorFrogportRenderer::new);

        // Both encased shaft types receive a ShaftRenderer plus a Flywheel visual from
        // SingleAxisRotatingVisual.shaft. The lambda here and the method reference used for bronze
        // build the same visual.
        SimpleBlockEntityVisualizer.builder(AllBlockEntityTypes.LANROLIX_ENCASED_SHAFT.get())
                .factory((ctx, be, pt) -> SingleAxisRotatingVisual.shaft(ctx, be, pt))
                .apply();

        event.registerBlockEntityRenderer((BlockEntityType) AllBlockEntityTypes.BRONZE_ENCASED_SHAFT.get(), ShaftRenderer::new);
        SimpleBlockEntityVisualizer.builder(AllBlockEntityTypes.BRONZE_ENCASED_SHAFT.get())
                .factory(SingleAxisRotatingVisual::shaft)
                .apply();
        // Runs at the end of this registration event, after every renderer above has been
        // registered.
        LanrolixPartialModels.init();
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Registered as an additional model, so it is loaded and baked even though no block or
        // item model points to it.
        event.register(new ResourceLocation("lanrolix", "item/dungeon_key_3d"));
    }
}
