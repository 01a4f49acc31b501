// Stand-in for Walle (not served here): only the members this app calls.
package com.meituan.android.walle;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel that Walle writes into an APK's signing block: the ID-value pair 0x71777777
 * holds a JSON object whose "channel" key is the channel and whose other keys are extra info.
 * An APK without a signing block or without that pair has no channel (null).
 */
public final class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private ChannelReader() {
    }

    public static ChannelInfo get(File apkFile) {
        Map<String, String> map = getMap(apkFile);
        if (map == null) {
            return null;
        }
        // Only the channel is kept here; Walle's ChannelInfo also carries the map's other keys as
        // extra info, which this one cannot hold.
        return new ChannelInfo(map.get(CHANNEL_KEY));
    }

    public static Map<String, String> getMap(File apkFile) {
        try {
            String raw = readChannelBlock(apkFile);
            if (raw == null) {
                return null;
            }
            JSONObject json = new JSONObject(raw);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(File apkFile) throws IOException {
        if (apkFile == null || !apkFile.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apkFile, "r")) {
            long centralDirOffset = findCentralDirOffset(file);
            if (centralDirOffset < 32) {
                return null;
            }
            // The signing block ends right before the central directory: size (8), magic (16).
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI
                    || blockSize < 24 || blockSize > centralDirOffset - 8) {
                return null;
            }
            long blockStart = centralDirOffset - blockSize - 8;
            ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
            if (block.getLong(0) != blockSize) {
                return null;
            }
            // ID-value pairs lie between the leading size and the trailing size and magic.
            int pos = 8;
            int end = block.capacity() - 24;
            while (pos + 12 <= end) {
                long pairLength = block.getLong(pos);
                if (pairLength < 4 || pairLength > end - pos - 8) {
                    return null;
                }
                int id = block.getInt(pos + 8);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) pairLength - 4];
                    block.position(pos + 12);
                    block.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pos += 8 + (int) pairLength;
            }
            return null;
        }
    }

    /** The central directory offset from the End of Central Directory record, or -1. */
    private static long findCentralDirOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        if (length < 22) {
            return -1;
        }
        int searchLength = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = read(file, length - searchLength, searchLength);
        for (int i = searchLength - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50 && (tail.getShort(i + 20) & 0xFFFF) == searchLength - 22 - i) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
