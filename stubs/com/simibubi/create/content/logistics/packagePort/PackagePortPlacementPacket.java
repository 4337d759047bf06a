// Stand-in for Create's PackagePortPlacementPacket (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

// Client to server: the target chosen for the port just placed at pos (target offset relative to pos).
public class PackagePortPlacementPacket {
    private PackagePortTarget target;
    private BlockPos pos;

    public PackagePortPlacementPacket(PackagePortTarget target, BlockPos pos) {
        this.target = target;
        this.pos = pos;
    }

    public PackagePortPlacementPacket(FriendlyByteBuf buf) {
        this.target = PackagePortTarget.readBuf(buf);
        this.pos = buf.m_130135_();
    }

    public void write(FriendlyByteBuf buf) {
        target.writeBuf(buf);
        buf.m_130064_(pos);
    }

    // The only lambda of this class: its body compiles to lambda$handle$0.
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || target == null) return;
            Level level = player.m_9236_();
            if (!(level.m_7702_(pos) instanceof PackagePortBlockEntity be)) return;
            if (!target.canSupport(be)) return;
            if (be.target != null) be.target.deregister(be, level, pos);
            be.target = target;
            target.register(be, level, pos);
            be.notifyUpdate();
        });
        ctx.get().setPacketHandled(true);
    }
}
