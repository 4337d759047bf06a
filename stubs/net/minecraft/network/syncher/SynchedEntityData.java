// Stand-in for Minecraft's SynchedEntityData (not served by a registry): only the members this mod calls.
package net.minecraft.network.syncher;

import java.util.*;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new TreeMap<>();
    private boolean dirty;
    public SynchedEntityData(Entity entity) { this.entity = entity; }

    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> c, EntityDataSerializer<T> s) {
        int id = -1;
        for (Class<?> k = c; k != null; k = k.getSuperclass()) if (ID_COUNTS.containsKey(k)) { id = ID_COUNTS.get(k); break; }
        id++;
        if (id > 254) throw new IllegalArgumentException("Data value id is too big: " + id);
        ID_COUNTS.put(c, id);
        return s.m_135021_(id);
    }
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> c, EntityDataSerializer<T> s) { return m_135353_(c, s); }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        items.put(key.m_135015_(), new DataItem<>(key, value));
    }
    public <T> void define(EntityDataAccessor<T> key, T value) { m_135372_(key, value); }
    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<T> i = (DataItem<T>) items.get(key.m_135015_());
        if (i == null) throw new IllegalArgumentException("Unknown data id: " + key.m_135015_() + " for " + entity);
        return i;
    }
    public boolean m_285897_(EntityDataAccessor<?> key) { return items.containsKey(key.m_135015_()); }
    public <T> T m_135370_(EntityDataAccessor<T> key) { return item(key).value; }
    public <T> T get(EntityDataAccessor<T> key) { return m_135370_(key); }
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        DataItem<T> i = item(key);
        if (force || !Objects.equals(value, i.value)) {
            i.value = value; i.dirty = true; dirty = true;
            if (entity != null) entity.m_7350_(key);
        }
    }
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value) { m_135381_(key, value); }
    public boolean m_135352_() { return dirty; }
    public boolean isDirty() { return dirty; }
    public boolean m_135388_() { return items.isEmpty(); }
    // Returns (and clears) the changed values, for sending to the other side.
    public List<DataValue<?>> m_135378_() {
        if (!dirty) return null;
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> i : items.values()) if (i.dirty) { i.dirty = false; out.add(i.value()); }
        dirty = false; return out;
    }
    /**
     * This stub returns every defined value and never null, while Minecraft returns only values
     * that differ from their defaults, or null when none do.
     */
    public List<DataValue<?>> m_252804_() {
        List<DataValue<?>> out = new ArrayList<>();
        for (DataItem<?> i : items.values()) out.add(i.value());
        return out;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_135356_(List<DataValue<?>> values) {
        for (DataValue<?> v : values) {
            DataItem i = items.get(v.id);
            if (i != null) { i.value = v.value; if (entity != null) entity.m_7350_(i.accessor); }
        }
    }

    public static class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;
        DataItem(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.value = value; }
        public EntityDataAccessor<T> m_135396_() { return accessor; }
        public T m_135403_() { return value; }
        DataValue<T> value() { return new DataValue<>(accessor.m_135015_(), accessor.m_135016_(), accessor.m_135016_().m_7020_(value)); }
    }
    public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {}
}
