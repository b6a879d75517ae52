/*
 * Opens a Netty TCP connection to the server, turns each request bean into a frame with a
 * CommonInfo header, and parses the reply read back from the connection's handler into a response
 * bean. connect must succeed before any request, because it creates the channel and passes devId
 * and the callback to the handler. disconnect cancels the handler's state-notice task and shuts
 * the event loop down. Every request resets the shared handler, writes its frame and then takes
 * the reply from that handler.
 */
package com.dorridor.core;

import com.dorridor.api.KMCallBack;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

class KMClient {
    private String host;

    private int port;

    private Channel channel;

    private EventLoopGroup workGroup;

    private KMClientInitializer kmClientInitializer;
    private KMCallBack kmCallBack;

    private int devId;

    public KMClient(String host, int port, int devId, KMCallBack kmCallBack) {
        this.host = host;
        this.port = port;
        this.devId = devId;
        this.kmCallBack = kmCallBack;
    }

    public int getDevId() {
        return devId;
    }

    public void connect() throws Exception {
        // The event loop group is kept across reconnects while present; disconnect sets it back to
        // null.
        if (workGroup == null) {
            workGroup = new NioEventLoopGroup();
        }
        // A new initializer is created on each connect, and every later call reaches the handler
        // through this field.
        kmClientInitializer = new KMClientInitializer();
        Bootstrap b = new Bootstrap();
        b.group(workGroup);
        //设置新建IO连接的通道类型
        b.channel(NioSocketChannel.class);
        b.handler(kmClientInitializer);
        //活动检测,TCP底层心跳机制,KEEPALIVE保持连接
        b.option(ChannelOption.SO_KEEPALIVE, true);
        //低延时,对数据包较小，时间短，协议不依赖于TCP确认机制的传输，
        // 此选项效果尤为显着。禁用Nagle’s Algorithm适用于少量数据即时传输。一般来说，禁用Nagle’s Algorithm的交互性应用程序应该启用此选项。
        b.option(ChannelOption.TCP_NODELAY, true);

        //连接服务器
        ChannelFuture f = b.connect(host, port).sync();
        if (f.isSuccess()) {
            channel = f.channel();
            // devId and the callback reach the handler only after the connection has succeeded.
            kmClientInitializer.getKmClientHandler().setDevId(devId);
            kmClientInitializer.getKmClientHandler().setKmCallBack(kmCallBack);
        } else {
            throw new Exception("ChannelFuture not success");
        }
    }

    /**
     * 取消长连接，这样客户端就可以退出了。
     */
    public void disconnect() {
        if (workGroup != null) {
            // kmClientInitializer is assigned in connect right after workGroup, so it is non-null
            // here.
            if (kmClientInitializer.getKmClientHandler() != null) {
                kmClientInitializer.getKmClientHandler().cancelStateNoticeTask();
            }
            workGroup.shutdownGracefully();
        }
        // Clearing channel makes later requests fail fast in sendMessage and readKey until connect
        // runs again.
        workGroup = null;
        channel = null;
    }

    public AppAuthPRes appAuth(AppAuthPReq appAuthPReq) throws Exception {
        // Sent with type ENCRYPT_REQ; the reply body's first two bytes are read as user level and
        // return code.
        KMFrame kmFrameRes = sendMessage(ConstantValue.ENCRYPT_REQ, ConstantValue.COMMAND_APP_AUTH,
                appAuthPReq.getByteArray());
        AppAuthPRes appAuthPRes = new AppAuthPRes();
        appAuthPRes.initByByteArray(kmFrameRes.getPrivateInfo());
        return appAuthPRes;
    }

    public UKSApplyPRes uksApply(UKSApplyPReq uksApplyPReq) throws Exception {
        KMFrame kmFrameRes = sendMessage(ConstantValue.NO_ENCRYPT_REQ, ConstantValue.COMMAND_UKS_APPLY,
                uksApplyPReq.getByteArray());

        // The handler learns of the applied session after the reply frame arrives and before its
        // body is parsed.
        kmClientInitializer.getKmClientHandler().afterUKSApply(uksApplyPReq);

        UKSApplyPRes uksApplyPRes = new UKSApplyPRes();
        uksApplyPRes.initByByteArray(kmFrameRes.getPrivateInfo());
        return uksApplyPRes;
    }

    public UKSDestoryPRes uksDestory(UKSDestoryPReq uksDestoryPReq) throws Exception {
        KMFrame kmFrameRes = sendMessage(ConstantValue.NO_ENCRYPT_REQ, ConstantValue.COMMAND_UKS_DESTORY,
                uksDestoryPReq.getByteArray());

        // The handler is given the destroyed session id after the reply arrives.
        kmClientInitializer.getKmClientHandler().afterUKSDestory(uksDestoryPReq.getSessionId());

        UKSDestoryPRes uksDestoryPRes = new UKSDestoryPRes();
        uksDestoryPRes.initByByteArray(kmFrameRes.getPrivateInfo());
        return uksDestoryPRes;
    }

    public ConsistencyCheckPInfo consistencyCheck(ConsistencyCheckPInfo consistencyCheckPInfo) throws Exception {
        KMFrame kmFrameRes = sendMessage(ConstantValue.NO_ENCRYPT_REQ, ConstantValue.COMMAND_CONSISTENCY_CHECK,
                consistencyCheckPInfo.getByteArray());

        ConsistencyCheckPInfo infoRes = new ConsistencyCheckPInfo();
        infoRes.initByByteArray(kmFrameRes.getPrivateInfo());
        return infoRes;
    }

    //通用
    private KMFrame sendMessage(byte type, byte command, byte[] privInfo) throws Exception {
        // Fails fast when connect has not run or disconnect has cleared the channel.
        if (channel == null || !channel.isOpen()) {
            throw new Exception("channel is null | not open");
        }

        KMFrame kmFrameReq = new KMFrame();
        CommonInfo commonInfoReq = new CommonInfo();
        commonInfoReq.setType(type);
        commonInfoReq.setCommand(command);
        commonInfoReq.setVersion(ConstantValue.VERSION_21);
        commonInfoReq.setDevId(devId);
        kmFrameReq.setCommonInfo(commonInfoReq.getByteArray());
        kmFrameReq.setPrivateInfo(privInfo);
        // Length is header plus body, for example 10 + 38 = 48 for app auth; the short cast caps a
        // meaningful value at 32767.
        kmFrameReq.setMsgLen((short) (kmFrameReq.getCommonInfo().length + kmFrameReq.getPrivateInfo().length));
        CommonInfo commonInfoRes = new CommonInfo();
        KMFrame kmFrameRes = null;

        // The handler's reply state is reset before the write, not after, since the reply may
        // arrive as soon as the frame is sent.
        kmClientInitializer.getKmClientHandler().resetLatch();

        channel.writeAndFlush(kmFrameReq);

        // The reply header is parsed only to compare its command with the request's; a mismatch
        // throws instead of returning another request's reply.
        kmFrameRes = kmClientInitializer.getKmClientHandler().getKmFrameRes();
        commonInfoRes.initByByteArray(kmFrameRes.getCommonInfo());

        if (commonInfoReq.getCommand() != commonInfoRes.getCommand()) {
            throw new Exception("unknown communication error");
        }

        return kmFrameRes;
    }

    /**
     * Builds the same header as sendMessage, but the reply is put together by the handler instead
     * of being taken as a single frame.
     */
    public KeyContext readKey(ReadKeyPReq readKeyPReq) throws Exception {
        if (channel == null || !channel.isOpen()) {
            throw new Exception("channel is null");
        }

        KMFrame kmFrameReq = new KMFrame();
        CommonInfo commonInfoReq = new CommonInfo();
        commonInfoReq.setType(ConstantValue.ENCRYPT_REQ);
        commonInfoReq.setCommand(ConstantValue.COMMAND_READ_KEY);
        commonInfoReq.setVersion(ConstantValue.VERSION_21);
        commonInfoReq.setDevId(devId);
        kmFrameReq.setCommonInfo(commonInfoReq.getByteArray());
        kmFrameReq.setPrivateInfo(readKeyPReq.getByteArray());
        kmFrameReq.setMsgLen((short) (kmFrameReq.getCommonInfo().length + kmFrameReq.getPrivateInfo().length));

        kmClientInitializer.getKmClientHandler().resetLatch();
        // The request is registered with the handler before the write so that getMergedKey can
        // match the incoming data to it; no command check is done here.
        kmClientInitializer.getKmClientHandler().beforeReadKey(readKeyPReq);

        channel.writeAndFlush(kmFrameReq);

        return kmClientInitializer.getKmClientHandler().getMergedKey(readKeyPReq);
    }
}
