// Stand-in for Minecraft's JigsawPlacement (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

// No pieces are assembled: the stub records where the start pool would be placed.
public class JigsawPlacement {
    /**
     * startJigsaw, maxDistance and useExpansionHack are ignored here, though Minecraft uses them.
     */
    public static Optional<Structure.GenerationStub> m_227238_(Structure.GenerationContext ctx, Holder<StructureTemplatePool> pool, Optional<ResourceLocation> startJigsaw, int depth, BlockPos pos, boolean useExpansionHack, Optional<Heightmap.Types> projectToHeightmap, int maxDistance) {
        BlockPos at = projectToHeightmap.map(t -> new BlockPos(pos.m_123341_(), ctx.f_226622_().m_223235_(pos.m_123341_(), pos.m_123343_(), t, ctx.f_226629_(), ctx.f_226624_()) + pos.m_123342_(), pos.m_123343_())).orElse(pos);
        return Optional.of(new Structure.GenerationStub(at, pool.m_203334_().id().toString(), depth));
    }
}
