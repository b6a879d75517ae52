/*
 * Carries the two-byte app-auth reply, user level then return code, and converts it to and from a
 * byte array; KMClient.appAuth fills it from the reply frame's body.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

class AppAuthPRes extends AbstractBean {
    private byte userLevel;

    /**
     * Raw code; AppAuthErrorEnums.getByRetCode turns it into a named outcome.
     */
    private byte retCode;

    @Override
    public byte[] getByteArray() {
        ByteBuf byteBuf = Unpooled.buffer(2);
        byteBuf.writeByte(userLevel);
        byteBuf.writeByte(retCode);
        return byteBuf.array();
    }

    @Override
    public void initByByteArray(byte[] byteArray) {
        // Capacity 10 is only an initial size; just the first two input bytes are read, and
        // shorter input makes a read throw.
        ByteBuf byteBuf = Unpooled.buffer(10);
        byteBuf.writeBytes(byteArray);
        this.userLevel = byteBuf.readByte();
        this.retCode = byteBuf.readByte();
    }

    public byte getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(byte userLevel) {
        this.userLevel = userLevel;
    }

    public byte getRetCode() {
        return retCode;
    }

    public void setRetCode(byte retCode) {
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return "AppAuthPRes{" +
                "userLevel=" + userLevel +
                ", retCode=" + retCode +
                '}';
    }
}
