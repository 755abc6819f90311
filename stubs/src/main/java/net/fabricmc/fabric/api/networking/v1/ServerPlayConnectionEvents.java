// Stand-in for Fabric API (not the real library): a player joining and leaving.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * Only JOIN and DISCONNECT exist here; Fabric API also has INIT.
 */
public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {
    }

    public interface Join { void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server); }

    public interface Disconnect { void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server); }

    public static final Event<Join> JOIN = new Event<>(l -> (h, p, s) -> l.forEach(x -> x.onPlayReady(h, p, s)));
    public static final Event<Disconnect> DISCONNECT = new Event<>(l -> (h, s) -> l.forEach(x -> x.onPlayDisconnect(h, s)));
}
