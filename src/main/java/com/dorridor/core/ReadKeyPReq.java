/*
 * Holds a read-key request (session id, key identifier and requested amount) and converts it to
 * and from a 16-byte little-endian frame, with sessionId at offset 0, identifier at 8 and
 * requirement at 12.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 协议名称：读密钥请求<br>
 */
class ReadKeyPReq extends AbstractBean {

    /** 会话标识。标识一个会话，两端保持一致 */
    private long sessionId;
    /** 密匙标识。标识一把密匙，两端保持一致 */
    private int identifier;
    /** 单次申请密钥量。规定单次申请密钥量最大为512*1024字节 */
    private int requirement;

    /**
     * The encoded size, 8 + 4 + 4 bytes, used as the starting capacity of both the encode and
     * decode buffers.
     */
    private final int INFO_LEN = 16;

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

    public int getRequirement() {
        return requirement;
    }

    public void setRequirement(int requirement) {
        this.requirement = requirement;
    }

    @Override
    public byte[] getByteArray() {
        // The three writes fill the 16-byte capacity exactly, so array() returns a 16-byte backing
        // array with no unwritten tail.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeLongLE(sessionId);
        buf.writeIntLE(identifier);
        buf.writeIntLE(requirement);
        return buf.array();
    }

    @Override
    public void initByByteArray(byte[] infoData) {
        // Input shorter than 16 bytes makes one of the reads throw IndexOutOfBoundsException, and
        // bytes past offset 16 are ignored.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeBytes(infoData);
        sessionId = buf.readLongLE();
        identifier = buf.readIntLE();
        requirement = buf.readIntLE();
    }

    @Override
    public String toString() {
        return "ReadKeyPReq{" +
                "INFO_LEN=" + INFO_LEN +
                ", sessionId=" + sessionId +
                ", identifier=" + identifier +
                ", requirement=" + requirement +
                '}';
    }
}
