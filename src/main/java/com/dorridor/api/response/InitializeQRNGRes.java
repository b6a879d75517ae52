/*
 * Result of QRNGService.initializeQRNG; its DevHandle has the type that the other QRNG requests
 * take in hDev.
 */
package com.dorridor.api.response;

import com.dorridor.api.modules.DevHandle;

public class InitializeQRNGRes extends BaseResponse {

    private DevHandle hDev;

    public DevHandle gethDev() {
        return hDev;
    }

    public void sethDev(DevHandle hDev) {
        this.hDev = hDev;
    }
}
