/*
 * Encodes and decodes the body of a push-key frame as little-endian fields: an 8-byte session id,
 * 4-byte identifier, 4-byte total length, 4-byte frame index, 2-byte current key length and 2-byte
 * checksum, then the key bytes. The 24-byte header plus 1024 key bytes makes up the 1048-byte
 * starting buffer.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

class PushKeyPReq extends AbstractBean {
    private final int INFO_LEN = 1048;

    private long sessionId;
    private int identifier;
    private int totalKenLen;
    private int frameIdx;
    private short currentKeyLen;
    private int checkSum;
    private byte[] keyData;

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

    public int getTotalKenLen() {
        return totalKenLen;
    }

    public void setTotalKenLen(int totalKenLen) {
        this.totalKenLen = totalKenLen;
    }

    public int getFrameIdx() {
        return frameIdx;
    }

    public void setFrameIdx(int frameIdx) {
        this.frameIdx = frameIdx;
    }

    public short getCurrentKeyLen() {
        return currentKeyLen;
    }

    public void setCurrentKeyLen(short currentKeyLen) {
        this.currentKeyLen = currentKeyLen;
    }

    public int getCheckSum() {
        return checkSum;
    }

    /**
     * The checksum is held as an int but travels as 16 bits: setting (short) -1 stores -1, encodes
     * as 0xFFFF, and decodes as 65535.
     */
    public void setCheckSum(short checkSum) {
        this.checkSum = checkSum;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    @Override
    public String toString() {
        return "PushKeyPReq{INFO_LEN=" + INFO_LEN + ", sessionId=" + sessionId + ", identifier=" + identifier
                + ", totalKenLen=" + totalKenLen + ", frameIdx=" + frameIdx + ", currentKeyLen=" + currentKeyLen
                + ", checkSum=" + checkSum + ", keyData=" + Arrays.toString(keyData) + '}';
    }

    @Override
    public byte[] getByteArray() {
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeLongLE(sessionId);
        byteBuf.writeIntLE(identifier);
        byteBuf.writeIntLE(totalKenLen);
        byteBuf.writeIntLE(frameIdx);
        byteBuf.writeShortLE(currentKeyLen);
        byteBuf.writeShortLE(checkSum);
        // All of keyData is written whatever currentKeyLen says; decoding reads only currentKeyLen
        // bytes and ignores the rest.
        byteBuf.writeBytes(keyData);

        // Only the bytes written are returned, so the frame carries no padding past the key data.
        return ByteBufUtil.getBytes(byteBuf);
    }

    @Override
    public void initByByteArray(byte[] bytes) {
        // An input shorter than the 24-byte header makes the reads below throw
        // IndexOutOfBoundsException; a longer input grows the buffer.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeBytes(bytes);
        sessionId = byteBuf.readLongLE();
        identifier = byteBuf.readIntLE();
        totalKenLen = byteBuf.readIntLE();
        frameIdx = byteBuf.readIntLE();
        currentKeyLen = byteBuf.readShortLE();
        checkSum = byteBuf.readUnsignedShortLE();
        // currentKeyLen is read signed, so a wire value above 32767 shows up negative. Such a
        // value is rejected, along with any length larger than the bytes left, before the array is
        // allocated.
        if (currentKeyLen < 0 || currentKeyLen > byteBuf.readableBytes()) {
            throw new IndexOutOfBoundsException("currentKeyLen: " + currentKeyLen
                    + ", readable: " + byteBuf.readableBytes());
        }
        keyData = new byte[currentKeyLen];
        byteBuf.readBytes(keyData);
    }
}
