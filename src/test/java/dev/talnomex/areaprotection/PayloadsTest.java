/*
 * Round-trips each payload type through the codecs registered for its direction and compares what
 * comes back. It also checks that a too-long string and a payload sent the wrong way throw
 * IllegalArgumentException.
 */
package dev.talnomex.areaprotection;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.talnomex.areaprotection.net.Payloads;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.junit.jupiter.api.Test;

/** Each payload through the codecs the mod registered, as the networking stand-in sends it. */
class PayloadsTest extends HostTest {

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T wire(PayloadTypeRegistry<?> side, T payload) {
        // Encodes and decodes with the same direction's registry. The cast back to the payload's
        // own type is unchecked.
        return (T) side.decode(side.encode(payload));
    }

    @Test
    void everyPayloadSurvivesItsCodec() {
        var out = PayloadTypeRegistry.clientboundPlay();
        var in = PayloadTypeRegistry.serverboundPlay();
        // Position 2 is absent (false, null). The points include coordinates near the world's
        // horizontal limits and the top build height 319.
        var sel = new Payloads.SelectionSync("minecraft:overworld", "POLYGON", true, new BlockPos(-3, -64, 7), false, null,
            List.of(new BlockPos(1, 2, 3), new BlockPos(-30000000 + 1, 319, 29999999)), true, -64, 319);
        var back = wire(out, sel);
        assertEquals(sel.p1(), back.p1());
        // An absent position 2 comes back as BlockPos.ZERO, not null.
        assertEquals(BlockPos.ZERO, back.p2());
        assertEquals(sel.points(), back.points());
        assertEquals(List.of(true, false, true, -64, 319), List.of(back.has1(), back.has2(), back.hasY(), back.yMin(), back.yMax()));
        // Priority -1000 and radius 9 are checked below, and the two point arrays differ in
        // length.
        var info = new Payloads.ZoneInfo("z", "minecraft:the_end", "POLYGON", -1, -2, -3, 4, 5, 6, -1000, 7, 8, 9, new int[] {1, -2}, new int[] {3});
        var list = wire(out, new Payloads.ZoneList(List.of(info, info), true, false));
        assertEquals(List.of(2, true, false), List.of(list.zones().size(), list.openGui(), list.admin()));
        Payloads.ZoneInfo got = list.zones().get(1);
        assertEquals(List.of("z", "minecraft:the_end", "POLYGON", -1000, 9), List.of(got.name(), got.dim(), got.shape(), got.priority(), got.radius()));
        assertArrayEquals(new int[] {1, -2}, got.px());
        assertArrayEquals(new int[] {3}, got.pz());
        // A non-ASCII character in the JSON text must come through intact.
        assertEquals(new Payloads.ZoneData("{\"name\": \"é\"}", true), wire(out, new Payloads.ZoneData("{\"name\": \"é\"}", true)));
        assertEquals(new Payloads.ShowZones(true), wire(out, new Payloads.ShowZones(true)));
        assertEquals(new Payloads.PromptCreate(), wire(out, new Payloads.PromptCreate()));
        // ZoneAction and WandClick go from client to server, so they use the serverbound registry.
        assertEquals(Payloads.ZoneAction.of("ADD", "z", "BREAK", "a,b"), wire(in, Payloads.ZoneAction.of("ADD", "z", "BREAK", "a,b")));
        assertEquals(new Payloads.WandClick(3, new BlockPos(5, -6, 7)), wire(in, new Payloads.WandClick(3, new BlockPos(5, -6, 7))));
    }

    @Test
    void tooLongStringsAndWrongDirectionsAreRefused() {
        // A 65-character zone name is refused when sent.
        assertThrows(IllegalArgumentException.class, () -> ClientPlayNetworking.send(Payloads.ZoneAction.of("RENAME", "z".repeat(65), "", "")));
        // ShowZones is not accepted in the serverbound direction, so encoding it there throws.
        assertThrows(IllegalArgumentException.class, () -> PayloadTypeRegistry.serverboundPlay().encode(new Payloads.ShowZones(true)));
    }
}
