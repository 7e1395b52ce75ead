package mimo_1011.text.codec;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the SDK's encoded strings: each byte XORed with the key's UTF-8 bytes in turn, read as UTF-8.
 */
public final class StringDecoder {

    private StringDecoder() {}

    public static String decode(byte[] data, String key) {
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            // The key repeats: with a 3-byte key, data index 3 uses key index 0. A key with no
            // bytes makes i % 0 throw when data is not empty.
            result[i] = (byte) (data[i] ^ keyBytes[i % keyBytes.length]);
        }
        return new String(result, StandardCharsets.UTF_8);
    }
}
