// Stand-in for Forge's SimpleChannel (not served by a registry): only the members this mod calls.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
    // an encoded packet waiting for the host to deliver it; target == null means client to server
    public record Outbound(PacketDistributor.PacketTarget target, FriendlyByteBuf data) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions, serverAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    public final Queue<Outbound> outbound = new ConcurrentLinkedQueue<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name; this.version = version; this.clientAcceptedVersions = clientAcceptedVersions; this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        if (byId.putIfAbsent(index, m) != null) throw new IllegalArgumentException("Duplicate message id " + index + " on " + name);
        if (byType.putIfAbsent(messageType, m) != null) throw new IllegalArgumentException("Duplicate message type " + messageType + " on " + name);
    }

    public ResourceLocation getName() { return name; }
    // the registered message classes in id order, as the host and its tests see the wire format
    public List<Class<?>> messageTypes() { List<Class<?>> out = new ArrayList<>(); new TreeMap<>(byId).values().forEach(m -> out.add(m.type())); return out; }
    public boolean acceptsVersion(String remoteVersion, boolean onClient) { return (onClient ? clientAcceptedVersions : serverAcceptedVersions).test(remoteVersion); }
    public String getVersion() { return version; }

    @SuppressWarnings("unchecked")
    public FriendlyByteBuf encode(Object message) {
        Message<Object> m = (Message<Object>) byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The message id is written as a VarInt, whereas Forge writes one byte. Here, ids above
        // 127 take more than one byte, and ids above 255 do not wrap.
        buf.m_130130_(m.id);
        m.encoder.accept(message, buf);
        return buf;
    }

    // the receiving side: decode one packet and hand it to its handler
    @SuppressWarnings("unchecked")
    public void receive(FriendlyByteBuf buf, NetworkEvent.Context context) {
        int id = buf.m_130242_();
        Message<Object> m = (Message<Object>) byId.get(id);
        // An unknown id throws here, whereas Forge logs an error and drops the packet.
        if (m == null) throw new IllegalStateException("Unknown message id " + id + " on " + name);
        m.handler.accept(m.decoder.apply(buf), () -> context);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) { outbound.add(new Outbound(Objects.requireNonNull(target), encode(message))); }
    public void sendToServer(Object message) { outbound.add(new Outbound(null, encode(message))); }
}
