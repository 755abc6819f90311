// Stand-in for Fabric API (not the real library): the client leaving a world.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientPlayConnectionEvents {
    private ClientPlayConnectionEvents() {
    }

    public interface Disconnect { void onPlayDisconnect(Object handler, Minecraft client); }

    public static final Event<Disconnect> DISCONNECT = new Event<>(l -> (h, c) -> l.forEach(x -> x.onPlayDisconnect(h, c)));
}
