/*
 * Result of QRNGService.receiveQRNGData, holding the pbRandom bytes and a separate ulRandomLen
 * count; nothing in this class ties that count to the array's length.
 */
package com.dorridor.api.response;

public class ReceiveQRNGDataRes extends BaseResponse {

    private byte[] pbRandom;

    private int ulRandomLen;

    public ReceiveQRNGDataRes() {
        super();
    }

    /**
     * Passes retCode and retDesc up to BaseResponse, which leaves pbRandom null and ulRandomLen
     * zero until they are set.
     */
    public ReceiveQRNGDataRes(int retCode, String retDesc) {
        super(retCode, retDesc);
    }

    public byte[] getPbRandom() {
        return pbRandom;
    }

    public void setPbRandom(byte[] pbRandom) {
        this.pbRandom = pbRandom;
    }

    public int getUlRandomLen() {
        return ulRandomLen;
    }

    public void setUlRandomLen(int ulRandomLen) {
        this.ulRandomLen = ulRandomLen;
    }
}
