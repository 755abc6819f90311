// Stand-in for the Fabric loader (not the real loader): the two sides.
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
