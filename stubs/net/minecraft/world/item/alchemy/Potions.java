// Stand-in for Minecraft's Potions (not served by a registry): only the members this mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class Potions {
    public static final Potion f_43598_ = new Potion("empty");
    public static final Potion f_43589_ = new Potion("regeneration", new MobEffectInstance(MobEffects.f_19605_, 900, 0));
}
