/*
 * Holds a read-key response and converts it to and from a little-endian frame: sessionId (8),
 * identifier (4), retCode (1), frameIdx (4), keyAmount (2), checkSum (2), then keyAmount bytes of
 * key data. Decoding reads the fields back in the write order and checks the declared amount
 * against the bytes left before it copies the key data.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

/**
 * 协议名称：读密钥响应<br>
 */
class ReadKeyPRes extends AbstractBean {

    /** 会话标识。标识一个会话，两端保持一致 */
    private long sessionId;
    /** 密匙标识。标识一把密匙，两端保持一致 */
    private int identifier;
    /** 返回码。见错误码 */
    private byte retCode;
    /** 帧序号。密匙组的标识，用于校对请求时对端发送的ID是否一致 */
    private int frameIdx;
    /** 密钥量。标识即将发送给对端的密钥量 */
    private short keyAmount = 1024;
    /** 密钥数据校验和。用于校验密钥数据的完整性 */
    private int checkSum;
    /** 密钥数据 */
    private byte[] keyData;

    /**
     * The 21 header bytes plus the default 1024-byte key block. It is only a starting capacity,
     * since the Netty buffer grows when more is written.
     */
    private final int INFO_LEN = 1045;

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

    public short getKeyAmount() {
        return keyAmount;
    }

    public void setKeyAmount(short keyAmount) {
        this.keyAmount = keyAmount;
    }

    public int getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public int getFrameIdx() {
        return frameIdx;
    }

    public void setFrameIdx(int frameIdx) {
        this.frameIdx = frameIdx;
    }

    public byte getRetCode() {
        return retCode;
    }

    public void setRetCode(byte retCode) {
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return "ReadKeyPRes{" +
                "INFO_LEN=" + INFO_LEN +
                ", sessionId=" + sessionId +
                ", identifier=" + identifier +
                ", retCode=" + retCode +
                ", frameIdx=" + frameIdx +
                ", keyAmount=" + keyAmount +
                ", checkSum=" + checkSum +
                ", keyData=" + Arrays.toString(keyData) +
                '}';
    }

    @Override
    public byte[] getByteArray() {
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeLongLE(sessionId);
        buf.writeIntLE(identifier);
        buf.writeByte(retCode);
        buf.writeIntLE(frameIdx);
        // keyData must be set before encoding. keyAmount is written as set, not taken from
        // keyData.length, so the two must match for the decoder to read the same block back.
        buf.writeShortLE(keyAmount);
        // Only the low 16 bits of checkSum are written, and decoding reads them back unsigned, so
        // only values from 0 to 65535 survive a round trip.
        buf.writeShortLE(checkSum);
        buf.writeBytes(keyData);
        // Only the bytes written are returned, so the frame carries no padding past the key data.
        return ByteBufUtil.getBytes(buf);
    }

    @Override
    public void initByByteArray(byte[] infoData) {
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeBytes(infoData);
        sessionId = buf.readLongLE();
        identifier = buf.readIntLE();
        retCode = buf.readByte();
        frameIdx = buf.readIntLE();
        // This is read as a signed short, so a wire value above 32767 comes back negative and is
        // rejected by the check below.
        keyAmount = buf.readShortLE();
        checkSum = buf.readUnsignedShortLE();
        // A full 1045-byte frame leaves 1024 readable bytes after the 21-byte header, so keyAmount
        // 1024 passes, while 1025 or any negative amount throws.
        if (keyAmount < 0 || keyAmount > buf.readableBytes()) {
            throw new IllegalArgumentException("密钥量错误: " + keyAmount);
        }
        // readBytes fills the destination's writable space, which is exactly keyAmount bytes here,
        // so keyData gets that length. An amount of 0 gives an empty array.
        ByteBuf keyDataBuf = Unpooled.buffer(keyAmount);
        buf.readBytes(keyDataBuf);
        keyData = keyDataBuf.array();
    }
}
