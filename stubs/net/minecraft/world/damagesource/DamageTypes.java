// Stand-in for Minecraft's DamageTypes (not served by a registry): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;

public class DamageTypes {
    /**
     * These are DamageType values here, whereas Minecraft's DamageTypes holds ResourceKeys
     * resolved through a registry.
     */
    public static final DamageType GENERIC = new DamageType("generic", 0f);
    public static final DamageType PLAYER_ATTACK = new DamageType("player", 0.1f);
    public static final DamageType MOB_ATTACK = new DamageType("mob", 0.1f);
    public static final DamageType MOB_PROJECTILE = new DamageType("mob", 0.1f);
    public static final DamageType IN_FIRE = new DamageType("inFire", 0.1f);
    public static final DamageType ON_FIRE = new DamageType("onFire", 0f);
    public static final DamageType LAVA = new DamageType("lava", 0.1f);
    public static final DamageType CACTUS = new DamageType("cactus", 0.1f);
    static { DamageTypeTags.f_268745_.add(IN_FIRE); DamageTypeTags.f_268745_.add(ON_FIRE); DamageTypeTags.f_268745_.add(LAVA); }
}
