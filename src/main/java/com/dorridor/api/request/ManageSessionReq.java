/*
 * Input for KMService.manageSession: the device handle, a session ID, the peer device ID and three
 * int codes named type, requirement and serviceId, all stored as given. ManageSessionRes returns
 * fields with the same names, sessionId and serviceId.
 */
package com.dorridor.api.request;

import com.dorridor.api.modules.DevHandle;

public class ManageSessionReq extends BaseRequest{

    private DevHandle hDev;

    /**
     * A 64-bit long, the same type KMCallBack and ApplyKeyReq use for session IDs.
     */
    private long sessionId;

    private int peerDevId;

    private int type;

    private int requirement;

    private int serviceId;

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

    public int getPeerDevId() {
        return peerDevId;
    }

    public void setPeerDevId(int peerDevId) {
        this.peerDevId = peerDevId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRequirement() {
        return requirement;
    }

    public void setRequirement(int requirement) {
        this.requirement = requirement;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
