// Stand-in for Ponder's PonderPlugin (not served by a registry): only the members this mod calls.
package net.createmod.ponder.api.registration;

public interface PonderPlugin {
    String getModId();
}
