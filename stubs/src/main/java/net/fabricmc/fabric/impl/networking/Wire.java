// Stand-in for Fabric API (not the real library): the connection between the host's one client and the server: payloads wait here as
// bytes until the host delivers them, decoded, to the other side.
package net.fabricmc.fabric.impl.networking;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;

public final class Wire {
    private Wire() {
    }

    /** The server player whose client the host plays, or null. */
    public static ServerPlayer owner;
    public static final Deque<byte[]> TO_CLIENT = new ArrayDeque<>();
    public static final Deque<byte[]> TO_SERVER = new ArrayDeque<>();

    /** Delivers every waiting payload, and those their receivers send in turn. */
    public static void flush() {
        while (!TO_CLIENT.isEmpty() || !TO_SERVER.isEmpty()) {
            byte[] b = TO_SERVER.poll();
            if (b != null && owner != null) ServerPlayNetworking.deliver(PayloadTypeRegistry.serverboundPlay().decode(b), owner);
            b = TO_CLIENT.poll();
            if (b != null) ClientPlayNetworking.deliver(PayloadTypeRegistry.clientboundPlay().decode(b));
        }
    }
}
