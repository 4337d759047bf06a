// Stand-in for Create's CTSpriteShiftEntry (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.resources.ResourceLocation;

public class CTSpriteShiftEntry {
    protected final CTType type;
    protected final ResourceLocation original, target;

    public CTSpriteShiftEntry(CTType type, ResourceLocation original, ResourceLocation target) {
        this.type = type;
        this.original = original;
        this.target = target;
    }

    public CTType getType() { return type; }

    public ResourceLocation getOriginalResourceLocation() { return original; }

    public ResourceLocation getTargetResourceLocation() { return target; }
}
