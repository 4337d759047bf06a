// Stand-in for Forge's FMLCommonSetupEvent (not served by a registry): only the members this mod calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
