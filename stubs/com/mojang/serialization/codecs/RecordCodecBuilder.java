// Stand-in for DataFixerUpper's RecordCodecBuilder (not served by a registry): only the members this mod calls.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.*;

// One field of a record codec (or the finished record): how to read it from an object and write it from O.
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;
    private final BiConsumer<O, JsonObject> encoder;
    private RecordCodecBuilder(Function<JsonObject, F> decoder, BiConsumer<O, JsonObject> encoder) { this.decoder = decoder; this.encoder = encoder; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (o, j) -> codec.encode(getter.apply(o), j));
    }
    public static <O, F> RecordCodecBuilder<O, F> point(F value) { return new RecordCodecBuilder<>(j -> value, (o, j) -> {}); }
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> r = builder.apply(new Instance<>());
        return MapCodec.of(r.decoder, (o, j) -> r.encoder.accept(o, j));
    }
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return mapCodec(builder).codec(); }
    private static <O> BiConsumer<O, JsonObject> all(RecordCodecBuilder<O, ?>... bs) { return (o, j) -> { for (RecordCodecBuilder<O, ?> b : bs) b.encoder.accept(o, j); }; }

    public static final class Instance<O> {
        public <A> RecordCodecBuilder<O, A> point(A value) { return RecordCodecBuilder.point(value); }
        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) { return new P1<>(a); }
        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) { return new P3<>(a, b, c); }
        /**
         * Groups stop at four fields here; DataFixerUpper's Instance.group takes up to sixteen.
         */
        public <A, B, C, D> P4<O, A, B, C, D> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) { return new P4<>(a, b, c, d); }
    }
    public interface F3<A, B, C, R> { R apply(A a, B b, C c); }
    public interface F4<A, B, C, D, R> { R apply(A a, B b, C c, D d); }

    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        /**
         * Fields decode in order and the first exception stops decoding; DataFixerUpper decodes
         * every field and joins their errors into one DataResult.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> i, Function<A, O> f) { return new RecordCodecBuilder<>(j -> f.apply(a.decoder.apply(j)), all(a)); }
        public <B> P2<O, A, B> and(RecordCodecBuilder<O, B> b) { return new P2<>(a, b); }
        public <B, C> P3<O, A, B, C> and(P2<O, B, C> p) { return new P3<>(a, p.a, p.b); }
    }
    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, BiFunction<A, B, O> f) { return new RecordCodecBuilder<>(j -> f.apply(a.decoder.apply(j), b.decoder.apply(j)), all(a, b)); }
        public <C> P3<O, A, B, C> and(RecordCodecBuilder<O, C> c) { return new P3<>(a, b, c); }
    }
    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F3<A, B, C, O> f) { return new RecordCodecBuilder<>(j -> f.apply(a.decoder.apply(j), b.decoder.apply(j), c.decoder.apply(j)), all(a, b, c)); }
        public <D> P4<O, A, B, C, D> and(RecordCodecBuilder<O, D> d) { return new P4<>(a, b, c, d); }
    }
    public record P4<O, A, B, C, D>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c, RecordCodecBuilder<O, D> d) {
        public RecordCodecBuilder<O, O> apply(Instance<O> i, F4<A, B, C, D, O> f) { return new RecordCodecBuilder<>(j -> f.apply(a.decoder.apply(j), b.decoder.apply(j), c.decoder.apply(j), d.decoder.apply(j)), all(a, b, c, d)); }
    }
}
