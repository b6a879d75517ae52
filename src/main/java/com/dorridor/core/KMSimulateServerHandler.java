/*
 * Answers every inbound frame whose head equals FRAME_HEAD with a fixed, unencrypted app-auth
 * response: user level 1, return code 0 and devId 1 in the common info. The request's common and
 * private info are decoded before the head is checked. Frames with any other head get no reply.
 */
package com.dorridor.core;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

class KMSimulateServerHandler extends SimpleChannelInboundHandler<KMFrame> {

    @Override
    protected void channelRead0(ChannelHandlerContext channelHandlerContext, KMFrame kmFrame) throws Exception {
        // test应用鉴权
        CommonInfo commonInfoReq = new CommonInfo();
        commonInfoReq.initByByteArray(kmFrame.getCommonInfo());

        AppAuthPReq appAuthPReq = new AppAuthPReq();
        appAuthPReq.initByByteArray(kmFrame.getPrivateInfo());

        if(kmFrame.getFrameHead()==ConstantValue.FRAME_HEAD){
            KMFrame kmFrameRes = new KMFrame();
            kmFrameRes.setFrameHead(ConstantValue.FRAME_HEAD);

            CommonInfo commonInfo = new CommonInfo();
            commonInfo.setType(ConstantValue.NO_ENCRYPT_RES);
            commonInfo.setVersion(ConstantValue.VERSION_21);
            commonInfo.setCommand(ConstantValue.COMMAND_APP_AUTH);
            commonInfo.setDevId(1);
            kmFrameRes.setCommonInfo(commonInfo.getByteArray());

            AppAuthPRes appAuthPRes = new AppAuthPRes();
            appAuthPRes.setUserLevel((byte) 0x01);
            appAuthPRes.setRetCode((byte) 0x00);
            kmFrameRes.setPrivateInfo(appAuthPRes.getByteArray());

            // The message length is the common-info length plus the private-info length, cast to
            // short.
            kmFrameRes.setMsgLen((short) (kmFrameRes.getCommonInfo().length+kmFrameRes.getPrivateInfo().length));
            channelHandlerContext.writeAndFlush(kmFrameRes);
        }


    }
}
