// Stand-in for Minecraft's Potion (not served by a registry): only the members this mod calls.
package net.minecraft.world.item.alchemy;

import java.util.*;
import net.minecraft.world.effect.MobEffectInstance;

public class Potion {
    private static final Map<String, Potion> BY_NAME = new HashMap<>();
    private final String name;
    private final List<MobEffectInstance> effects;
    public Potion(String name, MobEffectInstance... effects) { this.name = name; this.effects = List.of(effects); BY_NAME.put(name, this); }
    public static Potion m_43489_(String name) { Potion p = BY_NAME.get(name.startsWith("minecraft:") ? name.substring(10) : name); return p != null ? p : Potions.f_43598_; }
    public String m_43492_() { return name; }
    public List<MobEffectInstance> m_43488_() { return effects; }
}
