/*
 * Request bean for KMService.applyKey naming the device handle, peer device ID, requested key
 * length and session ID. It is Serializable through BaseRequest.
 */
package com.dorridor.api.request;

import com.dorridor.api.modules.DevHandle;

public class ApplyKeyReq extends BaseRequest{

    private DevHandle hDev;

    private int peerDevId;

    private int keyLen;

    private long sessionId;

    public DevHandle gethDev() {
        return hDev;
    }

    /**
     * Stores the handle reference as given; none of the setters in this class check for null or
     * range.
     */
    public void sethDev(DevHandle hDev) {
        this.hDev = hDev;
    }

    public int getPeerDevId() {
        return peerDevId;
    }

    public void setPeerDevId(int peerDevId) {
        this.peerDevId = peerDevId;
    }

    public int getKeyLen() {
        return keyLen;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
