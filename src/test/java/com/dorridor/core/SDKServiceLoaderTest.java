/*
 * Checks the answers given before any connection is made: with no licence, both service getters
 * throw and both initialize calls return SAR_UNKNOWN, while requests with bad parameters get
 * SAR_PARAM_ERROR and its message. As the licence is missing in both tests, getting
 * SAR_PARAM_ERROR rather than SAR_UNKNOWN shows the parameters are checked before the licence.
 */
package com.dorridor.core;

import com.dorridor.api.request.InitializeKMReq;
import com.dorridor.api.request.InitializeQRNGReq;
import com.dorridor.api.response.InitializeKMRes;
import com.dorridor.api.response.InitializeQRNGRes;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * No sdk.dll licence file ships, so the licence check refuses everything behind it.
 */
class SDKServiceLoaderTest {

    private static InitializeKMReq kmRequest() {
        InitializeKMReq req = new InitializeKMReq();
        req.setIp("localhost");
        req.setPort(1);
        req.setDevId(1);
        req.setPbAuthData(new byte[32]);
        req.setCallBack(new KMServiceImplTest.RecordingCallBack());
        return req;
    }

    private static InitializeQRNGReq qrngRequest(int connectType) {
        InitializeQRNGReq req = new InitializeQRNGReq();
        req.setConnectType(connectType);
        req.setAdapter("eth0");
        req.setTargetAddr("localhost");
        return req;
    }

    @Test
    void withoutLicenceTheServicesAndInitializationAreRefused() {
        assertThrows(Exception.class, SDKServiceLoader::getKMService);
        assertThrows(Exception.class, SDKServiceLoader::getQRNGService);
        // SAR_UNKNOWN is the code both services return when the licence check refuses.
        assertEquals(QKSSDKErrorEnum.SAR_UNKNOWN.getCode(), new KMServiceImpl().initializeKM(kmRequest()).getRetCode());
        assertEquals(QKSSDKErrorEnum.SAR_UNKNOWN.getCode(), new QRNGServiceImpl().initializeQRNG(qrngRequest(1)).getRetCode());
    }

    @Test
    void badParametersAreRefusedWithTheirSdkCodeAndMessage() {
        InitializeKMReq kmReq = kmRequest();
        // A null callback is enough to make the request invalid.
        kmReq.setCallBack(null);
        InitializeKMRes kmRes = new KMServiceImpl().initializeKM(kmReq);
        assertEquals(QKSSDKErrorEnum.SAR_PARAM_ERROR.getCode(), kmRes.getRetCode());
        // The message is the one getMsgByCode gives for the returned code.
        assertEquals(QKSSDKErrorEnum.getMsgByCode(kmRes.getRetCode()), kmRes.getMsg());

        // Connect type 3 is refused, while type 1 at 691 passes the parameter check.
        InitializeQRNGRes qrngRes = new QRNGServiceImpl().initializeQRNG(qrngRequest(3));
        assertEquals(QKSSDKErrorEnum.SAR_PARAM_ERROR.getCode(), qrngRes.getRetCode());
        assertEquals(QKSSDKErrorEnum.SAR_PARAM_ERROR.getMsg(), qrngRes.getMsg());

        // A code with no entry falls back to SAR_UNKNOWN's message.
        assertEquals(QKSSDKErrorEnum.SAR_UNKNOWN.getMsg(), QKSSDKErrorEnum.getMsgByCode(12345));
    }
}
