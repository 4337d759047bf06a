// Stand-in for Forge's FMLClientSetupEvent (not served by a registry): only the members this mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
