// Stand-in for Minecraft's AttributeSupplier (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;
    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) { this.instances = Map.copyOf(instances); }
    public static Builder m_22244_() { return new Builder(); }
    public boolean m_22258_(Attribute a) { return instances.containsKey(a); }
    public double m_22245_(Attribute a) { AttributeInstance i = instances.get(a); if (i == null) throw new IllegalArgumentException("Can't find attribute " + a); return i.m_22135_(); }
    public double m_22253_(Attribute a) { AttributeInstance i = instances.get(a); if (i == null) throw new IllegalArgumentException("Can't find attribute " + a); return i.m_22115_(); }
    public AttributeInstance m_22250_(Attribute a) {
        AttributeInstance src = instances.get(a);
        if (src == null) return null;
        AttributeInstance copy = new AttributeInstance(a); copy.m_22102_(src); return copy;
    }
    public Set<Attribute> attributes() { return instances.keySet(); }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new LinkedHashMap<>();
        public Builder() {}
        public Builder(AttributeSupplier from) { from.instances.forEach((a, i) -> { AttributeInstance c = new AttributeInstance(a); c.m_22102_(i); builder.put(a, c); }); }
        private AttributeInstance create(Attribute a) { AttributeInstance i = new AttributeInstance(a); builder.put(a, i); return i; }
        public Builder m_22266_(Attribute a) { create(a); return this; }
        public Builder m_22268_(Attribute a, double v) { create(a).m_22100_(v); return this; }
        public Builder add(Attribute a) { return m_22266_(a); }
        public Builder add(Attribute a, double v) { return m_22268_(a, v); }
        public boolean combine(Builder other) { builder.putAll(other.builder); return true; }
        /**
         * Minecraft's builder freezes on build and then throws on further adds; this one stays
         * usable after building.
         */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(builder); }
        public AttributeSupplier build() { return m_22265_(); }
    }
}
