package com.dorridor.util;

import org.bouncycastle.util.encoders.Hex;

public final class ByteUtils {

    /**
     * A string with an odd number of digits reads as if a 0 led it: "abc" gives 0x0a 0xbc.
     */
    public static byte[] fromHexString(String hex) {
        return Hex.decode(hex.length() % 2 == 0 ? hex : "0" + hex);
    }

    /**
     * Lower-case digits, two per byte, with no separators. An empty array gives "".
     */
    public static String toHexString(byte[] bytes) {
        return Hex.toHexString(bytes);
    }
}
