// Stand-in for Minecraft's SoundEvent (not served by a registry): only the members this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean fixedRange;
    private SoundEvent(ResourceLocation loc, float range, boolean fixedRange) { location = loc; this.range = range; this.fixedRange = fixedRange; }
    public static SoundEvent m_262824_(ResourceLocation loc) { return new SoundEvent(loc, 16f, false); }
    public static SoundEvent createVariableRangeEvent(ResourceLocation loc) { return m_262824_(loc); }
    public static SoundEvent m_262856_(ResourceLocation loc, float range) { return new SoundEvent(loc, range, true); }
    public ResourceLocation m_11660_() { return location; }
    public ResourceLocation getLocation() { return m_11660_(); }
    public float m_215668_(float volume) { return fixedRange ? range : volume > 1f ? 16f * volume : 16f; }
    public String toString() { return "SoundEvent[" + location + "]"; }
}
