/*
 * Checks that zone rules and flags stop players where the typed events happen, and that the static
 * gates the mixins call answer by the same flags. Alex, at admin level 4, builds zone z over 0..4
 * and changes its settings. Bob and Cleo act as non-members whose refusals and log lines are
 * checked. The last test calls ProtectionHandler directly with a level and player built by hand.
 */
package dev.talnomex.areaprotection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import dev.talnomex.areaprotection.protect.ProtectionHandler;
import dev.talnomex.areaprotection.zone.Flag;

import java.io.InputStreamReader;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/** Jobs 7, 8 and 9: rules, flags by event, and the gates the mixins call. */
class ProtectionJobsTest extends HostTest {

    @Test
    void rulesAreEnforcedPerCategory() {
        run("join Alex 4");
        box("z", 0, 0, 4, 4);
        // Stone at 2 64 2, a lever at 1 64 1 and a cow named Daisy inside z give each rule
        // category something to act on.
        run("join Bob", "block 2 64 2 minecraft:stone", "block 1 64 1 minecraft:lever", "spawn minecraft:cow Daisy 2 64 2");
        // Bob is not a member, so breaking is refused with the default message and a log line.
        has(run("as Bob", "hit 2 64 2"), "[actionbar Bob] You can't break this block here.", "Bob could not break minecraft:stone");
        has(run("hold minecraft:dirt", "use 2 64 2 up"), "You can't place this block here.");
        // A place message set by /ap message replaces the default refusal text.
        has(run("as Alex", "/ap message z place No building!", "as Bob", "use 2 64 2 up"), "[actionbar Bob] No building!");
        // Using blocks and items and attacking entities are allowed until their modes change.
        has(run("hold minecraft:air", "use 1 64 1 up", "hold minecraft:bread", "useair", "attack Daisy"),
            "Bob used minecraft:lever", "Bob used minecraft:bread", "Daisy took 1.0 damage");
        // Pressing Mode on the Interact, Items and Entities categories switches each one, so Bob
        // is refused below.
        run("as Alex", "/ap gui z", "press Interact", "press Mode", "press Items", "press Mode", "press Entities", "press Mode");
        has(run("as Bob", "use 1 64 1 up"), "You can't use this block here.", "Bob could not use minecraft:lever");
        has(run("useair"), "You can't use this item here.", "Bob could not use minecraft:bread");
        has(run("attack Daisy", "interact Daisy"), "You can't do that to this entity here.", "Bob could not attack Daisy",
            "Bob could not interact with Daisy");
        // Bypass lets admin Alex break, and the second toggle turns it off again.
        has(run("as Alex", "/ap bypass", "hit 2 64 2", "/ap bypass"), "Alex broke minecraft:stone");
    }

    @Test
    void flagsByEvent() throws Exception {
        run("join Alex 4");
        box("z", 0, 0, 4, 4);
        // Field 1 on the zone screen sets the greeting that Bob sees on entering.
        run("/ap gui z", "field 1 Welcome", "press Set", "join Bob", "join Cleo", "goto 2 64 2", "spawn minecraft:zombie Zed 2 64 2",
            "spawn minecraft:minecart Cart 2 64 2");
        for (String f : new String[] {"pvp", "mob_damage", "vehicles", "ender_pearl", "chorus_fruit", "elytra", "hunger"})
            run("as Alex", "/ap flag z " + f + " false");
        // Entering z prints the greeting on the next tick.
        has(run("as Bob", "goto 2 64 2", "tick"), "[actionbar Bob] Welcome");
        has(run("attack Cleo", "hurt Bob Zed", "interact Cart"), "PvP is disabled in this area.", "Bob was not hurt by Zed",
            "You can't use vehicles here.");
        has(run("hold minecraft:ender_pearl", "useair", "hold minecraft:chorus_fruit", "useair"),
            "Ender pearls are disabled here.", "Chorus fruit is disabled here.");
        // With elytra and hunger off, ten ticks end the glide and refill food from 5 to 20.
        has(run("glide on", "food 5", "tick 10", "status"), "Flying with an elytra is disabled here.", "food 20", "gliding off");
        // Cleo waits outside at 20 64 20 before entry and exit are both turned off.
        run("as Cleo", "goto 20 64 20", "tick", "as Alex", "/ap flag z exit false", "/ap flag z entry false");
        // Bob tries to leave and is sent back to his last spot inside, 2 64 2.
        has(run("as Bob", "goto 20 64 20", "tick"), "[move Bob] 2.0 64.0 2.0", "You can't leave this area.");
        // Cleo tries to enter and is sent back to 20 64 20.
        has(run("as Cleo", "goto 2 64 2", "tick"), "[move Cleo] 20.0 64.0 20.0", "You can't enter this area.");
        String bypass = run("as Alex", "/ap bypass", "goto 2 64 2", "tick", "goto 20 64 20", "tick", "/ap bypass");
        has(bypass, "Bypass on.");
        // With bypass on, Alex crosses both ways and is never moved.
        lacks(bypass, "[move Alex]");
        // With enter and leave messages off in the config, Cleo's entry prints no greeting.
        config("{\"enterLeaveMessages\": false}");
        run("as Alex", "/ap flag z entry true", "as Cleo");
        lacks(run("goto 2 64 2", "tick"), "Welcome");
    }

    @Test
    void mixinGatesFollowTheFlags() throws Exception {
        // Every class named in the mixin config must load, or Class.forName throws. This covers
        // both the mixins and client lists, each name prefixed with the package.
        JsonObject mixins = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/areaprotection.mixins.json"))).getAsJsonObject();
        for (String side : new String[] {"mixins", "client"})
            for (JsonElement m : mixins.getAsJsonArray(side)) Class.forName(mixins.get("package").getAsString() + "." + m.getAsString());
        run("join Alex 4");
        box("z", 0, 0, 4, 4);
        // A level built directly, with no server and build height -64..319, is passed to the
        // gates.
        Level level = new ServerLevel(null, Level.OVERWORLD, -64, 319);
        BlockPos in = new BlockPos(2, 64, 2), out = new BlockPos(9, 64, 9);
        ServerPlayer bob = new ServerPlayer((ServerLevel) level, new GameProfile(UUID.randomUUID(), "Bob"));
        // Explosions are blocked inside z by default and allowed outside it at 9 64 9.
        assertFalse(ProtectionHandler.envAllowed(level, in, Flag.EXPLOSIONS));
        assertTrue(ProtectionHandler.envAllowed(level, out, Flag.EXPLOSIONS));
        // Pistons stay allowed until their flag is turned off.
        assertTrue(ProtectionHandler.envAllowed(level, in, Flag.PISTONS));
        assertTrue(ProtectionHandler.playerAllowed(bob, level, in, Flag.ENDER_PEARL, true));
        run("/ap flag z pistons false", "/ap flag z ender_pearl false", "/ap flag z item_drop false", "/ap flag z hostile_spawn false");
        assertFalse(ProtectionHandler.envAllowed(level, in, Flag.PISTONS));
        assertFalse(ProtectionHandler.playerAllowed(bob, level, in, Flag.ITEM_DROP, false));
        assertFalse(ProtectionHandler.playerAllowed(bob, level, in, Flag.ENDER_PEARL, true));
        // With hostile_spawn off, monsters may not spawn in z while creatures still may.
        assertFalse(ProtectionHandler.spawnAllowed(level, in, MobCategory.MONSTER));
        assertTrue(ProtectionHandler.spawnAllowed(level, in, MobCategory.CREATURE));
        // NATURAL counts as an automatic spawn and SPAWN_ITEM_USE does not.
        assertTrue(ProtectionHandler.isAutomaticSpawn("NATURAL"));
        assertFalse(ProtectionHandler.isAutomaticSpawn("SPAWN_ITEM_USE"));
    }
}
