/*
 * Lists the codes returned by the native random-number library, each with a Chinese message: 0
 * means success, 1 means waiting, and negative values are errors.
 */
package com.dorridor.core;

/**
 * 量子随机数错误码枚举
 */
enum QRNGErrorEnums {

    /**
     * 错误码
     */
    QRNG_WAITING(0X01, "事件等待"),
    QRNG_SUCCESS(0, "成功"),
    QRNG_FAILED(-1, "错误"),
    QRNG_BUSY(-2, "设备忙"),
    QRNG_TIMEOUT(-3, "操作超时"),
    QRNG_UNKNOWN(-4, "未知错误"),
    QRNG_UNINITIALIZED(-5, "未初始化"),
    QRNG_UNCONNECTED(-6, "设备未连接、断开或未初始化"),
    QRNG_PARAM_ERROR(-11, "参数错误"),
    QRNG_NO_MEM(-12, "缓存不足"),
    QRNG_ACCESS_ERROR(-13, "操作权限不足"),
    QRNG_OPT_FAILED(-14, "操作失败"),
    QRNG_SEND_ERROR(-21, "发送失败"),
    QRNG_RAN_LEN_SMALL(-22, "随机数长度不能小于1024字节"),
    QRNG_ERROR(-100, "其他错误"),
    SDK_AUTH_FAIL(-999, "sdk授权失败");


    private int code;
    private String msg;

    QRNGErrorEnums(int code, String msg) {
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
     * Looks for an exact code match with a linear scan. An unmatched code, such as -7, returns
     * QRNG_UNKNOWN, so the result is never null.
     */
    public static QRNGErrorEnums getByCode(int code) {
        QRNGErrorEnums[] values = QRNGErrorEnums.values();
        for (QRNGErrorEnums value : values) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return QRNGErrorEnums.QRNG_UNKNOWN;
    }



}
