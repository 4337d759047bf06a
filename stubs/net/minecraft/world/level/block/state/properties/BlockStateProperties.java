// Stand-in for Minecraft's BlockStateProperties (not served by a registry): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156003_("facing", d -> d.m_122434_().m_122478_());
}
