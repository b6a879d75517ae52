/*
 * Runs the SDK's two services one after the other against the host and port given. The KM part
 * initializes device 1 with auth data and a callback, opens a session with device 2, reads key in
 * it, runs a consistency check, destroys the session and deinitializes. The QRNG part initializes
 * over a network adapter, reads random bytes, resets the device and deinitializes. Each later
 * request carries the DevHandle that its service's initialize returned, and the key, check and
 * destroy steps reuse the session id from the apply step. Return codes are only printed, never
 * checked, so later steps still run after one reports failure.
 */
package com.dorridor.example;

import com.dorridor.api.KMCallBack;
import com.dorridor.api.KMService;
import com.dorridor.api.QRNGService;
import com.dorridor.api.modules.DevHandle;
import com.dorridor.api.request.ApplyKeyReq;
import com.dorridor.api.request.ConsistencyCheckReq;
import com.dorridor.api.request.DeInitializeKMReq;
import com.dorridor.api.request.DeInitializeQRNGReq;
import com.dorridor.api.request.InitializeKMReq;
import com.dorridor.api.request.InitializeQRNGReq;
import com.dorridor.api.request.ManageSessionReq;
import com.dorridor.api.request.ReceiveQRNGDataReq;
import com.dorridor.api.request.ResetQRNGDevReq;
import com.dorridor.api.response.ApplyKeyRes;
import com.dorridor.api.response.InitializeKMRes;
import com.dorridor.api.response.InitializeQRNGRes;
import com.dorridor.api.response.ManageSessionRes;
import com.dorridor.api.response.ReceiveQRNGDataRes;
import com.dorridor.core.SDKServiceLoader;
import com.dorridor.util.KMUtils;

/**
 * A caller's whole use of the SDK. Arguments: the key management server's host and port.
 */
public class SDKExample {

    public static void main(String[] args) throws Exception {
        // With fewer than two arguments this throws ArrayIndexOutOfBoundsException, and a port
        // that isn't a number throws NumberFormatException.
        String host = args[0];
        int port = Integer.parseInt(args[1]);
        int devId = 1;
        int peerDevId = 2;

        KMService kmService;
        // SDKServiceLoaderTest shows that getKMService throws when the licence check refuses;
        // catching it here ends the run with one printed line instead of a stack trace.
        try {
            kmService = SDKServiceLoader.getKMService();
        } catch (Exception e) {
            System.out.println("getKMService refused: " + e.getMessage());
            return;
        }

        InitializeKMReq initReq = new InitializeKMReq();
        initReq.setIp(host);
        initReq.setPort(port);
        initReq.setDevId(devId);
        // The server accepts a device only if this matches what it derives itself; KMUtilsTest
        // shows the result is an SM3 digest over the prekey's hex bytes and the device id.
        initReq.setPbAuthData(KMUtils.caculateAuthData("0123456789abcdef", devId));
        // The SDK reports server events through these methods; KMServiceImplTest shows the peer
        // receiving a session notice for each apply and destroy, and a copy of each key read.
        initReq.setCallBack(new KMCallBack() {
            public void stateNoticeCallBack(Object[] arg) {
                System.out.println("state notice: no heartbeat from the server");
            }

            public int sessionNoticeCallBack(long sessionID, int devID, int type, Object[] arg) {
                System.out.println("session notice: session " + sessionID + ", device " + devID + ", type " + type);
                return 0;
            }

            public int keyRecvCallBack(long sessionID, byte[] key, int length, int type, Object[] arg) {
                System.out.println("key received: session " + sessionID + ", " + key.length + " bytes");
                return 0;
            }

            public byte[] consistencyCheckCallBack(long sessionID, byte[] info, Object[] arg) {
                System.out.println("consistency check asked for session " + sessionID);
                // The peer's return value becomes the applicant's consistencyCheck result
                // (KMServiceImplTest reverses the bytes and gets them back reversed), so returning
                // info unchanged echoes the check.
                return info;
            }
        });
        InitializeKMRes initRes = kmService.initializeKM(initReq);
        System.out.println("initializeKM: " + initRes.getRetCode() + " " + initRes.getMsg()
                + ", userLevel " + initRes.getUserLevel());
        DevHandle hDev = initRes.gethDev();

        ManageSessionReq applyReq = new ManageSessionReq();
        applyReq.sethDev(hDev);
        // Type 1 applies for a session and type 2 destroys one; KMServiceImplTest shows type 3
        // refused with SAR_PARAM_ERROR.
        applyReq.setType(1);
        applyReq.setPeerDevId(peerDevId);
        // This caps the key a single read in the session may ask for: with a requirement of 1024,
        // applying for 2048 gives SAR_MAXIMIZE in KMServiceImplTest.
        applyReq.setRequirement(2048);
        ManageSessionRes applyRes = kmService.manageSession(applyReq);
        System.out.println("manageSession apply: " + applyRes.getRetCode() + " " + applyRes.getMsg()
                + ", session " + applyRes.getSessionId());

        ApplyKeyReq keyReq = new ApplyKeyReq();
        keyReq.sethDev(hDev);
        keyReq.setPeerDevId(peerDevId);
        keyReq.setSessionId(applyRes.getSessionId());
        // A length the SDK rejects, such as 1500 in KMServiceImplTest, gives SAR_KEY_LEN_ERROR;
        // 2048 stays within the requirement set above.
        keyReq.setKeyLen(2048);
        ApplyKeyRes keyRes = kmService.applyKey(keyReq);
        System.out.println("applyKey: " + keyRes.getRetCode() + " " + keyRes.getMsg()
                + ", checksum " + keyRes.getChecksum());

        ConsistencyCheckReq checkReq = new ConsistencyCheckReq();
        checkReq.sethDev(hDev);
        checkReq.setSessionId(applyRes.getSessionId());
        // Zero bytes here; their content only matters to the peer's callback.
        checkReq.setInformation(new byte[32]);
        System.out.println("consistencyCheck: " + kmService.consistencyCheck(checkReq).getRetCode());

        ManageSessionReq destroyReq = new ManageSessionReq();
        destroyReq.sethDev(hDev);
        destroyReq.setType(2);
        destroyReq.setSessionId(applyRes.getSessionId());
        System.out.println("manageSession destroy: " + kmService.manageSession(destroyReq).getRetCode());

        DeInitializeKMReq deInitReq = new DeInitializeKMReq();
        deInitReq.sethDev(hDev);
        System.out.println("deInitializeKM: " + kmService.deInitializeKM(deInitReq).getRetCode());

        // Unlike getKMService, this call isn't guarded, so a refusal here throws out of main after
        // the KM steps have run.
        QRNGService qrngService = SDKServiceLoader.getQRNGService();
        InitializeQRNGReq qrngReq = new InitializeQRNGReq();
        // SDKServiceLoaderTest shows connect type 3 refused with SAR_PARAM_ERROR.
        qrngReq.setConnectType(1);
        qrngReq.setAdapter("eth0");
        qrngReq.setTargetAddr(host);
        InitializeQRNGRes qrngRes = qrngService.initializeQRNG(qrngReq);
        System.out.println("initializeQRNG: " + qrngRes.getRetCode() + " " + qrngRes.getMsg());

        ReceiveQRNGDataReq dataReq = new ReceiveQRNGDataReq();
        dataReq.sethDev(qrngRes.gethDev());
        // QRNGServiceImplTest shows 100 refused as QRNG_RAN_LEN_SMALL while 1024 and 2048 succeed.
        dataReq.setUlRandomLen(1024);
        ReceiveQRNGDataRes dataRes = qrngService.receiveQRNGData(dataReq);
        System.out.println("receiveQRNGData: " + dataRes.getRetCode() + ", " + dataRes.getUlRandomLen() + " bytes");

        ResetQRNGDevReq resetReq = new ResetQRNGDevReq();
        resetReq.sethDev(qrngRes.gethDev());
        System.out.println("resetQRNGDev: " + qrngService.resetQRNGDev(resetReq).getRetCode());

        DeInitializeQRNGReq qrngDeInitReq = new DeInitializeQRNGReq();
        qrngDeInitReq.sethDev(qrngRes.gethDev());
        System.out.println("deInitializeQRNG: " + qrngService.deInitializeQRNG(qrngDeInitReq).getRetCode());
    }
}
