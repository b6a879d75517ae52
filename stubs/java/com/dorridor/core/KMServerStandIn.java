/*
 * Stand-in for the key management server, which can't be had here. A small Netty server that speaks
 * the SDK's own frame protocol, built on its frame classes and on KMSimulateServerHandler (which
 * answers app-auth). It keeps sessions between authenticated devices, pushes fresh random key frames
 * (SecureRandom stands in for the key pool) and sends heartbeats.
 * Start: KMServerStandIn <port> [heartbeat seconds, 0 for none; default 5]
 */
package com.dorridor.core;

import com.dorridor.util.KMUtils;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static com.dorridor.core.ConstantValue.*;

public class KMServerStandIn {

    private static class Session {
        int devId;
        int peerDevId;
        int requirement;

        int otherThan(int devId) {
            return devId == this.devId ? peerDevId : this.devId;
        }
    }

    private final Map<Integer, Channel> devices = new ConcurrentHashMap<>();
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private EventLoopGroup group;

    public static void main(String[] args) throws Exception {
        int port = new KMServerStandIn().start(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 5);
        System.out.println("key management server stand-in listening on port " + port);
    }

    /**
     * Listens on port (0 for a free one) and returns the port it listens on.
     */
    public int start(int port, int heartbeatSeconds) throws InterruptedException {
        group = new NioEventLoopGroup();
        Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, Integer.MAX_VALUE, 4, 2, 0, 0, true));
                        ch.pipeline().addLast(new KMFrameEncoder());
                        ch.pipeline().addLast(new KMFrameDecoder());
                        ch.pipeline().addLast(new Handler());
                    }
                }).bind(port).sync().channel();
        if (heartbeatSeconds > 0) {
            group.scheduleAtFixedRate(() -> devices.forEach((devId, ch) ->
                            send(ch, NO_ENCRYPT_REQ, COMMAND_HEART_BEATS, devId, new byte[0])),
                    heartbeatSeconds, heartbeatSeconds, TimeUnit.SECONDS);
        }
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public void stop() {
        group.shutdownGracefully();
    }

    private class Handler extends KMSimulateServerHandler {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, KMFrame kmFrame) throws Exception {
            CommonInfo commonInfo = new CommonInfo();
            commonInfo.initByByteArray(kmFrame.getCommonInfo());
            int devId = commonInfo.getDevId();
            byte[] privInfo = kmFrame.getPrivateInfo();
            switch (commonInfo.getCommand()) {
                case COMMAND_APP_AUTH:
                    devices.put(devId, ctx.channel());
                    super.channelRead0(ctx, kmFrame);
                    break;
                case COMMAND_UKS_APPLY:
                    uksApply(ctx.channel(), devId, privInfo);
                    break;
                case COMMAND_UKS_APPLY_NOTICE:
                    uksApplyNoticeAnswered(privInfo);
                    break;
                case COMMAND_READ_KEY:
                    readKey(ctx.channel(), devId, privInfo);
                    break;
                case COMMAND_CONSISTENCY_CHECK:
                    consistencyCheck(devId, commonInfo.getType(), privInfo);
                    break;
                case COMMAND_UKS_DESTORY:
                    if (commonInfo.getType() == NO_ENCRYPT_REQ) {
                        uksDestory(ctx.channel(), devId, privInfo);
                    }
                    break;
                default:
                    // heartbeat and push-key answers need nothing
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) throws Exception {
            devices.values().remove(ctx.channel());
            super.channelInactive(ctx);
        }
    }

    private void uksApply(Channel applicant, int devId, byte[] privInfo) {
        UKSApplyPReq req = new UKSApplyPReq();
        req.initByByteArray(privInfo);
        Channel peer = devices.get(req.getPeerDevId());
        UKSManageErrorEnums error = peer == null ? UKSManageErrorEnums.UKS_MANAGE_PEER_DEV_OFFLINE
                : sessions.containsKey(req.getSessionId()) ? UKSManageErrorEnums.UKS_MANAGE_SESSION_EXISTED : null;
        if (error != null) {
            answerUKSApply(applicant, devId, req.getServiceId(), req.getSessionId(), error);
            return;
        }
        Session session = new Session();
        session.devId = devId;
        session.peerDevId = req.getPeerDevId();
        session.requirement = req.getRequirement();
        sessions.put(req.getSessionId(), session);

        UKSApplyNoticePReq notice = new UKSApplyNoticePReq();
        notice.setServiceId(req.getServiceId());
        notice.setSessionId(req.getSessionId());
        notice.setPeerDevID(devId);
        send(peer, NO_ENCRYPT_REQ, COMMAND_UKS_APPLY_NOTICE, devId, notice.getByteArray());
    }

    private void uksApplyNoticeAnswered(byte[] privInfo) {
        UKSApplyNoticePRes answer = new UKSApplyNoticePRes();
        answer.initByByteArray(privInfo);
        Session session = sessions.get(answer.getSessionId());
        if (session == null) {
            return;
        }
        UKSManageErrorEnums result = UKSManageErrorEnums.UKS_MANAGE_OK;
        if (answer.getRetCode() != 0) {
            sessions.remove(answer.getSessionId());
            result = UKSManageErrorEnums.UKS_MANAGE_NOTICE_FAILED;
        }
        answerUKSApply(devices.get(session.devId), session.devId, answer.getServiceId(), answer.getSessionId(), result);
    }

    private void answerUKSApply(Channel applicant, int devId, int serviceId, long sessionId, UKSManageErrorEnums result) {
        UKSApplyPRes res = new UKSApplyPRes();
        res.setServiceId(serviceId);
        res.setSessionId(sessionId);
        res.setRetCode((byte) result.getCode());
        send(applicant, NO_ENCRYPT_RES, COMMAND_UKS_APPLY, devId, res.getByteArray());
    }

    private void readKey(Channel reader, int devId, byte[] privInfo) {
        ReadKeyPReq req = new ReadKeyPReq();
        req.initByByteArray(privInfo);
        Session session = sessions.get(req.getSessionId());
        Channel peer = session == null ? null : devices.get(session.otherThan(devId));
        ReadKeyErrorEnums error = session == null ? ReadKeyErrorEnums.READ_KEY_SESSIONID_ERROR
                : req.getRequirement() > session.requirement ? ReadKeyErrorEnums.READ_KEY_READ_MAXIMUM
                : peer == null ? ReadKeyErrorEnums.READ_KEY_PUSH_KEY_FAILED : null;
        if (error != null) {
            ReadKeyPRes res = new ReadKeyPRes();
            res.setSessionId(req.getSessionId());
            res.setIdentifier(req.getIdentifier());
            res.setRetCode((byte) error.getCode());
            res.setKeyAmount((short) 0);
            res.setKeyData(new byte[0]);
            send(reader, ENCRYPT_RES, COMMAND_READ_KEY, devId, res.getByteArray());
            return;
        }
        for (int frameIdx = 1; frameIdx <= req.getRequirement() / 1024; frameIdx++) {
            byte[] key = new byte[1024];
            random.nextBytes(key);
            int checkSum = 0;
            for (int i = 0; i < key.length; i += 2) {
                checkSum = KMUtils.cksum_update(checkSum, (key[i] & 0xFF) | (key[i + 1] & 0xFF) << 8);
            }

            PushKeyPReq push = new PushKeyPReq();
            push.setSessionId(req.getSessionId());
            push.setIdentifier(req.getIdentifier());
            push.setTotalKenLen(req.getRequirement());
            push.setFrameIdx(frameIdx);
            push.setCurrentKeyLen((short) key.length);
            push.setCheckSum((short) checkSum);
            push.setKeyData(key);
            send(peer, ENCRYPT_REQ, COMMAND_PUSH_KEY, devId, push.getByteArray());

            ReadKeyPRes res = new ReadKeyPRes();
            res.setSessionId(req.getSessionId());
            res.setIdentifier(req.getIdentifier());
            res.setFrameIdx(frameIdx);
            res.setCheckSum(checkSum);
            res.setKeyData(key);
            send(reader, ENCRYPT_RES, COMMAND_READ_KEY, devId, res.getByteArray());
        }
    }

    /**
     * A check (type 2) goes to the session's other device, and its answer (type 3) comes back the
     * same way.
     */
    private void consistencyCheck(int devId, byte type, byte[] privInfo) {
        ConsistencyCheckPInfo info = new ConsistencyCheckPInfo();
        info.initByByteArray(privInfo);
        Session session = sessions.get(info.getSessionId());
        Channel other = session == null ? null : devices.get(session.otherThan(devId));
        if (other != null) {
            send(other, type, COMMAND_CONSISTENCY_CHECK, devId, privInfo);
        }
    }

    private void uksDestory(Channel channel, int devId, byte[] privInfo) {
        UKSDestoryPReq req = new UKSDestoryPReq();
        req.initByByteArray(privInfo);
        Session session = sessions.remove(req.getSessionId());
        Channel other = session == null ? null : devices.get(session.otherThan(devId));
        if (other != null) {
            send(other, NO_ENCRYPT_REQ, COMMAND_UKS_DESTORY, devId, privInfo);
        }
        UKSDestoryPRes res = new UKSDestoryPRes();
        res.setSessionId(req.getSessionId());
        res.setRetCode((byte) (session == null ? UKSManageErrorEnums.UKS_MANAGE_ERROR : UKSManageErrorEnums.UKS_MANAGE_OK).getCode());
        send(channel, NO_ENCRYPT_RES, COMMAND_UKS_DESTORY, devId, res.getByteArray());
    }

    private static void send(Channel channel, byte type, byte command, int devId, byte[] privInfo) {
        CommonInfo commonInfo = new CommonInfo();
        commonInfo.setType(type);
        commonInfo.setCommand(command);
        commonInfo.setVersion(VERSION_21);
        commonInfo.setDevId(devId);
        KMFrame kmFrame = new KMFrame();
        kmFrame.setCommonInfo(commonInfo.getByteArray());
        kmFrame.setPrivateInfo(privInfo);
        kmFrame.setMsgLen((short) (kmFrame.getCommonInfo().length + privInfo.length));
        channel.writeAndFlush(kmFrame);
    }
}
