/*
 * Holds a UKS key-apply request and converts it to and from a 21-byte little-endian frame:
 * serviceId (4), sessionId (8), the one-byte device type, requirement (4) and peerDevId (4).
 * Unlike the other frames here, this one exposes its length through getINFO_LEN.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * 协议名称：UKS密钥申请请求<br>
 */
class UKSApplyPReq extends AbstractBean {
    /** 业务标识（处理方式） */
    private int serviceId;
    /** 会话标识 */
    private long sessionId;
    /** 通知端设备类型 */
    private byte type;
    /** 单次申请密钥量 */
    private int requirement;
    /** 对端设备ID */
    private int peerDevId;

    /**
     * 4 + 8 + 1 + 4 + 4 = 21 bytes.
     */
    private final int INFO_LEN = 21;

    public int getINFO_LEN() {
        return INFO_LEN;
    }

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

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getRequirement() {
        return requirement;
    }

    public void setRequirement(int requirement) {
        this.requirement = requirement;
    }

    public int getPeerDevId() {
        return peerDevId;
    }

    public void setPeerDevId(int peerDevId) {
        this.peerDevId = peerDevId;
    }

    @Override
    public byte[] getByteArray() {
        // The offsets are serviceId 0, sessionId 4, type 12, requirement 13 and peerDevId 17. The
        // last write ends at byte 21 and fills the capacity, so array() holds no unwritten tail.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeIntLE(serviceId);
        buf.writeLongLE(sessionId);
        buf.writeByte(type);
        buf.writeIntLE(requirement);
        buf.writeIntLE(peerDevId);
        return buf.array();
    }

    @Override
    public void initByByteArray(byte[] infoData) {
        // The reads mirror the write order. Input under 21 bytes throws IndexOutOfBoundsException,
        // and extra bytes are ignored.
        ByteBuf buf = Unpooled.buffer(INFO_LEN);
        buf.writeBytes(infoData);
        serviceId = buf.readIntLE();
        sessionId = buf.readLongLE();
        type = buf.readByte();
        requirement = buf.readIntLE();
        peerDevId = buf.readIntLE();
    }

    @Override
    public String toString() {
        return "UKSApplyPReq{" +
                "serviceId=" + serviceId +
                ", sessionId=" + sessionId +
                ", type=" + type +
                ", requirement=" + requirement +
                ", peerDevId=" + peerDevId +
                '}';
    }
}
