// Stand-in for Flywheel's SimpleBlockEntityVisualizer (not served by a registry): only the members this mod calls.
package dev.engine_room.flywheel.lib.visualization;

import dev.engine_room.flywheel.api.visual.BlockEntityVisual;
import dev.engine_room.flywheel.api.visualization.VisualizationContext;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class SimpleBlockEntityVisualizer<T extends BlockEntity> {
    public static final Map<BlockEntityType<?>, SimpleBlockEntityVisualizer<?>> REGISTERED = new HashMap<>();
    public final Factory<T> visualFactory;

    public SimpleBlockEntityVisualizer(Factory<T> visualFactory) { this.visualFactory = visualFactory; }

    public BlockEntityVisual<? super T> createVisual(VisualizationContext ctx, T be, float partialTick) { return visualFactory.create(ctx, be, partialTick); }

    public static <T extends BlockEntity> Builder<T> builder(BlockEntityType<T> type) { return new Builder<>(type); }

    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        BlockEntityVisual<? super T> create(VisualizationContext ctx, T be, float partialTick);
    }

    public static class Builder<T extends BlockEntity> {
        private final BlockEntityType<T> type;
        private Factory<T> factory;

        public Builder(BlockEntityType<T> type) { this.type = type; }

        public Builder<T> factory(Factory<T> factory) { this.factory = factory; return this; }

        /**
         * The visualizer goes into this class's own static map, not Flywheel's visualizer
         * registry, and no skip-vanilla-render predicate is kept.
         */
        public SimpleBlockEntityVisualizer<T> apply() {
            if (factory == null) throw new IllegalStateException("No visual factory set");
            SimpleBlockEntityVisualizer<T> v = new SimpleBlockEntityVisualizer<>(factory);
            REGISTERED.put(type, v);
            return v;
        }
    }
}
