/*
 * Declares the native context lifecycle: create a context, set its data address, receive random
 * bytes or reset the hardware through it, then release it.
 */
package com.dorridor.core;

import com.dorridor.api.modules.UsbInfo;
import com.dorridor.api.response.ReceiveQRNGDataRes;
import com.sun.jna.Pointer;

/**
 * 模块
 */
interface QRNGModule {

    Pointer initQRNGContext();

    int setDataAddress(Pointer ptr, int connectType, String adapter, String ip, UsbInfo usbInfo);

    ReceiveQRNGDataRes receiveQRNGData(Pointer ptr, int ulRandomLen);

    void resetQRNGHardware(Pointer ptr);

    void releaseQRNGContext(Pointer ptr);


}
