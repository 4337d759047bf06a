// Stand-in for Minecraft's StructureTemplate (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

// Blocks of a structure file (size, palette, blocks with optional block-entity NBT); entities are not kept.
public class StructureTemplate {
    private final List<StructureBlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    public Vec3i m_163801_() { return size; }
    public List<StructureBlockInfo> blocks() { return Collections.unmodifiableList(blocks); }

    public void load(CompoundTag tag) {
        blocks.clear();
        ListTag s = tag.m_128437_("size", 3);
        size = new Vec3i(s.m_128763_(0), s.m_128763_(1), s.m_128763_(2));
        // Only a single palette list is read; Minecraft also loads a palettes list of alternative
        // palettes, which is ignored here.
        ListTag pal = tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < pal.size(); i++) palette.add(readState(pal.m_128728_(i)));
        ListTag bl = tag.m_128437_("blocks", 10);
        for (int i = 0; i < bl.size(); i++) {
            CompoundTag b = bl.m_128728_(i);
            ListTag p = b.m_128437_("pos", 3);
            BlockState st = palette.get(b.m_128451_("state"));
            if (st != null) blocks.add(new StructureBlockInfo(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)), st, b.m_128425_("nbt", 10) ? b.m_128469_("nbt") : null));
        }
    }
    private static BlockState readState(CompoundTag t) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(t.m_128461_("Name")));
        // An unknown block id gives null here, and the block is then left out of the template;
        // Minecraft's NbtUtils reads such a block as air instead.
        if (block == null) return null;
        BlockState st = block.m_49966_();
        CompoundTag props = t.m_128469_("Properties");
        for (String k : props.m_128431_()) { Property<?> p = block.m_49965_().m_61081_(k); if (p != null) st = with(st, p, props.m_128461_(k)); }
        return st;
    }
    private static <T extends Comparable<T>> BlockState with(BlockState s, Property<T> p, String v) { return p.m_6215_(v).map(x -> s.m_61124_(p, x)).orElse(s); }
    private static <T extends Comparable<T>> String name(BlockState s, Property<T> p) { return p.m_6940_(s.m_61143_(p)); }

    public CompoundTag m_74618_(CompoundTag tag) {
        List<BlockState> palette = new ArrayList<>();
        ListTag bl = new ListTag(), pal = new ListTag();
        for (StructureBlockInfo i : blocks) {
            int idx = palette.indexOf(i.f_74676_());
            if (idx < 0) {
                idx = palette.size(); palette.add(i.f_74676_());
                CompoundTag pt = new CompoundTag();
                pt.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(i.f_74676_().m_60734_())));
                if (!i.f_74676_().m_61147_().isEmpty()) { CompoundTag pr = new CompoundTag(); for (Property<?> p : i.f_74676_().m_61147_()) pr.m_128359_(p.m_61708_(), name(i.f_74676_(), p)); pt.m_128365_("Properties", pr); }
                pal.add(pt);
            }
            CompoundTag b = new CompoundTag();
            b.m_128365_("pos", ints(i.f_74675_().m_123341_(), i.f_74675_().m_123342_(), i.f_74675_().m_123343_()));
            b.m_128405_("state", idx);
            if (i.f_74677_() != null) b.m_128365_("nbt", i.f_74677_().m_6426_());
            bl.add(b);
        }
        tag.m_128365_("size", ints(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        tag.m_128365_("palette", pal);
        tag.m_128365_("blocks", bl);
        // No DataVersion is stamped on the tag, unlike Minecraft's save, which adds it.
        tag.m_128365_("entities", new ListTag());
        return tag;
    }
    private static ListTag ints(int... v) { ListTag l = new ListTag(); for (int x : v) l.add(IntTag.m_128679_(x)); return l; }

    public static BlockPos m_74593_(StructurePlaceSettings s, BlockPos p) {
        int x = p.m_123341_(), y = p.m_123342_(), z = p.m_123343_(), px = s.m_74407_().m_123341_(), pz = s.m_74407_().m_123343_();
        if (s.m_74401_() == Mirror.LEFT_RIGHT) z = -z; else if (s.m_74401_() == Mirror.FRONT_BACK) x = -x;
        return switch (s.m_74404_()) {
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> new BlockPos(x, y, z);
        };
    }
    public boolean m_230328_(ServerLevelAccessor level, BlockPos offset, BlockPos pivot, StructurePlaceSettings s, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        // Blocks are set straight in list order: no processors run, no shape updates follow and
        // containers get no LootTableSeed, all of which Minecraft's placeInWorld does.
        for (StructureBlockInfo i : blocks) {
            BlockPos wp = m_74593_(s, i.f_74675_()).m_121955_(offset);
            level.m_7731_(wp, i.f_74676_().m_60715_(s.m_74401_()).m_60717_(s.m_74404_()), flags);
            if (i.f_74677_() != null) {
                BlockEntity be = level.m_7702_(wp);
                if (be != null) { CompoundTag t = i.f_74677_().m_6426_(); t.m_128405_("x", wp.m_123341_()); t.m_128405_("y", wp.m_123342_()); t.m_128405_("z", wp.m_123343_()); be.m_142466_(t); }
            }
        }
        return true;
    }

    public record StructureBlockInfo(BlockPos f_74675_, BlockState f_74676_, CompoundTag f_74677_) {}
}
