/*
 * Holds a UKS key-apply notice request and converts it to and from a 16-byte little-endian frame,
 * with serviceId at offset 0, sessionId at 4 and peerDevID at 12.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 协议名称：UKS密钥申请通告请求<br>
 */
class UKSApplyNoticePReq extends AbstractBean {
    /** 业务标识 */
    private int serviceId;
    /** 会话标识 */
    private long sessionId;
    /** 对端设备ID */
    private int peerDevID;

    private final int INFO_LEN = 16;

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

    public int getPeerDevID() {
        return peerDevID;
    }

    public void setPeerDevID(int peerDevID) {
        this.peerDevID = peerDevID;
    }

    @Override
    public String toString() {
        return "UKSApplyNoticePReq{" +
                "INFO_LEN=" + INFO_LEN +
                ", serviceId=" + serviceId +
                ", sessionId=" + sessionId +
                ", peerDevID=" + peerDevID +
                '}';
    }

    @Override
    public byte[] getByteArray() {
        // The service id comes first here, whereas the read-key request puts the session id first.
        // The 16 bytes written fill the capacity, so array() returns exactly those bytes.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeIntLE(serviceId);
        buf.writeLongLE(sessionId);
        buf.writeIntLE(peerDevID);
        return buf.array();
    }

    @Override
    public void initByByteArray(byte[] infoData) {
        // Input shorter than 16 bytes makes a read throw IndexOutOfBoundsException, and any
        // trailing bytes are ignored.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeBytes(infoData);
        serviceId = buf.readIntLE();
        sessionId = buf.readLongLE();
        peerDevID = buf.readIntLE();
    }
}
