/*
 * Tests the KM frame layer without a network: Netty's EmbeddedChannel runs the client handler,
 * encoder or decoder in memory, so an inbound write is handled at once and outbound writes can be
 * read straight back. frame builds a frame the way the server would send it. The tests check the
 * heartbeat answer, buffering of a partial frame, refusal of key frames shorter than their
 * declared key, and delivery of exactly the pushed key bytes to the callback.
 */
package com.dorridor.core;

import com.dorridor.api.KMCallBack;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class KMProtocolTest {

    /**
     * msgLen counts 10 bytes ahead of the private info plus the private info itself, so the 8-byte
     * payload used below gives 18.
     */
    private static KMFrame frame(byte type, byte command, byte[] privInfo) {
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setType(type);
        commonInfo.setCommand(command);
        KMFrame kmFrame = new KMFrame();
        kmFrame.setCommonInfo(commonInfo.getByteArray());
        kmFrame.setPrivateInfo(privInfo);
        kmFrame.setMsgLen((short) (10 + privInfo.length));
        return kmFrame;
    }

    @Test
    void heartbeatIsAnsweredWithTheDeviceId() {
        KMClientHandler handler = new KMClientHandler();
        handler.setDevId(7);
        handler.setKmCallBack(new KMServiceImplTest.RecordingCallBack());
        EmbeddedChannel channel = new EmbeddedChannel(handler);

        // Only setDevId gave the handler a device id, so the 7 checked below shows the answer is
        // filled from it.
        channel.writeInbound(frame(ConstantValue.NO_ENCRYPT_REQ, ConstantValue.COMMAND_HEART_BEATS, new byte[0]));

        KMFrame answer = channel.readOutbound();
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.initByByteArray(answer.getCommonInfo());
        assertEquals(ConstantValue.COMMAND_HEART_BEATS, commonInfo.getCommand());
        assertEquals(ConstantValue.NO_ENCRYPT_RES, commonInfo.getType());
        HeartBeatPRes heartBeatPRes = new HeartBeatPRes();
        heartBeatPRes.initByByteArray(answer.getPrivateInfo());
        assertEquals(7, heartBeatPRes.getDevId());
    }

    @Test
    void decoderWaitsForTheRestOfAFrame() {
        EmbeddedChannel encoder = new EmbeddedChannel(new KMFrameEncoder());
        encoder.writeOutbound(frame(ConstantValue.NO_ENCRYPT_REQ, ConstantValue.COMMAND_UKS_DESTORY, new byte[]{1, 2, 3, 4, 5, 6, 7, 8}));
        ByteBuf bytes = encoder.readOutbound();

        EmbeddedChannel decoder = new EmbeddedChannel(new KMFrameDecoder());
        // readRetainedSlice raises the buffer's reference count, so releasing the 12-byte slice
        // inside the decoder doesn't free the rest, which is written at 354; the null read shows
        // nothing is emitted until the whole frame has arrived.
        decoder.writeInbound(bytes.readRetainedSlice(12));
        assertNull(decoder.readInbound());
        decoder.writeInbound(bytes);
        KMFrame decoded = decoder.readInbound();
        // The test reads byte 1 of the common info as the command byte.
        assertEquals(ConstantValue.COMMAND_UKS_DESTORY, decoded.getCommonInfo()[1]);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, decoded.getPrivateInfo());
    }

    @Test
    void keyFramesRefuseAKeyLongerThanTheFrame() {
        ReadKeyPRes readKeyPRes = new ReadKeyPRes();
        readKeyPRes.setKeyData(new byte[1024]);
        // The frame is cut to the 21-byte fixed part plus 100 of the 1024 key bytes, so the
        // declared key runs past the end; ReadKeyPRes refuses this with IllegalArgumentException,
        // while PushKeyPReq, with its 24-byte fixed part, fails with IndexOutOfBoundsException.
        byte[] shortReadKey = Arrays.copyOf(readKeyPRes.getByteArray(), 21 + 100);
        assertThrows(IllegalArgumentException.class, () -> new ReadKeyPRes().initByByteArray(shortReadKey));

        PushKeyPReq pushKeyPReq = new PushKeyPReq();
        pushKeyPReq.setCurrentKeyLen((short) 1024);
        pushKeyPReq.setKeyData(new byte[1024]);
        byte[] shortPushKey = Arrays.copyOf(pushKeyPReq.getByteArray(), 24 + 100);
        assertThrows(IndexOutOfBoundsException.class, () -> new PushKeyPReq().initByByteArray(shortPushKey));
    }

    @Test
    void keyFramesCarryAndHandOverExactlyTheirKey() {
        ReadKeyPRes readKeyPRes = new ReadKeyPRes();
        readKeyPRes.setKeyAmount((short) 100);
        readKeyPRes.setKeyData(new byte[100]);
        // 21 fixed bytes plus the 100 key bytes, the size the cut frame at 364 relies on.
        assertEquals(21 + 100, readKeyPRes.getByteArray().length);

        KMServiceImplTest.RecordingCallBack callBack = new KMServiceImplTest.RecordingCallBack();
        KMClientHandler handler = new KMClientHandler();
        handler.setKmCallBack(callBack);
        UKSApplyPReq uksApplyPReq = new UKSApplyPReq();
        uksApplyPReq.setSessionId(9);
        // Session 9 is made known to the handler before the push below arrives for it.
        handler.afterUKSApply(uksApplyPReq);
        EmbeddedChannel channel = new EmbeddedChannel(handler);

        byte[] key = new byte[100];
        Arrays.fill(key, (byte) 7);
        PushKeyPReq pushKeyPReq = new PushKeyPReq();
        pushKeyPReq.setSessionId(9);
        // The total is 1024 while this frame carries 100 bytes; the callback must get exactly
        // these 100, not a buffer sized to the total.
        pushKeyPReq.setTotalKenLen(1024);
        pushKeyPReq.setFrameIdx(1);
        pushKeyPReq.setCurrentKeyLen((short) key.length);
        pushKeyPReq.setKeyData(key);
        byte[] privInfo = pushKeyPReq.getByteArray();
        assertEquals(24 + 100, privInfo.length);
        channel.writeInbound(frame(ConstantValue.ENCRYPT_REQ, ConstantValue.COMMAND_PUSH_KEY, privInfo));
        // No wait is needed: EmbeddedChannel handled the frame on this thread during writeInbound.
        assertArrayEquals(key, callBack.keys.poll());
    }
}
