/*
 * Holds the request to close a session and converts it to and from an 8-byte little-endian frame
 * that carries only the session id.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 协议名称：平台通知KMT关闭会话<br>
 */
class UKSDestoryPReq extends AbstractBean {
    /** 会话标识 */
    private long sessionId;

    private final int INFO_LEN = 8;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public byte[] getByteArray() {
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeLongLE(sessionId);
        return buf.array();
    }

    @Override
    public void initByByteArray(byte[] infoData) {
        // Input under 8 bytes throws IndexOutOfBoundsException, and anything after the first 8
        // bytes is ignored.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeBytes(infoData);
        sessionId = buf.readLongLE();
    }

    @Override
    public String toString() {
        return "UKSDestoryPReq{" +
                "INFO_LEN=" + INFO_LEN +
                ", sessionId=" + sessionId +
                '}';
    }
}
