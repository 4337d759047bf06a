// Stand-in for Minecraft's Level (not served by a registry): only the members this mod calls.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

// Plain world state: blocks (air unless set), block entities and entities; no chunks, lighting or physics.
public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public final boolean f_46443_, isClientSide;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    protected long gameTime, dayTime;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    /**
     * Every position reports this one biome, since the biome lookup below ignores its argument;
     * Minecraft gives each position the biome generated there.
     */
    public Holder<Biome> biome = Holder.of(Biomes.f_48202_, new Biome());

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) { this.dimension = dimension; f_46443_ = this.isClientSide = isClientSide; }
    private static ResourceKey<Level> key(String n) { return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(n)); }

    public boolean m_5776_() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public void tickTime() { gameTime++; dayTime++; }
    /**
     * Night is a fixed window of the day clock, 13000 up to 23000 of each 24000 ticks; Minecraft
     * derives it from the sky darkness instead.
     */
    public boolean m_46462_() { long t = dayTime % 24000; return t >= 13000 && t < 23000; }
    public RandomSource m_213780_() { return f_46441_; }
    public MinecraftServer m_7654_() { return null; }
    public DamageSources m_269111_() { return damageSources; }

    public BlockState m_8055_(BlockPos pos) { return getBlockState(pos); }
    @Override
    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public Collection<BlockEntity> blockEntities() { return Collections.unmodifiableCollection(blockEntities.values()); }
    /**
     * The flags are ignored, and no neighbour updates, placement or removal callbacks or height
     * checks happen; Minecraft runs these and refuses positions outside the build height.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (old.m_60734_() != state.m_60734_()) {
            if (be != null) { be.m_7651_(); blockEntities.remove(pos); }
            if (state.m_60734_() instanceof EntityBlock eb) { BlockEntity n = eb.m_142194_(pos, state); if (n != null) m_151523_(n); }
        } else if (be != null) be.m_155250_(state);
        return true;
    }
    /**
     * Nothing drops, no break effect plays and the breaker is ignored; the spot always becomes
     * air, where Minecraft leaves a block's fluid behind.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) { return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3); }
    public void m_151523_(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this); be.m_6339_(); be.onLoad();
    }
    public void m_151543_(BlockPos pos) {}
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) if (type.m_64299_().test(m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())))) return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
        return new BlockPos(pos.m_123341_(), m_141937_(), pos.m_123343_());
    }
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}
    /**
     * Every position counts as loaded here, unlike Minecraft, which checks whether the chunk is
     * loaded.
     */
    public boolean m_46749_(BlockPos pos) { return true; }

    public boolean m_7967_(Entity e) {
        // Forge: a dropped stack whose item has a custom entity joins as that entity instead
        if (e.getClass() == net.minecraft.world.entity.item.ItemEntity.class && e instanceof net.minecraft.world.entity.item.ItemEntity item
                && item.m_32055_().m_41720_().hasCustomEntity(item.m_32055_())) {
            Entity custom = item.m_32055_().m_41720_().createEntity(this, e, item.m_32055_());
            if (custom != null) { e.m_146870_(); return m_7967_(custom); }
        }
        UUID id = e.m_20148_();
        for (Entity o : entities) if (o == e || o.m_20148_().equals(id) && !o.m_213877_()) return false;
        entities.add(e);
        return true;
    }
    public List<Entity> allEntities() { entities.removeIf(Entity::m_213877_); return Collections.unmodifiableList(entities); }
    public Entity m_6815_(int id) { for (Entity e : allEntities()) if (e.m_19879_() == id) return e; return null; }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { return m_6443_(Entity.class, box, e -> e != except && filter.test(e)); }
    public List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> true); }
    // No block's collision shape and no entity that can be collided with overlaps the entity's box.
    public boolean m_45786_(Entity e) {
        AABB box = e.m_20191_();
        for (BlockPos p : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_), BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_)))
            for (AABB b : m_8055_(p).m_60812_(this, p).m_83299_()) if (b.m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()).m_82381_(box)) return false;
        return m_6249_(e, box, Entity::m_5829_).isEmpty();
    }
    public Player m_46003_(UUID id) { for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p; return null; }
    public Player m_45924_(double x, double y, double z, double dist, boolean excludeCreative) {
        Player best = null; double bd = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || excludeCreative && p.m_7500_()) continue;
            double d = p.m_20275_(x, y, z);
            if ((dist < 0 || d < dist * dist) && d < bd) { best = p; bd = d; }
        }
        return best;
    }
    public Player m_45930_(Entity e, double dist) { return m_45924_(e.m_20185_(), e.m_20186_(), e.m_20189_(), dist, false); }
    public List<? extends Player> m_6907_() { return m_45976_(Player.class, new AABB(-3.0E7, -3.0E7, -3.0E7, 3.0E7, 3.0E7, 3.0E7)); }

    /**
     * Sounds and particles are dropped in this stub; Minecraft plays them or sends them to
     * clients.
     */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {}
    public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {}

    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), d = to.m_82546_(from);
        double len = d.m_82553_();
        BlockPos last = null;
        // The ray is sampled every 0.05 blocks and the context's fluid setting is never read;
        // Minecraft walks each block the segment crosses and can stop at fluids.
        for (double t = 0; t <= len + 0.05; t += 0.05) {
            BlockPos p = BlockPos.m_274446_(from.m_82549_(d.m_82490_(len == 0 ? 0 : Math.min(t, len) / len)));
            if (p.equals(last)) continue;
            last = p;
            BlockState s = m_8055_(p);
            if (s.m_60795_()) continue;
            Vec3 best = null;
            for (AABB b : (ctx.block() == ClipContext.Block.COLLIDER ? s.m_60812_(this, p) : s.m_60808_(this, p)).m_83299_()) {
                Optional<Vec3> hit = b.m_82386_(p.m_123341_(), p.m_123342_(), p.m_123343_()).m_82371_(from, to);
                if (hit.isPresent() && (best == null || hit.get().m_82557_(from) < best.m_82557_(from))) best = hit.get();
            }
            if (best != null) return new BlockHitResult(best, face(best, p), p, false);
        }
        return BlockHitResult.m_82426_(to, Direction.m_122372_(d.f_82479_, d.f_82480_, d.f_82481_).m_122424_(), BlockPos.m_274446_(to));
    }
    private static Direction face(Vec3 hit, BlockPos p) {
        double x = hit.f_82479_ - p.m_123341_() - 0.5, y = hit.f_82480_ - p.m_123342_() - 0.5, z = hit.f_82481_ - p.m_123343_() - 0.5;
        return Direction.m_122372_(x, y, z);
    }
    public boolean isClientSide() { return f_46443_; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long getGameTime() { return gameTime; }
    public boolean isLoaded(BlockPos pos) { return m_46749_(pos); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) { return m_6443_(type, box, filter); }
}
