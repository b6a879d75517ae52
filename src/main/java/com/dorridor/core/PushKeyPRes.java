/*
 * Encodes and decodes the acknowledgement for one pushed key frame as a little-endian session id,
 * identifier and frame index plus a one-byte return code, 8+4+4+1 = 17 bytes.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

class PushKeyPRes extends AbstractBean {
    private final int INFO_LEN = 17;
    private long sessionId;
    private int identifier;
    private int frameIdx;
    private byte retCode;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public int getFrameIdx() {
        return frameIdx;
    }

    public void setFrameIdx(int frameIdx) {
        this.frameIdx = frameIdx;
    }

    public byte getRetCode() {
        return retCode;
    }

    public void setRetCode(byte retCode) {
        this.retCode = retCode;
    }

    @Override
    public String toString() {
        return "PushKeyPRes{INFO_LEN=" + INFO_LEN + ", sessionId=" + sessionId + ", identifier=" + identifier
                + ", frameIdx=" + frameIdx + ", retCode=" + retCode + '}';
    }

    @Override
    public byte[] getByteArray() {
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeLongLE(sessionId);
        byteBuf.writeIntLE(identifier);
        byteBuf.writeIntLE(frameIdx);
        byteBuf.writeByte(retCode);
        // All 17 bytes of capacity are written, so the backing array holds exactly the encoded
        // fields.
        return byteBuf.array();

    }

    @Override
    public void initByByteArray(byte[] bytes) {
        // Bytes past the first 17 are ignored, and fewer than 17 make the reads throw
        // IndexOutOfBoundsException.
        ByteBuf byteBuf = Unpooled.buffer(INFO_LEN);
        byteBuf.writeBytes(bytes);
        sessionId = byteBuf.readLongLE();
        identifier = byteBuf.readIntLE();
        frameIdx = byteBuf.readIntLE();
        retCode = byteBuf.readByte();
    }

}
