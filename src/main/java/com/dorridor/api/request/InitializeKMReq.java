/*
 * Input for KMService.initializeKM: the ip and port endpoint, devId and devInfo, an algoSuite
 * code, the pbAuthData byte array and the KMCallBack. Every field is a plain value with a getter
 * and a setter and no checks.
 */
package com.dorridor.api.request;

import com.dorridor.api.KMCallBack;

public class InitializeKMReq extends BaseRequest {

    private String ip;

    /**
     * Held as an int; nothing here limits it to the 0 to 65535 port range.
     */
    private int port;

    private int devId;

    private int devInfo;

    private short algoSuite;

    private byte[] pbAuthData;

    /**
     * Stored by reference, so getCallBack returns the same object the caller built.
     */
    private KMCallBack callBack;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(int devInfo) {
        this.devInfo = devInfo;
    }

    public short getAlgoSuite() {
        return algoSuite;
    }

    public void setAlgoSuite(short algoSuite) {
        this.algoSuite = algoSuite;
    }

    public byte[] getPbAuthData() {
        return pbAuthData;
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to that array show through
     * getPbAuthData.
     */
    public void setPbAuthData(byte[] pbAuthData) {
        this.pbAuthData = pbAuthData;
    }

    public KMCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(KMCallBack callBack) {
        this.callBack = callBack;
    }
}
