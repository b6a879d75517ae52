/*
 * Starts a server on a free port before each test and connects devices 1 and 2 to it; the tests
 * act as device 1 through the service, while device 2's RecordingCallBack shows what the server
 * relayed to the peer. JUnit builds a new instance for each test, so fields such as callBackB
 * start empty, and @AfterEach disconnects both clients and stops the server. Notices and keys
 * reach the callbacks on Netty threads, which is why the tests poll their queues with a
 * five-second timeout.
 */
package com.dorridor.core;

import com.dorridor.api.KMCallBack;
import com.dorridor.api.modules.DevHandle;
import com.dorridor.api.request.ApplyKeyReq;
import com.dorridor.api.request.ConsistencyCheckReq;
import com.dorridor.api.request.DeInitializeKMReq;
import com.dorridor.api.request.ManageSessionReq;
import com.dorridor.api.response.ApplyKeyRes;
import com.dorridor.api.response.ConsistencyCheckRes;
import com.dorridor.api.response.ManageSessionRes;
import com.dorridor.util.KMUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Drives KMServiceImpl against the key management server stand-in. The licence check stays in
 * force, so each client is connected, authenticated and registered by hand, as initializeKM does
 * after its check.
 */
class KMServiceImplTest {

    /** Records what a device is told; answers a consistency check with the information reversed. */
    static class RecordingCallBack implements KMCallBack {
        /**
         * Blocking queues let the test thread wait for entries that callbacks add from I/O
         * threads.
         */
        final BlockingQueue<Object[]> notices = new LinkedBlockingQueue<>();
        final BlockingQueue<byte[]> keys = new LinkedBlockingQueue<>();

        public void stateNoticeCallBack(Object[] arg) {
        }

        public int sessionNoticeCallBack(long sessionID, int devID, int type, Object[] arg) {
            // Stored as one array so a whole notice can be compared with assertArrayEquals.
            notices.add(new Object[]{sessionID, devID, type});
            return 0;
        }

        public int keyRecvCallBack(long sessionID, byte[] key, int length, int type, Object[] arg) {
            keys.add(key);
            return 0;
        }

        public byte[] consistencyCheckCallBack(long sessionID, byte[] info, Object[] arg) {
            return reversed(info);
        }
    }

    private final KMServerStandIn server = new KMServerStandIn();
    private final KMServiceImpl service = new KMServiceImpl();
    private final List<KMClient> clients = new ArrayList<>();
    private final RecordingCallBack callBackB = new RecordingCallBack();
    private int port;
    private DevHandle hDevA;

    @BeforeEach
    void connectTwoDevices() throws Exception {
        // Port 0 takes a free port, and 0 heartbeat seconds schedules no heartbeats, so no frames
        // arrive that the tests didn't cause.
        port = server.start(0, 0);
        hDevA = connect(1, new RecordingCallBack());
        connect(2, callBackB);
    }

    @AfterEach
    void disconnect() {
        clients.forEach(KMClient::disconnect);
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private DevHandle connect(int devId, KMCallBack callBack) throws Exception {
        KMClient kmClient = new KMClient("localhost", port, devId, callBack);
        kmClient.connect();
        clients.add(kmClient);
        AppAuthPReq appAuthPReq = new AppAuthPReq();
        appAuthPReq.setPbAuthData(KMUtils.caculateAuthData("0123456789abcdef", devId));
        assertEquals(0, kmClient.appAuth(appAuthPReq).getRetCode());
        // The field is found by name at run time, so renaming kmClientMap breaks this test without
        // a compile error.
        Field field = KMServiceImpl.class.getDeclaredField("kmClientMap");
        field.setAccessible(true);
        ((Map<Integer, KMClient>) field.get(service)).put(kmClient.hashCode(), kmClient);
        return new DevHandle(kmClient.hashCode());
    }

    private ManageSessionRes manageSession(DevHandle hDev, int type, long sessionId, int peerDevId, int requirement) {
        ManageSessionReq req = new ManageSessionReq();
        req.sethDev(hDev);
        req.setType(type);
        req.setSessionId(sessionId);
        req.setPeerDevId(peerDevId);
        req.setRequirement(requirement);
        return service.manageSession(req);
    }

    private ApplyKeyRes applyKey(DevHandle hDev, long sessionId, int keyLen) {
        ApplyKeyReq req = new ApplyKeyReq();
        req.sethDev(hDev);
        req.setSessionId(sessionId);
        // Every key in these tests is read for a session with device 2.
        req.setPeerDevId(2);
        req.setKeyLen(keyLen);
        return service.applyKey(req);
    }

    private static byte[] reversed(byte[] bytes) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            result[i] = bytes[bytes.length - 1 - i];
        }
        return result;
    }

    @Test
    void sessionKeyCheckDestroyAndDeInitialize() throws Exception {
        ManageSessionRes applied = manageSession(hDevA, 1, 0, 2, 2048);
        assertEquals(QKSSDKErrorEnum.SAR_OK.getCode(), applied.getRetCode());
        long sessionId = applied.getSessionId();
        // The applicant's device id, 1, sits in the session id's high 32 bits, as KMUtilsTest
        // shows for generateSessionId.
        assertEquals(1, (int) (sessionId >>> 32));
        // Device 2 is told of the new session, naming device 1 and type 1.
        assertArrayEquals(new Object[]{sessionId, 1, 1}, callBackB.notices.poll(5, TimeUnit.SECONDS));

        ApplyKeyRes key = applyKey(hDevA, sessionId, 2048);
        assertEquals(QKSSDKErrorEnum.SAR_OK.getCode(), key.getRetCode());
        assertEquals(2048, key.getKey().length);
        // Device 2 receives the same bytes device 1 read, so one key reaches both ends of the
        // session.
        assertArrayEquals(key.getKey(), callBackB.keys.poll(5, TimeUnit.SECONDS));
        int checksum = 0;
        // Sums the key as little-endian 16-bit words, bytes 0x01 0x02 giving 0x0201, through
        // cksum_update; the service must report a checksum computed this way over the whole key.
        for (int i = 0; i < key.getKey().length; i += 2) {
            checksum = KMUtils.cksum_update(checksum, (key.getKey()[i] & 0xFF) | (key.getKey()[i + 1] & 0xFF) << 8);
        }
        assertEquals(checksum, key.getChecksum());

        ConsistencyCheckReq checkReq = new ConsistencyCheckReq();
        checkReq.sethDev(hDevA);
        checkReq.setSessionId(sessionId);
        byte[] information = new byte[32];
        // One nonzero byte makes the reversal visible, since an all-zero array is its own reverse.
        information[0] = 7;
        checkReq.setInformation(information);
        ConsistencyCheckRes checked = service.consistencyCheck(checkReq);
        // Device 2's callback reverses the bytes, so getting them back reversed shows the result
        // is the peer's answer, not the sent bytes.
        assertArrayEquals(reversed(information), checked.getInfomation());

        assertEquals(QKSSDKErrorEnum.SAR_OK.getCode(), manageSession(hDevA, 2, sessionId, 2, 0).getRetCode());
        // Destroying the session gives device 2 a type 2 notice for it.
        assertArrayEquals(new Object[]{sessionId, 1, 2}, callBackB.notices.poll(5, TimeUnit.SECONDS));

        DeInitializeKMReq deInitReq = new DeInitializeKMReq();
        deInitReq.sethDev(hDevA);
        assertEquals(QKSSDKErrorEnum.SAR_OK.getCode(), service.deInitializeKM(deInitReq).getRetCode());
        // The repeat finds no device for the handle, so the first call removed it.
        assertEquals(QKSSDKErrorEnum.SAR_UNCONNECTED.getCode(), service.deInitializeKM(deInitReq).getRetCode());
    }

    @Test
    void errorsFoldIntoSdkCodes() {
        // Device 3 never connected, so the server finds no peer.
        assertEquals(QKSSDKErrorEnum.SAR_PEERDEVOFFLINE.getCode(), manageSession(hDevA, 1, 0, 3, 1024).getRetCode());
        // Type 3 is neither apply nor destroy.
        assertEquals(QKSSDKErrorEnum.SAR_PARAM_ERROR.getCode(), manageSession(hDevA, 3, 0, 2, 1024).getRetCode());

        long sessionId = manageSession(hDevA, 1, 0, 2, 1024).getSessionId();
        // 1500 is refused as a length, and 2048 is refused for exceeding the session's requirement
        // of 1024.
        assertEquals(QKSSDKErrorEnum.SAR_KEY_LEN_ERROR.getCode(), applyKey(hDevA, sessionId, 1500).getRetCode());
        assertEquals(QKSSDKErrorEnum.SAR_MAXIMIZE.getCode(), applyKey(hDevA, sessionId, 2048).getRetCode());

        // Handle -1 names no registered client.
        assertEquals(QKSSDKErrorEnum.SAR_UNCONNECTED.getCode(), applyKey(new DevHandle(-1), sessionId, 1024).getRetCode());
    }
}
