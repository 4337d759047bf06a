// Stand-in for Minecraft's SoundEvents (not served by a registry): only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

// Ids are keyed by the field name (no sound data is loaded here).
public class SoundEvents {
    public static final SoundEvent f_11664_ = reg("f_11664_");
    public static final SoundEvent f_11667_ = reg("f_11667_");
    public static final SoundEvent f_11671_ = reg("f_11671_");
    public static final SoundEvent f_11687_ = reg("f_11687_");
    public static final SoundEvent f_11736_ = reg("f_11736_");
    public static final SoundEvent f_11746_ = reg("f_11746_");
    public static final SoundEvent f_11748_ = reg("f_11748_");
    public static final SoundEvent f_11749_ = reg("f_11749_");
    public static final SoundEvent f_11868_ = reg("f_11868_");
    public static final SoundEvent f_11887_ = reg("f_11887_");
    public static final SoundEvent f_11893_ = reg("f_11893_");
    public static final SoundEvent f_12019_ = reg("f_12019_");
    public static final SoundEvent f_12055_ = reg("f_12055_");
    public static final SoundEvent f_12275_ = reg("f_12275_");
    public static final SoundEvent f_12313_ = reg("f_12313_");
    public static final SoundEvent f_12317_ = reg("f_12317_");
    public static final SoundEvent f_12470_ = reg("f_12470_");
    public static final SoundEvent f_12497_ = reg("f_12497_");
    public static final SoundEvent f_12601_ = reg("f_12601_");
    public static final SoundEvent f_215769_ = reg("f_215769_");
    /**
     * The game registers each sound under its own sound name, so ids here differ from the game's.
     */
    private static SoundEvent reg(String n) { return net.minecraft.core.Registry.m_122965_(net.minecraft.core.registries.BuiltInRegistries.f_256894_, new ResourceLocation(n), SoundEvent.m_262824_(new ResourceLocation(n))); }
}
