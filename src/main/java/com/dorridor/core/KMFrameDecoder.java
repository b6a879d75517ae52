/*
 * Turns one buffered frame into a KMFrame, splitting the bytes after the 6-byte prefix into a
 * fixed-size common part and the remaining private part, and skipping frames with a bad head or
 * too short a length.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

class KMFrameDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext channelHandlerContext, ByteBuf byteBuf, List<Object> list) throws Exception {
        if (byteBuf.readableBytes() < 6) {
            return;
        }
        // Absolute read, so the reader index stays put while the frame is still incomplete; the
        // value is unsigned, 0 to 65535.
        int msgLen = byteBuf.getUnsignedShortLE(byteBuf.readerIndex() + 4);
        // 帧头不对或长度过短的帧被丢弃，后续的帧照常解码
        if (msgLen < ConstantValue.COMMON_INFO_LENGTH || byteBuf.getIntLE(byteBuf.readerIndex()) != ConstantValue.FRAME_HEAD) {
            byteBuf.skipBytes(Math.min(byteBuf.readableBytes(), 6 + msgLen));
            return;
        }
        if (byteBuf.readableBytes() < 6 + msgLen) {
            return;
        }
        KMFrame kmFrame = new KMFrame();
        kmFrame.setFrameHead(byteBuf.readIntLE());
        kmFrame.setMsgLen(byteBuf.readShortLE());
        // 通用数据固定10字节，其余为私有数据
        byte[] commonInfo = new byte[ConstantValue.COMMON_INFO_LENGTH];
        // A msgLen equal to COMMON_INFO_LENGTH gives an empty private array.
        byte[] privInfo = new byte[msgLen - ConstantValue.COMMON_INFO_LENGTH];
        byteBuf.readBytes(commonInfo);
        byteBuf.readBytes(privInfo);
        kmFrame.setCommonInfo(commonInfo);
        kmFrame.setPrivateInfo(privInfo);
        list.add(kmFrame);
    }
}
