/*
 * Holds a consistency-check message, an 8-byte little-endian session id followed by 32 bytes of
 * information, and converts it to and from that 40-byte layout. KMClient.consistencyCheck uses
 * this type for both the request and the parsed reply.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

class ConsistencyCheckPInfo extends AbstractBean {
    private final int INFO_LEN = 40;

    private long sessionId;
    private byte[] information;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public byte[] getInformation() {
        return information;
    }

    public void setInformation(byte[] information) {
        this.information = information;
    }

    @Override
    public String toString() {
        return "ConsistencyCheckPInfo{" +
                "INFO_LEN=" + INFO_LEN +
                ", sessionId=" + sessionId +
                ", information=" + Arrays.toString(information) +
                '}';
    }

    @Override
    public byte[] getByteArray() {
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeLongLE(sessionId);
        // information must be set before serializing; its length decides how many bytes follow the
        // session id and how large the returned array is.
        byteBuf.writeBytes(information);

        return byteBuf.array();
    }

    @Override
    public void initByByteArray(byte[] byteArray) {
        // Input shorter than 40 bytes makes a read throw; anything past 40 bytes is ignored.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeBytes(byteArray);
        this.sessionId = byteBuf.readLongLE();
        // Exactly 32 bytes after the session id are read.
        ByteBuf information = Unpooled.buffer(32);
        byteBuf.readBytes(information);
        this.information = information.array();
    }
}
