// Stand-in for Flywheel's VisualizationContext (not served by a registry): only the members this mod calls.
package dev.engine_room.flywheel.api.visualization;

public interface VisualizationContext {
}
