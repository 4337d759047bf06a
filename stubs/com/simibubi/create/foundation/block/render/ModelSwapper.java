// Stand-in for Create's ModelSwapper (not served by a registry): only the members this mod calls.
package com.simibubi.create.foundation.block.render;

public class ModelSwapper {
    private final CustomBlockModels customBlockModels = new CustomBlockModels();

    public CustomBlockModels getCustomBlockModels() { return customBlockModels; }
}
