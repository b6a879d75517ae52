/*
 * Collects the state of one key read: session, key identifier, requested length, the key bytes
 * received, the response code and a running checksum. The constructor sizes the key buffer at
 * keyLen*1024 bytes, for example 2048 for a keyLen of 2. This is only the starting capacity of a
 * Netty buffer.
 */
package com.dorridor.core;

import com.dorridor.util.KMUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

class KeyContext {
    // 会话ID
    private long sessionId;
    // 对称密钥标识
    private int identifier;
    //密钥长度
    private int keyLen;
    //密钥
    private ByteBuf key;
    // 密钥响应码
    private byte retCode;
    // 校验和
    private int checksum;

    public KeyContext(long sessionId, int identifier, int keyLen) {
        this.sessionId = sessionId;
        this.identifier = identifier;
        this.keyLen = keyLen;
        this.key = Unpooled.buffer(keyLen*1024);
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public int getKeyLen() {
        return keyLen;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

    public ByteBuf getKey() {
        return key;
    }

    public void setKey(ByteBuf key) {
        this.key = key;
    }

    public byte getRetCode() {
        return retCode;
    }

    public void setRetCode(byte retCode) {
        this.retCode = retCode;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    /**
     * Folds another checksum into the running value through KMUtils.cksum_update; the running
     * value starts at 0 until it is set.
     */
    public void mergeChecksum(int checksum){
        this.checksum = KMUtils.cksum_update(this.checksum,checksum);
    }

}
