// Stand-in for Minecraft's GoalSelector (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private static final WrappedGoal NO_GOAL = new WrappedGoal(Integer.MAX_VALUE, new Goal() { public boolean m_8036_() { return false; } }) {
        @Override public boolean m_7620_() { return false; }
    };
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }
    public void m_25363_(Goal goal) {
        availableGoals.stream().filter(w -> w.m_26015_() == goal).filter(WrappedGoal::m_7620_).forEach(WrappedGoal::m_8041_);
        availableGoals.removeIf(w -> w.m_26015_() == goal);
    }
    public void m_262460_(Predicate<Goal> filter) {
        availableGoals.stream().filter(w -> filter.test(w.m_26015_())).filter(WrappedGoal::m_7620_).forEach(WrappedGoal::m_8041_);
        availableGoals.removeIf(w -> filter.test(w.m_26015_()));
    }
    private static boolean usesDisabled(WrappedGoal g, EnumSet<Goal.Flag> disabled) {
        for (Goal.Flag f : g.m_7684_()) if (disabled.contains(f)) return true;
        return false;
    }
    private static boolean canReplaceAll(WrappedGoal g, Map<Goal.Flag, WrappedGoal> locked) {
        for (Goal.Flag f : g.m_7684_()) if (!locked.getOrDefault(f, NO_GOAL).m_26002_(g)) return false;
        return true;
    }
    public void m_25373_() {
        for (WrappedGoal g : availableGoals)
            if (g.m_7620_() && (usesDisabled(g, disabledFlags) || !g.m_8045_())) g.m_8041_();
        lockedFlags.entrySet().removeIf(e -> !e.getValue().m_7620_());
        for (WrappedGoal g : availableGoals) {
            if (!g.m_7620_() && !usesDisabled(g, disabledFlags) && canReplaceAll(g, lockedFlags) && g.m_8036_()) {
                for (Goal.Flag f : g.m_7684_()) {
                    WrappedGoal old = lockedFlags.getOrDefault(f, NO_GOAL);
                    old.m_8041_();
                    lockedFlags.put(f, g);
                }
                g.m_8056_();
            }
        }
        for (WrappedGoal g : availableGoals) if (g.m_7620_()) g.m_8037_();
    }
    /**
     * The flag is ignored and a full selection pass runs. Minecraft's version only ticks goals
     * that are already running, either all of them or just those needing every-tick updates, and
     * starts or stops none.
     */
    public void m_186081_(boolean everyTick) { m_25373_(); }
    public Set<WrappedGoal> m_148105_() { return availableGoals; }
    public Stream<WrappedGoal> m_25386_() { return availableGoals.stream().filter(WrappedGoal::m_7620_); }
    public void m_25355_(Goal.Flag f) { disabledFlags.add(f); }
    public void m_25374_(Goal.Flag f) { disabledFlags.remove(f); }
    public void m_25360_(Goal.Flag f, boolean enabled) { if (enabled) m_25374_(f); else m_25355_(f); }
}
