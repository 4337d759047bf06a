/*
 * Clears all cached train acceleration results through TrainAccelerationHelper.clearCache when a
 * level unloads, only when its m_5776_ check is false.
 */
package com.lanrolix.integration.train;

import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class TrainAccelerationHandler {

    @SubscribeEvent
    public void onWorldUnload(LevelEvent.Unload event) {
        if (!event.getLevel().m_5776_()) {
            TrainAccelerationHelper.clearCache();
        }
    }
}
