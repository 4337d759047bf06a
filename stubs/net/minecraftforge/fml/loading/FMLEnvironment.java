// Stand-in for Forge's FMLEnvironment (not served by a registry): only the members this mod calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    // one JVM holding an integrated server and a client, as single-player does
    public static Dist dist = Dist.CLIENT;
}
