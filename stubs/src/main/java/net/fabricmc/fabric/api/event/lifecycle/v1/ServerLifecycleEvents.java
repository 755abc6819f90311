// Stand-in for Fabric API (not the real library): server start and stop.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {
    }

    public interface ServerStarting { void onServerStarting(MinecraftServer server); }

    public interface ServerStopped { void onServerStopped(MinecraftServer server); }

    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(l -> s -> l.forEach(x -> x.onServerStarting(s)));
    public static final Event<ServerStopped> SERVER_STOPPED = new Event<>(l -> s -> l.forEach(x -> x.onServerStopped(s)));
}
