// Stand-in for Fabric API (not the real library): sends payloads on one connection.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
