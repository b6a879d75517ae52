/*
 * Holds the app-auth request body and converts it to and from a 38-byte little-endian layout: a
 * 4-byte device field, a 2-byte algorithm suite and 32 bytes of auth data. KMClient.appAuth
 * serializes it as the body of the request frame.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Arrays;

class AppAuthPReq extends AbstractBean {
    /**
     * 4 + 2 + 32 bytes, the layout written by getByteArray.
     */
    private final int INFO_LEN = 38;

    private int devInfo;
    private short algoSuite;
    private byte[] pbAuthData = new byte[32];

    public int getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(int devInfo) {
        this.devInfo = devInfo;
    }

    public short getAlgoSuite() {
        return algoSuite;
    }

    public void setAlgoSuite(short algoSuite) {
        this.algoSuite = algoSuite;
    }

    public byte[] getPbAuthData() {
        return pbAuthData;
    }

    public void setPbAuthData(byte[] pbAuthData) {
        this.pbAuthData = pbAuthData;
    }

    @Override
    public String toString() {
        return "AppAuthPReq{" +
                "INFO_LEN=" + INFO_LEN +
                ", devInfo=" + devInfo +
                ", algoSuite=" + algoSuite +
                ", pbAuthData=" + Arrays.toString(pbAuthData) +
                '}';
    }

    @Override
    public byte[] getByteArray() {
        // array() returns the whole backing array rather than just the written bytes, so the
        // result is 38 bytes when pbAuthData holds exactly 32.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeIntLE(devInfo);
        byteBuf.writeShortLE(algoSuite);
        byteBuf.writeBytes(pbAuthData);
        return byteBuf.array();
    }

    @Override
    public void initByByteArray(byte[] byteArray) {
        // The input is copied into a buffer so the fields can be read in order; fewer than 38
        // bytes makes a read throw IndexOutOfBoundsException, and extra bytes are ignored.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeBytes(byteArray);
        ByteBuf pbAuthDataBuf = Unpooled.buffer(32);
        this.devInfo = byteBuf.readIntLE();
        this.algoSuite = byteBuf.readShortLE();
        // Reads exactly 32 bytes, the writable size of pbAuthDataBuf.
        byteBuf.readBytes(pbAuthDataBuf);
        this.pbAuthData = pbAuthDataBuf.array();
    }
}
