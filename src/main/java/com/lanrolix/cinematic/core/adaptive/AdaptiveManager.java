package com.lanrolix.cinematic.core.adaptive;

import com.lanrolix.cinematic.core.Scene;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import org.joml.Vector3f;

/**
 * Adaptive scenes are written relative to their viewer: every position in them is moved by the
 * block the viewer stands on when the scene starts.
 */
public class AdaptiveManager {

    /**
     * The offset is the block's own coordinates as floats, for example (10, 64, -3) for a block at
     * 10, 64, -3.
     */
    public static Vector3f calculateAdaptiveOffset(Level level, BlockPos pos, Scene scene) {
        return new Vector3f(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }
}
