/*
 * Each test starts from a new context, addressed for connect type 1 on eth0 towards localhost and
 * registered by hand, so the deinitialization in one test doesn't reach the other. The tests cover
 * reading, reset and deinitialization, then the codes for a short length, a null handle and an
 * unknown handle.
 */
package com.dorridor.core;

import com.dorridor.api.modules.DevHandle;
import com.dorridor.api.request.DeInitializeQRNGReq;
import com.dorridor.api.request.ReceiveQRNGDataReq;
import com.dorridor.api.request.ResetQRNGDevReq;
import com.dorridor.api.response.ReceiveQRNGDataRes;
import com.sun.jna.Pointer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/**
 * Drives QRNGServiceImpl over the device's stand-in library. The licence check stays in force, so
 * the context is created, addressed and registered by hand, as initializeQRNG does after its check.
 */
class QRNGServiceImplTest {

    private final QRNGServiceImpl service = new QRNGServiceImpl();
    private DevHandle hDev;

    @BeforeEach
    @SuppressWarnings("unchecked")
    void initializeOverTheNetwork() throws Exception {
        QRNGModuleImpl qrngModule = new QRNGModuleImpl();
        Pointer pointer = qrngModule.initQRNGContext();
        // setDataAddress returns 0 on success.
        assertEquals(0, qrngModule.setDataAddress(pointer, 1, "eth0", "localhost", null));
        Field field = QRNGServiceImpl.class.getDeclaredField("pointerMap");
        field.setAccessible(true);
        ((Map<Integer, Pointer>) field.get(service)).put(pointer.hashCode(), pointer);
        hDev = new DevHandle(pointer.hashCode());
    }

    private ReceiveQRNGDataRes receive(DevHandle hDev, int ulRandomLen) {
        ReceiveQRNGDataReq req = new ReceiveQRNGDataReq();
        req.sethDev(hDev);
        req.setUlRandomLen(ulRandomLen);
        return service.receiveQRNGData(req);
    }

    private int reset(DevHandle hDev) {
        ResetQRNGDevReq req = new ResetQRNGDevReq();
        req.sethDev(hDev);
        return service.resetQRNGDev(req).getRetCode();
    }

    @Test
    void receiveResetAndDeInitialize() {
        ReceiveQRNGDataRes res = receive(hDev, 2048);
        assertEquals(QKSSDKErrorEnum.SAR_OK.getCode(), res.getRetCode());
        assertEquals(2048, res.getUlRandomLen());
        assertEquals(2048, res.getPbRandom().length);
        // ORing every byte is nonzero unless all 2048 are zero, which shows the buffer was filled
        // rather than left as allocated.
        int or = 0;
        for (byte b : res.getPbRandom()) {
            or |= b;
        }
        assertNotEquals(0, or);

        // The device still serves data after a reset, as the next read shows.
        assertEquals(0, reset(hDev));
        assertEquals(QKSSDKErrorEnum.SAR_OK.getCode(), receive(hDev, 1024).getRetCode());

        DeInitializeQRNGReq deInitReq = new DeInitializeQRNGReq();
        deInitReq.sethDev(hDev);
        assertEquals(0, service.deInitializeQRNG(deInitReq).getRetCode());
        // The repeat finds no context for the handle, so the first call removed it.
        assertEquals(QRNGErrorEnums.QRNG_UNCONNECTED.getCode(), service.deInitializeQRNG(deInitReq).getRetCode());
    }

    @Test
    void errorPaths() {
        assertEquals(QRNGErrorEnums.QRNG_RAN_LEN_SMALL.getCode(), receive(hDev, 100).getRetCode());
        // A null handle gives QRNG_PARAM_ERROR, while a handle that isn't registered gives
        // QRNG_UNCONNECTED.
        assertEquals(QRNGErrorEnums.QRNG_PARAM_ERROR.getCode(), receive(null, 1024).getRetCode());
        assertEquals(QRNGErrorEnums.QRNG_UNCONNECTED.getCode(), receive(new DevHandle(-1), 1024).getRetCode());
        assertEquals(QRNGErrorEnums.QRNG_UNCONNECTED.getCode(), reset(new DevHandle(-1)));
    }
}
