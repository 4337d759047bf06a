// Stand-in for Minecraft's SoundType (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    // Sound ids are keyed by the field name (no sound data is loaded here).
    public static final SoundType f_56736_ = of("f_56736_"), f_56742_ = of("f_56742_"), f_56743_ = of("f_56743_"), f_56725_ = of("f_56725_"), f_154663_ = of("f_154663_");
    private final float volume, pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch; this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }
    private static SoundType of(String n) {
        return new SoundType(1f, 1f, ev(n, "break"), ev(n, "step"), ev(n, "place"), ev(n, "hit"), ev(n, "fall"));
    }
    private static SoundEvent ev(String n, String k) { return SoundEvent.m_262824_(new ResourceLocation("block." + n + "." + k)); }
    public float m_56773_() { return volume; }
    public float m_56774_() { return pitch; }
    public SoundEvent m_56775_() { return breakSound; }
    public SoundEvent m_56776_() { return stepSound; }
    public SoundEvent m_56778_() { return hitSound; }
    public SoundEvent m_56779_() { return fallSound; }
}
