// Stand-in for Minecraft (not the real game): a namespaced id, "namespace:path".
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public static Identifier fromNamespaceAndPath(String ns, String path) {
        // Invalid ids throw IllegalArgumentException here; the game throws its own exception type
        // for them.
        if (!ns.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Invalid id " + ns + ":" + path);
        return new Identifier(ns, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return fromNamespaceAndPath("minecraft", path);
    }

    public static Identifier parse(String s) {
        int i = s.indexOf(':');
        return i < 0 ? withDefaultNamespace(s) : fromNamespaceAndPath(i == 0 ? "minecraft" : s.substring(0, i), s.substring(i + 1));
    }

    /** Null when the text is no valid id. */
    public static Identifier tryParse(String s) {
        try {
            return parse(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }

    @Override
    public String toString() { return namespace + ":" + path; }
}
