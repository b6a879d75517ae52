/*
 * Pins three KMUtils helpers to known values: the auth digest, the checksum's carry and the
 * session id's layout.
 */
package com.dorridor.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class KMUtilsTest {

    @Test
    void authDataIsTheSm3OfPrekeyAndTheReversedDeviceId() throws Exception {
        // 0x6362 reversed is 62 63, so the hashed bytes are "abc".
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                ByteUtils.toHexString(KMUtils.caculateAuthData("61", 0x6362)));
    }

    @Test
    void checksumFoldsItsCarryBack() {
        // 0xFFFF plus 1 is 0x10000; the carry above 16 bits is added back into the low bits,
        // leaving 0x0000 + 1 = 1.
        assertEquals(1, KMUtils.cksum_update(0xFFFF, 1));
    }

    @Test
    void sessionIdHoldsTheDeviceIdInItsHigh32Bits() {
        // Shifting right by 32 and narrowing to int recovers the device id from the high half.
        assertEquals(0x12345678, (int) (KMUtils.generateSessionId(0x12345678) >>> 32));
    }
}
