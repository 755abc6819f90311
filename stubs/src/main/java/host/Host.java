// The stand-in host (a short example program, not part of the mod): it plays the Fabric loader,
// the Minecraft server and the one client, reading what a user does as typed lines and printing
// what the game would show. The README lists the lines.
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.suggestion.Suggestion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.impl.networking.Wire;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.state.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Host {
    private final PrintStream out;
    private final MinecraftServer server;
    private final Minecraft mc = Minecraft.getInstance();
    private final Map<String, Entity> named = new HashMap<>();
    private ServerPlayer actor;
    private boolean running = true;

    /** Loads the mods (once per JVM) and starts a server on the run folder's world/. */
    public Host(Path runDir, PrintStream out) throws Exception {
        this.out = out;
        MinecraftServer.out = out;
        // The real FabricLoader interface has no launch method; there the loader's own launcher
        // loads the mods before the game starts.
        FabricLoader.getInstance().launch(runDir);
        server = new MinecraftServer(runDir.resolve("world"));
        server.start();
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; host.running && (line = in.readLine()) != null; ) host.run(line);
        if (host.running) host.run("stop");
    }

    /** Runs one typed line, then delivers the payloads it caused. */
    public void run(String line) {
        line = line.stripLeading();
        if (line.isBlank() || line.startsWith("#")) return;
        try {
            // Only a completion keeps its trailing space: it asks for the next word.
            dispatch(line.startsWith("complete") ? line : line.trim(), line.trim().split(" +"));
        } catch (Exception e) {
            out.println("[host] " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        Wire.flush();
    }

    private void dispatch(String line, String[] a) throws Exception {
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(actor().createCommandSourceStack(), line);
            return;
        }
        switch (a[0]) {
            case "join" -> {
                ServerPlayer p = server.newPlayer(a[1]);
                if (a.length > 2) server.setOp(a[1], Integer.parseInt(a[2]));
                boolean client = Wire.owner == null;
                if (client) mc.connect(p);
                server.placeNewPlayer(p);
                actor = p;
                out.println("[host] " + p.getName() + " joined" + (client ? " with the client" : ""));
            }
            case "leave" -> {
                ServerPlayer p = player(a[1]);
                if (p == Wire.owner) mc.disconnect();
                server.leave(p);
                if (actor == p) actor = null;
            }
            case "op" -> server.setOp(a[1], Integer.parseInt(a[2]));
            case "grant" -> Permissions.grant(server.services().nameToIdCache().get(a[1]).orElseThrow().id(), a[2]);
            case "as" -> actor = player(a[1]);
            case "fake" -> {
                UUID id = UUID.nameUUIDFromBytes(("Fake:" + a[1]).getBytes(StandardCharsets.UTF_8));
                // This stub's get builds a new FakePlayer on every call, so each fake line makes a
                // fresh one, while Fabric API's get returns the player it already cached for that
                // level and profile.
                actor = FakePlayer.get(server.overworld(), new GameProfile(id, a[1]));
                named.put(a[1].toLowerCase(Locale.ROOT), actor);
            }
            case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.substring(8).trim());
            case "complete" -> {
                String input = line.substring(8).stripLeading().substring(1);
                List<String> words = new ArrayList<>();
                for (Suggestion s : server.getCommands().getDispatcher()
                    .getCompletionSuggestions(input, actor().createCommandSourceStack()).join().getList()) words.add(s.getText());
                out.println("[complete] " + (words.isEmpty() ? "(none)" : String.join(" ", words)));
            }
            case "goto" -> {
                ServerPlayer p = actor();
                if (a.length > 4) p.setLevel(server.getLevel(ResourceKey.create(Registries.DIMENSION, Identifier.parse(a[4]))));
                p.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            }
            case "look" -> actor().setRot(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
            case "sneak" -> actor().setShiftKeyDown(a[1].equals("on"));
            case "glide" -> {
                if (a[1].equals("on")) actor().startFallFlying();
                else actor().stopFallFlying();
            }
            case "food" -> actor().getFoodData().setFoodLevel(Integer.parseInt(a[1]));
            case "hold" -> {
                Identifier id = Identifier.parse(a[1]);
                if (!BuiltInRegistries.ITEM.containsKey(id)) throw new IllegalArgumentException("Unknown item " + id);
                actor().setItemInHand(a.length > 2 && a[2].equals("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
                    new ItemStack(BuiltInRegistries.ITEM.getValue(id)));
            }
            case "block" -> {
                Identifier id = Identifier.parse(a[4]);
                if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalArgumentException("Unknown block " + id);
                level().setBlock(pos(a, 1), BuiltInRegistries.BLOCK.getValue(id).defaultBlockState());
            }
            case "aim" -> actor().setAim(a[1].equals("none") ? new HitResult(actor().position(), HitResult.Type.MISS)
                : new BlockHitResult(pos(a, 1), Direction.byName(a[4])));
            case "hit" -> {
                BlockPos pos = pos(a, 1);
                if (client() && AttackBlockCallback.EVENT.invoker().interact(mc.player, mc.level, InteractionHand.MAIN_HAND, pos, Direction.UP) == InteractionResult.FAIL) return;
                actor().gameMode.destroyBlock(pos);
            }
            case "use" -> {
                BlockHitResult hit = new BlockHitResult(pos(a, 1), Direction.byName(a[4]));
                if (client() && UseBlockCallback.EVENT.invoker().interact(mc.player, mc.level, InteractionHand.MAIN_HAND, hit) == InteractionResult.FAIL) return;
                actor().gameMode.useItemOn(InteractionHand.MAIN_HAND, hit);
            }
            case "hitair", "useair" -> {
                boolean use = a[0].equals("useair");
                actor().setAim(new HitResult(actor().position(), HitResult.Type.MISS));
                if (client()) {
                    KeyMapping key = use ? mc.options.keyUse : mc.options.keyAttack;
                    key.setDown(true);
                    mc.tick();
                    key.setDown(false);
                    mc.tick();
                }
                if (use) actor().gameMode.useItem(InteractionHand.MAIN_HAND);
            }
            case "spawn" -> {
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1]));
                Entity e = type.create();
                e.customName = a[2];
                e.setPos(Double.parseDouble(a[3]), Double.parseDouble(a[4]), Double.parseDouble(a[5]));
                if (e instanceof ThrownEnderpearl pearl) pearl.setOwner(actor);
                level().addFreshEntity(e);
                named.put(a[2].toLowerCase(Locale.ROOT), e);
            }
            case "attack" -> actor().gameMode.attack(target(a[1]));
            case "interact" -> actor().gameMode.interact(target(a[1]));
            case "hurt" -> ((LivingEntity) target(a[1])).hurtServer(new DamageSource(target(a[2])), 1.0F);
            case "tick" -> {
                for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) {
                    server.tick();
                    Wire.flush();
                    if (Wire.owner != null) mc.tick();
                    Wire.flush();
                }
            }
            case "key" -> {
                int code = Character.toLowerCase(a[1].charAt(0)) - 'a' + 4;
                for (KeyMapping k : mc.options.keyMappings) {
                    if (k.getKey() == code) {
                        k.setDown(true);
                        k.setDown(false);
                    }
                }
                mc.tick();
            }
            case "screen" -> printScreen();
            case "press" -> {
                // An ending " #N" picks the Nth button with that label.
                String[] parts = line.substring(5).trim().split(" #(?=\\d+$)");
                String label = parts[0];
                int n = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
                draw();
                List<AbstractWidget> found = screen().children().stream().filter(b -> b instanceof Button && b.getMessage().getString().equals(label)).toList();
                if (found.isEmpty()) found = screen().children().stream().filter(b -> b instanceof Button && b.getMessage().getString().startsWith(label)).toList();
                if (found.size() < n) throw new IllegalArgumentException("No button " + label + (n > 1 ? " #" + n : ""));
                AbstractWidget w = found.get(n - 1);
                if (!w.active) out.println("[host] " + label + " is inactive");
                else screen().mouseClicked(new MouseButtonEvent(w.x + w.width / 2.0, w.y + w.height / 2.0, 0), false);
            }
            case "row" -> {
                List<List<GuiGraphicsExtractor.Text>> rows = rows(draw().texts);
                GuiGraphicsExtractor.Text t = rows.get(Integer.parseInt(a[1]) - 1).get(0);
                screen().mouseClicked(new MouseButtonEvent(t.x(), t.y(), 0), false);
            }
            case "scroll" -> {
                // The mouse wheel over the list's first row in view; a step down is -1.
                List<List<GuiGraphicsExtractor.Text>> rows = rows(draw().texts);
                if (rows.isEmpty()) throw new IllegalStateException("No list rows to scroll");
                GuiGraphicsExtractor.Text t = rows.get(0).get(0);
                screen().mouseScrolled(t.x(), t.y(), 0, -Integer.parseInt(a[1]));
            }
            case "field" -> {
                List<EditBox> fields = screen().children().stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w).toList();
                fields.get(Integer.parseInt(a[1]) - 1).setValue(a.length > 2 ? line.substring(line.indexOf(a[2], 6 + a[1].length())) : "");
            }
            case "enter" -> screen().keyPressed(new KeyEvent(40, 0, 0));
            case "render" -> render();
            case "tooltip" -> {
                mc.sync();
                ItemStack stack = mc.player.getMainHandItem();
                out.println("[tooltip] " + stack.getHoverName().getString());
                stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, TooltipDisplay.DEFAULT,
                    c -> out.println("  " + c.getString()), TooltipFlag.NORMAL);
            }
            case "status" -> {
                ServerPlayer p = actor();
                out.printf(Locale.ROOT, "[status %s] at %.2f %.2f %.2f in %s, food %d, sneaking %s, gliding %s, holding %s%n", p.getName(),
                    p.position().x, p.position().y, p.position().z, p.level().dimension().location(), p.getFoodData().getFoodLevel(),
                    p.isShiftKeyDown() ? "on" : "off", p.isFallFlying() ? "on" : "off", BuiltInRegistries.ITEM.getKey(p.getMainHandItem().getItem()));
            }
            case "stop" -> {
                if (Wire.owner != null) mc.disconnect();
                server.stop();
                running = false;
                out.println("[host] server stopped");
            }
            default -> out.println("[host] unknown line: " + line);
        }
    }

    private ServerPlayer actor() {
        if (actor == null) throw new IllegalStateException("Nobody acts: join or as first");
        return actor;
    }

    /** Whether the actor is the player the client belongs to; client-side events run for it only. */
    private boolean client() {
        if (actor() != Wire.owner) return false;
        mc.sync();
        return true;
    }

    private ServerLevel level() { return actor != null ? actor.level() : server.overworld(); }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null && named.get(name.toLowerCase(Locale.ROOT)) instanceof ServerPlayer fake) return fake;
        if (p == null) throw new IllegalArgumentException("No player " + name);
        return p;
    }

    private Entity target(String name) {
        Entity e = named.get(name.toLowerCase(Locale.ROOT));
        return e != null ? e : player(name);
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private Screen screen() {
        Screen s = mc.gui.screen();
        if (s == null) throw new IllegalStateException("No screen is open");
        return s;
    }

    private GuiGraphicsExtractor draw() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        screen().extractRenderState(g, -1, -1, 0);
        return g;
    }

    /** Texts of a list, one group a row: a row's texts lie within 12 pixels of its first. */
    private static List<List<GuiGraphicsExtractor.Text>> rows(List<GuiGraphicsExtractor.Text> texts) {
        List<List<GuiGraphicsExtractor.Text>> rows = new ArrayList<>();
        for (GuiGraphicsExtractor.Text t : texts) {
            if (!t.inList()) continue;
            if (rows.isEmpty() || t.y() - rows.get(rows.size() - 1).get(0).y() >= 12) rows.add(new ArrayList<>());
            rows.get(rows.size() - 1).add(t);
        }
        return rows;
    }

    private void printScreen() {
        List<GuiGraphicsExtractor.Text> texts = draw().texts;
        out.println("[screen] " + screen().getTitle().getString());
        for (GuiGraphicsExtractor.Text t : texts) if (!t.inList()) out.println("  " + t.text());
        List<List<GuiGraphicsExtractor.Text>> rows = rows(texts);
        for (int i = 0; i < rows.size(); i++) {
            out.println("  row " + (i + 1) + ": " + String.join(" | ", rows.get(i).stream().map(GuiGraphicsExtractor.Text::text).toList()));
        }
        int n = 0;
        for (AbstractWidget w : screen().children()) {
            if (w instanceof EditBox f) out.println("  field " + ++n + ": " + (f.getValue().isEmpty() ? "(" + f.getHint().getString() + ")" : f.getValue()));
            else out.println("  [" + w.getMessage().getString() + "]" + (w.active ? "" : " (inactive)"));
        }
    }

    private void render() {
        if (Wire.owner == null) throw new IllegalStateException("No client");
        mc.sync();
        Gizmos.LINES.clear();
        LevelRenderState state = new LevelRenderState();
        state.cameraRenderState.pos = new Vec3(mc.player.position().x, mc.player.position().y + 1.62, mc.player.position().z);
        LevelRenderEvents.BEFORE_GIZMOS.invoker().beforeGizmos(new LevelRenderContext(state));
        double[] lo = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE}, hi = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        for (Gizmos.Line l : Gizmos.LINES) {
            for (Vec3 v : new Vec3[] {l.from(), l.to()}) {
                double[] c = {v.x, v.y, v.z};
                for (int i = 0; i < 3; i++) {
                    lo[i] = Math.min(lo[i], c[i]);
                    hi[i] = Math.max(hi[i], c[i]);
                }
            }
        }
        out.println("[render] " + Gizmos.LINES.size() + " lines" + (Gizmos.LINES.isEmpty() ? ""
            : String.format(Locale.ROOT, ", extent %.2f %.2f %.2f to %.2f %.2f %.2f", lo[0], lo[1], lo[2], hi[0], hi[1], hi[2])));
        for (Gizmos.Line l : Gizmos.LINES) {
            out.printf(Locale.ROOT, "  %.2f %.2f %.2f -> %.2f %.2f %.2f #%06X%n", l.from().x, l.from().y, l.from().z,
                l.to().x, l.to().y, l.to().z, l.color() & 0xFFFFFF);
        }
    }
}
