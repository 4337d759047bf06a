// Stand-in for Create's PackagePortTarget (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorPackage;
import javax.annotation.Nullable;
import net.createmod.catnip.math.VecHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public abstract class PackagePortTarget {
    // Offset from the port to the target (absolute while the player is still choosing it).
    public BlockPos relativePos;

    public PackagePortTarget(BlockPos relativePos) { this.relativePos = relativePos; }

    public abstract boolean export(Level level, BlockPos portPos, ItemStack box, boolean simulate);

    public abstract Vec3 getExactTargetLocation(PackagePortBlockEntity ppbe, Level level, BlockPos portPos);

    public abstract boolean canSupport(BlockEntity be);

    public abstract String getType();

    public void register(PackagePortBlockEntity ppbe, Level level, BlockPos portPos) {}

    public void deregister(PackagePortBlockEntity ppbe, Level level, BlockPos portPos) {}

    public boolean depositImmediately() { return false; }

    protected BlockEntity targetBE(Level level, BlockPos portPos) {
        return level == null ? null : level.m_7702_(portPos.m_121955_(relativePos));
    }

    protected void writeExtra(CompoundTag tag) {}

    protected void readExtra(CompoundTag tag) {}

    public CompoundTag write() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", getType());
        tag.m_128405_("X", relativePos.m_123341_());
        tag.m_128405_("Y", relativePos.m_123342_());
        tag.m_128405_("Z", relativePos.m_123343_());
        writeExtra(tag);
        return tag;
    }

    @Nullable
    public static PackagePortTarget read(CompoundTag tag) {
        BlockPos rel = new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
        // Only the chain_conveyor type is known to this stub, so any other type, such as the train
        // station target that Create also has, reads back as null.
        PackagePortTarget target = switch (tag.m_128461_("Type")) {
            case ChainConveyorFrogportTarget.TYPE -> new ChainConveyorFrogportTarget(rel, 0, null, false);
            default -> null;
        };
        if (target != null) target.readExtra(tag);
        return target;
    }

    public void writeBuf(FriendlyByteBuf buf) {
        buf.m_130070_(getType());
        buf.m_130064_(relativePos);
        writeBufExtra(buf);
    }

    protected void writeBufExtra(FriendlyByteBuf buf) {}

    protected void readBufExtra(FriendlyByteBuf buf) {}

    @Nullable
    public static PackagePortTarget readBuf(FriendlyByteBuf buf) {
        String type = buf.m_130277_();
        BlockPos rel = buf.m_130135_();
        // As in read, any type other than chain_conveyor gives null in this stub, and the extra
        // fields of an unknown type are then left unread in the buffer.
        PackagePortTarget target = switch (type) {
            case ChainConveyorFrogportTarget.TYPE -> new ChainConveyorFrogportTarget(rel, 0, null, false);
            default -> null;
        };
        if (target != null) target.readBufExtra(buf);
        return target;
    }

    public static class ChainConveyorFrogportTarget extends PackagePortTarget {
        public static final String TYPE = "chain_conveyor";
        public float chainPos;
        @Nullable
        public BlockPos connection;
        public boolean flipped;

        public ChainConveyorFrogportTarget(BlockPos relativePos, float chainPos, @Nullable BlockPos connection, boolean flipped) {
            super(relativePos);
            this.chainPos = chainPos;
            this.connection = connection;
            this.flipped = flipped;
        }

        public String getType() { return TYPE; }

        public boolean canSupport(BlockEntity be) { return AllBlockEntityTypes.PACKAGE_FROGPORT.is(be); }

        public boolean depositImmediately() { return false; }

        /**
         * This stub always adds a looping package and ignores connection, whereas Create sends the
         * box along the chain toward connection when one is set.
         */
        public boolean export(Level level, BlockPos portPos, ItemStack box, boolean simulate) {
            if (!(targetBE(level, portPos) instanceof ChainConveyorBlockEntity chain)) return false;
            if (simulate) return true;
            return chain.addLoopingPackage(new ChainConveyorPackage(chainPos, box.m_41777_()));
        }

        public void register(PackagePortBlockEntity ppbe, Level level, BlockPos portPos) {
            if (targetBE(level, portPos) instanceof ChainConveyorBlockEntity chain)
                chain.loopPorts.put(portPos.m_121996_(chain.m_58899_()), chainPos);
        }

        public void deregister(PackagePortBlockEntity ppbe, Level level, BlockPos portPos) {
            if (targetBE(level, portPos) instanceof ChainConveyorBlockEntity chain)
                chain.loopPorts.remove(portPos.m_121996_(chain.m_58899_()));
        }

        // Point on the chain loop (radius 0.5 around the chain block's axis) at angle chainPos.
        public Vec3 getExactTargetLocation(PackagePortBlockEntity ppbe, Level level, BlockPos portPos) {
            // This stub ignores connection and flipped and uses a fixed circle, whereas Create
            // asks the chain conveyor for the package position along the chain.
            Vec3 center = VecHelper.getCenterOf(portPos.m_121955_(relativePos));
            double a = Math.toRadians(chainPos);
            return new Vec3(center.f_82479_ + Math.sin(a) * .5, center.f_82480_ + .25, center.f_82481_ + Math.cos(a) * .5);
        }

        protected void writeExtra(CompoundTag tag) {
            tag.m_128350_("ChainPos", chainPos);
            tag.m_128379_("Flipped", flipped);
            if (connection != null) {
                tag.m_128405_("CX", connection.m_123341_());
                tag.m_128405_("CY", connection.m_123342_());
                tag.m_128405_("CZ", connection.m_123343_());
            }
        }

        protected void readExtra(CompoundTag tag) {
            chainPos = tag.m_128457_("ChainPos");
            flipped = tag.m_128471_("Flipped");
            connection = tag.m_128441_("CX") ? new BlockPos(tag.m_128451_("CX"), tag.m_128451_("CY"), tag.m_128451_("CZ")) : null;
        }

        protected void writeBufExtra(FriendlyByteBuf buf) {
            buf.writeFloat(chainPos);
            buf.writeBoolean(flipped);
            buf.writeBoolean(connection != null);
            if (connection != null) buf.m_130064_(connection);
        }

        protected void readBufExtra(FriendlyByteBuf buf) {
            chainPos = buf.readFloat();
            flipped = buf.readBoolean();
            connection = buf.readBoolean() ? buf.m_130135_() : null;
        }
    }
}
