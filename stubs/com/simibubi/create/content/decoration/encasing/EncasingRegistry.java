// Stand-in for Create's EncasingRegistry (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.decoration.encasing;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;

// Encasable block to the encased variants it can be turned into.
public class EncasingRegistry {
    private static final Map<Block, List<Block>> ENCASED_VARIANTS = new IdentityHashMap<>();

    public static void addVariant(Block encasable, Block encased) {
        ENCASED_VARIANTS.computeIfAbsent(encasable, b -> new ArrayList<>()).add(encased);
    }

    public static List<Block> getVariants(Block block) { return ENCASED_VARIANTS.getOrDefault(block, List.of()); }
}
