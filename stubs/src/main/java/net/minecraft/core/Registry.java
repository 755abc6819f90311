// Stand-in for Minecraft (not the real game): a registry of ids, values and tags.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    /** A tag of this registry. */
    public record Named<T>(TagKey<T> key) {
    }

    private final ResourceKey<Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new LinkedHashMap<>();
    private final Map<Identifier, Set<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id);
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return ids.get(value); }

    /** The entry, or the first one registered (the default, such as air) for an unknown id. */
    public T getValue(Identifier id) {
        // Every registry falls back to its first entry here, even those the game keeps without a
        // default, which give null.
        T v = byId.get(id);
        return v != null ? v : byId.values().iterator().next();
    }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Set<Identifier> keySet() { return byId.keySet(); }

    public Stream<Named<T>> getTags() {
        return tags.keySet().stream().map(id -> new Named<>(TagKey.create(key, id)));
    }

    /** Adds values to a tag (the game reads these from data packs). */
    @SafeVarargs
    public final void tag(String tag, T... values) {
        tags.computeIfAbsent(Identifier.parse(tag), k -> new LinkedHashSet<>()).addAll(java.util.List.of(values));
    }

    public boolean isIn(TagKey<T> tag, T value) {
        return tag.registry().equals(key) && tags.getOrDefault(tag.location(), Set.of()).contains(value);
    }

    public Holder<T> wrapAsHolder(T value) {
        return new Holder<>() {
            public T value() { return value; }
            public boolean is(TagKey<T> tag) { return isIn(tag, value); }
        };
    }
}
