// Stand-in for Minecraft's MultiBufferSource (not served by a registry): only the members this mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(builder); }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new HashMap<>();

        protected BufferSource(BufferBuilder fallback) {}

        @Override public VertexConsumer m_6299_(RenderType type) { return open.computeIfAbsent(type, t -> new BufferBuilder(256)); }

        /**
         * Drops the open buffers without drawing them, whereas Minecraft's version draws each one
         * first.
         */
        public void m_109911_() { open.clear(); }

        public void m_109912_(RenderType type) { open.remove(type); }
    }
}
