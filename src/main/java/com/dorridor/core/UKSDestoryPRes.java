/*
 * Holds the reply to a session-close request and converts it to and from a 9-byte little-endian
 * frame: the 8-byte session id followed by a one-byte return code.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 协议名称：平台通知KMT关闭会话响应<br>
 */
class UKSDestoryPRes extends AbstractBean {

    /** 会话标识 */
    private long sessionId;
    /** 返回码 */
    private byte retCode;

    private final int INFO_LEN = 9;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public byte getRetCode() {
        return retCode;
    }

    public void setRetCode(byte retCode) {
        this.retCode = retCode;
    }

    @Override
    public byte[] getByteArray() {
        // The 8 + 1 bytes fill the 9-byte capacity exactly, so array() returns just the encoded
        // frame.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeLongLE(sessionId);
        buf.writeByte(retCode);
        return buf.array();
    }

    @Override
    public void initByByteArray(byte[] infoData) {
        // The reads mirror the write order, and input under 9 bytes throws
        // IndexOutOfBoundsException.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeBytes(infoData);
        sessionId = buf.readLongLE();
        retCode = buf.readByte();
    }

    @Override
    public String toString() {
        return "UKSDestoryPRes{" +
                "INFO_LEN=" + INFO_LEN +
                ", sessionId=" + sessionId +
                ", retCode=" + retCode +
                '}';
    }
}
