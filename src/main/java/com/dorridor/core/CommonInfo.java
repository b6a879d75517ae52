/*
 * Holds the 10-byte header that starts every frame body: type, command and version bytes, 3
 * reserved bytes and a little-endian device id. KMClient builds one for each request and parses
 * the reply's header with initByByteArray to check that the commands match.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

class CommonInfo extends AbstractBean {
    /**
     * 1 + 1 + 1 + 3 + 4 bytes, the same as ConstantValue.COMMON_INFO_LENGTH.
     */
    private final int INFO_LEN = 10;

    private byte type;
    private byte command;
    private byte version;
    /**
     * Written as is, so it must stay 3 bytes to keep devId at offset 6 and the header at 10 bytes.
     */
    private byte[] reserve = new byte[3];
    private int devId;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public byte[] getReserve() {
        return reserve;
    }

    public void setReserve(byte[] reserve) {
        this.reserve = reserve;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    @Override
    public byte[] getByteArray() {
        // array() returns the whole backing array, which is 10 bytes when reserve is 3 bytes long.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeByte(type);
        byteBuf.writeByte(command);
        byteBuf.writeByte(version);
        byteBuf.writeBytes(reserve);
        byteBuf.writeIntLE(devId);

        return byteBuf.array();
    }

    @Override
    public void initByByteArray(byte[] byteArray) {
        // Input shorter than 10 bytes makes a read throw; bytes past offset 10 are ignored.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        ByteBuf resBuf = Unpooled.buffer(3);
        byteBuf.writeBytes(byteArray);
        this.type = byteBuf.readByte();
        this.command = byteBuf.readByte();
        this.version = byteBuf.readByte();
        byteBuf.readBytes(resBuf);
        this.reserve = resBuf.array();
        // Little-endian: bytes 01 00 00 00 at offsets 6 to 9 give devId 1.
        this.devId = byteBuf.readIntLE();
    }

    @Override
    public String toString() {
        return "CommonInfo{" +
                "INFO_LEN=" + INFO_LEN +
                ", type=" + type +
                ", command=" + command +
                ", version=" + version +
                ", reserve=" + Arrays.toString(reserve) +
                ", devId=" + devId +
                '}';
    }
}
