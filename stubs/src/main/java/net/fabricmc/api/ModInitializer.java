// Stand-in for the Fabric loader (not the real loader): the main entrypoint of a mod.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
