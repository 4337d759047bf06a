// Stand-in for Minecraft's Resource (not served by a registry): only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.io.*;

public class Resource {
    private final String packId;
    private final IoSupplier<InputStream> streamSupplier;
    public Resource(String packId, IoSupplier<InputStream> streamSupplier) { this.packId = packId; this.streamSupplier = streamSupplier; }
    public InputStream m_215507_() throws IOException { return streamSupplier.get(); }
    public InputStream open() throws IOException { return m_215507_(); }
    public BufferedReader m_215508_() throws IOException { return new BufferedReader(new InputStreamReader(m_215507_(), java.nio.charset.StandardCharsets.UTF_8)); }
    public String m_215506_() { return packId; }
    @FunctionalInterface
    public interface IoSupplier<T> { T get() throws IOException; }
}
