// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (not served by a registry): only the members this mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Unlike Minecraft's packet, this stub carries no block entity type, only the position and the
 * tag.
 */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;
    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) { this.pos = pos; this.tag = tag == null || tag.m_128456_() ? null : tag; }
    public ClientboundBlockEntityDataPacket(FriendlyByteBuf buf) { this(buf.m_130135_(), buf.m_130260_()); }
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) { return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_()); }
    public static ClientboundBlockEntityDataPacket create(BlockEntity be) { return m_195640_(be); }
    public BlockPos m_131703_() { return pos; }
    public BlockPos getPos() { return pos; }
    public CompoundTag m_131708_() { return tag; }
    public CompoundTag getTag() { return tag; }
    public void m_5779_(FriendlyByteBuf buf) { buf.m_130064_(pos); buf.m_130079_(tag); }
    public void m_5797_(ClientGamePacketListener l) { l.m_5771_(this); }
}
