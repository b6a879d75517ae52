/*
 * Decrypts SM4 ciphertext with Bouncy Castle and decodes the plaintext as UTF-8.
 */
package com.dorridor.util;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.charset.StandardCharsets;

public final class SM4 {

    /**
     * Decrypts data with SM4 (ECB, PKCS#7 padding) under the 16-byte key and returns its text.
     */
    public static String decodeSMS4toString(byte[] data, byte[] key) throws Exception {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        cipher.init(false, new KeyParameter(key));
        // getOutputSize covers the whole input, padding included; the real plaintext length is
        // what processBytes and doFinal return together, so only len bytes are decoded.
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, out, 0);
        // doFinal removes the padding and throws if the data isn't whole blocks or the padding is
        // malformed, which is how a wrong key usually shows up.
        len += cipher.doFinal(out, len);
        return new String(out, 0, len, StandardCharsets.UTF_8);
    }
}
