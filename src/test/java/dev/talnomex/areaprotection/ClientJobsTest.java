/*
 * Drives the client side through typed host lines and checks what they print: key presses and
 * screens, wand clicks, the zone list and zone edit screens, the item picker, the name prompt,
 * outline drawing and the wand tooltip. Each test starts from a fresh run folder. Most steps pair
 * run, which returns only what its own lines printed, with has, which asserts that each expected
 * fragment appears in that output. Some steps also read ClientState or call a mixin method by
 * reflection.
 */
package dev.talnomex.areaprotection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.talnomex.areaprotection.client.ClientState;
import dev.talnomex.areaprotection.mixin.client.ControlsListWidgetMixin;

import java.lang.reflect.Method;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Jobs 13 to 19: the client side, by typed lines. */
class ClientJobsTest extends HostTest {

    @Test
    void clientKeyClicksAndDisconnect() throws Exception {
        // Alex joins without an admin level, so pressing the key opens nothing, as the next line
        // checks.
        has(run("join Alex", "key i"), "[host] Alex joined with the client");
        has(run("screen"), "No screen is open");
        // Raising Alex to level 4 reaches the client only after ticks pass. ServerJobsTest shows
        // the admin flag flips on the 100th tick, so tick 100 comes before the key press.
        has(run("op Alex 4", "tick 100", "key i", "screen"), "[screen] Area Protection");
        run("press Close", "/ap wand");
        // With the wand, a left click on a block sets position 1 and a right click sets position
        // 2. Sneaking and right clicking the air then opens the zone name prompt checked next.
        has(run("hit 1 64 1", "use 3 64 3 up", "sneak on", "useair"), "Position 1 set to 1, 64, 1", "Position 2 set to 3, 64, 3");
        has(run("screen"), "[screen] New zone");
        // Cancel closes the prompt, and with sneak still on, a left click in the air clears the
        // selection.
        has(run("press Cancel", "hitair"), "[actionbar Alex] Selection cleared.");
        // hideAdminKey is private, so it is fetched by reflection and called on a new mixin
        // instance with the full list of key mappings.
        Method hide = ControlsListWidgetMixin.class.getDeclaredMethod("hideAdminKey", KeyMapping[].class);
        hide.setAccessible(true);
        KeyMapping[] keys = Minecraft.getInstance().options.keyMappings.toArray(KeyMapping[]::new);
        // While Alex is admin the list must come back unchanged.
        assertArrayEquals(keys, (KeyMapping[]) hide.invoke(new ControlsListWidgetMixin(), (Object) keys));
        run("leave Alex");
        // Leaving the game resets the client's admin flag.
        assertFalse(ClientState.admin);
        // Without admin the same call must return exactly the first two mappings, so any entry
        // after them is hidden.
        assertArrayEquals(new KeyMapping[] {keys[0], keys[1]}, (KeyMapping[]) hide.invoke(new ControlsListWidgetMixin(), (Object) keys));
    }

    @Test
    void zoneListScreen() {
        run("join Alex 4");
        box("a", 0, 0, 4, 4);
        // Both corners are set at Alex's current spot, which is -50 64 -50 after box, so a
        // selection exists when the screen opens.
        run("/ap global g", "/ap pos1", "/ap pos2", "key i");
        // Zone a covers x and z 0..4 over the full height -64..319, so its volume is 5 × 5 × 384 =
        // 9600. The global zone g, made without a priority, lists priority -1000.
        has(run("screen"), "2 zone(s)", "row 1: a | Box  |  minecraft:overworld  |  9600 blocks  |  priority 0",
            "row 2: g | Global  |  minecraft:overworld  |  whole dimension  |  priority -1000", "[Use selection as bounds]");
        // The teleport lands at the middle of a's 0..4 columns, 2.5, and at y 320, one above the
        // top of the box.
        has(run("row 1", "press Teleport"), "[move Alex] 2.5 320.0 2.5");
        has(run("row 1", "press Use selection as bounds"), "a now uses your selection.");
        // New from selection opens the name prompt, and field 1 is the name.
        has(run("press New from selection", "field 1 b", "press Create"), "Created b.");
        has(run("press Done", "key i", "press New global zone", "field 1 g2", "enter"), "Created g2.");
        // Row 2 now holds b, created above, and Delete zone asks for confirmation first.
        run("press Done", "key i", "row 2", "press Delete zone");
        has(run("screen"), "Delete b?", "[Yes]");
        // After the delete, a, g and g2 remain, hence 3 zone(s).
        has(run("press Yes", "screen"), "Deleted b.", "3 zone(s)");
        has(run("row 1", "press Edit zone", "screen"), "[screen] Zone: a");
        has(run("press Done", "press Close", "screen"), "No screen is open");
        // Dropping Alex to level 0 and letting the 100-tick recheck pass makes /ap gui an unknown
        // command.
        has(run("op Alex 0", "tick 100", "/ap gui"), "Unknown or incomplete command");
    }

    @Test
    void zoneEditScreen() {
        run("join Alex 4", "join Bob", "as Alex");
        box("a", 0, 0, 4, 4);
        box("src", 10, 0, 12, 2);
        // src gets a changed hunger flag before the screen for a opens; its settings are copied
        // into a below.
        run("/ap flag src hunger false", "/ap gui a");
        has(run("press +", "screen"), "Priority: 1");
        // Field 1 is saved with Set. The screen echoes both fields and the priority is back to 0
        // after + and -.
        has(run("press -", "field 1 Hello", "press Set", "field 2 Bye", "screen"), "Priority: 0", "field 1: Hello", "field 2: Bye");
        has(run("field 3 Bob", "press Add", "screen"), "row 1: Bob");
        // Remove selected empties the list. The toggle then switches to owners, so adding Bob
        // again lists him there.
        has(run("row 1", "press Remove selected", "press Showing members", "field 3 Bob", "press Add", "screen"),
            "[Showing owners]", "row 1: Bob");
        has(run("press Copy settings from...", "field 1 src", "enter"), "Copied the settings of src.");
        has(run("press Apply preset...", "field 1 plot", "enter"), "Applied the plot preset.");
        has(run("press Flags", "screen"), "row 1: PvP | Blocked | Non-members");
        // On the flags page row 1 is PvP. Toggling it allows it and changing its group makes it
        // apply to members, which /ap info then reports as pvp=true.
        has(run("row 1", "press Allow / block selected", "press Change who it applies to", "field 1 No fighting", "press Set", "screen"),
            "row 1: PvP | Allowed | Members");
        has(run("/ap info a"), "flags: pvp=true");
        // Break opens the break rule. Mode turns it into a whitelist and Applies to switches it to
        // members.
        has(run("press Break", "press Mode", "press Applies to", "screen"), "[Mode: Whitelist]", "[Applies to: Members]");
        has(run("press Add...", "field 1 minecraft:stone", "row 1", "press Add selected", "screen"), "row 1: Stone | minecraft:stone");
        // Searching _log lists Birch Log and Oak Log in rows 1 and 2, and selecting both adds them
        // in one batch.
        has(run("row 1", "press Remove selected", "press Add...", "field 1 _log", "row 1", "row 2", "press Add selected", "screen"),
            "row 1: Birch Log", "row 2: Oak Log");
        // Clear list empties the break list, so /ap info reports 0 entries.
        run("press Clear list", "field 1 Hands off", "press Set");
        has(run("/ap info a"), "Break: Whitelist, 0 entries, applies to members");
        has(run("press Done", "screen"), "No screen is open");
    }

    @Test
    void pickerViewsSearchAndBatches() {
        run("join Alex 4");
        box("a", 0, 0, 4, 4);
        run("/ap gui a", "press Items", "press Add...");
        // Nothing is selected yet, so the add button counts 0 and is inactive.
        has(run("screen"), "[screen] Add to Items", "Area Wand | areaprotection:area_wand", "[Add selected (0)] (inactive)");
        has(run("field 1 egg", "screen"), "row 1: Cow Spawn Egg | minecraft:cow_spawn_egg", "row 2: Zombie Spawn Egg");
        // Clicking row 2 twice selects and then unselects it, so only the cow spawn egg counts.
        has(run("row 1", "row 2", "row 2", "screen"), "row 1: [x] Cow Spawn Egg", "[Add selected (1)]");
        // Clearing the search keeps that selection. View switches to tags, where #minecraft:logs
        // is picked.
        has(run("field 1", "press View", "row 1", "screen"), "[View: Tags]", "row 1: [x] #minecraft:logs");
        // A second View press lists one entry per namespace.
        has(run("press View", "screen"), "All from Area Protection", "All from Minecraft");
        run("row 1", "press Add selected");
        // The items list holds the tag, the namespace entry and the egg. Each was chosen in a
        // different view and all were added by one press. Cancelling the entities picker changes
        // none of them.
        has(run("press Entities", "press Add...", "press Cancel", "press Items", "screen"),
            "Tag #minecraft:logs", "All from Area Protection | areaprotection:*", "Cow Spawn Egg | minecraft:cow_spawn_egg");
    }

    @Test
    void textPromptIgnoresBlankAndCancels() {
        run("join Alex 4", "key i", "press New from selection");
        // A name of only spaces is ignored and the prompt stays open.
        has(run("field 1    ", "enter", "screen"), "[screen] New zone");
        has(run("press Cancel", "screen"), "[screen] Area Protection");
        // A named global zone is created and its edit screen opens at once.
        has(run("press New global zone", "field 1 world", "enter", "screen"), "Created world.", "[screen] Zone: world");
    }

    @Test
    void drawingOutlinesAndSelection() {
        run("join Alex 4");
        box("a", 0, 0, 4, 4);
        run("/ap shape cylinder", "goto 20 64 20", "/ap pos1", "goto 22 64 20", "/ap pos2", "/ap create c");
        run("/ap shape polygon", "/ap wand", "goto 40 64 40", "use 40 64 40 up", "use 44 64 40 up", "use 44 64 44 up");
        // Far from every zone, only the polygon selection over 40..44 is drawn. Its extent runs to
        // 45 because each block reaches one unit past its corner.
        has(run("goto 1000 64 1000", "render"), "[render] 45 lines, extent 40.00 64.00 40.00 to 45.00 65.00 45.00");
        // Near zone a, its full-height outline, 0..5 and -64..320, joins the selection in the
        // extent.
        has(run("goto 40 64 40", "render"), "[render] 113 lines, extent -0.00 -64.00 -0.00 to 45.00 320.00 45.00");
        // Drawing follows the wand in hand, so holding a stick draws nothing.
        has(run("/ap create p", "/ap wand", "hold minecraft:stick", "render"), "[render] 0 lines");
        // /ap show draws zone outlines without the wand; one line is a's bottom edge along x from
        // 0 to 5.
        has(run("/ap show", "render"), "[render] 77 lines", "-0.00 -64.00 -0.00 -> 5.00 -64.00 -0.00");
        run("/ap show false");
    }

    @Test
    void wandTooltip() {
        has(run("join Alex 4", "/ap wand", "tooltip"), "[tooltip] Area Wand", "Left click: set position 1",
            "Shift + right click: create a zone", "A golden axe works the same way.");
    }
}
