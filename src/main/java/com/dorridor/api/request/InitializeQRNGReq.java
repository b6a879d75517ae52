/*
 * Input for QRNGService.initializeQRNG: a connectType code, USB identifiers, an adapter string and
 * a target address. No setter ties these fields to connectType, so the caller chooses which of
 * usbInfo, adapter and targetAddr to fill.
 */
package com.dorridor.api.request;

import com.dorridor.api.modules.UsbInfo;

public class InitializeQRNGReq extends BaseRequest{

    /**
     * 设备连接类型
     */
    private int connectType;

    /**
     * USB
     */
    private UsbInfo usbInfo;

    private String adapter;

    private String targetAddr;

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public String getTargetAddr() {
        return targetAddr;
    }

    public void setTargetAddr(String targetAddr) {
        this.targetAddr = targetAddr;
    }


    public UsbInfo getUsbInfo() {
        return usbInfo;
    }

    /**
     * Stores the UsbInfo reference itself; later setVid or setPid calls on that object change what
     * this request holds.
     */
    public void setUsbInfo(UsbInfo usbInfo) {
        this.usbInfo = usbInfo;
    }

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }
}
