// Stand-in for Minecraft's StructurePlaceSettings (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private Rotation rotation = Rotation.NONE;
    private Mirror mirror = Mirror.NONE;
    private BlockPos pivot = BlockPos.f_121853_;
    private boolean ignoreEntities;
    public StructurePlaceSettings m_74379_(Rotation r) { rotation = r; return this; }
    public StructurePlaceSettings m_74402_(boolean b) { ignoreEntities = b; return this; }
    public Rotation m_74404_() { return rotation; }
    public Mirror m_74401_() { return mirror; }
    public BlockPos m_74407_() { return pivot; }
}
