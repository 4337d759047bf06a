// Stand-in for DataFixerUpper's MapCodec (not served by a registry): only the members this mod calls.
package com.mojang.serialization;

import com.google.gson.*;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.*;

// Reads/writes named fields of a JSON object.
public abstract class MapCodec<A> {
    public abstract A decode(JsonObject obj);
    public abstract void encode(A value, JsonObject into);

    public static <A> MapCodec<A> of(Function<JsonObject, A> dec, BiConsumer<A, JsonObject> enc) {
        return new MapCodec<>() {
            public A decode(JsonObject o) { return dec.apply(o); }
            public void encode(A v, JsonObject o) { enc.accept(v, o); }
        };
    }
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(j -> self.decode(j.getAsJsonObject()), v -> { JsonObject o = new JsonObject(); self.encode(v, o); return o; });
    }
}
