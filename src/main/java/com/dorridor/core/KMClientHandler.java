/*
 * Handles decoded key management frames on the client side. Each frame is dispatched by the
 * command and type in its common header. Requests from the peer are answered on the channel:
 * session apply and destroy notices, pushed keys, consistency checks and heartbeats. KMCallBack is
 * consulted for the session notices, the consistency checks and completed pushed keys. Responses
 * to this side's own requests release a caller blocked on one shared CountDownLatch, with read-key
 * data gathered into a KeyContext first. Sessions live in a concurrent map keyed by session id,
 * each holding KeyContexts that collect multi-frame key data and checksums until the frame index
 * reaches the key length. A one-shot timer task, restarted on connect and on every heartbeat,
 * reports a state notice through the callback when heartbeats stop.
 */
package com.dorridor.core;

import com.dorridor.api.KMCallBack;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

class KMClientHandler extends SimpleChannelInboundHandler<KMFrame> {
    /**
     * Count of one: a single countDown releases the waiter, and once at zero await returns at once
     * until resetLatch installs a new latch, so it must be reset before each request or the
     * previous response is read.
     */
    private CountDownLatch latch;
    /**
     * Response for the waiting caller, written on the channel thread before countDown and read
     * after await, which the latch orders.
     */
    private KMFrame kmFrameRes;
    private KMCallBack kmCallBack;
    /**
     * Concurrent because caller threads register and read sessions while the channel thread
     * handles incoming frames for them.
     */
    private Map<Long, SessionContext> sessionContextMap = new ConcurrentHashMap<>();
    private StateNoticeTask stateNoticeTask;
    /**
     * Timer tasks run on the Timer's own thread, so the state notice callback is not called on the
     * channel thread.
     */
    private Timer timer;
    /**
     * Stamped into every outgoing common header and every SessionContext created here.
     */
    private int devId;

    class StateNoticeTask extends TimerTask {

        @Override
        public void run() {
            kmCallBack.stateNoticeCallBack(null);
        }
    }

    public KMClientHandler() {
        resetLatch();
        timer = new Timer();
    }

    public KMCallBack getKmCallBack() {
        return kmCallBack;
    }

    public void setKmCallBack(KMCallBack kmCallBack) {
        this.kmCallBack = kmCallBack;
    }


    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    /**
     * 激活时开启状态通知任务
     */
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        // Starts the countdown on connect, so a peer that never sends a heartbeat still triggers
        // the notice.
        initStateNoticeTask();
    }

    /**
     * 启动状态通知任务，超过31秒没有重新启动TimerTask将回调状态通知
     */
    public void initStateNoticeTask() {
        if (stateNoticeTask != null) {
            // Cancelling the previous task keeps it from firing; otherwise an older task would
            // still report a notice while heartbeats keep arriving.
            stateNoticeTask.cancel();
        }
        stateNoticeTask = new StateNoticeTask();
        // Scheduled with a delay only, so the task runs once, not repeatedly.
        timer.schedule(stateNoticeTask, ConstantValue.HEART_BEAT_INTERVAL);
    }

    /**
     * 断开连接时停止状态通知的定时器，断开后不再回调状态通知
     */
    public void cancelStateNoticeTask() {
        // Cancels the whole Timer: a cancelled Timer rejects any later schedule with
        // IllegalStateException, so initStateNoticeTask must not run again on this handler.
        timer.cancel();
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, KMFrame kmFrame) throws Exception {
        // Frames with another head are dropped with no reply and no latch release.
        if (kmFrame.getFrameHead() != ConstantValue.FRAME_HEAD) {
            return;
        }
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.initByByteArray(kmFrame.getCommonInfo());

        byte command = commonInfo.getCommand();
        byte type = commonInfo.getType();
        switch (command) {
            case ConstantValue.COMMAND_UKS_APPLY_NOTICE:
                handlerUKSApplyNotice(kmFrame, ctx);
                break;
            case ConstantValue.COMMAND_UKS_DESTORY:
                // REQ is a destroy notice from the peer, RES answers this side's own destroy
                // request, and any other type is ignored.
                if (type == ConstantValue.NO_ENCRYPT_REQ) {
                    handlerUKSDestoryNotice(kmFrame, ctx);
                } else if (type == ConstantValue.NO_ENCRYPT_RES) {
                    this.kmFrameRes = kmFrame;
                    latch.countDown();
                }
                break;
            case ConstantValue.COMMAND_CONSISTENCY_CHECK:
                if (type == ConstantValue.NO_ENCRYPT_REQ) {
                    handlerConsistencyCheck(kmFrame, ctx);
                }
                else {
                    // Any type other than REQ is taken as the answer to this side's own check.
                    this.kmFrameRes = kmFrame;
                    latch.countDown();
                }
                break;
            case ConstantValue.COMMAND_PUSH_KEY:
                handlerPushKey(kmFrame, ctx);
                break;
            case ConstantValue.COMMAND_READ_KEY:
                handlerReadKey(kmFrame);
                break;
            case ConstantValue.COMMAND_HEART_BEATS:
                handlerHeartBeats(kmFrame, ctx);
                break;
            default:
                // Commands not listed are taken as the answer to this side's pending request.
                this.kmFrameRes = kmFrame;
                latch.countDown();
                break;
        }
    }


    /**
     * 通过创建KeyContext读取指定session和指定ID的密钥之前应该调用这个函数<br>
     * 这样KeyContext可以在接受到ECM的READKEY的响应时合并密钥并做一致性校验
     *
     * @param readKeyPReq 读密钥请求
     */
    public void beforeReadKey(ReadKeyPReq readKeyPReq) {
        // Length in units of 1024 by integer division, e.g. a requirement of 4096 gives 4 and 1500
        // gives 1; handlerReadKey treats the frame with that index as the last.
        KeyContext keyContext = new KeyContext(readKeyPReq.getSessionId(),
                readKeyPReq.getIdentifier(),
                readKeyPReq.getRequirement() / 1024);
        // The session must already be registered by afterUKSApply or afterUKSApplyNotice, or the
        // lookup is null and the next line throws NullPointerException.
        SessionContext sessionContext = sessionContextMap.get(readKeyPReq.getSessionId());
        sessionContext.getKeyContextMap().put(keyContext.getIdentifier(), keyContext);
    }

    /**
     * 当ECM返回读密钥的响应后调用该方法返回密钥，<br>
     * 这里可以合并密钥并返回给应用层，同时删除过期的keyContext
     *
     * @param readKeyPReq 读密钥请求
     * @return 密钥
     */
    public KeyContext getMergedKey(ReadKeyPReq readKeyPReq) throws Exception {
        // Waits on the shared latch, which handlerReadKey releases on the last frame or an error;
        // removing the context afterwards lets the identifier be read again.
        latch.await();
        SessionContext sessionContext = sessionContextMap.get(readKeyPReq.getSessionId());
        KeyContext keyContext = sessionContext.getKeyContextMap().get(readKeyPReq.getIdentifier());
        sessionContext.getKeyContextMap().remove(keyContext.getIdentifier());
        return keyContext;
    }

    /**
     * 发送UKS申请后应该调用此方法存储SessionContext
     */
    public void afterUKSApply(UKSApplyPReq uksApplyPReq) {
        SessionContext sessionContext = new SessionContext();
        sessionContext.setDevId(devId);
        sessionContext.setPeerDevId(uksApplyPReq.getPeerDevId());
        sessionContext.setRequirement(uksApplyPReq.getRequirement());
        sessionContext.setServiceId(uksApplyPReq.getServiceId());
        sessionContext.setSessionId(uksApplyPReq.getSessionId());
        // A repeated session id replaces the earlier context along with any KeyContexts it held.
        sessionContextMap.put(sessionContext.getSessionId(), sessionContext);
    }

    /**
     * 处理UKSApplyNotice后应该调用此方法
     */
    public void afterUKSApplyNotice(UKSApplyNoticePReq uksApplyNoticePReq) {
        SessionContext sessionContext = new SessionContext();
        sessionContext.setDevId(devId);
        sessionContext.setPeerDevId(uksApplyNoticePReq.getPeerDevID());
        sessionContext.setServiceId(uksApplyNoticePReq.getServiceId());
        sessionContext.setSessionId(uksApplyNoticePReq.getSessionId());
        sessionContextMap.put(sessionContext.getSessionId(), sessionContext);
    }

    /**
     * 处理UKSDestoryNotice应该调用此方法
     *
     * @param sessionId 会话ID
     */
    public void afterUKSDestory(long sessionId) {
        sessionContextMap.remove(sessionId);
    }

    /**
     * 处理请求读密钥的协议响应
     */
    private void handlerReadKey(KMFrame kmFrame) {
        ReadKeyPRes readKeyPRes = new ReadKeyPRes();
        readKeyPRes.initByByteArray(kmFrame.getPrivateInfo());
        SessionContext sessionContext = sessionContextMap.get(readKeyPRes.getSessionId());
        KeyContext keyContext = sessionContext.getKeyContextMap().get(readKeyPRes.getIdentifier());
        ReadKeyErrorEnums errorEnums = ReadKeyErrorEnums.getByRetCode(readKeyPRes.getRetCode());
        // Successful frames are appended to the key in arrival order and their checksums merged;
        // an error stores its code and releases the waiter at once.
        if (errorEnums == ReadKeyErrorEnums.READ_KEY_OK) {
            keyContext.getKey().writeBytes(readKeyPRes.getKeyData());
            keyContext.mergeChecksum(readKeyPRes.getCheckSum());
        } else {
            keyContext.setRetCode(readKeyPRes.getRetCode());
            latch.countDown();
        }

        // With keyLen 4, the frame carrying index 4 releases getMergedKey and stores its return
        // code.
        if (readKeyPRes.getFrameIdx() == keyContext.getKeyLen()) {
            latch.countDown();
            keyContext.setRetCode(readKeyPRes.getRetCode());
        }
    }

    /**
     * 处理密钥推送的协议
     */
    private void handlerPushKey(KMFrame kmFrame, ChannelHandlerContext ctx) {
        PushKeyPReq pushKeyPReq = new PushKeyPReq();
        pushKeyPReq.initByByteArray(kmFrame.getPrivateInfo());
        SessionContext sessionContext = sessionContextMap.get(pushKeyPReq.getSessionId());
        KeyContext keyContext = sessionContext.getKeyContextMap().get(pushKeyPReq.getIdentifier());

        // A missing context or frame index 1 starts a fresh KeyContext, dropping anything gathered
        // for that identifier; e.g. a totalKenLen of 2048 gives length 2, making frame 2 the last.
        if (keyContext == null | pushKeyPReq.getFrameIdx() == 1) {
            keyContext = new KeyContext(pushKeyPReq.getSessionId(),
                    pushKeyPReq.getIdentifier(),
                    pushKeyPReq.getTotalKenLen() / 1024);
            sessionContext.getKeyContextMap().put(keyContext.getIdentifier(), keyContext);
        }
        keyContext.getKey().writeBytes(pushKeyPReq.getKeyData());
        keyContext.mergeChecksum(pushKeyPReq.getCheckSum());

        // Every pushed frame is acknowledged with its index, identifier and session id, and code 0
        // unless it is the last.
        KMFrame kmFrameRes = new KMFrame();
        CommonInfo commonInfoRes = new CommonInfo();
        commonInfoRes.setType(ConstantValue.ENCRYPT_RES);
        commonInfoRes.setCommand(ConstantValue.COMMAND_PUSH_KEY);
        commonInfoRes.setDevId(devId);
        commonInfoRes.setVersion(ConstantValue.VERSION_21);
        PushKeyPRes pushKeyPRes = new PushKeyPRes();
        pushKeyPRes.setFrameIdx(pushKeyPReq.getFrameIdx());
        pushKeyPRes.setIdentifier(pushKeyPReq.getIdentifier());
        pushKeyPRes.setRetCode((byte) 0x00);
        pushKeyPRes.setSessionId(pushKeyPReq.getSessionId());

        kmFrameRes.setCommonInfo(commonInfoRes.getByteArray());
        kmFrameRes.setPrivateInfo(pushKeyPRes.getByteArray());
        // Header plus private byte count, cast to short; the decoder reads it back as unsigned.
        kmFrameRes.setMsgLen((short) (kmFrameRes.getCommonInfo().length + kmFrameRes.getPrivateInfo().length));

        // On the last frame the whole key goes to the application and its return value replaces
        // code 0.
        if (pushKeyPReq.getFrameIdx() == keyContext.getKeyLen()) {
            // 返回处理密钥的状态
            int ret = kmCallBack.keyRecvCallBack(
                    keyContext.getSessionId(),
                    ByteBufUtil.getBytes(keyContext.getKey()),
                    keyContext.getChecksum(),
                    keyContext.getIdentifier(),
                    null
            );
            pushKeyPRes.setRetCode((byte) ret);
            // The private bytes were serialized with code 0, so they are rebuilt to carry the new
            // code.
            kmFrameRes.setPrivateInfo(pushKeyPRes.getByteArray());
            sessionContext.getKeyContextMap().remove(keyContext.getIdentifier());
        }
        ctx.writeAndFlush(kmFrameRes);
    }

    /**
     * 处理心跳的协议
     */
    private void handlerHeartBeats(KMFrame kmFrame, ChannelHandlerContext ctx) {
        // Restarting first means the state notice fires only if the next heartbeat does not arrive
        // within HEART_BEAT_INTERVAL.
        initStateNoticeTask();
        KMFrame kmFrameRes = new KMFrame();
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setType(ConstantValue.NO_ENCRYPT_RES);
        commonInfo.setCommand(ConstantValue.COMMAND_HEART_BEATS);
        commonInfo.setDevId(devId);
        commonInfo.setVersion(ConstantValue.VERSION_21);
        HeartBeatPRes heartBeatPRes = new HeartBeatPRes();
        heartBeatPRes.setDevId(devId);

        kmFrameRes.setCommonInfo(commonInfo.getByteArray());
        kmFrameRes.setPrivateInfo(heartBeatPRes.getByteArray());
        kmFrameRes.setMsgLen((short) (kmFrameRes.getCommonInfo().length + kmFrameRes.getPrivateInfo().length));

        ctx.writeAndFlush(kmFrameRes);
    }

    /**
     * 处理会话删除通知的协议
     */
    private void handlerUKSDestoryNotice(KMFrame kmFrame, ChannelHandlerContext ctx) {
        CommonInfo commonInfoReq = new CommonInfo();
        commonInfoReq.initByByteArray(kmFrame.getCommonInfo());

        UKSDestoryPReq pReq = new UKSDestoryPReq();
        pReq.initByByteArray(kmFrame.getPrivateInfo());

        long sessionId = pReq.getSessionId();
        // The peer's id is taken from the sender's common header.
        int peerDevId = commonInfoReq.getDevId();
        // The callback sees 2 for a destroy and, in handlerUKSApplyNotice, 1 for an apply.
        int type = 2;
        int retCode = kmCallBack.sessionNoticeCallBack(
                sessionId,
                peerDevId,
                type,
                null
        );

        KMFrame kmFrameRes = new KMFrame();
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setType(ConstantValue.NO_ENCRYPT_RES);
        commonInfo.setCommand(ConstantValue.COMMAND_UKS_DESTORY);
        commonInfo.setDevId(devId);
        commonInfo.setVersion(ConstantValue.VERSION_21);
        UKSDestoryPRes pRes = new UKSDestoryPRes();
        pRes.setRetCode((byte) retCode);
        pRes.setSessionId(sessionId);

        kmFrameRes.setCommonInfo(commonInfo.getByteArray());
        kmFrameRes.setPrivateInfo(pRes.getByteArray());
        kmFrameRes.setMsgLen((short) (kmFrameRes.getCommonInfo().length +
                kmFrameRes.getPrivateInfo().length)
        );

        ctx.writeAndFlush(kmFrameRes);
        // The session is dropped after replying, whatever code the callback returned.
        afterUKSDestory(sessionId);
    }

    /**
     * 处理会话申请通知的协议
     */
    private void handlerUKSApplyNotice(KMFrame kmFrame, ChannelHandlerContext ctx) {
        UKSApplyNoticePReq pReq = new UKSApplyNoticePReq();
        pReq.initByByteArray(kmFrame.getPrivateInfo());

        long sessionId = pReq.getSessionId();
        int peerDevId = pReq.getPeerDevID();
        int type = 1;

        int retCode = kmCallBack.sessionNoticeCallBack(
                sessionId,
                peerDevId,
                type,
                null
        );

        KMFrame kmFrameRes = new KMFrame();
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setType(ConstantValue.NO_ENCRYPT_RES);
        commonInfo.setCommand(ConstantValue.COMMAND_UKS_APPLY_NOTICE);
        commonInfo.setDevId(devId);
        commonInfo.setVersion(ConstantValue.VERSION_21);
        UKSApplyNoticePRes pRes = new UKSApplyNoticePRes();
        pRes.setServiceId(pReq.getServiceId());
        pRes.setRetCode((byte) retCode);
        pRes.setSessionId(sessionId);

        kmFrameRes.setCommonInfo(commonInfo.getByteArray());
        kmFrameRes.setPrivateInfo(pRes.getByteArray());
        kmFrameRes.setMsgLen((short) (kmFrameRes.getCommonInfo().length +
                kmFrameRes.getPrivateInfo().length));

        ctx.writeAndFlush(kmFrameRes);
        // Registered after replying whatever the callback returned, so keys later pushed for this
        // session can be stored.
        afterUKSApplyNotice(pReq);
    }

    /**
     * 处理预留一致性校验的协议
     */
    private void handlerConsistencyCheck(KMFrame kmFrame, ChannelHandlerContext ctx) {
        ConsistencyCheckPInfo pInfo = new ConsistencyCheckPInfo();
        pInfo.initByByteArray(kmFrame.getPrivateInfo());
        // The information the application returns is sent back under the same session id.
        byte[] peerInformation = kmCallBack.consistencyCheckCallBack(
                pInfo.getSessionId(),
                pInfo.getInformation(),
                null
        );

        KMFrame kmFrameRes = new KMFrame();
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setType(ConstantValue.NO_ENCRYPT_RES);
        commonInfo.setCommand(ConstantValue.COMMAND_CONSISTENCY_CHECK);
        commonInfo.setDevId(devId);
        commonInfo.setVersion(ConstantValue.VERSION_21);

        ConsistencyCheckPInfo pInfoRes = new ConsistencyCheckPInfo();
        pInfoRes.setSessionId(pInfo.getSessionId());
        pInfoRes.setInformation(peerInformation);

        kmFrameRes.setCommonInfo(commonInfo.getByteArray());
        kmFrameRes.setPrivateInfo(pInfoRes.getByteArray());
        kmFrameRes.setMsgLen((short) (kmFrameRes.getCommonInfo().length +
                kmFrameRes.getPrivateInfo().length));

        ctx.writeAndFlush(kmFrameRes);
    }

    public KMFrame getKmFrameRes() throws InterruptedException {
        // Calling this on the channel's event loop would block the thread that has to deliver the
        // response.
        latch.await();
        return kmFrameRes;
    }

    public void resetLatch() {
        // A CountDownLatch cannot be reused, so a new one replaces it; a thread already waiting
        // keeps waiting on the old one.
        latch = new CountDownLatch(1);
    }
}
