// Stand-in for Minecraft's ItemCooldowns (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import java.util.*;

// Counts its own ticks: the player's tick calls m_41518_().
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;
    public boolean m_41519_(Item item) { return m_41521_(item, 0) > 0; }
    public float m_41521_(Item item, float partial) {
        int[] c = cooldowns.get(item);
        return c == null ? 0 : Math.max(0, (c[1] - (tickCount + partial)) / (c[1] - c[0]));
    }
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[]{tickCount, tickCount + ticks}); }
    public void m_41527_(Item item) { cooldowns.remove(item); }
    public void m_41518_() { tickCount++; cooldowns.values().removeIf(c -> c[1] <= tickCount); }
}
