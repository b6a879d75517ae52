/*
 * Forwards each context operation to QRNGCLibrary.INSTANCE, adapting the connection parameters and
 * wrapping received bytes in a response object.
 */
package com.dorridor.core;

import com.dorridor.api.modules.UsbInfo;
import com.dorridor.api.response.ReceiveQRNGDataRes;
import com.sun.jna.Pointer;

/**
 * qrng模块实现类
 */
class QRNGModuleImpl implements QRNGModule {


    @Override
    public Pointer initQRNGContext() {
        return QRNGCLibrary.INSTANCE.QRNG_init();
    }

    @Override
    public int setDataAddress(Pointer ptr, int connectType, String adapter, String ip, UsbInfo usbInfo) {
        // Connect type 1 sends the adapter as the ip argument, the target address as the url, and
        // the fixed port -34. Type 2 sends "ttyusb" with the USB vid and pid, and needs a non-null
        // usbInfo. Any other type sends the adapter, an empty url and port 0.
        String ipStr = adapter;
        String urlStr = "";
        short port = 0;
        // 1: 网络连接
        if (connectType == 1) {
            urlStr = ip;
            port = -34;
        }
        // 2: usb连接
        if (connectType == 2) {
            ipStr = "ttyusb";
            urlStr = usbInfo.getVid();
            port = usbInfo.getPid();
        }
        int code = QRNGCLibrary.INSTANCE.QRNG_set_data_address(ptr, ipStr, urlStr, port);
        return code;
    }

    @Override
    public ReceiveQRNGDataRes receiveQRNGData(Pointer ptr, int ulRandomLen) {
        byte[] pbuf = new byte[ulRandomLen];
        int ret = QRNGCLibrary.INSTANCE.QRNG_data_receive(ptr, pbuf, ulRandomLen);
        ReceiveQRNGDataRes res = new ReceiveQRNGDataRes();
        res.setPbRandom(pbuf);
        // A positive native return is the number of bytes received and goes into ulRandomLen; zero
        // or a negative error code goes into retCode. The whole requested buffer is attached
        // either way.
        if (ret > 0) {
            res.setUlRandomLen(ret);
        } else {
            res.setRetCode(ret);
        }
        return res;
    }

    @Override
    public void resetQRNGHardware(Pointer ptr) {
        QRNGCLibrary.INSTANCE.QRNG_hardware_reset(ptr);
    }

    @Override
    public void releaseQRNGContext(Pointer ptr) {
        QRNGCLibrary.INSTANCE.QRNG_release(ptr);
    }
}
