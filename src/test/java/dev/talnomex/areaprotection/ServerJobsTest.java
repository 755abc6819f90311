/*
 * Runs the server-side features through typed host lines. These cover the config file, wand
 * registration, per-world zone files, selection by wand and commands, zone creation and
 * administration, members and owners, plots, which commands each kind of player sees, and what a
 * session syncs to the client. Several tests read or rewrite files under the run folder or restart
 * the host on it to check what persists.
 */
package dev.talnomex.areaprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** Jobs 1 to 6 and 10 to 12: the server side, by typed lines. */
class ServerJobsTest extends HostTest {

    @Test
    void startWritesConfigRegistersWandAndOpensZonesPerWorld() throws Exception {
        // Start-up writes the default config, with adminPermissionLevel 2 and plots off among its
        // keys.
        String cfg = Files.readString(dir.resolve("config/areaprotection.json"));
        has(cfg, "\"adminPermissionLevel\": 2", "\"plotsEnabled\": false");
        Item wand = BuiltInRegistries.ITEM.getValue(Identifier.parse("areaprotection:area_wand"));
        List<Item> tab = new ArrayList<>();
        // Invokes the tools tab's modify event and collects what the mod adds into a plain list.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).invoker().modifyOutput(tab::add);
        assertTrue(tab.contains(wand));
        config("{\"plotsEnabled\": true}");
        // After the reload, the file holds the new value plus the adminPermissionLevel key the
        // written JSON left out.
        has(Files.readString(dir.resolve("config/areaprotection.json")), "\"plotsEnabled\": true", "\"adminPermissionLevel\": 2");
        config("{\"plotsEnabled\": true,");
        // Malformed JSON is left in the file exactly as written.
        assertEquals("{\"plotsEnabled\": true,", Files.readString(dir.resolve("config/areaprotection.json")));
        run("join Alex 4");
        box("home", 0, 0, 4, 4);
        // Pointing at a fresh subfolder and restarting gives a world with no zones, though home
        // was made in the first.
        dir = dir.resolve("other");
        restart();
        has(run("join Alex 4", "/ap list"), "No zones.");
    }

    @Test
    void zonesAreStoredOneFilePerZoneAndReloaded() throws Exception {
        run("join Alex 4");
        box("home", 0, 0, 4, 4);
        var zones = dir.resolve("world/areaprotection");
        // Each zone is stored in its own file named after it.
        assertTrue(Files.exists(zones.resolve("home.json")));
        restart();
        has(run("join Alex 4", "/ap list"), "home  Box");
        run("/ap rename home house");
        assertTrue(Files.exists(zones.resolve("house.json")));
        assertFalse(Files.exists(zones.resolve("home.json")));
        // Changes the stored priority from 0 to 7 in the file itself, and /ap reload then reads
        // it.
        Files.writeString(zones.resolve("house.json"), Files.readString(zones.resolve("house.json")).replace("\"priority\": 0", "\"priority\": 7"));
        has(run("/ap reload", "/ap list"), "Reloaded 1 zones.", "house  Box  minecraft:overworld  priority 7");
        run("/ap delete house");
        assertFalse(Files.exists(zones.resolve("house.json")));
    }

    @Test
    void selectionByWandAndCommands() {
        // The wand's right click sets position 2 and left click position 1. The span 0 64 0 to 2
        // 66 3 is 3 × 3 × 4 = 36 blocks.
        has(run("join Alex 4", "/ap wand", "use 0 64 0 up", "hit 2 66 3"),
            "Here is your Area Wand.", "[actionbar Alex] Position 2 set to 0, 64, 0", "[actionbar Alex] Position 1 set to 2, 66, 3 (36 blocks)");
        // Expanding east moves x to 0..4: 5 × 3 × 4 = 60.
        has(run("/ap expand 2 east"), "Selection is now 60 blocks.");
        // Contracting the top by one leaves y 64..65: 5 × 2 × 4 = 40.
        has(run("/ap contract 1 up"), "Selection is now 40 blocks.");
        // Pitch -90 looks straight up, so the bare expand raises the top back to 66 for 60 blocks.
        has(run("look 0 -90", "/ap expand 1"), "Selection is now 60 blocks.");
        // The full height -64..319 is 384 layers, so 5 × 4 × 384 = 7680.
        has(run("/ap expand vert"), "Selection now spans the full height (7680 blocks).");
        has(run("sneak on", "hit 0 64 0"), "[actionbar Alex] Selection cleared.");
        has(run("sneak off", "/ap shape cylinder", "goto 0 64 0", "/ap pos1", "goto 3 64 4", "/ap pos2"),
            "Selection mode: Cylinder.", "Center set to 0, 64, 0", "Edge set to 3, 64, 4 (78 blocks)");
        has(run("/ap clear"), "Selection cleared.");
        // Alex's golden axe click sets the cylinder center. Only Alex's message is checked.
        has(run("join Bob", "hold minecraft:golden_axe", "hit 0 64 0", "as Alex", "hold minecraft:golden_axe", "hit 1 64 1"),
            "[actionbar Alex] Center set to 1, 64, 1");
        // Bob has no admin level, so /ap wand gives him no wand.
        lacks(run("as Bob", "/ap wand"), "Area Wand");
    }

    @Test
    void zoneCreationFromSelectionGlobalAndPrompt() {
        run("join Alex 4");
        // The box made at y 64 is stored from y -64 to 319, as /ap info shows.
        has(box("spawn", 0, 0, 4, 4), "Created spawn. Open it with /ap gui spawn");
        has(run("/ap info spawn"), "0, -64, 0 to 4, 319, 4");
        has(run("/ap global world 5", "/ap list"), "Created the global zone world for minecraft:overworld.", "world  Global  minecraft:overworld  priority 5");
        has(run("/ap create spawn"), "A zone called spawn already exists.");
        has(run("/ap create bad.name"), "Zone names can only use letters");
        has(run("/ap clear", "/ap create other"), "Finish your selection first.");
        // Wand corners at 10 64 10 and 12 64 12, then a sneaking right click, open the name
        // prompt.
        run("/ap wand", "goto 10 64 10", "use 10 64 10 up", "hit 12 64 12", "sneak on", "use 12 64 12 up");
        has(run("screen"), "[screen] New zone");
        has(run("field 1 shop", "enter"), "Created shop.");
        has(run("/ap info shop"), "10, -64, 10 to 12, 319, 12");
    }

    @Test
    void zoneAdministration() throws Exception {
        run("join Alex 4");
        box("a", 0, 0, 4, 4);
        box("b", 10, 0, 12, 2);
        // /ap copy b a copies a's settings onto b, so b reports the shop preset's entity and
        // item_drop rules.
        has(run("/ap priority a 3", "/ap preset a shop", "/ap copy b a", "/ap info b"), "Applied the shop preset.",
            "Copied the settings of a.", "Entities: Deny all", "flags: item_drop=false");
        // A one-block selection at 20 70 20 becomes b's column over the full height.
        has(run("goto 20 70 20", "/ap pos1", "/ap pos2", "/ap redefine b", "/ap info b"), "b now uses your selection.", "20, -64, 20 to 20, 319, 20");
        // The teleport goes to the middle of a, 2.5, at y 320 above the top.
        has(run("/ap tp a"), "[move Alex] 2.5 320.0 2.5 in minecraft:overworld");
        has(run("/ap export all"), "Exported 2 zone(s)");
        // Exports land in config/areaprotection/exports, one file per zone name.
        assertTrue(Files.exists(dir.resolve("config/areaprotection/exports/a.json")));
        has(run("/ap import a"), "A zone called a already exists.");
        // Importing a under the new name c keeps a's priority 3.
        has(run("/ap import a c", "/ap info c"), "Imported c.", "c  Box  minecraft:overworld  priority 3");
        has(run("/ap bypass"), "Bypass on.");
        has(run("/ap bypass"), "Bypass off.");
        has(run("/ap delete c", "/ap list"), "Deleted c.");
        lacks(run("/ap list"), "c  Box");
        run("/ap show");
        // /ap show sets the client flag, and /ap show false clears it.
        assertTrue(dev.talnomex.areaprotection.client.ClientState.showZones);
        run("/ap show false");
        assertFalse(dev.talnomex.areaprotection.client.ClientState.showZones);
        has(run("/ap gui a", "screen"), "[screen] Zone: a");
    }

    @Test
    void membersAndOwners() throws Exception {
        // Bob joins and leaves, so his name resolves while he is offline.
        run("join Bob", "leave Bob", "join Cleo", "join Alex 4");
        box("plot", 0, 0, 4, 4);
        has(run("/ap member add plot Bob", "/ap owner add plot Cleo", "/ap member list plot", "/ap owner list plot"),
            "Members of plot: Bob", "Owners of plot: Cleo");
        has(run("/ap member add plot Nobody"), "Unknown player Nobody.");
        // Owner Cleo may change plot's flags and members.
        has(run("as Cleo", "/ap flag plot pvp false", "/ap member remove plot Bob", "/ap member list plot"), "Updated plot.", "Members of plot: none");
        // Cleo cannot set the priority, which is an unknown command for her, nor delete the zone.
        has(run("/ap priority plot 4"), "Unknown or incomplete command");
        has(run("/ap delete plot"), "Only admins can delete that zone.");
        has(run("as Alex", "/ap owner remove plot Cleo", "/ap owner list plot"), "Owners of plot: none");
    }

    @Test
    void plots() throws Exception {
        run("join Pia");
        // With plots off, /plot is an unknown command.
        has(run("/plot claim home"), "Unknown or incomplete command");
        config("{\"plotsEnabled\": true}");
        // Corners 0 64 0 and 3 64 3 claim a 4 × 4 plot over 384 layers: 6144 blocks.
        has(run("/plot wand", "goto 0 64 0", "use 0 64 0 up", "hit 3 64 3", "/plot claim home", "/plot list"),
            "Here is your Area Wand.", "You claimed Pia_home.", "Pia_home  6144 blocks");
        // The claimed plot has priority 1, Break set to Deny all and one owner.
        has(run("join Alex 4", "/ap info Pia_home"), "Pia_home  Box  minecraft:overworld  priority 1", "0, -64, 0 to 3, 319, 3",
            "Break: Deny all", "owners: 1");
        has(run("join Quinn", "as Pia", "/plot member add Pia_home Quinn", "/plot member remove Pia_home Quinn"), "Updated Pia_home.");
        has(run("/plot clear"), "Selection cleared.");
        has(run("/plot delete Pia_home", "/plot list"), "Deleted Pia_home.", "You don't own any plots.");
    }

    @Test
    void visibilityFollowsAdminOwnerAndWand() throws Exception {
        run("join Ada 2", "join Ned", "join Olli");
        // Ada at level 2 meets the default admin level and sees the admin subcommands.
        has(run("as Ada", "complete /ap "), "wand pos1 pos2 clear shape expand contract create global delete");
        has(run("as Ned", "complete /a"), "[complete] (none)");
        has(run("/ap list"), "Unknown or incomplete command");
        // Granting the permission node gives Ned the admin commands without any level.
        has(run("grant Ned areaprotection.admin", "complete /ap cr"), "[complete] create");
        run("as Ada");
        box("yard", 0, 0, 3, 3);
        // Olli, an owner of yard, sees a shorter list.
        has(run("/ap owner add yard Olli", "as Olli", "complete /ap "), "[complete] delete flag group message list info tp member show");
        config("{\"plotsEnabled\": true}");
        // With plots on, wand and clear are added to Olli's list.
        has(run("complete /ap "), "[complete] wand clear delete flag group message list info tp member show");
        // The console can list zones, but pos1 needs a player.
        has(run("console ap list", "console ap pos1"), "[console] yard  Box", "[console] A player is required to run this command here");
    }

    @Test
    void sessionsSyncSelectionAndZoneListAndNoticeAdminChanges() {
        run("join Alex");
        assertEquals(0, dev.talnomex.areaprotection.client.ClientState.zones.size());
        assertFalse(dev.talnomex.areaprotection.client.ClientState.admin);
        // Admin status is rechecked by tick count: 99 ticks after the op are not enough, and the
        // 100th is.
        run("op Alex 4", "tick 99");
        assertFalse(dev.talnomex.areaprotection.client.ClientState.admin);
        run("tick");
        assertTrue(dev.talnomex.areaprotection.client.ClientState.admin);
        run("/ap wand", "hit 1 64 1");
        // The position from the wand click reaches ClientState.
        assertEquals("1 64 1", String.valueOf(dev.talnomex.areaprotection.client.ClientState.pos1));
        // Leaving drops the selection, so after rejoining, expand is refused.
        has(run("leave Alex", "join Alex 4", "/ap expand 1"), "Finish your selection first.");
    }
}
