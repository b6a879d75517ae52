/*
 * Request for QRNGService.receiveQRNGData naming the device handle and ulRandomLen, a name also
 * used in ReceiveQRNGDataRes.
 */
package com.dorridor.api.request;

import com.dorridor.api.modules.DevHandle;

public class ReceiveQRNGDataReq extends BaseRequest {

    private DevHandle hDev;

    /**
     * Because this is an int, values cannot exceed Integer.MAX_VALUE; the setter passes zero and
     * negative values through unchanged.
     */
    private int ulRandomLen;

    public DevHandle gethDev() {
        return hDev;
    }

    public void sethDev(DevHandle hDev) {
        this.hDev = hDev;
    }

    public int getUlRandomLen() {
        return ulRandomLen;
    }

    public void setUlRandomLen(int ulRandomLen) {
        this.ulRandomLen = ulRandomLen;
    }
}
