// Stand-in for Minecraft's ServerLevel (not served by a registry): only the members this mod calls.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private BlockPos sharedSpawn = BlockPos.f_121853_;
    public float difficulty = 2.0f;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false); this.server = server; }
    // Block changes and block-entity updates go out to the clients watching; the host hands them on.
    public static java.util.function.BiConsumer<ServerLevel, BlockPos> watchers = (level, pos) -> {};
    public boolean m_7731_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        boolean set = super.m_7731_(pos, state, flags);
        if (set) watchers.accept(this, pos.m_7949_());
        return set;
    }
    public void m_7260_(BlockPos pos, net.minecraft.world.level.block.state.BlockState oldState, net.minecraft.world.level.block.state.BlockState newState, int flags) { watchers.accept(this, pos.m_7949_()); }
    public MinecraftServer m_7654_() { return server; }
    public ServerLevel m_6018_() { return this; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public BlockPos m_220360_() { return sharedSpawn; }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty); }
    public List<ServerPlayer> m_6907_() { return m_45976_(ServerPlayer.class, new net.minecraft.world.phys.AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7)); }
    public Entity m_8791_(UUID id) { for (Entity e : allEntities()) if (e.m_20148_().equals(id)) return e; return null; }
    /**
     * Does nothing here; the game's ServerLevel sends the block-breaking animation to nearby
     * players.
     */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {}
    /**
     * Returns count as given; the game returns how many players the particles were actually sent
     * to.
     */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return count; }
}
