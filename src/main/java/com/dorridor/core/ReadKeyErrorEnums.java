/*
 * Maps the one-byte return code of a read-key response to a constant that carries its numeric code
 * and a Chinese message. Any byte not listed resolves to READ_KEY_ERROR.
 */
package com.dorridor.core;

/** 读密钥响应结果 */
enum ReadKeyErrorEnums {
    /** 错误信息 */
    READ_KEY_OK(0x00, "响应成功"),
    /** 错误信息 */
    READ_KEY_INSUFFICIENT(0xF1, "密钥量不足"),
    /** 错误信息 */
    READ_KEY_FRAME_IDX_INCONSISTENT(0xF2, "两端请求的帧序号不一致"),
    /** 错误信息 */
    READ_KEY_READ_MAXIMUM(0xF3, "已达到当前会话规定的最大值"),
    /** 错误信息 */
    READ_KEY_SESSION_TIMEOUT(0xF4, "会话已过期"),
    /** 错误信息 */
    READ_KEY_SESSIONID_ERROR(0xF5, "会话标识错误"),
    /** 错误信息 */
    READ_KEY_PUSH_KEY_FAILED(0xF6, "对端密钥推送失败"),
    /** 错误信息 */
    READ_KEY_BUFFER_FULLED(0xF7, "密钥输出服务缓冲区满"),
    /** 错误信息 */
    READ_KEY_REQUIREMENT_OVERED(0xF8, "单次申请密钥量超过512*1024字节"),
    /** 错误信息 */
    READ_KEY_PEER_KMT_VERSION_LOW(0xF9, "对端 KMT 版本较低，无法支持单次超过63KB的密钥申请"),
    /** 错误信息 */
    READ_KEY_LEN_ERROR(0xFA, "申请密钥长度错误，必须为1024的整数倍"),
    /** 错误信息 */
    READ_KEY_ERROR(0xFF, "其他异常");

    private int code;

    private String msg;

    ReadKeyErrorEnums(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Masks the signed byte to 0–255 before comparing, so byte -15 becomes 0xF1 = 241 and matches
     * READ_KEY_INSUFFICIENT. The scan returns the first match, and a code not listed, such as
     * 0x10, falls back to READ_KEY_ERROR.
     */
    public static ReadKeyErrorEnums getByRetCode(byte retCode) {
        int code = retCode & 0xFF;
        for (ReadKeyErrorEnums errorEnums : ReadKeyErrorEnums.values()) {
            if (errorEnums.getCode() == code) return errorEnums;
        }
        return ReadKeyErrorEnums.READ_KEY_ERROR;
    }
}
