package dev.talnomex.areaprotection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the mod in the stand-in host, on a fresh run folder for each test, by typed lines. */
abstract class HostTest {
    @TempDir
    Path dir;
    Host host;
    private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // Autoflush makes each printed line readable in buf at once.
        host = new Host(dir, new PrintStream(buf, true, StandardCharsets.UTF_8));
        // The mod is loaded once per JVM: read this folder's (default) config.
        run("console ap reload");
    }

    @AfterEach
    void stop() {
        host.run("stop");
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        // Reset first, so the result holds only this call's output.
        buf.reset();
        for (String l : lines) host.run(l);
        return buf.toString(StandardCharsets.UTF_8);
    }

    /**
     * The new host opens whatever folder dir points to at that moment.
     */
    void restart() throws Exception {
        host.run("stop");
        host = new Host(dir, new PrintStream(buf, true, StandardCharsets.UTF_8));
    }

    void config(String json) throws IOException {
        Files.writeString(dir.resolve("config/areaprotection.json"), json);
        run("console ap reload");
    }

    /** The acting player selects the box x1..x2, z1..z2 at y 64 and creates a zone of it. */
    String box(String name, int x1, int z1, int x2, int z2) {
        // Ends far outside the zone, so later steps don't start inside it.
        return run("goto " + x1 + " 64 " + z1, "/ap pos1", "goto " + x2 + " 64 " + z2, "/ap pos2", "/ap create " + name, "goto -50 64 -50");
    }

    static void has(String out, String... parts) {
        // The failure message is built only when the check fails.
        for (String p : parts) assertTrue(out.contains(p), () -> "missing \"" + p + "\" in:\n" + out);
    }

    static void lacks(String out, String... parts) {
        for (String p : parts) assertFalse(out.contains(p), () -> "unexpected \"" + p + "\" in:\n" + out);
    }
}
