// Stand-in for Minecraft's StructureTemplateManager (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.*;
import net.minecraft.resources.ResourceLocation;

// Templates by id; the host puts in the ones it reads from data/<ns>/structures.
public class StructureTemplateManager {
    public final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) { return Optional.ofNullable(templates.get(id)); }
}
