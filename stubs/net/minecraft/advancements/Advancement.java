// Stand-in for Minecraft's Advancement (not served by a registry): only the members this mod calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final String[][] requirements;
    public Advancement(ResourceLocation id, String[][] requirements) { this.id = id; this.requirements = requirements; }
    // Each criterion its own requirement (all must be met).
    public Advancement(ResourceLocation id, String... criteria) { this(id, java.util.Arrays.stream(criteria).map(c -> new String[]{c}).toArray(String[][]::new)); }
    public ResourceLocation m_138327_() { return id; }
    public ResourceLocation getId() { return id; }
    public String[][] m_138329_() { return requirements; }
    public String toString() { return "SimpleAdvancement{id=" + id + "}"; }
}
