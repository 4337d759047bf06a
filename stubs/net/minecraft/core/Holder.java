// Stand-in for Minecraft's Holder (not served by a registry): only the members this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T m_203334_();
    default T value() { return m_203334_(); }
    default Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(key::equals).orElse(false); }
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value, null); }
    static <T> Holder<T> direct(T value) { return m_205709_(value); }
    static <T> Holder<T> of(ResourceKey<T> key, T value) { return new Direct<>(value, key); }
    record Direct<T>(T m_203334_, ResourceKey<T> key) implements Holder<T> {
        /**
         * Direct holders made by of report their key here; Minecraft's direct holders always give
         * an empty key.
         */
        public Optional<ResourceKey<T>> m_203543_() { return Optional.ofNullable(key); }
    }
}
