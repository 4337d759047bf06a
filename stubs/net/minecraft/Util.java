// Stand-in for Minecraft's Util (not served by a registry): only the members this mod calls.
package net.minecraft;

import java.util.function.*;

public class Util {
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }
    public static long getMillis() { return m_137550_(); }
    public static long m_137569_() { return System.nanoTime(); }
    public static <T> T m_137469_(T object, Consumer<T> init) { init.accept(object); return object; }
    public static <T> T m_137537_(Supplier<T> s) { return s.get(); }
}
