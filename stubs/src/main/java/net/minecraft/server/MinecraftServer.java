// Stand-in for Minecraft (not the real game): the server of one world folder: its levels,
// players, op levels, name cache, ticks and commands. What it prints goes to MinecraftServer.out.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.NameToIdCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    public static PrintStream out = System.out;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList();
    private final Services services = new Services(new NameToIdCache());
    private Map<String, Integer> ops = new LinkedHashMap<>();
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 319));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 255));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0, 255));
    }

    /** Reads the ops and the name cache of the world, registers the commands and fires SERVER_STARTING. */
    public void start() throws java.io.IOException {
        // Ops and names share one server.json in the world folder here; the game keeps them in
        // separate files, ops.json and usercache.json.
        Path saved = worldDir.resolve("server.json");
        if (Files.exists(saved)) {
            Map<String, Map<String, String>> m = new Gson().fromJson(Files.readString(saved), new TypeToken<Map<String, Map<String, String>>>() { }.getType());
            m.get("names").forEach((name, id) -> services.nameToIdCache().add(new NameAndId(UUID.fromString(id), name)));
            m.get("ops").forEach((name, level) -> ops.put(name, Integer.parseInt(level)));
        }
        commands = new Commands();
        // SERVER_STARTED never fires in this stub, unlike Fabric, which fires it once the server
        // is running.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
    }

    /** Disconnects everyone, fires SERVER_STOPPED and saves the ops and the name cache. */
    public void stop() throws java.io.IOException {
        for (ServerPlayer p : players.getPlayers()) leave(p);
        // Only SERVER_STOPPED fires here; Fabric also fires SERVER_STOPPING before the game
        // disconnects players.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
        Map<String, Map<String, String>> m = Map.of("names", new LinkedHashMap<>(), "ops", new LinkedHashMap<>());
        services.nameToIdCache().byName.values().forEach(n -> m.get("names").put(n.name(), n.id().toString()));
        ops.forEach((n, l) -> m.get("ops").put(n, String.valueOf(l)));
        Files.createDirectories(worldDir);
        Files.writeString(worldDir.resolve("server.json"), new Gson().toJson(m), StandardCharsets.UTF_8);
    }

    public void tick() {
        tickCount++;
        // Only END_SERVER_TICK fires; Fabric also fires START_SERVER_TICK and the world tick
        // events, and the game ticks its levels and players.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** A player logging in (offline mode: the id comes from the name); placeNewPlayer puts it in the world. */
    public ServerPlayer newPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(overworld(), new GameProfile(id, name));
        p.setPos(0.5, 64, 0.5);
        return p;
    }

    public void placeNewPlayer(ServerPlayer p) {
        players.getPlayers().add(p);
        services.nameToIdCache().add(new NameAndId(p.getUUID(), p.getName()));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.connection, new net.fabricmc.fabric.api.networking.v1.PacketSender() { }, this);
    }

    public void leave(ServerPlayer p) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, this);
        players.getPlayers().remove(p);
    }

    public void setOp(String name, int level) { ops.put(name.toLowerCase(Locale.ROOT), level); }

    public int getProfilePermissions(GameProfile profile) { return ops.getOrDefault(profile.name().toLowerCase(Locale.ROOT), 0); }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public PlayerList getPlayerList() { return players; }

    public Services services() { return services; }

    public int getTickCount() { return tickCount; }

    public Commands getCommands() { return commands; }

    /** The server console, at op level 4. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }
}
