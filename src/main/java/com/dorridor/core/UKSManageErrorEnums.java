/*
 * Maps session-management return codes to constants with a numeric code and a Chinese message,
 * looked up either from a raw byte or from an int. Codes not listed resolve to UKS_MANAGE_ERROR.
 */
package com.dorridor.core;

enum UKSManageErrorEnums {
    /** 错误信息 */
    UKS_MANAGE_OK(0x00, "响应成功"),
    /** 错误信息 */
    UKS_MANAGE_PEER_DEV_NO_EXIST(0xF0, "对端设备不存在"),
    /** 错误信息 */
    UKS_MANAGE_PEER_DEV_OFFLINE(0xF1, "对端设备不在线"),
    /** 错误信息 */
    UKS_MANAGE_MAXIMUN_KEY(0xF2, "已经达到最大密钥输出量"),
    /** 错误信息 */
    UKS_MANAGE_SESSION_EXISTED(0xF3, "会话已存在"),
    /** 错误信息 */
    UKS_MANAGE_NOENOUGH_KEY_CAPABILITY(0xF4, "密钥生成能力不足，需重新请求"),
    /** 错误信息 */
    UKS_MANAGE_NOTICE_FAILED(0xF5, "对端设备通知响应失败"),
    /** 错误信息 */
    UKS_MANAGE_DEV_STOP(0xF6, "本端设备已停机"),
    /** 错误信息 */
    UKS_MANAGE_PEER_DEV_STOP(0xF7, "对端设备已停机"),
    /** 错误信息 */
    UKS_MANAGE_TIMEOUT(0xF8, "UKS 申请超时"),
    /** 错误信息 */
    UKS_MANAGE_TYPE_ERROR(0xF9, "会话管理类型错误"),
    /** 错误信息 */
    UKS_MANAGE_ERROR(0xFF, "其他异常");

    private int code;

    private String msg;

    UKSManageErrorEnums(int code, String msg) {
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
     * Masks the byte to 0–255 first, so byte -9 becomes 0xF7 = 247 and matches
     * UKS_MANAGE_PEER_DEV_STOP.
     */
    public static UKSManageErrorEnums getByRetCode(byte retCode) {
        int code = retCode & 0xFF;
        for (UKSManageErrorEnums errorEnums : UKSManageErrorEnums.values()) {
            if (errorEnums.getCode() == code) return errorEnums;
        }
        return UKSManageErrorEnums.UKS_MANAGE_ERROR;
    }

    /**
     * Compares the int as given, without masking, so 247 matches UKS_MANAGE_PEER_DEV_STOP, but the
     * sign-extended byte value -9 falls back to UKS_MANAGE_ERROR.
     */
    public static UKSManageErrorEnums getByCode(int msgType) {
        for (UKSManageErrorEnums errorEnums : UKSManageErrorEnums.values()) {
            if (errorEnums.getCode() == msgType) return errorEnums;
        }
        return UKSManageErrorEnums.UKS_MANAGE_ERROR;
    }
}
