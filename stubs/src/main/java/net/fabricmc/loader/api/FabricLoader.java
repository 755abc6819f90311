// Stand-in for the Fabric loader (not the real loader): finds the fabric.mod.json files on the class path and runs their
// main, then their client entrypoints, once per JVM. It applies no mixins.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    private Path configDir = Path.of("config");
    private boolean launched;

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return configDir; }

    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    /** Points the config folder into the game folder, and on the first call loads the mods. */
    public void launch(Path gameDir) throws IOException, ReflectiveOperationException {
        // Fabric's loader has no launch method and fixes the config folder at startup; here every
        // call moves it.
        configDir = gameDir.resolve("config");
        Files.createDirectories(configDir);
        if (launched) return;
        launched = true;
        // Fabric's loader also lists itself and java as loaded mods.
        mods.put("minecraft", new ModContainer(new ModMetadata("minecraft", "Minecraft")));
        List<JsonObject> found = new ArrayList<>();
        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStreamReader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                String id = json.get("id").getAsString();
                mods.put(id, new ModContainer(new ModMetadata(id, json.has("name") ? json.get("name").getAsString() : id)));
                found.add(json);
            }
        }
        for (String side : new String[] {"main", "client"}) {
            for (JsonObject json : found) {
                JsonObject entry = json.getAsJsonObject("entrypoints");
                if (entry == null || !entry.has(side)) continue;
                for (JsonElement e : entry.getAsJsonArray(side)) {
                    // Only plain class names work; Fabric also accepts object entries and member
                    // references.
                    Object o = Class.forName(e.getAsString()).getConstructor().newInstance();
                    if (side.equals("main")) ((ModInitializer) o).onInitialize();
                    else ((ClientModInitializer) o).onInitializeClient();
                }
            }
        }
    }
}
