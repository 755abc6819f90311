package dev.talnomex.areaprotection.net;

import dev.talnomex.areaprotection.AreaProtection;
import dev.talnomex.areaprotection.protect.Access;
import dev.talnomex.areaprotection.protect.WandHandler;
import dev.talnomex.areaprotection.selection.SelectionManager;
import dev.talnomex.areaprotection.zone.Zone;
import dev.talnomex.areaprotection.zone.ZoneManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class ServerNet {

    /** Last seen admin status per player, refreshed by the periodic tick check; a change
     *  triggers a fresh zone list for that player. */
    private static final Map<UUID, Boolean> KNOWN_ADMIN = new ConcurrentHashMap<>();

    private ServerNet() {}

    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(Payloads.ZoneAction.ID,
            (payload, context) -> ZoneActions.handle(context.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(Payloads.WandClick.ID, (payload, context) -> {
            ServerPlayer p = context.player();
            // Anything outside CLEAR to CREATE is dropped here, so WandHandler only ever sees those
            // four kinds.
            if (payload.which() < WandHandler.CLEAR || payload.which() > WandHandler.CREATE) return;
            // The position is client-chosen: ignore clicks more than 64 blocks away.
            if (p.position().distanceToSqr(Vec3.atCenterOf(payload.pos())) > 4096.0) return;
            WandHandler.handle(p, payload.which(), payload.pos());
        });
        // Give a fresh connection the current selection and zone list.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            sendSelection(handler.player);
            sendZoneList(handler.player, false);
            KNOWN_ADMIN.put(handler.player.getUUID(), Access.isAdmin(handler.player));
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            SelectionManager.forget(handler.player.getUUID());
            // Dropping the entry means a reconnect starts fresh; the join records the status again.
            KNOWN_ADMIN.remove(handler.player.getUUID());
        });
        // Admin status can change mid-session; re-check periodically and resend the zone
        // list only to players whose status flipped.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // At 20 ticks per second, 100 ticks is about 5 seconds; the first check runs on tick
            // 0.
            if (server.getTickCount() % 100 != 0) return;   // ~5 s
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                boolean admin = Access.isAdmin(p);
                // put returns the old value; the join recorded the status it sent the list with, so
                // a change made before the first check is noticed too.
                Boolean known = KNOWN_ADMIN.put(p.getUUID(), admin);
                // Only flips resend, so non-admins who become admins receive the zone list within
                // about 5 seconds.
                if (known != null && known != admin) sendZoneList(p, false);
            }
        });
    }

    public static void sendSelection(ServerPlayer p) {
        SelectionManager.Selection s = SelectionManager.get(p);
        Payloads.SelectionSync pl;
        if (s == null) {
            // No selection is sent as an empty box selection with no points, so the client clears
            // what it showed.
            pl = new Payloads.SelectionSync("", "BOX", false, null, false, null, List.of(), false, 0, 0);
        } else {
            // Y bounds are only filled in once the selection is complete.
            pl = new Payloads.SelectionSync(s.dim, s.mode.name(), s.p1 != null, s.p1, s.p2 != null, s.p2,
                new ArrayList<>(s.points), s.yMin != null || s.yMax != null, s.complete() ? s.lowY() : 0,
                s.complete() ? s.highY() : 0);
        }
        ServerPlayNetworking.send(p, pl);
    }

    /** Build the GUI's per-zone payload. */
    private static Payloads.ZoneInfo info(Zone z) {
        return new Payloads.ZoneInfo(z.name, z.dimension, z.shape, z.minX, z.minY, z.minZ,
            z.maxX, z.maxY, z.maxZ, z.priority, z.cx, z.cz, z.radius, z.px, z.pz);
    }

    /** Send the zone list to one player. Non-admins get an empty list, and a request to open
     *  the GUI is refused with a chat message. */
    public static void sendZoneList(ServerPlayer p, boolean openGui) {
        boolean admin = Access.isAdmin(p);
        // A non-admin asking for the GUI still gets a reply, with the flag cleared and an empty
        // list.
        if (openGui && !admin) {
            p.sendSystemMessage(Component.literal("You don't have permission to do that.")
                    .withStyle(ChatFormatting.RED));
            openGui = false;
        }
        List<Payloads.ZoneInfo> list = new ArrayList<>();
        // Zones are only listed for admins, so non-admins never receive zone names or bounds.
        if (admin) for (Zone z : AreaProtection.zones().all()) list.add(info(z));
        ServerPlayNetworking.send(p, new Payloads.ZoneList(list, openGui, admin));
    }

    /** Refresh every connected player's zone list. */
    public static void broadcastZoneList(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers())
            sendZoneList(p, false);
    }

    /** Send one zone's full JSON so the edit GUI can open populated. */
    public static void sendZoneData(ServerPlayer p, Zone z, boolean openGui) {
        // The full zone goes out as JSON and must fit within MAX_ZONE_JSON characters or encoding
        // fails.
        ServerPlayNetworking.send(p, new Payloads.ZoneData(ZoneManager.GSON.toJson(z), openGui));
    }

    /** Turn the client's zone wireframe display on or off. */
    public static void sendShowZones(ServerPlayer p, boolean show) {
        ServerPlayNetworking.send(p, new Payloads.ShowZones(show));
    }
}
