/*
 * Keeps the current world's zones in a map keyed by lower-cased name and mirrors each as a
 * pretty-printed JSON file under the world's areaprotection folder. open sets that folder and
 * loads it, while close clears it, after which saves and removals change memory only. Each load,
 * add, save or remove rebuilds a snapshot list ordered by descending priority, then ascending
 * volume. Position lookups walk that list, so the first match wins. Mutators lock on the manager,
 * while readers use the concurrent map or the volatile snapshot without locking.
 */
package dev.talnomex.areaprotection.zone;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.talnomex.areaprotection.AreaProtection;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/** Keeps all zones of the current world in memory and one JSON file per zone on disk. */
public class ZoneManager {
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Map<String, Zone> zones = new ConcurrentHashMap<>();
    /**
     * resort swaps in a newly built list, so a reader holding the previous one keeps iterating an
     * unchanged snapshot.
     */
    private volatile List<Zone> sorted = List.of();
    private static volatile Path worldDir;

    public static Path dir() { return worldDir; }
    /** The export directory. It lives in the config dir, not in the world. */
    public static Path exportDir() { return FabricLoader.getInstance().getConfigDir().resolve("areaprotection").resolve("exports"); }

    public synchronized void open(Path worldRoot) { worldDir = worldRoot.resolve("areaprotection"); load(); }
    public synchronized void close() { worldDir = null; zones.clear(); sorted = List.of(); }

    private static String key(String name) { return name.toLowerCase(Locale.ROOT); }

    public synchronized void load() {
        zones.clear();
        // With no world open the map stays empty and the snapshot is reset to empty.
        if (worldDir == null) { resort(); return; }
        try {
            Files.createDirectories(dir());
            try (Stream<Path> files = Files.list(dir())) {
                for (Path p : files.filter(f -> f.getFileName().toString().endsWith(".json")).toList()) {
                    Zone z = read(p);
                    // Two files whose names differ only in case collide here, and the one listed
                    // later replaces the earlier.
                    if (z != null) zones.put(key(z.name), z);
                }
            }
        } catch (IOException e) { AreaProtection.LOGGER.error("Could not list the zone directory", e); }
        resort();
        AreaProtection.LOGGER.info("Loaded {} zone(s)", zones.size());
    }

    public static Zone read(Path p) {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            Zone z = GSON.fromJson(r, Zone.class);
            if (z == null) return null;
            // A missing or empty name falls back to the file name minus its five-character ".json"
            // suffix, so "spawn.json" yields "spawn".
            if (z.name == null || z.name.isEmpty()) { String fn = p.getFileName().toString(); z.name = fn.substring(0, fn.length() - 5); }
            z.fixup();
            return z;
        } catch (Exception e) { AreaProtection.LOGGER.error("Could not read {}", p, e); return null; }
    }

    public synchronized void save(Zone z) {
        // The file name keeps the zone's own casing, while the map key is lower-cased.
        if (worldDir != null) write(dir().resolve(z.name + ".json"), z);
        resort();
    }

    public static void write(Path file, Zone z) {
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) { GSON.toJson(z, w); }
        } catch (IOException e) { AreaProtection.LOGGER.error("Could not write {}", file, e); }
    }

    /**
     * put replaces any zone whose name matches ignoring case, and save then rewrites its file.
     */
    public synchronized void add(Zone z) { z.fixup(); zones.put(key(z.name), z); save(z); }
    public synchronized void remove(Zone z) {
        zones.remove(key(z.name));
        if (worldDir == null) { resort(); return; }
        try { Files.deleteIfExists(dir().resolve(z.name + ".json")); }
        catch (IOException e) { AreaProtection.LOGGER.error("Could not delete the file of {}", z.name, e); }
        resort();
    }
    /**
     * remove must run before the name changes, because it derives both the map key and the old
     * file name from z.name.
     */
    public synchronized void rename(Zone z, String newName) { remove(z); z.name = newName; add(z); }

    /**
     * Not synchronized itself, so a concurrent call outside the lock may publish a list built from
     * a slightly older map.
     */
    public void resort() {
        List<Zone> list = new ArrayList<>(zones.values());
        list.sort((a, b) -> {
            // b is compared before a, so priority 5 sorts before priority 1; at equal priority,
            // volume 100 precedes volume 8000.
            int c = Integer.compare(b.priority, a.priority);
            return c != 0 ? c : Long.compare(a.volume(), b.volume());
        });
        sorted = list;
    }

    public Zone get(String name) { return name == null ? null : zones.get(key(name)); }
    public Collection<Zone> all() { return sorted; }
    /**
     * Names are re-sorted case-insensitively, independent of the priority order of the snapshot.
     */
    public List<String> names() { return sorted.stream().map(z -> z.name).sorted(String.CASE_INSENSITIVE_ORDER).toList(); }

    /** The top-most zone that contains the position. The list is sorted, so this is the winner. */
    public Zone top(String dim, int x, int y, int z) {
        for (Zone zone : sorted) if (zone.contains(dim, x, y, z)) return zone;
        return null;
    }

    /** Names of the exported zone files, without the extension. */
    public List<String> exportedFiles() {
        // A missing export folder makes Files.list throw, which yields an empty list.
        try (Stream<Path> files = Files.list(exportDir())) {
            return files.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".json"))
                    .map(n -> n.substring(0, n.length() - 5)).sorted().toList();
        } catch (IOException e) { return List.of(); }
    }
}
