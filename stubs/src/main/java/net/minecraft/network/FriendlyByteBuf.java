// Stand-in for Minecraft (not the real game): a byte buffer with the game's encodings (VarInt,
// UTF-8 strings checked against their maximum length, packed block positions, big-endian ints).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

/**
 * Holds a byte array that doubles when full, where the game's class wraps a Netty ByteBuf.
 */
public class FriendlyByteBuf {
    private byte[] data;
    private int writer, reader;

    public FriendlyByteBuf() {
        data = new byte[64];
    }

    public FriendlyByteBuf(byte[] bytes) {
        data = bytes.clone();
        writer = bytes.length;
    }

    /**
     * Returns a copy of only the written bytes, while Netty's array() returns the whole backing
     * array, unused capacity included.
     */
    public byte[] array() { return Arrays.copyOf(data, writer); }

    public int readableBytes() { return writer - reader; }

    public void writeByte(int b) {
        if (writer == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writer++] = (byte) b;
    }

    public byte readByte() {
        if (reader >= writer) throw new IndexOutOfBoundsException("No bytes left to read");
        return data[reader++];
    }

    public void writeBoolean(boolean b) { writeByte(b ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public void writeInt(int v) { for (int s = 24; s >= 0; s -= 8) writeByte(v >>> s); }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | (readByte() & 0xFF);
        return v;
    }

    public void writeLong(long v) {
        writeInt((int) (v >>> 32));
        writeInt((int) v);
    }

    public long readLong() { return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }

    public void writeVarInt(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        writeByte(v);
    }

    public int readVarInt() {
        int v = 0;
        for (int i = 0; i < 5; i++) {
            byte b = readByte();
            v |= (b & 0x7F) << i * 7;
            if ((b & 0x80) == 0) return v;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public void writeVarIntArray(int[] a) {
        writeVarInt(a.length);
        for (int v : a) writeVarInt(v);
    }

    public int[] readVarIntArray() {
        int n = readVarInt();
        if (n > readableBytes()) throw new IllegalStateException("VarIntArray with size " + n + " is bigger than allowed " + readableBytes());
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = readVarInt();
        return a;
    }

    public void writeUtf(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + b.length + " bytes encoded, max " + maxLength * 3 + ")");
        writeVarInt(b.length);
        for (byte x : b) writeByte(x);
    }

    public String readUtf(int maxLength) {
        int n = readVarInt();
        // The game throws Netty's DecoderException for these length checks; this stub throws
        // IllegalStateException or IndexOutOfBoundsException.
        if (n > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        if (n < 0 || n > readableBytes()) throw new IndexOutOfBoundsException("Not enough bytes for a string of " + n);
        String s = new String(data, reader, n, StandardCharsets.UTF_8);
        reader += n;
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public void writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); }

    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
}
