/*
 * Holds the arguments of a consistency check: hDev selects the initialized device, sessionId the
 * session, and information the bytes; the answer comes back in a ConsistencyCheckRes.
 */
package com.dorridor.api.request;

import com.dorridor.api.modules.DevHandle;

/**
 * Sends 32 bytes of information to the peer of a session for a consistency check.
 */
public class ConsistencyCheckReq extends BaseRequest {

    private DevHandle hDev;

    private long sessionId;

    private byte[] information;

    public DevHandle gethDev() {
        return hDev;
    }

    public void sethDev(DevHandle hDev) {
        this.hDev = hDev;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public byte[] getInformation() {
        return information;
    }

    /**
     * The caller's array is kept, not copied, so changing it before the request is sent changes
     * what is sent.
     */
    public void setInformation(byte[] information) {
        this.information = information;
    }
}
