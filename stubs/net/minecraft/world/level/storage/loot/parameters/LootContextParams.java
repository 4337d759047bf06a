// Stand-in for Minecraft's LootContextParams (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    public static final LootContextParam<Entity> f_81455_ = p("this_entity");
    public static final LootContextParam<DamageSource> f_81457_ = p("damage_source");
    public static final LootContextParam<Vec3> f_81460_ = p("origin");
    private static <T> LootContextParam<T> p(String n) { return new LootContextParam<>(new ResourceLocation(n)); }
}
