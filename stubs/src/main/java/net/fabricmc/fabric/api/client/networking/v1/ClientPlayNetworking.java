// Stand-in for Fabric API (not the real library): payloads between the client and the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public record Context(Minecraft client) {
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }

    static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    /** Sends to the server; nothing is sent while the client is in no world. */
    public static void send(CustomPacketPayload payload) {
        byte[] bytes = PayloadTypeRegistry.serverboundPlay().encode(payload);
        // Drops the payload when there is no world, while Fabric API throws IllegalStateException
        // there.
        if (Wire.owner != null) Wire.TO_SERVER.add(bytes);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void deliver(T payload) {
        PlayPayloadHandler<T> h = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (h != null) h.receive(payload, new Context(Minecraft.getInstance()));
    }
}
