/*
 * Request for QRNGService.resetQRNGDev holding only the device handle, stored by reference.
 */
package com.dorridor.api.request;

import com.dorridor.api.modules.DevHandle;

public class ResetQRNGDevReq extends BaseRequest {

    private DevHandle hDev;

    public DevHandle gethDev() {
        return hDev;
    }

    public void sethDev(DevHandle hDev) {
        this.hDev = hDev;
    }
}
