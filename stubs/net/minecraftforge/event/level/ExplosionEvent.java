// Stand-in for Forge's ExplosionEvent (not served by a registry): only the members this mod calls.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    public ExplosionEvent(Level level) { this.level = level; }
    public Level getLevel() { return level; }

    // the explosion's own lists: removing from them spares those blocks and entities
    public static class Detonate extends ExplosionEvent {
        private final List<BlockPos> affectedBlocks;
        private final List<Entity> affectedEntities;
        public Detonate(Level level, List<BlockPos> affectedBlocks, List<Entity> affectedEntities) {
            super(level); this.affectedBlocks = affectedBlocks; this.affectedEntities = affectedEntities;
        }
        public List<BlockPos> getAffectedBlocks() { return affectedBlocks; }
        public List<Entity> getAffectedEntities() { return affectedEntities; }
    }
}
