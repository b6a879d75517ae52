/*
 * Result of QRNGService.deInitializeQRNG; both constructors delegate to BaseResponse, and the
 * second passes retCode and retDesc.
 */
package com.dorridor.api.response;

public class DeInitializeQRNGRes extends BaseResponse {

    public DeInitializeQRNGRes() {
        super();
    }

    public DeInitializeQRNGRes(int retCode, String retDesc) {
        super(retCode, retDesc);
    }
}
