/*
 * Result of KMService.consistencyCheck, carrying one byte array in the field spelled infomation.
 */
package com.dorridor.api.response;

public class ConsistencyCheckRes extends BaseResponse{

    private byte[] infomation;

    public byte[] getInfomation() {
        return infomation;
    }

    public void setInfomation(byte[] infomation) {
        this.infomation = infomation;
    }
}
