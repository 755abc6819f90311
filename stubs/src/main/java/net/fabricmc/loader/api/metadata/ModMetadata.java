// Stand-in for the Fabric loader (not the real loader): what a mod's fabric.mod.json says of it.
package net.fabricmc.loader.api.metadata;

public record ModMetadata(String getId, String getName) {
}
