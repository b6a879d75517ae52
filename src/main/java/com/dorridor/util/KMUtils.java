/*
 * Static helpers for a device key protocol: hashing a hex prekey plus a device id with SM3,
 * building random session and key identifiers, adding 16-bit checksums, and converting between
 * ints, longs and byte arrays.
 */
package com.dorridor.util;

import java.security.SecureRandom;

public final class KMUtils {
    public static byte[] caculateAuthData(String prekey, int devId) throws Exception {
        // The hex string has no leading zeros, so its length varies; devId 0x1234 gives bytes
        // {0x12,0x34}, which the loop reverses to {0x34,0x12}.
        byte[] devIdBytes = ByteUtils.fromHexString(Integer.toHexString(devId));
        byte[] reverseDevIdBytes = new byte[devIdBytes.length];
        for (int i = 0; i < devIdBytes.length; i++) {
            reverseDevIdBytes[i] = devIdBytes[devIdBytes.length - i - 1];
        }

        // The prekey must itself be hex digits for the joined string to parse back into bytes.
        String authStr = prekey + ByteUtils.toHexString(reverseDevIdBytes);
        return SM3.hash(ByteUtils.fromHexString(authStr));
    }

    public static long generateSessionId(int devId) {
        SecureRandom random = new SecureRandom();
        // The bound excludes Integer.MAX_VALUE and negatives, so the top bit of the low half is
        // always zero.
        int ran = random.nextInt(Integer.MAX_VALUE);
        byte[] devIdBytes = KMUtils.int2Bytes(devId);
        byte[] ranBytes = KMUtils.int2Bytes(ran);
        byte[] result = new byte[8];
        result[0] = devIdBytes[0];
        result[1] = devIdBytes[1];
        result[2] = devIdBytes[2];
        result[3] = devIdBytes[3];
        result[4] = ranBytes[0];
        result[5] = ranBytes[1];
        result[6] = ranBytes[2];
        result[7] = ranBytes[3];
        // The device id fills the high four bytes and the random value the low four; devId 1
        // yields 0x00000001xxxxxxxx.
        return KMUtils.bytes2Long(result);
    }

    public static int generateKeyIdentifier() {
        SecureRandom random = new SecureRandom();
        return random.nextInt(Integer.MAX_VALUE);
    }

    public static int cksum_update(int ck1, int ck2) {
        long sum = 0;
        int ck1_r = ck1 & 0xFFFF;
        int ck2_r = ck2 & 0xFFFF;

        sum += ck1_r;
        sum += ck2_r;
        // fold carries back into the low 16 bits
        while (sum > 0xFFFF) {
            // Ones'-complement addition: 0xFFFF + 0x0001 = 0x10000 folds to 0x0000 + 1 = 1.
            sum = (sum & 0xFFFF) + (sum >> 16);
        }
        return (int) sum;
    }

    private static byte[] int2Bytes(int num) {
        byte[] byteNum = new byte[4];
        for (int ix = 0; ix < 4; ++ix) {
            // ix 0 takes shift 24, so bytes come out most significant first.
            int offset = (4 - (ix + 1)) * 8;
            byteNum[ix] = (byte) ((num >> offset) & 0xff);
        }
        return byteNum;
    }

    private static long bytes2Long(byte[] byteNum) {
        long num = 0;
        for (int ix = 0; ix < 8; ++ix) {
            num <<= 8;
            num |= (byteNum[ix] & 0xff);
        }
        return num;
    }

    private static short bytes2short(byte[] messageBytes, int index) throws Exception {
        if (index < 0 || (messageBytes.length < index + 2)) {
            throw new Exception("Byte array length error");
        }

        // Little-endian: bytes {0x34,0x12} at index give 0x1234.
        int ii = ((messageBytes[index + 1] & 0xFF) << 8) + (messageBytes[index] & 0xFF);

        return (short) ii;
    }
}
