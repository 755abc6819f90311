// Stand-in for Fabric API (not the real library): the end of each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    private ClientTickEvents() {
    }

    public interface EndTick { void onEndTick(Minecraft client); }

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(l -> c -> l.forEach(x -> x.onEndTick(c)));
}
