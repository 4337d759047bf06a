// Stand-in for Create's AllPackets (not served by a registry): only the members this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.logistics.packagePort.PackagePortPlacementPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class AllPackets {
    private static final String VERSION = "1";
    private static SimpleChannel channel;

    public static SimpleChannel getChannel() {
        if (channel == null) {
            channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("create", "main"), () -> VERSION, VERSION::equals, VERSION::equals);
            // Registers only the package port placement packet; Create registers all its packets
            // here.
            channel.registerMessage(0, PackagePortPlacementPacket.class, PackagePortPlacementPacket::write, PackagePortPlacementPacket::new, PackagePortPlacementPacket::handle);
        }
        return channel;
    }
}
