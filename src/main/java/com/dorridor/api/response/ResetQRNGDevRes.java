/*
 * Result of QRNGService.resetQRNGDev; both constructors only pass through to BaseResponse.
 */
package com.dorridor.api.response;

public class ResetQRNGDevRes extends BaseResponse {

    public ResetQRNGDevRes(int retCode, String retDesc) {
        super(retCode, retDesc);
    }

    public ResetQRNGDevRes() {
        super();
    }
}
