// Stand-in for Create's EncasedBlock (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.decoration.encasing;

import net.minecraft.world.level.block.Block;

public interface EncasedBlock {
    Block getCasing();
}
