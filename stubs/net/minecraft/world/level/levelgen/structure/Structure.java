// Stand-in for Minecraft's Structure (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings f_226555_;
    protected Structure(StructureSettings settings) { f_226555_ = settings; }
    // The settings fields (biomes, step, spawn overrides, terrain adaptation) are kept as their JSON.
    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> i) {
        // No field is checked, so settings without biomes, step or spawn_overrides still decode;
        // Minecraft's codec requires those three.
        return MapCodec.<StructureSettings>of(o -> new StructureSettings(o.deepCopy()), (s, o) -> s.json().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()))).forGetter(s -> s.f_226555_);
    }
    public abstract Optional<GenerationStub> m_214086_(GenerationContext ctx);
    public abstract StructureType<?> m_213658_();

    public record StructureSettings(JsonObject json) {}
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, StructureTemplateManager f_226625_, long f_226626_, ChunkPos f_226628_, LevelHeightAccessor f_226629_) {}
    public record GenerationStub(BlockPos f_226675_, String pool, int depth) {}
}
