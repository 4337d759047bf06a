package com.lanrolix.client.ponder;

import net.createmod.ponder.api.registration.PonderPlugin;

/**
 * The mod has no ponder scenes yet; the plugin declares the mod id to the ponder index.
 */
public class LanrolixPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        // Must be the same id the registries use.
        return "lanrolix";
    }
}
