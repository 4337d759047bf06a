// Stand-in for Minecraft's IdMapper (not served by a registry): only the members this mod calls.
package net.minecraft.core;

import java.util.*;

public class IdMapper<T> implements Iterable<T> {
    private final Map<T, Integer> tToId = new IdentityHashMap<>();
    private final List<T> idToT = new ArrayList<>();
    public void m_122664_(T value, int id) {
        tToId.put(value, id);
        while (idToT.size() <= id) idToT.add(null);
        idToT.set(id, value);
    }
    public void m_122667_(T value) { m_122664_(value, idToT.size()); }
    public void add(T value) { m_122667_(value); }
    public int m_7447_(T value) { Integer i = tToId.get(value); return i == null ? -1 : i; }
    public int getId(T value) { return m_7447_(value); }
    public T m_7942_(int id) { return id >= 0 && id < idToT.size() ? idToT.get(id) : null; }
    public T byId(int id) { return m_7942_(id); }
    public int m_13562_() { return tToId.size(); }
    public Iterator<T> iterator() { return idToT.stream().filter(Objects::nonNull).iterator(); }
}
