/*
 * Maps the one-byte return code of an app-auth reply to a named outcome with a Chinese message;
 * the lookup scans every constant and falls back to the generic error.
 */
package com.dorridor.core;

enum AppAuthErrorEnums {
    APP_AUTH_OK             (0, "响应成功"),
    APP_AUTH_DEV_NO_EXIST   (240, "设备不存在"),
    APP_AUTH_INFO_ERROR     (241, "设备认证信息错误"),
    APP_AUTH_ALGOSUITE_ERROR(242, "算法套件信息错误"),
    APP_AUTH_DEV_STOPED     (243, "设备已停机"),
    APP_AUTH_ERROR          (255, "其他异常"),
    APP_AUTH_CONNECT_TIMEOUT(244, "连接超时");

    private int code;

    private String msg;

    AppAuthErrorEnums(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static AppAuthErrorEnums getByRetCode(byte retCode) {
        // Masking with 0xFF reads the byte as unsigned, so a wire byte 0xF0 (-16 as a Java byte)
        // becomes 240 and matches APP_AUTH_DEV_NO_EXIST.
        int code = retCode & 0xFF;
        for (AppAuthErrorEnums e : AppAuthErrorEnums.values()) {
            if (e.getCode() == code) {
                return e;
            }
        }
        // Any unmatched code, such as 1, maps to APP_AUTH_ERROR (255).
        return APP_AUTH_ERROR;
    }
}
