/*
 * Timeline event holding a list of block positions to hide and a map from positions to block
 * states, both read from JSON, sent over the network and shifted by applyOffset. Both collections
 * are final and handed out by the getters, so they are updated in place and never replaced.
 */
package com.lanrolix.cinematic.core.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class WorldOverrideEvent extends TimelineEvent {
    private final List<BlockPos> hideBlocks = new ArrayList<>();
    private final Map<BlockPos, BlockState> fakeBlocks = new HashMap<>();

    @Override
    public void deserialize(com.google.gson.JsonObject data) {
        if (data.has("hide_blocks") && data.get("hide_blocks").isJsonArray()) {
            com.google.gson.JsonArray arr = data.getAsJsonArray("hide_blocks");
            for (com.google.gson.JsonElement el : arr) {
                // Entries that are not arrays of exactly three elements are skipped; a non-numeric
                // coordinate makes getAsInt throw.
                if (el.isJsonArray() && el.getAsJsonArray().size() == 3) {
                    com.google.gson.JsonArray coords = el.getAsJsonArray();
                    hideBlocks.add(new BlockPos(coords.get(0).getAsInt(), coords.get(1).getAsInt(), coords.get(2).getAsInt()));
                }
            }
        }
        if (data.has("fake_blocks") && data.get("fake_blocks").isJsonObject()) {
            com.google.gson.JsonObject map = data.getAsJsonObject("fake_blocks");
            // Keys are block coordinates written as "x,y,z"; values are block ids.
            for (String key : map.keySet()) {
                String[] coords = key.split(",");
                // Keys that do not split into three parts, e.g. "1,2", are skipped, but a part
                // that is not an integer after trimming makes parseInt throw
                // NumberFormatException.
                if (coords.length == 3) {
                    BlockPos pos = new BlockPos(Integer.parseInt(coords[0].trim()), Integer.parseInt(coords[1].trim()), Integer.parseInt(coords[2].trim()));
                    String blockId = map.get(key).getAsString();
                    Block block = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getValue(new net.minecraft.resources.ResourceLocation(blockId));
                    // Ids whose registry lookup gives null add nothing; otherwise the state from
                    // m_49966_ is stored, and keys such as "1,2,3" and "1, 2, 3" land on the same
                    // position, so the one read last wins.
                    if (block != null) fakeBlocks.put(pos, block.m_49966_());
                }
            }
        }
    }

    @Override
    public void toNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        // Each collection is written as a count followed by its entries, and fromNetwork reads
        // them back in the same order with the same Block.f_49791_ argument.
        buf.writeInt(hideBlocks.size());
        for (BlockPos pos : hideBlocks) buf.m_130064_(pos);
        buf.writeInt(fakeBlocks.size());
        for (Map.Entry<BlockPos, BlockState> entry : fakeBlocks.entrySet()) {
            buf.m_130064_(entry.getKey());
            buf.m_236818_(Block.f_49791_, entry.getValue());
        }
    }

    @Override
    public void fromNetwork(net.minecraft.network.FriendlyByteBuf buf) {
        int hideSize = buf.readInt();
        for (int i = 0; i < hideSize; i++) hideBlocks.add(buf.m_130135_());
        int fakeSize = buf.readInt();
        for (int i = 0; i < fakeSize; i++) fakeBlocks.put(buf.m_130135_(), buf.m_236816_(Block.f_49791_));
    }

    @Override
    public void applyOffset(Vector3f offset) {
        // The int casts truncate toward zero, so an offset of (2.7, -1.5, 0) moves blocks by (2,
        // -1, 0).
        int dx = (int)offset.x(), dy = (int)offset.y(), dz = (int)offset.z();
        for (int i = 0; i < hideBlocks.size(); i++) hideBlocks.set(i, hideBlocks.get(i).m_7918_(dx, dy, dz));
        // Putting shifted keys into fakeBlocks while iterating it would fail, so they go into a
        // new map first and are then copied back into the same final map.
        Map<BlockPos, BlockState> newFakes = new HashMap<>();
        for (Map.Entry<BlockPos, BlockState> entry : fakeBlocks.entrySet()) newFakes.put(entry.getKey().m_7918_(dx, dy, dz), entry.getValue());
        fakeBlocks.clear();
        fakeBlocks.putAll(newFakes);
    }

    public List<BlockPos> getHideBlocks() { return hideBlocks; }
    public Map<BlockPos, BlockState> getFakeBlocks() { return fakeBlocks; }
}
