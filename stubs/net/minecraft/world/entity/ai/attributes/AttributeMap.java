// Stand-in for Minecraft's AttributeMap (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    public AttributeInstance m_22146_(Attribute a) { return attributes.computeIfAbsent(a, supplier::m_22250_); }
    public boolean m_22171_(Attribute a) { return m_22146_(a) != null; }
    /**
     * A missing attribute gives its default here, where Minecraft's map throws.
     */
    public double m_22181_(Attribute a) { AttributeInstance i = m_22146_(a); return i != null ? i.m_22135_() : a.m_22082_(); }
    public double m_22185_(Attribute a) { AttributeInstance i = m_22146_(a); return i != null ? i.m_22115_() : a.m_22082_(); }
}
