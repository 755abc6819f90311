// Stand-in for Minecraft (not the real game): the client. It is joined to one server player, whose level,
// position, hands, sneaking and aim it mirrors before each client tick and frame.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.Wire;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public Level level;
    public HitResult hitResult;
    private final Map<ResourceKey<Level>, Level> levels = new HashMap<>();

    public static Minecraft getInstance() { return INSTANCE; }

    /** Shift is held while the player sneaks. */
    public boolean hasShiftDown() { return player != null && player.isShiftKeyDown(); }

    public void connect(ServerPlayer p) {
        Wire.owner = p;
        player = new LocalPlayer(null, p.getGameProfile());
        sync();
    }

    public void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this);
        gui.setScreen(null);
        player = null;
        level = null;
        levels.clear();
        Wire.owner = null;
        Wire.TO_CLIENT.clear();
        Wire.TO_SERVER.clear();
    }

    /** Takes over the state of the server player, as the game's sync packets would. */
    public void sync() {
        ServerPlayer s = Wire.owner;
        if (s == null || player == null) return;
        Level from = s.level();
        level = levels.computeIfAbsent(from.dimension(), k -> new Level(k, true, from.blocks(), from.getMinY(), from.getMaxY()));
        player.setLevel(level);
        player.setPos(s.position().x, s.position().y, s.position().z);
        player.setRot(s.getYRot(), s.getXRot());
        System.arraycopy(s.getInventory().items, 0, player.getInventory().items, 0, 36);
        player.getInventory().offhand = s.getInventory().offhand;
        player.getInventory().selected = s.getInventory().selected;
        player.setShiftKeyDown(s.isShiftKeyDown());
        player.setAim(s.getAim());
        hitResult = s.getAim();
    }

    public void tick() {
        sync();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
