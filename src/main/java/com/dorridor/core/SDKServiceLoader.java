/*
 * Hands out one shared QRNGService and one shared KMService, each only after AuthCheck.authCheck()
 * returns true. Otherwise it throws a plain Exception.
 */
package com.dorridor.core;

import com.dorridor.api.KMService;
import com.dorridor.api.QRNGService;

public final class SDKServiceLoader {

    class errorInner {}

    private SDKServiceLoader() {}

    /**
     * The JVM initializes this holder, and so builds both instances together, on the first getter
     * call that passes the check. Class initialization makes this happen once, even across
     * threads.
     */
    private static class SDKServiceHolder {
        private final static QRNGService QRNG_SERVICE = new QRNGServiceImpl();
        private final static KMService KM_SERVICE = new KMServiceImpl();
    }

    public final static QRNGService getQRNGService()throws Exception{
        if(!AuthCheck.authCheck()){
            throw new Exception("SDK授权失败");
        };
        return SDKServiceHolder.QRNG_SERVICE;
    }

    public final static KMService getKMService()throws Exception {
        if(!AuthCheck.authCheck()){
            throw new Exception("SDK授权失败");
        };
        return SDKServiceHolder.KM_SERVICE;
    }

}
