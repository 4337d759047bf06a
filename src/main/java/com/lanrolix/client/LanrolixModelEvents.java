/*
 * Registers the gatling bullet model as an extra model during client model loading on the mod bus,
 * so it gets baked and can later be fetched by that resource location.
 */
package com.lanrolix.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD)
public class LanrolixModelEvents {

    /** Gatling bullet model — keyed by model resource, not item. */
    public static final ResourceLocation GATLING_BULLET_MODEL =
            new ResourceLocation("lanrolix", "entity/gatling_bullet");

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        event.register(GATLING_BULLET_MODEL);
    }
}
