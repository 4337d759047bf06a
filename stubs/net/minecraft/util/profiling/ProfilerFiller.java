// Stand-in for Minecraft's ProfilerFiller (not served by a registry): only the members this mod calls.
package net.minecraft.util.profiling;

// Nothing is measured: every call is accepted and ignored.
public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
    default void m_6180_(String name) {}
    default void push(String name) { m_6180_(name); }
    default void m_7238_() {}
    default void pop() { m_7238_(); }
    default void m_6182_(String name) {}
    default void popPush(String name) { m_6182_(name); }
}
