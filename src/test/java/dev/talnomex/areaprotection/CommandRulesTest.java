/*
 * Checks the rules and refusals of selection editing, zone actions and plot claims through typed
 * host lines. The selection tests compare the corners and polygon points synced into ClientState.
 * Zone actions are also sent as raw payloads by a non-admin owner. Plot limits are set by
 * rewriting the config before the claims.
 */
package dev.talnomex.areaprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.talnomex.areaprotection.client.ClientState;
import dev.talnomex.areaprotection.net.Payloads;

import java.nio.file.Files;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.junit.jupiter.api.Test;

/** Selections, zone actions and plot claims: their rules and their refusals. */
class CommandRulesTest extends HostTest {

    /**
     * Formats the two synced corners as one string for assertEquals.
     */
    private static String corners() {
        return ClientState.pos1 + " / " + ClientState.pos2;
    }

    @Test
    void expandAndContractMoveOneFaceEach() {
        run("join Alex 4", "goto 0 64 0", "/ap pos1", "goto 2 66 2", "/ap pos2");
        // The 3 × 3 × 3 selection from 0 64 0 to 2 66 2 grows by one on each of the six faces to 5
        // × 5 × 5 = 125.
        has(run("/ap expand 1 north", "/ap expand 1 south", "/ap expand 1 west", "/ap expand 1 east", "/ap expand 1 down", "/ap expand 1 up"),
            "Selection is now 125 blocks.");
        assertEquals("-1 63 -1 / 3 67 3", corners());
        // North goes from -1 to 1 and east from 3 to 2. Yaw 90 faces west, so the bare contract
        // pulls the west face from -1 to 0. Pitch 80 looks down, so the bare expand lowers the
        // bottom from 63 to 61.
        run("/ap contract 2 north", "/ap contract 1 east", "look 90 0", "/ap contract 1", "look 0 80", "/ap expand 2");
        assertEquals("0 61 1 / 2 67 3", corners());
        // x now spans 0..2, three blocks, so taking three off would leave nothing and is refused.
        has(run("/ap contract 3 east"), "The selection can't be smaller than one block.");
        has(run("/ap expand 2 sideways"), "Direction must be one of up, down, north, south, east, west, me.");
        // In cylinder mode pos1 sets the center, here Alex's spot 2 66 2, and pos2 sets the edge
        // at 4 60 2.
        run("/ap shape cylinder", "/ap pos1", "goto 4 60 2", "/ap pos2");
        has(run("/ap expand 2 east"), "Only up and down work with this shape.");
        has(run("/ap expand 2 up", "/ap contract 3 down"), "Selection is now 113 blocks.", "Selection is now 75 blocks.");
        has(run("/ap contract 10 up"), "The selection can't be smaller than one block.");
        // With the selection cleared, both expand forms are refused.
        has(run("/ap clear", "/ap expand 1 up", "/ap expand vert"), "Finish your selection first.");
    }

    @Test
    void polygonPointsUndoCapAndDimensions() {
        run("join Alex 4", "/ap shape polygon");
        // In polygon mode pos1 removes the last point, so with no points it is refused.
        has(run("goto 0 64 0", "/ap pos1"), "There are no points to remove.");
        // Sixty-four distinct points on an 8 × 8 grid fill the polygon to its cap.
        for (int i = 0; i < 64; i++) run("goto " + i % 8 + " 64 " + i / 8, "/ap pos2");
        has(run("/ap pos2"), "A polygon can have at most 64 points.");
        has(run("/ap pos1"), "Removed the last point (63 left)");
        assertEquals(63, ClientState.points.size());
        run("/ap clear", "goto 0 64 0", "/ap pos2", "goto 5 64 0", "/ap pos2", "goto 5 64 5", "/ap pos2");
        // The three points lie in the overworld, so in the nether the selection counts as
        // unfinished.
        has(run("goto 0 64 0 minecraft:the_nether", "/ap create nether"), "Finish your selection first.");
        // Adding a point in the nether starts the list over at point 1.
        has(run("/ap pos2"), "Point 1 added at 0, 64, 0");
        // Back in the overworld the list starts over again, so one point is added and then
        // removed.
        has(run("goto 0 64 0 minecraft:overworld", "/ap pos2", "/ap pos1"), "Point 1 added", "Removed the last point (0 left)");
    }

    @Test
    void zoneActionsRefuseWhatTheyMust() throws Exception {
        run("join Cleo", "join Alex 4");
        box("z", 0, 0, 4, 4);
        box("y", 10, 10, 12, 12);
        // Cleo owns z but not y and has no admin level.
        run("/ap owner add z Cleo");
        has(run("/ap rename z Z", "/ap list"), "Z  Box");
        // Renaming moves the zone's file to the new name.
        assertTrue(Files.exists(dir.resolve("world/areaprotection/Z.json")));
        has(run("/ap rename Z y"), "That name is invalid or already taken.");
        has(run("/ap flag z nope true", "/ap message z nope hi", "/ap group z nope all", "/ap preset z castle", "/ap info zz"),
            "Unknown flag.", "Unknown message key.", "Unknown flag or category.", "Unknown preset. Available: spawn, shop, plot",
            "There is no zone with that name.");
        // Each row is action, zone, category and value, in the order ZoneAction.of takes them.
        String[][] sent = {{"PRIORITY", "z", "", "5"}, {"OPEN", "z", "", ""}, {"CREATE_GLOBAL", "w", "", ""}, {"DELETE", "y", "", ""},
            {"MODE", "z", "NOPE", "DENY_ALL"}, {"JUMP", "z", "", ""}};
        run("as Cleo");
        // These are sent as Cleo, and their replies are checked in the output of the next tick.
        for (String[] a : sent) ClientPlayNetworking.send(Payloads.ZoneAction.of(a[0], a[1], a[2], a[3]));
        // The DELETE of y fails because Cleo does not manage y. MODE names the unknown category
        // NOPE, and JUMP is no known action.
        has(run("tick"), "[chat Cleo] Only admins can do that.", "[chat Cleo] You don't have permission to do that.",
            "[chat Cleo] You can't manage that zone.", "[chat Cleo] Unknown rule category.", "[chat Cleo] Unknown action JUMP.");
        run("op Cleo 4", "tick 100");
        // Even for an admin, a priority that is not a number is refused.
        ClientPlayNetworking.send(Payloads.ZoneAction.of("PRIORITY", "z", "", "high"));
        has(run("tick"), "The priority has to be a number.");
    }

    @Test
    void plotClaimLimits() throws Exception {
        // Plots are limited to one per player, 50 blocks and 6 blocks per side.
        config("{\"plotsEnabled\": true, \"plotMaxPerPlayer\": 1, \"plotMaxVolume\": 50, \"plotMaxSide\": 6}");
        run("join Pia", "join Alex 4");
        box("z", 20, 20, 24, 24);
        // Corners 0 64 0 and 7 64 0 make the plot 8 blocks wide.
        run("as Pia", "/plot wand", "hit 0 64 0", "use 7 64 0 up");
        has(run("/plot claim a"), "Plots can be 6 blocks wide at most.");
        // Moving corner 2 to 5 66 2 gives 6 × 3 × 3 = 54 blocks, over the 50 limit.
        run("use 5 66 2 up");
        has(run("/plot claim a"), "That plot is too big (50 blocks at most).");
        // Corner 2 at 3 64 3 gives 4 × 1 × 4 = 16 blocks, inside every limit.
        run("use 3 64 3 up");
        has(run("/plot claim a_very_long_name_for_a_plot_xyz"), "That plot name is not valid.");
        // The claimed zone is named after the player, so it becomes Pia_a.
        has(run("/plot claim a"), "You claimed Pia_a.");
        has(run("/plot claim a"), "You already have a plot called a.");
        has(run("/plot claim b"), "You can only own 1 plots.");
        // Raising the per-player limit lets b past the count check, but the same area still
        // overlaps Pia_a.
        config("{\"plotsEnabled\": true, \"plotMaxPerPlayer\": 5}");
        has(run("/plot claim b"), "That area overlaps the zone Pia_a.");
        run("hit 20 64 20", "use 21 64 21 up");
        has(run("/plot claim c"), "That area overlaps the zone z.");
    }
}
