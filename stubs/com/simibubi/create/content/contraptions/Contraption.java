// Stand-in for Create's Contraption (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.contraptions;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

// The blocks carried by a moving structure, by position relative to its anchor.
public class Contraption {
    protected Map<BlockPos, StructureTemplate.StructureBlockInfo> blocks = new HashMap<>();
    public BlockPos anchor = BlockPos.f_121853_;

    public Map<BlockPos, StructureTemplate.StructureBlockInfo> getBlocks() { return blocks; }
}
