/*
 * Client side of the mod: it turns player input into packets for the server and keeps ClientState
 * in step with what the server sends. Wand clicks on blocks come from the attack and use
 * callbacks, and clicks into the air come from a tick handler that samples the keys. Both send
 * WandClick payloads, and the GUI key sends a LIST ZoneAction. The global receivers write incoming
 * selection, overlay, zone list and zone data into ClientState, and they open or refresh the
 * matching screens. ClientState.admin is set by ZoneList packets and cleared on disconnect, and it
 * gates both the golden-axe wand and the GUI key.
 */
package dev.talnomex.areaprotection.client;

import dev.talnomex.areaprotection.client.gui.TextPromptScreen;
import dev.talnomex.areaprotection.client.gui.ZoneEditScreen;
import dev.talnomex.areaprotection.client.gui.ZoneListScreen;
import dev.talnomex.areaprotection.compat.ClientCompat;
import dev.talnomex.areaprotection.item.ModItems;
import dev.talnomex.areaprotection.net.Payloads;
import dev.talnomex.areaprotection.protect.WandHandler;
import dev.talnomex.areaprotection.zone.Zone;
import dev.talnomex.areaprotection.zone.ZoneManager;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.HitResult;

@Environment(EnvType.CLIENT)
public class AreaProtectionClient implements ClientModInitializer {

    /**
     * Assigned in onInitializeClient before the tick handler that reads it is registered.
     */
    private static KeyMapping openGui;

    // previous key states for the air clicks; the block callbacks only fire on block hits, so
    // clicks into the air are detected by sampling the attack/use keys without consuming them
    private static boolean attackWas;
    private static boolean useWas;

    /**
     * True if either the player reports sneaking or the compat layer sees shift held.
     */
    private static boolean shiftHeld(Player player) {
        return player.isShiftKeyDown() || ClientCompat.shiftDown();
    }

    /**
     * The mod's wand always qualifies; a golden axe counts only while the last ZoneList from the
     * server marked this player admin.
     */
    private static boolean wandReady(ItemStack stack) {
        if (stack.is(ModItems.AREA_WAND)) {
            return true;
        }
        return stack.is(Items.GOLDEN_AXE) && ClientState.admin;
    }

    /** Lets shift+left/right-click into empty air still send a wand click at the player's position. */
    private static void airClicks(Minecraft client) {
        boolean attack = client.options.keyAttack.isDown();
        boolean use = client.options.keyUse.isDown();

        // No screen may be open, so clicks made inside menus are never sent as wand clicks.
        boolean fresh = client.player != null && client.gui.screen() == null;
        // MISS means the crosshair is on neither a block nor an entity; block hits go through the
        // callbacks instead, so one click is never sent twice.
        boolean aimingAtAir = client.hitResult != null && client.hitResult.getType() == HitResult.Type.MISS;
        if (fresh && aimingAtAir && shiftHeld(client.player)
                && (wandReady(client.player.getMainHandItem()) || wandReady(client.player.getOffhandItem()))) {
            // Air has no target block, so the player's own block position stands in as the clicked
            // position.
            BlockPos here = client.player.blockPosition();
            // Action codes match the block callbacks: CLEAR is shift+attack and CREATE is shift+use,
            // so air clicks act like shifted block clicks.
            if (attack && !attackWas) ClientPlayNetworking.send(new Payloads.WandClick(WandHandler.CLEAR, here));
            // Payloads go out only on the tick a key changes from up to down; holding use for 20
            // ticks sends a single CREATE.
            if (use && !useWas) ClientPlayNetworking.send(new Payloads.WandClick(WandHandler.CREATE, here));
        }
        // The previous states are recorded every tick, even when the checks above fail, so a key
        // already held when the player turns to face air does not fire.
        attackWas = attack;
        useWas = use;
    }

    @Override
    public void onInitializeClient() {
        openGui = ClientCompat.registerKey("key.areaprotection.gui", 12, "key.categories.areaprotection");

        // clicks into the air, which no block callback reports
        ClientTickEvents.END_CLIENT_TICK.register(AreaProtectionClient::airClicks);

        // key -> ask the server for the zone list (as admin)
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Drains every queued press; presses made while a screen is open or without admin
            // rights are discarded, not kept for later.
            while (openGui.consumeClick()) {
                if (client.player != null && client.gui.screen() == null && ClientState.admin) {
                    ClientPlayNetworking.send(Payloads.ZoneAction.of("LIST", "", "", ""));
                }
            }
        });

        // --- server -> client sync ---------------------------------------------------------------
        ClientPlayNetworking.registerGlobalReceiver(Payloads.SelectionSync.ID, (payload, ctx) -> {
            ClientState.selectionDim = payload.dim();
            ClientState.selectionMode = payload.mode();
            // Missing corners become null rather than keeping an older value, so a cleared
            // selection also clears the client copy.
            ClientState.pos1 = payload.has1() ? payload.p1() : null;
            ClientState.pos2 = payload.has2() ? payload.p2() : null;
            ClientState.points = payload.points();
            ClientState.hasY = payload.hasY();
            ClientState.yMin = payload.yMin();
            ClientState.yMax = payload.yMax();
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.ShowZones.ID, (payload, ctx) -> ClientState.showZones = payload.show());
        ClientPlayNetworking.registerGlobalReceiver(Payloads.ZoneList.ID, (payload, ctx) -> {
            ClientState.zones = payload.zones();
            // This is the only place admin becomes true, and the golden-axe wand and the GUI key
            // both depend on it.
            ClientState.admin = payload.admin();
            Minecraft mc = ctx.client();
            // Only an explicit openGui opens a new list screen; other list syncs just refresh one
            // that is already showing.
            if (payload.openGui()) {
                mc.gui.setScreen(new ZoneListScreen());
            } else if (mc.gui.screen() instanceof ZoneListScreen s) {
                s.refresh();
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(Payloads.ZoneData.ID, (payload, ctx) -> {
            Zone z = ZoneManager.GSON.fromJson(payload.json(), Zone.class);
            // Gson yields null for empty JSON, and such payloads are dropped before fixup runs.
            if (z == null) return;
            z.fixup();
            ClientState.currentZone = z;
            Minecraft mc = ctx.client();
            if (payload.openGui()) {
                // The list screen becomes the parent only if it is on display, so closing the
                // editor returns to it; otherwise the editor has no parent.
                mc.gui.setScreen(new ZoneEditScreen(mc.gui.screen() instanceof ZoneListScreen ? mc.gui.screen() : null, z.name));
            } else if (mc.gui.screen() instanceof ZoneEditScreen s) {
                s.refresh();
            }
        });
        // Whatever name the player confirms is sent back as a CREATE action; the hint text is the
        // only check on this side.
        ClientPlayNetworking.registerGlobalReceiver(Payloads.PromptCreate.ID, (payload, ctx) ->
                ctx.client().gui.setScreen(new TextPromptScreen(null, "New zone",
                        "Zone name (letters, numbers, _ and -)", "Create",
                        name -> ClientPlayNetworking.send(Payloads.ZoneAction.of("CREATE", name, "", "")))));

        // --- selection clicks ----------------------------------------
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Only the client world sends, so the same hook firing for a server world produces no
            // packet; the hand argument lets an off-hand wand work too.
            if (world.isClientSide() && wandReady(player.getItemInHand(hand))) {
                // Plain attack sends LEFT and shift sends CLEAR; use below sends RIGHT, or CREATE with
                // shift.
                ClientPlayNetworking.send(new Payloads.WandClick(shiftHeld(player) ? WandHandler.CLEAR : WandHandler.LEFT, pos));
                return InteractionResult.FAIL; // cancel block breaking client-side as well
            }
            return InteractionResult.PASS;
        });
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            if (world.isClientSide() && wandReady(player.getItemInHand(hand))) {
                ClientPlayNetworking.send(new Payloads.WandClick(shiftHeld(player) ? WandHandler.CREATE : WandHandler.RIGHT, hit.getBlockPos()));
                return InteractionResult.FAIL; // cancel the normal block interaction
            }
            return InteractionResult.PASS;
        });

        // Rights from one server do not carry over: after reconnecting, the golden axe and the GUI
        // key stay inactive until a new ZoneList arrives.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientState.admin = false);

        SelectionRenderer.register();
    }
}
