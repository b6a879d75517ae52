/*
 * Holds one key management frame as the codec sees it: a 4-byte head and a 2-byte length written
 * little-endian, then the common header bytes and the private bytes.
 */
package com.dorridor.core;

import java.util.Arrays;

/**
 * 密钥管理模块应用层数据帧封装，即NGSM协议的应用层协议帧格式封装
 */
class KMFrame {
    /**
     * 密钥管理模块应用层的帧头固定为0xB4A59687(小端)
     */
    private int frameHead = ConstantValue.FRAME_HEAD;

    /**
     * 密钥管理模块的应用层数据帧的有效数据长度，即通用请求头+私有请求头的字节数
     */
    private short msgLen;

    /**
     * 密钥管理模块的通用数据
     */
    private byte[] commonInfo;

    /**
     * 密钥管理模块的私有数据，是各个函数请求携带的数据，主要用来承载业务数据
     */
    private byte[] privateInfo;

    public int getFrameHead() {
        return frameHead;
    }

    public void setFrameHead(int frameHead) {
        this.frameHead = frameHead;
    }

    public short getMsgLen() {
        return msgLen;
    }

    /**
     * Not derived from the arrays; whoever builds a frame must set it to the common plus private
     * length, as the handler does.
     */
    public void setMsgLen(short msgLen) {
        this.msgLen = msgLen;
    }

    public byte[] getCommonInfo() {
        return commonInfo;
    }

    /**
     * Stores the array reference itself, with no copy.
     */
    public void setCommonInfo(byte[] commonInfo) {
        this.commonInfo = commonInfo;
    }

    public byte[] getPrivateInfo() {
        return privateInfo;
    }

    public void setPrivateInfo(byte[] privateInfo) {
        this.privateInfo = privateInfo;
    }

    @Override
    public String toString() {
        return "KMFrame{" +
                "frameHead=" + frameHead +
                ", msgLen=" + msgLen +
                ", commonInfo=" + Arrays.toString(commonInfo) +
                ", privateInfo=" + Arrays.toString(privateInfo) +
                '}';
    }
}
