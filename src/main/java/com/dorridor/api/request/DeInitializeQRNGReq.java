/*
 * Request for QRNGService.deInitializeQRNG; its one field is the DevHandle, which is set and read
 * back unchanged.
 */
package com.dorridor.api.request;

import com.dorridor.api.modules.DevHandle;

public class DeInitializeQRNGReq extends BaseRequest {

    private DevHandle hDev;

    public DevHandle gethDev() {
        return hDev;
    }

    public void sethDev(DevHandle hDev) {
        this.hDev = hDev;
    }
}
