package com.lanrolix.content;

import com.lanrolix.entity.DevilScytheEntity;
import com.lanrolix.entity.DungeonKeyProjectileEntity;
import com.lanrolix.entity.GatlingBulletEntity;
import com.lanrolix.entity.GatlingGunEntity;
import com.lanrolix.entity.LanrolixPackageEntity;
import com.lanrolix.entity.MaestroWandEntity;
import com.lanrolix.entity.RenoEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the deferred registrations for every entity type in the "lanrolix" namespace. Each type
 * is built inside its supplier, so nothing exists until register(IEventBus) attaches the register
 * to the mod event bus. The generic of each field must be the exact entity class, because the
 * renderers are registered against it.
 */
public class AllEntityTypes {

    /**
     * Every type is created in the "lanrolix" namespace.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "lanrolix");

    // Reno: player-sized companion NPC; its attributes are added in LanrolixAge.
    public static final RegistryObject<EntityType<RenoEntity>> RENO =
            ENTITY_TYPES.register("reno", () -> EntityType.Builder.<RenoEntity>m_20704_(RenoEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_("reno"));

    /**
     * The gun keeps its own 2.0 x 1.5 x 1.5 collision box; the type's size matches its width and
     * height.
     */
    public static final RegistryObject<EntityType<GatlingGunEntity>> GATLING_GUN =
            ENTITY_TYPES.register("gatling_gun", () -> EntityType.Builder.<GatlingGunEntity>m_20704_(GatlingGunEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 1.5F)
                    .m_20702_(10)
                    .m_20712_("gatling_gun"));

    // Bullets fly 3 blocks per tick; tracking range and interval are those of vanilla arrows.
    public static final RegistryObject<EntityType<GatlingBulletEntity>> GATLING_BULLET =
            ENTITY_TYPES.register("gatling_bullet", () -> EntityType.Builder.<GatlingBulletEntity>m_20704_(GatlingBulletEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(4)
                    .m_20717_(20)
                    .m_20712_("gatling_bullet"));

    /**
     * A one-block cube. No update interval is set here, so the builder's default applies.
     */
    public static final RegistryObject<EntityType<DevilScytheEntity>> DEVIL_SCYTHE =
            ENTITY_TYPES.register("devil_scythe", () -> EntityType.Builder.<DevilScytheEntity>m_20704_(DevilScytheEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20702_(10)
                    .m_20712_("devil_scythe"));

    // The server moves the wand every tick, so its position is sent every tick.
    public static final RegistryObject<EntityType<MaestroWandEntity>> MAESTRO_WAND =
            ENTITY_TYPES.register("maestro_wand", () -> EntityType.Builder.<MaestroWandEntity>m_20704_(MaestroWandEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("maestro_wand"));

    /**
     * Package companion; the giant (type 3) triples this size through the entity's own
     * dimensions.
     */
    public static final RegistryObject<EntityType<LanrolixPackageEntity>> LANROLIX_PACKAGE =
            ENTITY_TYPES.register("lanrolix_package", () -> EntityType.Builder.<LanrolixPackageEntity>m_20704_(LanrolixPackageEntity::new, MobCategory.MISC)
                    .m_20699_(0.8F, 0.9F)
                    .m_20702_(10)
                    .m_20712_("lanrolix_package"));

    /**
     * Half a block on each side, with the same tracking range as the other mod entities.
     */
    public static final RegistryObject<EntityType<DungeonKeyProjectileEntity>> DUNGEON_KEY_PROJECTILE =
            ENTITY_TYPES.register("dungeon_key_projectile", () -> EntityType.Builder.<DungeonKeyProjectileEntity>m_20704_(DungeonKeyProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(10)
                    .m_20712_("dungeon_key_projectile"));

    /**
     * Call this once, with the mod event bus. Until the register fires, get() on these fields
     * fails.
     */
    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
