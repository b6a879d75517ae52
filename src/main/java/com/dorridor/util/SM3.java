/*
 * Wraps Bouncy Castle's SM3Digest; each call uses a fresh digest, so calls don't share state, and
 * null data throws.
 */
package com.dorridor.util;

import org.bouncycastle.crypto.digests.SM3Digest;

public final class SM3 {

    /**
     * The 32-byte SM3 digest of data.
     */
    public static byte[] hash(byte[] data) {
        SM3Digest digest = new SM3Digest();
        digest.update(data, 0, data.length);
        byte[] result = new byte[digest.getDigestSize()];
        digest.doFinal(result, 0);
        return result;
    }
}
