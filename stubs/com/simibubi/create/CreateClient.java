// Stand-in for Create's CreateClient (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.decoration.encasing.CasingConnectivity;
import com.simibubi.create.foundation.block.render.ModelSwapper;

public class CreateClient {
    public static final CasingConnectivity CASING_CONNECTIVITY = new CasingConnectivity();
    public static final ModelSwapper MODEL_SWAPPER = new ModelSwapper();
}
