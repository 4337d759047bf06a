// Stand-in for DataFixerUpper's Codec (not served by a registry): only the members this mod calls.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.*;
import java.util.function.Function;

// Plain codec on Gson trees: decode throws IllegalArgumentException on bad input.
public interface Codec<A> {
    A decode(JsonElement json);
    JsonElement encode(A value);

    static <A> Codec<A> of(Function<JsonElement, A> dec, Function<A, JsonElement> enc) {
        return new Codec<>() {
            public A decode(JsonElement j) {
                if (j == null || j.isJsonNull()) throw new IllegalArgumentException("Missing value");
                try { return dec.apply(j); } catch (RuntimeException e) { throw new IllegalArgumentException("Cannot decode " + j + ": " + e.getMessage(), e); }
            }
            public JsonElement encode(A v) { return enc.apply(v); }
        };
    }
    Codec<String> STRING = of(j -> { if (!j.isJsonPrimitive()) throw new IllegalArgumentException("Not a string"); return j.getAsString(); }, JsonPrimitive::new);
    /**
     * Gson's getAsInt also parses a JSON string such as "5", which DataFixerUpper's uncompressed
     * JsonOps rejects as not a number.
     */
    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);
    Codec<Long> LONG = of(JsonElement::getAsLong, JsonPrimitive::new);
    Codec<Float> FLOAT = of(JsonElement::getAsFloat, JsonPrimitive::new);
    Codec<Double> DOUBLE = of(JsonElement::getAsDouble, JsonPrimitive::new);
    Codec<Boolean> BOOL = of(JsonElement::getAsBoolean, JsonPrimitive::new);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(o -> { if (!o.has(name)) throw new IllegalArgumentException("No key " + name); return self.decode(o.get(name)); }, (v, o) -> o.add(name, self.encode(v)));
    }
    default MapCodec<A> optionalFieldOf(String name, A def) {
        Codec<A> self = this;
        return MapCodec.of(o -> o.has(name) ? self.decode(o.get(name)) : def, (v, o) -> { if (!Objects.equals(v, def)) o.add(name, self.encode(v)); });
    }
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(o -> o.has(name) ? Optional.of(self.decode(o.get(name))) : Optional.empty(), (v, o) -> v.ifPresent(x -> o.add(name, self.encode(x))));
    }
    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return of(j -> to.apply(self.decode(j)), b -> self.encode(from.apply(b)));
    }
    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(j -> { List<A> l = new ArrayList<>(); for (JsonElement e : j.getAsJsonArray()) l.add(self.decode(e)); return l; },
            l -> { JsonArray a = new JsonArray(); for (A v : l) a.add(self.encode(v)); return a; });
    }
}
