/*
 * Defines the wire formats for the mod's custom packets, five sent from server to client and two
 * from client to server. Each payload record pairs a write method with a static read that takes
 * fields in exactly the same order, and StreamCodec.ofMember wraps that pair into the codec used
 * by the networking layer. ZoneInfo is not a packet itself; it is the per-zone entry nested inside
 * ZoneList. register must run on both sides before any of these payloads is sent or received, or
 * the type ids have no codec.
 */
package dev.talnomex.areaprotection.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class Payloads {

    private Payloads() {}

    /**
     * Puts every payload id in the mod's namespace, so "zone_list" becomes
     * areaprotection:zone_list.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("areaprotection", path);
    }

    /** Maximum length of the zone JSON carried by ZoneData. */
    private static final int MAX_ZONE_JSON = 1_000_000;

    /** A zone as the admin GUI lists it: bounds, priority, and the shape's centre/radius and
     *  polygon columns (px/pz). */
    public record ZoneInfo(String name, String dim, String shape,
                           int minX, int minY, int minZ, int maxX, int maxY, int maxZ,
                           int priority, int cx, int cz, int radius,
                           int[] px, int[] pz) {
        /**
         * Strings are capped at 64, 128 and 16 characters; writeUtf refuses longer values and
         * fails the encode. The polygon columns go out as length-prefixed var-int arrays.
         */
        void write(FriendlyByteBuf b) {
            b.writeUtf(name, 64); b.writeUtf(dim, 128); b.writeUtf(shape, 16);
            b.writeInt(minX); b.writeInt(minY); b.writeInt(minZ);
            b.writeInt(maxX); b.writeInt(maxY); b.writeInt(maxZ);
            b.writeInt(priority);
            b.writeInt(cx); b.writeInt(cz); b.writeInt(radius);
            b.writeVarIntArray(px); b.writeVarIntArray(pz);
        }

        /**
         * Java evaluates constructor arguments left to right, so these reads consume the buffer in
         * the same order that write produced it.
         */
        static ZoneInfo read(FriendlyByteBuf b) {
            return new ZoneInfo(b.readUtf(64), b.readUtf(128), b.readUtf(16),
                b.readInt(), b.readInt(), b.readInt(),
                b.readInt(), b.readInt(), b.readInt(),
                b.readInt(), b.readInt(), b.readInt(), b.readInt(),
                b.readVarIntArray(), b.readVarIntArray());
        }

        /**
         * Compares against the constant on the shape value, so shape must not be null here.
         */
        public boolean global() {
            return shape.equals("GLOBAL");
        }

        /** Volume cell of the GUI table; -1 for a global zone. */
        public long volume() {
            if (global()) return -1;
            // Bounds are inclusive, hence the +1 per axis; min 0 and max 9 on each axis gives
            // 10*10*10 = 1000. The first factor is cast to long before multiplying, so a wide,
            // tall zone cannot overflow int.
            return (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        }
    }

    /** Sent server -> client with the player's current selection. */
    public record SelectionSync(String dim, String mode, boolean has1, BlockPos p1, boolean has2, BlockPos p2,
                                List<BlockPos> points, boolean hasY, int yMin, int yMax) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SelectionSync> ID = new CustomPacketPayload.Type<>(id("selection_sync"));
        public static final StreamCodec<FriendlyByteBuf, SelectionSync> CODEC =
            StreamCodec.ofMember(SelectionSync::write, SelectionSync::read);
        /**
         * A missing corner is sent as BlockPos.ZERO because a position cannot be null on the wire.
         * The reader then gets ZERO rather than null and must check has1 and has2 to know whether
         * the corner is real.
         */
        void write(FriendlyByteBuf b) {
            b.writeUtf(dim, 128); b.writeUtf(mode, 16);
            b.writeBoolean(has1); b.writeBlockPos(p1 == null ? BlockPos.ZERO : p1);
            b.writeBoolean(has2); b.writeBlockPos(p2 == null ? BlockPos.ZERO : p2);
            // The point count goes first as a var-int so that read knows how many positions
            // follow.
            b.writeVarInt(points.size()); for (BlockPos p : points) b.writeBlockPos(p);
            b.writeBoolean(hasY); b.writeInt(yMin); b.writeInt(yMax);
        }
        static SelectionSync read(FriendlyByteBuf b) {
            String dim = b.readUtf(128), mode = b.readUtf(16);
            boolean has1 = b.readBoolean(); BlockPos p1 = b.readBlockPos();
            boolean has2 = b.readBoolean(); BlockPos p2 = b.readBlockPos();
            // The count read from the buffer also sizes the list; an empty selection sends 0 and
            // yields an empty list.
            int n = b.readVarInt(); List<BlockPos> pts = new ArrayList<>(n);
            for (int i = 0; i < n; i++) pts.add(b.readBlockPos());
            // The last three arguments are read in order as hasY, yMin and yMax, matching the tail
            // of write.
            return new SelectionSync(dim, mode, has1, p1, has2, p2, pts, b.readBoolean(), b.readInt(), b.readInt());
        }
        /**
         * Returns the shared ID so the networking layer can find the codec registered for this
         * record.
         */
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /** Sent server -> client with the zone list (empty for non-admins) and the player's admin
     *  status. openGui asks the client to show the zone list screen. */
    public record ZoneList(List<ZoneInfo> zones, boolean openGui, boolean admin) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ZoneList> ID = new CustomPacketPayload.Type<>(id("zone_list"));
        public static final StreamCodec<FriendlyByteBuf, ZoneList> CODEC =
            StreamCodec.ofMember(ZoneList::write, ZoneList::read);
        /**
         * Both flags precede the zone count, and each zone is then written with ZoneInfo's own
         * field layout.
         */
        void write(FriendlyByteBuf b) { b.writeBoolean(openGui); b.writeBoolean(admin); b.writeVarInt(zones.size()); for (ZoneInfo z : zones) z.write(b); }
        /**
         * Mirrors write: flags, then count, then that many ZoneInfo entries. A zero count gives an
         * empty list, as sent to non-admins.
         */
        static ZoneList read(FriendlyByteBuf b) { boolean open = b.readBoolean(); boolean admin = b.readBoolean(); int n = b.readVarInt(); List<ZoneInfo> list = new ArrayList<>(n); for (int i = 0; i < n; i++) list.add(ZoneInfo.read(b)); return new ZoneList(list, open, admin); }
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /** Sent server -> client with one zone's full JSON, used to seed the edit screen.
     *  openGui asks the client to show the edit GUI. */
    public record ZoneData(String json, boolean openGui) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ZoneData> ID = new CustomPacketPayload.Type<>(id("zone_data"));
        public static final StreamCodec<FriendlyByteBuf, ZoneData> CODEC =
            StreamCodec.ofMember(ZoneData::write, ZoneData::read);
        /**
         * Flag first, then the JSON up to MAX_ZONE_JSON characters; read must take them in this
         * order.
         */
        void write(FriendlyByteBuf b) { b.writeBoolean(openGui); b.writeUtf(json, MAX_ZONE_JSON); }
        /**
         * The same MAX_ZONE_JSON limit is applied on read, so a longer string is rejected while
         * decoding.
         */
        static ZoneData read(FriendlyByteBuf b) { boolean open = b.readBoolean(); return new ZoneData(b.readUtf(MAX_ZONE_JSON), open); }
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /** Sent server -> client to start (true) or stop (false) showing zone wireframes. */
    public record ShowZones(boolean show) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ShowZones> ID = new CustomPacketPayload.Type<>(id("show_zones"));
        public static final StreamCodec<FriendlyByteBuf, ShowZones> CODEC =
            StreamCodec.ofMember(ShowZones::write, ShowZones::read);
        /**
         * Carries a single boolean, true to start drawing the wireframes and false to stop.
         */
        void write(FriendlyByteBuf b) { b.writeBoolean(show); }
        static ShowZones read(FriendlyByteBuf b) { return new ShowZones(b.readBoolean()); }
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /** Sent server -> client to open the client-side "new zone" name prompt. */
    public record PromptCreate() implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<PromptCreate> ID = new CustomPacketPayload.Type<>(id("prompt_create"));
        /**
         * The record has no fields, so the encoder writes nothing and the decoder builds a fresh
         * instance; the packet's type alone signals the prompt.
         */
        public static final StreamCodec<FriendlyByteBuf, PromptCreate> CODEC =
            StreamCodec.ofMember((p, b) -> {}, b -> new PromptCreate());
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /** Sent client -> server on GUI/HUD actions. */
    public record ZoneAction(String action, String zone, String key, String value) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ZoneAction> ID = new CustomPacketPayload.Type<>(id("zone_action"));
        public static final StreamCodec<FriendlyByteBuf, ZoneAction> CODEC =
            StreamCodec.ofMember(ZoneAction::write, ZoneAction::read);
        /**
         * The limits are 32, 64, 64 and 8000 characters, and read applies the same ones, so a
         * longer value fails to encode on the client.
         */
        void write(FriendlyByteBuf b) { b.writeUtf(action, 32); b.writeUtf(zone, 64); b.writeUtf(key, 64); b.writeUtf(value, 8000); }
        static ZoneAction read(FriendlyByteBuf b) { return new ZoneAction(b.readUtf(32), b.readUtf(64), b.readUtf(64), b.readUtf(8000)); }

        /**
         * Static factory that forwards straight to the canonical constructor, with no checks or
         * defaults.
         */
        public static ZoneAction of(String action, String zone, String key, String value) {
            return new ZoneAction(action, zone, key, value);
        }
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /** Sent client -> server when the wand is used; which selects the click kind (0 to 3). */
    public record WandClick(int which, BlockPos pos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<WandClick> ID = new CustomPacketPayload.Type<>(id("wand_click"));
        public static final StreamCodec<FriendlyByteBuf, WandClick> CODEC =
            StreamCodec.ofMember(WandClick::write, WandClick::read);
        /**
         * Decoding accepts any var-int for which and any position; range and distance checks are
         * left to the receiver.
         */
        void write(FriendlyByteBuf b) { b.writeVarInt(which); b.writeBlockPos(pos); }
        static WandClick read(FriendlyByteBuf b) { return new WandClick(b.readVarInt(), b.readBlockPos()); }
        public Type<? extends CustomPacketPayload> type() { return ID; }
    }

    /**
     * Must run once on each side before play traffic. The five server-to-client payloads register
     * as clientbound and the two client-to-server ones as serverbound, so sending one in the wrong
     * direction has no codec.
     */
    public static void register() {
        PayloadTypeRegistry.clientboundPlay().register(SelectionSync.ID, SelectionSync.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ZoneList.ID, ZoneList.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ZoneData.ID, ZoneData.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ShowZones.ID, ShowZones.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PromptCreate.ID, PromptCreate.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ZoneAction.ID, ZoneAction.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(WandClick.ID, WandClick.CODEC);
    }
}
