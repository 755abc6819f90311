// Stand-in for Minecraft (not the real game): chat text, literal or translated through the
// en_us language files on the class path, printed without colour.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.Message;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component implements Message {
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    private final String text;
    private final boolean translate;

    private Component(String text, boolean translate) {
        this.text = text;
        this.translate = translate;
    }

    public static Component literal(String text) { return new Component(text, false); }

    public static Component empty() { return literal(""); }

    public static Component translatable(String key) { return new Component(key, true); }

    /** Colours are not printed. */
    public Component withStyle(ChatFormatting f) {
        return this;
    }

    @Override
    public String getString() { return translate ? translate(text) : text; }

    /** The key's text in the language file of its namespace (its second part), else a name made from its last part. */
    private static String translate(String key) {
        String[] parts = key.split("\\.");
        String ns = parts.length > 1 ? parts[1] : "minecraft";
        String found = LANG.computeIfAbsent(ns, Component::load).get(key);
        if (found != null) return found;
        // The game shows the key itself for a missing translation; here a name is built instead,
        // so block.minecraft.oak_log gives "Oak Log".
        StringBuilder sb = new StringBuilder();
        for (String w : parts[parts.length - 1].split("_")) {
            if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    private static Map<String, String> load(String ns) {
        try (InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + ns + "/lang/en_us.json")) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() { }.getType());
        } catch (Exception e) {
            return Map.of();
        }
    }

    @Override
    public String toString() { return getString(); }
}
