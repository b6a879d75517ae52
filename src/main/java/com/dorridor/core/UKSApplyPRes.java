/*
 * Holds the reply to a UKS key-apply request and converts it to and from a 13-byte little-endian
 * frame: serviceId (4), sessionId (8) and a one-byte return code.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 协议名称：UKS密钥申请响应<br>
 */
class UKSApplyPRes extends AbstractBean {

    /** 业务标识（处理方式） */
    private int serviceId;
    /** 会话标识 */
    private long sessionId;
    /** 返回码 */
    private byte retCode;

    /**
     * 4 + 8 + 1 bytes. The writes fill this exactly, so the encoded array is 13 bytes long.
     */
    private final int INFO_LEN = 13;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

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
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeIntLE(serviceId);
        buf.writeLongLE(sessionId);
        buf.writeByte(retCode);
        return buf.array();
    }

    @Override
    public void initByByteArray(byte[] infoData) {
        // The reads follow the write order, and input under 13 bytes throws
        // IndexOutOfBoundsException. The stored retCode is signed, so 0xF3 arrives as -13 and
        // needs & 0xFF before it is compared with an int code.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeBytes(infoData);
        serviceId = buf.readIntLE();
        sessionId = buf.readLongLE();
        retCode = buf.readByte();
    }

    @Override
    public String toString() {
        return "UKSApplyPRes{" +
                "INFO_LEN=" + INFO_LEN +
                ", serviceId=" + serviceId +
                ", sessionId=" + sessionId +
                ", retCode=" + retCode +
                '}';
    }
}
