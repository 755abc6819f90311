/*
 * Sets up the mod's shared state and connects each server to its world's zones. Initialization
 * first loads the configuration and then registers items, network payloads, server networking,
 * protection handling and the command. It then hooks the single zone manager to server start and
 * stop. Other code reaches the manager and the current configuration through the static accessors,
 * and reload swaps in a freshly loaded configuration object.
 */
package dev.talnomex.areaprotection;

import dev.talnomex.areaprotection.command.APCommand;
import dev.talnomex.areaprotection.config.APConfig;
import dev.talnomex.areaprotection.item.ModItems;
import dev.talnomex.areaprotection.net.Payloads;
import dev.talnomex.areaprotection.net.ServerNet;
import dev.talnomex.areaprotection.protect.ProtectionHandler;
import dev.talnomex.areaprotection.zone.ZoneManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AreaProtection implements ModInitializer {

    public static final String MOD_ID = "areaprotection";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * One manager instance for the whole process; the world it serves changes as servers start and
     * stop, while config is replaced wholesale, so a caller holding an old APConfig keeps seeing
     * stale settings after reload.
     */
    private static final ZoneManager ZONES = new ZoneManager();
    private static APConfig config = new APConfig();

    public static ZoneManager zones() {
        return ZONES;
    }

    public static APConfig config() {
        return config;
    }

    /** Reloads the configuration file and the zones of the opened world. */
    public static void reload() {
        config = APConfig.load();
        ZONES.load();
    }

    @Override
    public void onInitialize() {
        // Replaces the default-constructed instance before any handler registered below can run.
        config = APConfig.load();
        ModItems.register();
        Payloads.register();
        ServerNet.register();
        ProtectionHandler.register();
        APCommand.register();

        // Zones are opened against the world's root folder when a server starts and closed after
        // it stops.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> ZONES.open(server.getWorldPath(LevelResource.ROOT)));
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ZONES.close());

        LOGGER.info("Area Protection loaded. Zones are stored in each world's areaprotection folder");
    }
}
