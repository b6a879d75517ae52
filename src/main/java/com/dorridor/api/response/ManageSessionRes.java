/*
 * Result of KMService.manageSession, giving back a long sessionId and an int serviceId with the
 * same names and types that ManageSessionReq sends.
 */
package com.dorridor.api.response;

public class ManageSessionRes extends BaseResponse {

    private long sessionId;

    private int serviceId;

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }
}
