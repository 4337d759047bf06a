// Stand-in for Minecraft's AdvancementProgress (not served by a registry): only the members this mod calls.
package net.minecraft.advancements;

import java.util.*;

public class AdvancementProgress {
    private final Map<String, Long> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];
    /**
     * Criteria from an earlier call stay in the map here; Minecraft's update drops any criterion
     * missing from the new set.
     */
    public void m_8198_(String[][] reqs) {
        requirements = reqs;
        for (String[] group : reqs) for (String c : group) criteria.putIfAbsent(c, null);
    }
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String c : group) if (criteria.get(c) != null) { any = true; break; }
            if (!any) return false;
        }
        return true;
    }
    public boolean isDone() { return m_8193_(); }
    public boolean m_8206_() { return criteria.values().stream().anyMatch(Objects::nonNull); }
    public boolean m_8196_(String c) {
        if (!criteria.containsKey(c) || criteria.get(c) != null) return false;
        criteria.put(c, System.currentTimeMillis()); return true;
    }
    public boolean grantProgress(String c) { return m_8196_(c); }
    public boolean m_8209_(String c) {
        if (criteria.get(c) == null) return false;
        criteria.put(c, null); return true;
    }
    public Iterable<String> m_8219_() { List<String> l = new ArrayList<>(); criteria.forEach((k, v) -> { if (v == null) l.add(k); }); return l; }
    public Iterable<String> getRemainingCriteria() { return m_8219_(); }
    public Iterable<String> m_8220_() { List<String> l = new ArrayList<>(); criteria.forEach((k, v) -> { if (v != null) l.add(k); }); return l; }
    public Iterable<String> getCompletedCriteria() { return m_8220_(); }
}
