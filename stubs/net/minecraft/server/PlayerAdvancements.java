// Stand-in for Minecraft's PlayerAdvancements (not served by a registry): only the members this mod calls.
package net.minecraft.server;

import java.util.*;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

// One player's advancement progress.
public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new LinkedHashMap<>();
    public AdvancementProgress m_135996_(Advancement a) {
        return progress.computeIfAbsent(a, k -> { AdvancementProgress p = new AdvancementProgress(); p.m_8198_(k.m_138329_()); return p; });
    }
    public AdvancementProgress getOrStartProgress(Advancement a) { return m_135996_(a); }
    /**
     * Only marks the criterion in the progress; the game's PlayerAdvancements also hands out
     * rewards, announces completion and updates the client.
     */
    public boolean m_135988_(Advancement a, String criterion) { return m_135996_(a).m_8196_(criterion); }
    public boolean award(Advancement a, String criterion) { return m_135988_(a, criterion); }
    public boolean m_135998_(Advancement a, String criterion) { return m_135996_(a).m_8209_(criterion); }
    public boolean revoke(Advancement a, String criterion) { return m_135998_(a, criterion); }
}
