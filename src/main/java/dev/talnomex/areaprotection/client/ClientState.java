package dev.talnomex.areaprotection.client;

import dev.talnomex.areaprotection.net.Payloads;
import dev.talnomex.areaprotection.zone.Zone;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.core.BlockPos;

/** The selection and overlay state synced from the server, as well as the zone currently being edited. */
@Environment(EnvType.CLIENT)
public final class ClientState {

    private ClientState() {
    }

    // selection
    public static String selectionDim = "";
    public static String selectionMode = "BOX";
    public static BlockPos pos1;
    public static BlockPos pos2;
    /**
     * Replaced whole by each selection sync rather than edited in place.
     */
    public static List<BlockPos> points = new ArrayList<>();
    public static boolean hasY;
    public static int yMin;
    public static int yMax;

    // overlay + zone data
    public static List<Payloads.ZoneInfo> zones = List.of();
    public static boolean showZones;
    public static boolean admin;
    public static Zone currentZone;
}
