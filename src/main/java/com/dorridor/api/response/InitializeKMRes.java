/*
 * Result of KMService.initializeKM, returning a DevHandle and a one-byte userLevel.
 */
package com.dorridor.api.response;

import com.dorridor.api.modules.DevHandle;

public class InitializeKMRes extends BaseResponse{

    private DevHandle hDev;

    /**
     * A Java byte is signed, so values above 127 read back negative.
     */
    private byte userLevel;

    public DevHandle gethDev() {
        return hDev;
    }

    public void sethDev(DevHandle hDev) {
        this.hDev = hDev;
    }

    public byte getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(byte userLevel) {
        this.userLevel = userLevel;
    }
}
