package dev.talnomex.areaprotection.config;

import dev.talnomex.areaprotection.AreaProtection;
import dev.talnomex.areaprotection.zone.ZoneManager;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Plain GSON config stored as areaprotection.json in the config directory.
 */
public class APConfig {

    /** Operator level treated as area admin. */
    public int adminPermissionLevel = 2;
    /** Whether fake players bypass protection. */
    public boolean fakePlayersBypass = false;
    /** Show enter/leave messages. */
    public boolean enterLeaveMessages = true;

    /** Whether zones cover the full vertical range. */
    public boolean fullHeightZones = true;

    /** Per-player claim limits. */
    public boolean plotsEnabled = false;
    /**
     * Claim limits only matter while plotsEnabled is true.
     */
    public int plotMaxPerPlayer = 3;
    public int plotMaxVolume = 100_000;
    public int plotMaxSide = 64;

    public String msgBreakDenied = "You can't break this block here.";
    public String msgPlaceDenied = "You can't place this block here.";
    public String msgInteractDenied = "You can't use this block here.";
    public String msgItemDenied = "You can't use this item here.";
    public String msgEntityDenied = "You can't do that to this entity here.";

    public static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("areaprotection.json");
    }

    public static APConfig load() {
        APConfig cfg = null;
        // A missing file falls through to defaults, which are then written out.
        if (Files.exists(file())) {
            try (Reader r = Files.newBufferedReader(file(), StandardCharsets.UTF_8)) {
                // GSON leaves absent fields at their initializer values, and an empty file yields
                // null rather than an object.
                cfg = ZoneManager.GSON.fromJson(r, APConfig.class);
            } catch (Exception e) {
                AreaProtection.LOGGER.error("Could not read areaprotection.json, using defaults", e);
                // The file is left as it is, so a typo doesn't cost the user's settings.
                return new APConfig();
            }
        }
        // Covers both a missing file and empty JSON.
        if (cfg == null) {
            cfg = new APConfig();
        }
        // Write back so newly added fields show up in the file.
        cfg.save();
        return cfg;
    }

    /**
     * Failures are only logged, so a read-only config directory never stops loading.
     */
    public void save() {
        try (Writer w = Files.newBufferedWriter(file(), StandardCharsets.UTF_8)) {
            ZoneManager.GSON.toJson(this, w);
        } catch (IOException e) {
            AreaProtection.LOGGER.error("Could not write areaprotection.json", e);
        }
    }
}
