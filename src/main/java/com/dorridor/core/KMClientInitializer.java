/*
 * Sets up each channel so inbound bytes become whole frames, then KMFrame objects, for a new
 * KMClientHandler; frames it writes pass back through KMFrameEncoder.
 */
package com.dorridor.core;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

class KMClientInitializer extends ChannelInitializer<SocketChannel> {
    private KMClientHandler kmClientHandler;

    @Override
    protected void initChannel(SocketChannel ch) throws Exception {
        kmClientHandler = new KMClientHandler();
        ChannelPipeline pipeline = ch.pipeline();
        // Length field at offset 4, 2 bytes, little-endian, nothing added or stripped: a msgLen of
        // 30 yields one 36-byte frame with its 6-byte prefix kept for KMFrameDecoder.
        pipeline.addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, Integer.MAX_VALUE, 4, 2, 0, 0, true));
        pipeline.addLast(new KMFrameEncoder());
        pipeline.addLast(new KMFrameDecoder());
        pipeline.addLast(kmClientHandler);
    }

    public KMClientHandler getKmClientHandler() {
        return kmClientHandler;
    }
}
