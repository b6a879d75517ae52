/*
 * Writes a KMFrame as head and msgLen in little-endian order followed by the common and private
 * bytes as given, without checking msgLen against their lengths.
 */
package com.dorridor.core;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

class KMFrameEncoder extends MessageToByteEncoder<KMFrame> {

    @Override
    protected void encode(ChannelHandlerContext channelHandlerContext, KMFrame kmFrame, ByteBuf byteBuf) throws Exception {
        byteBuf.writeIntLE(kmFrame.getFrameHead());
        byteBuf.writeShortLE(kmFrame.getMsgLen());
        byteBuf.writeBytes(kmFrame.getCommonInfo());
        byteBuf.writeBytes(kmFrame.getPrivateInfo());
    }
}
