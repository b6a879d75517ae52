/*
 * Binds the native random-number library through JNA; each method calls the C function of the same
 * name and passes the opaque context pointer that QRNG_init returns.
 */
package com.dorridor.core;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

//这里需要注意不同平台库的名称,windows中为QRNG.dll，linux/liunx 为libQRNG.so
interface QRNGCLibrary extends Library {
    QRNGCLibrary INSTANCE = Native.load("QRNG", QRNGCLibrary.class);

    Pointer QRNG_init();

    void QRNG_release(Pointer ptr);

    int QRNG_set_data_address(
            Pointer ptr, String ip, String url, short port);

    int QRNG_data_receive(Pointer ptr, byte[] pbuf, int ulRanLen);

    void QRNG_hardware_reset(Pointer ptr);

}
