// Stand-in for Fabric API (not the real library): the payload types of one direction and their codecs; a payload is written as its id
// followed by what its codec writes.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends FriendlyByteBuf> {
    private static final PayloadTypeRegistry<FriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<FriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();

    private final Map<Identifier, StreamCodec<? super B, ?>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry<FriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }

    public static PayloadTypeRegistry<FriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }

    /**
     * Returns nothing here, whereas Fabric API's register returns the type paired with its codec.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
    }

    @SuppressWarnings("unchecked")
    private StreamCodec<FriendlyByteBuf, Object> codec(Identifier id) {
        StreamCodec<? super B, ?> c = codecs.get(id);
        if (c == null) throw new IllegalArgumentException("Payload type " + id + " is not registered");
        return (StreamCodec<FriendlyByteBuf, Object>) c;
    }

    /**
     * Fabric API has no encode or decode here; the game's network layer writes and reads payloads.
     */
    public byte[] encode(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        StreamCodec<FriendlyByteBuf, Object> c = codec(id);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeUtf(id.toString(), 32767);
        c.encode(buf, payload);
        return buf.array();
    }

    public CustomPacketPayload decode(byte[] bytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        Object v = codec(Identifier.parse(buf.readUtf(32767))).decode(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after reading a payload");
        return (CustomPacketPayload) v;
    }
}
