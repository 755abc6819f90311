/*
 * Checks whom the break rule reaches by group, bypass and fake players, where a placed block is
 * judged, and when entry and exit push a player back. Each test first calls setUp and then acts as
 * a chosen player.
 */
package dev.talnomex.areaprotection;

import org.junit.jupiter.api.Test;

/** Who a rule reaches, bypass, fake players, placement at the final spot, and push-back. */
class ProtectionRulesTest extends HostTest {

    /** Alex (admin) has zone z at 0..4; Bob is a member, Cleo is not; stone stands at 2 64 2. */
    private void setUp() {
        run("join Alex 4");
        box("z", 0, 0, 4, 4);
        run("join Bob", "join Cleo", "as Alex", "/ap member add z Bob", "block 2 64 2 minecraft:stone");
    }

    /**
     * Breaks the stone as that player, then puts it back so the next attempt finds it.
     */
    private String breakAs(String who) {
        return run("as " + who, "hit 2 64 2", "block 2 64 2 minecraft:stone");
    }

    @Test
    void groupsPickWhoARuleReaches() {
        setUp();
        // By default the break rule reaches non-members, so member Bob breaks and Cleo cannot.
        has(breakAs("Bob"), "Bob broke");
        has(breakAs("Cleo"), "Cleo could not break");
        // Setting the group to members flips who is blocked.
        run("as Alex", "/ap group z break members");
        has(breakAs("Bob"), "Bob could not break");
        has(breakAs("Cleo"), "Cleo broke");
        // With group all, even Dan, added as an owner before he joins, is blocked.
        run("as Alex", "/ap group z break all", "/ap owner add z Dan", "join Dan");
        has(breakAs("Bob"), "Bob could not break");
        has(breakAs("Dan"), "Dan could not break");
    }

    @Test
    void bypassIsForAdminsOnly() {
        setUp();
        // Admin level alone does not get past the rule.
        has(breakAs("Alex"), "Alex could not break");
        has(run("/ap bypass"), "Bypass on.");
        has(breakAs("Alex"), "Alex broke");
        // At level 0 the bypass no longer works.
        run("op Alex 0");
        has(breakAs("Alex"), "Alex could not break");
        // The refusal that follows shows this toggle leaves bypass off.
        run("op Alex 4", "/ap bypass");
        has(breakAs("Alex"), "Alex could not break");
    }

    @Test
    void fakePlayersCountAsNonMembersUnlessConfiguredToBypass() throws Exception {
        setUp();
        // Robo is a member, yet with group non_members Robo is blocked as a fake player.
        run("as Alex", "/ap group z break all", "/ap group z break non_members", "/ap member add z Robo");
        has(run("fake Robo", "hit 2 64 2"), "Robo could not break");
        config("{\"fakePlayersBypass\": true}");
        has(run("as Robo", "hit 2 64 2"), "Robo broke");
    }

    @Test
    void placementIsJudgedWhereTheBlockLands() {
        setUp();
        run("block 5 64 2 minecraft:stone", "block 4 64 3 minecraft:stone", "block 3 64 1 minecraft:short_grass", "block 6 64 1 minecraft:short_grass",
            "as Cleo", "hold minecraft:dirt");
        // Cleo is no member. A click on the west face of 5 64 2 would place at 4 64 2, inside z,
        // so it is refused.
        has(run("use 5 64 2 west"), "You can't place this block here.", "Cleo could not use minecraft:stone at 5 64 2");
        // A click on the east face of 4 64 3 places at 5 64 3, outside z.
        has(run("use 4 64 3 east"), "Cleo placed minecraft:dirt at 5 64 3");
        // Short grass is replaced where it stands, so the block would land at 3 64 1, inside z.
        has(run("use 3 64 1 east"), "Cleo could not use minecraft:short_grass");
        // Here it lands at 6 64 1, outside z.
        has(run("use 6 64 1 west"), "Cleo placed minecraft:dirt at 6 64 1");
    }

    @Test
    void entryAndExitPushBackOnlyOnAChangeOfZone() {
        setUp();
        run("as Alex", "/ap flag z entry false", "/ap flag z exit false", "join Eve");
        // Joining alone moves no one.
        lacks(run("tick"), "[move Eve]", "[move Cleo]");
        // Eve leaves z and is sent back to 0.5 64 0.5.
        has(run("as Eve", "goto 9 64 9", "tick"), "[move Eve] 0.5 64.0 0.5", "You can't leave this area.");
        // Member Bob moves freely.
        lacks(run("as Bob", "goto 9 64 9", "tick", "goto 2 64 2", "tick"), "[move Bob]");
        run("as Alex", "/ap flag z exit true", "as Eve", "goto 9 64 9", "tick");
        // With exit allowed Eve gets out, but coming back in sends her to 9 64 9.
        has(run("goto 1 64 1", "tick"), "[move Eve] 9.0 64.0 9.0", "You can't enter this area.");
        // A trip through the nether and back to 1 64 1 is not pushed back.
        lacks(run("goto 1 64 1 minecraft:the_nether", "tick", "goto 1 64 1 minecraft:overworld", "tick"), "[move Eve]");
    }
}
