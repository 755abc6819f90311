// Stand-in for Minecraft (not the real game): the names of the players the server has seen.
package net.minecraft.server.players;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class NameToIdCache {
    public final Map<String, NameAndId> byName = new ConcurrentHashMap<>();

    public void add(NameAndId entry) { byName.put(entry.name().toLowerCase(Locale.ROOT), entry); }

    public Optional<NameAndId> get(String name) { return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT))); }
}
