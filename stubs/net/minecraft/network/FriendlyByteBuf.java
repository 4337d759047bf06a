// Stand-in for Minecraft's FriendlyByteBuf (not served by a registry): only the members this mod calls.
package net.minecraft.network;

import io.netty.buffer.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

// Wraps a Netty ByteBuf (composition instead of re-implementing every ByteBuf method).
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;
    public FriendlyByteBuf(ByteBuf source) { this.source = source; }
    public FriendlyByteBuf() { this(Unpooled.buffer()); }
    public ByteBuf unwrap() { return source; }

    public int readableBytes() { return source.readableBytes(); }
    public boolean isReadable() { return source.isReadable(); }
    public int readerIndex() { return source.readerIndex(); }
    public int writerIndex() { return source.writerIndex(); }
    public FriendlyByteBuf readerIndex(int i) { source.readerIndex(i); return this; }
    /**
     * Returns a copy of just the readable bytes, unlike Netty's array(), which returns the whole
     * backing array, or throws when there is none, and ignores the reader index.
     */
    public byte[] array() { byte[] b = new byte[source.readableBytes()]; source.getBytes(source.readerIndex(), b); return b; }
    public boolean release() { return source.release(); }
    public FriendlyByteBuf writeBytes(byte[] b) { source.writeBytes(b); return this; }
    public FriendlyByteBuf readBytes(byte[] b) { source.readBytes(b); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public byte readByte() { return source.readByte(); }
    public short readUnsignedByte() { return source.readUnsignedByte(); }
    public FriendlyByteBuf writeShort(int v) { source.writeShort(v); return this; }
    public short readShort() { return source.readShort(); }
    public FriendlyByteBuf writeInt(int v) { source.writeInt(v); return this; }
    public int readInt() { return source.readInt(); }
    public FriendlyByteBuf writeLong(long v) { source.writeLong(v); return this; }
    public long readLong() { return source.readLong(); }
    public FriendlyByteBuf writeFloat(float v) { source.writeFloat(v); return this; }
    public float readFloat() { return source.readFloat(); }
    public FriendlyByteBuf writeDouble(double v) { source.writeDouble(v); return this; }
    public double readDouble() { return source.readDouble(); }

    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { source.writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        source.writeByte(v); return this;
    }
    public FriendlyByteBuf writeVarInt(int v) { return m_130130_(v); }
    public int m_130242_() {
        int v = 0, shift = 0; byte b;
        do { if (shift >= 35) throw new RuntimeException("VarInt too big"); b = source.readByte(); v |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
        return v;
    }
    public int readVarInt() { return m_130242_(); }
    public FriendlyByteBuf m_130103_(long v) {
        while ((v & ~0x7FL) != 0) { source.writeByte((int) (v & 0x7F) | 0x80); v >>>= 7; }
        source.writeByte((int) v); return this;
    }
    public long m_130258_() {
        long v = 0; int shift = 0; byte b;
        do { if (shift >= 70) throw new RuntimeException("VarLong too big"); b = source.readByte(); v |= (long) (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
        return v;
    }

    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new EncoderException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(b.length); source.writeBytes(b); return this;
    }
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, MAX_STRING_LENGTH); }
    public FriendlyByteBuf writeUtf(String s) { return m_130070_(s); }
    public FriendlyByteBuf writeUtf(String s, int max) { return m_130072_(s, max); }
    public String m_130136_(int max) {
        int len = m_130242_();
        if (len > max * 4 || len < 0) throw new DecoderException("The received encoded string buffer length is invalid: " + len);
        if (len > source.readableBytes()) throw new DecoderException("Not enough bytes for string of length " + len);
        String s = source.toString(source.readerIndex(), len, StandardCharsets.UTF_8);
        source.readerIndex(source.readerIndex() + len);
        if (s.length() > max) throw new DecoderException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
    public String m_130277_() { return m_130136_(MAX_STRING_LENGTH); }
    public String readUtf() { return m_130277_(); }
    public String readUtf(int max) { return m_130136_(max); }

    public FriendlyByteBuf m_130064_(BlockPos p) { source.writeLong(p.m_121878_()); return this; }
    public FriendlyByteBuf writeBlockPos(BlockPos p) { return m_130064_(p); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(source.readLong()); }
    public BlockPos readBlockPos() { return m_130135_(); }
    public FriendlyByteBuf m_130077_(UUID u) { source.writeLong(u.getMostSignificantBits()); source.writeLong(u.getLeastSignificantBits()); return this; }
    public FriendlyByteBuf writeUUID(UUID u) { return m_130077_(u); }
    public UUID m_130259_() { return new UUID(source.readLong(), source.readLong()); }
    public UUID readUUID() { return m_130259_(); }
    public FriendlyByteBuf m_130085_(ResourceLocation rl) { return m_130070_(rl.toString()); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation rl) { return m_130085_(rl); }
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(MAX_STRING_LENGTH)); }
    public ResourceLocation readResourceLocation() { return m_130281_(); }
    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }
    public FriendlyByteBuf writeEnum(Enum<?> e) { return m_130068_(e); }
    public <T extends Enum<T>> T m_130066_(Class<T> c) { return c.getEnumConstants()[m_130242_()]; }
    public <T extends Enum<T>> T readEnum(Class<T> c) { return m_130066_(c); }
    public <T> void m_236818_(net.minecraft.core.IdMapper<T> map, T value) {
        int id = map.m_7447_(value);
        if (id == -1) throw new IllegalArgumentException("Can't find id for '" + value + "' in map " + map);
        m_130130_(id);
    }
    public <T> T m_236816_(net.minecraft.core.IdMapper<T> map) { return map.m_7942_(m_130242_()); }
    public FriendlyByteBuf m_130087_(byte[] b) { m_130130_(b.length); source.writeBytes(b); return this; }
    /**
     * Allocates whatever length the VarInt gives, unlike Minecraft, which first throws a
     * DecoderException when that length exceeds the readable bytes.
     */
    public byte[] m_130052_() { byte[] b = new byte[m_130242_()]; source.readBytes(b); return b; }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) { source.writeByte(Tag.TAG_END); return this; }
        try (DataOutputStream out = new DataOutputStream(new ByteBufOutputStream(source))) {
            out.writeByte(Tag.TAG_COMPOUND); out.writeUTF(""); tag.write(out);
        } catch (IOException e) { throw new EncoderException(e); }
        return this;
    }
    public FriendlyByteBuf writeNbt(CompoundTag tag) { return m_130079_(tag); }
    /**
     * Reads with no byte quota, unlike Minecraft's readNbt, which caps the tag's size through an
     * NbtAccounter and throws past it.
     */
    public CompoundTag m_130260_() {
        int start = source.readerIndex();
        if (source.readByte() == Tag.TAG_END) return null;
        source.readerIndex(start);
        try {
            DataInputStream in = new DataInputStream(new ByteBufInputStream(source));
            byte id = in.readByte(); in.readUTF();
            return (CompoundTag) Tag.read(id, in);
        } catch (IOException e) { throw new DecoderException(e); }
    }
    public CompoundTag readNbt() { return m_130260_(); }

    public static class EncoderException extends RuntimeException {
        public EncoderException(String m) { super(m); }
        public EncoderException(Throwable t) { super(t); }
    }
    public static class DecoderException extends RuntimeException {
        public DecoderException(String m) { super(m); }
        public DecoderException(Throwable t) { super(t); }
    }
}
