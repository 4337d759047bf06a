// Stand-in for Minecraft's EntityType (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> f_20468_ = Builder.<Entity>m_20710_(MobCategory.MONSTER).m_20712_("f_20468_");
    public static final EntityType<net.minecraft.world.entity.monster.Monster> f_20496_ = monster("wither");
    // the vanilla monsters that dungeon rooms spawn by id (DungeonMobData); each registers itself in ForgeRegistries.ENTITY_TYPES when this class loads
    public static final EntityType<net.minecraft.world.entity.monster.Monster> f_20497_ = monster("wither_skeleton");
    static { for (String id : new String[] {"zombie", "husk", "skeleton", "stray", "witch"}) monster(id); }
    private static EntityType<net.minecraft.world.entity.monster.Monster> monster(String id) {
        // skeletons and strays are handed their bow when their spawn is finalized
        boolean archer = id.equals("skeleton") || id.equals("stray");
        EntityType<net.minecraft.world.entity.monster.Monster> type = Builder.<net.minecraft.world.entity.monster.Monster>m_20704_((t, l) -> !archer ? new net.minecraft.world.entity.monster.Monster(t, l) {} : new net.minecraft.world.entity.monster.Monster(t, l) {
            @Override public SpawnGroupData m_6518_(net.minecraft.world.level.ServerLevelAccessor level, net.minecraft.world.DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, net.minecraft.nbt.CompoundTag tag) {
                m_8061_(EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.f_42411_));
                return data;
            }
        }, MobCategory.MONSTER).m_20712_(id);
        net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(new net.minecraft.resources.ResourceLocation("minecraft", id), type);
        return type;
    }

    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = Builder.<net.minecraft.world.entity.player.Player>m_20710_(MobCategory.MISC).m_20698_().m_20716_().m_20699_(0.6f, 1.8f).m_20712_("player");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("item");
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = Builder.<net.minecraft.world.entity.projectile.Arrow>m_20704_(net.minecraft.world.entity.projectile.Arrow::new, MobCategory.MISC).m_20699_(0.5f, 0.5f).m_20712_("arrow");
    public static final EntityType<net.minecraft.world.entity.projectile.ThrownPotion> POTION = Builder.<net.minecraft.world.entity.projectile.ThrownPotion>m_20704_(net.minecraft.world.entity.projectile.ThrownPotion::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("potion");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune, serialize, summon;
    private final int trackingRange, updateInterval;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, boolean serialize, boolean summon, boolean fireImmune,
                      EntityDimensions dimensions, int trackingRange, int updateInterval, String descriptionId) {
        this.factory = factory; this.category = category; this.serialize = serialize; this.summon = summon; this.fireImmune = fireImmune;
        this.dimensions = dimensions; this.trackingRange = trackingRange; this.updateInterval = updateInterval; this.descriptionId = descriptionId;
    }

    /**
     * Unlike Minecraft, this stub does not check whether the level has the type's required
     * features enabled, so it returns whatever the factory gives.
     */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public T create(Level level) { return m_20615_(level); }
    public MobCategory m_20674_() { return category; }
    public EntityDimensions m_20680_() { return dimensions; }
    public float m_20678_() { return dimensions.f_20377_; }
    public float m_20679_() { return dimensions.f_20378_; }
    public boolean m_20672_() { return fireImmune; }
    public boolean m_20584_() { return serialize; }
    public boolean m_20654_() { return summon; }
    public int m_20681_() { return trackingRange; }
    public int m_20682_() { return updateInterval; }
    public String m_20675_() { return descriptionId; }
    public Component m_20676_() { return Component.m_237115_(descriptionId); }
    @Override public String toString() { return descriptionId; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = Builder.<net.minecraft.world.entity.player.Player>m_20710_(MobCategory.MISC).m_20698_().m_20716_().m_20699_(0.6f, 1.8f).m_20712_("player");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f).m_20712_("item");

    private final EntityFactory<T> factory;
        private final MobCategory category;
        private boolean serialize = true, summon = true, fireImmune;
        private EntityDimensions dimensions = EntityDimensions.m_20398_(0.6f, 1.8f);
        private int trackingRange = 5, updateInterval = 3;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return m_20704_(factory, category); }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) { return new Builder<>((t, l) -> null, category); }
        public Builder<T> m_20699_(float w, float h) { dimensions = EntityDimensions.m_20398_(w, h); return this; }
        public Builder<T> sized(float w, float h) { return m_20699_(w, h); }
        public Builder<T> m_20698_() { serialize = false; return this; }
        public Builder<T> m_20716_() { summon = false; return this; }
        public Builder<T> m_20719_() { fireImmune = true; return this; }
        public Builder<T> m_20702_(int r) { trackingRange = r; return this; }
        public Builder<T> clientTrackingRange(int r) { return m_20702_(r); }
        public Builder<T> m_20717_(int i) { updateInterval = i; return this; }
        public Builder<T> updateInterval(int i) { return m_20717_(i); }
        public Builder<T> setTrackingRange(int r) { return m_20702_(r); }
        public Builder<T> setUpdateInterval(int i) { return m_20717_(i); }
        /**
         * The flag is ignored in this stub, unlike Forge's builder, which records whether the type
         * receives velocity updates.
         */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean v) { return this; }
        /**
         * The stub builds the description id from the id passed in, so "wither" gives
         * "entity.minecraft.wither", while "minecraft:zombie" gives
         * "entity.minecraft.minecraft.zombie". In Minecraft the description id comes from the
         * type's registry key, and building with an id also looks up a data-fixer type for
         * entities that are saved.
         */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, serialize, summon, fireImmune, dimensions, trackingRange, updateInterval, "entity.minecraft." + id.replace(':', '.'));
        }
        public EntityType<T> build(String id) { return m_20712_(id); }
    }
}
