/*
 * Holds a heartbeat reply body, a single little-endian device id, and converts it to and from its
 * 4-byte form.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

class HeartBeatPRes extends AbstractBean {
    private final int INFO_LEN = 4;

    private int devId;

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    @Override
    public byte[] getByteArray() {
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeIntLE(devId);
        return byteBuf.array();
    }

    @Override
    public void initByByteArray(byte[] byteArray) {
        // Only the first 4 bytes are read; shorter input makes readIntLE throw.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeBytes(byteArray);
        this.devId = byteBuf.readIntLE();
    }

    @Override
    public String toString() {
        return "HeartBeatPRes{" +
                "INFO_LEN=" + INFO_LEN +
                ", devId=" + devId +
                '}';
    }
}
