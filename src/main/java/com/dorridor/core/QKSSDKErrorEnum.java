/*
 * Defines the SDK's public error codes, each an int code with a Chinese message, and translates
 * the error enums of the lower modules into them. Callers either look up a message by raw code
 * with getMsgByCode, or pass a module-level constant to the matching getBy... method. The
 * module-level constants come from the random-number, app-auth, key-management and key-read
 * modules. Every lookup that finds nothing falls back to SAR_UNKNOWN. QRNGServiceImpl calls
 * getByQRNGErrorEnums as the last step before returning, so these are the codes its callers see.
 */
package com.dorridor.core;

public enum  QKSSDKErrorEnum {

    /**
     * SAR_OK is 0, and every error code has 0x0A in its top byte. The low digits are written to
     * read like decimal counts, so 0x0A000009 is followed by 0x0A000010, which is a step of 7 in
     * value. A new entry must use the exact spelled value for getMsgByCode to match it.
     */
    SAR_OK(0X00000000, "成功"),
    SAR_FAILED(0X0A000001, "失败"),
    SAR_EXECPTION(0X0A000002, "异常错误"),
    SAR_NOTSUPPORTYETERR(0X0A000003, "不支持的服务"),
    SAR_FILEERR(0X0A000004, "文件操作错误"),
    SAR_INVALIDPARAMERR(0X0A000005, "无效的句柄"),
    SAR_KEYNOENOUGH(0X0A000006, "密钥量不足"),
    SAR_NONOTMATCH(0X0A000007, "两端请求的帧序号不一致"),
    SAR_MAXIMIZE(0X0A000008, "已达到当前会话规定的最大值"),
    SAR_SESSIONTIMEOUT(0X0A000009, "会话已过期"),
    SAR_SESSIONERR(0X0A000010, "会话标识错误"),
    SAR_KEYRECEIVEERR(0X0A000011, "对端密钥接收失败"),
    SAR_PEERERROR(0X0A000012, "对端设备通知响应失败"),
    SAR_KEYTOOMUCH(0X0A000013, "单次申请密钥量超量"),
    SAR_PEERVERLOW(0X0A000014, "对端 KMT 版本较低，无法支持单次超过63KB密钥申请"),
    SAR_CONNECTFAIL(0X0A000015, "连接失败"),
    SAR_CONNECTTIMEOUT(0X0A000016, "连接超时"),
    SAR_DEVNOTEXIST(0X0A000017, "设备不存在"),
    SAR_DEVAUTHERR(0X0A000018, "设备认证信息错误"),
    SAR_ALGOSUITEERR(0X0A000019, "算法信息错误"),
    SAR_DEVSTOP(0X0A000020, "设备已停机"),
    SAR_PEERDEVSTOP(0X0A000021, "对端设备已停机"),
    SAR_WAITING(0X0A000022, "事件等待"),
    SAR_BUSY(0X0A000023, "设备忙"),
    SAR_TIMEOUT(0X0A000024, "操作超时"),
    SAR_UNKNOWN(0X0A000025, "未知错误"),
    SAR_UNINITIALIZED(0X0A000026, "未初始化"),
    SAR_UNCONNECTED(0X0A000027, "设备未连接或断开"),
    SAR_PARAM_ERROR(0X0A000028, "参数错误"),
    SAR_NO_MEM(0X0A000029, "缓存不足"),
    SAR_ACCESS_ERROR(0X0A000030, "操作权限不足"),
    SAR_OPT_FAILED(0X0A000031, "操作失败"),
    SAR_SEND_ERROR(0X0A000032, "发送失败"),
    SAR_NETWORK_ERROR(0X0A000033, "网络错误"),
    SAR_NETWORK_MSG_ERROR(0X0A000034, "网络消息错误"),
    SAR_PEERDEVNOTEXIST(0X0A000035, "对端设备不存在"),
    SAR_PEERDEVOFFLINE(0X0A000036, "对端设备不在线"),
    SAR_SDK_UNAUTH(0X0A000037, "SDK未获取授权"),
    SAR_OUTOF_MEMORY(0X0A000038, "内存不足"),
    SAR_EXIT(0X0A000039, "程序退出"),
    SAR_SESSION_EXISTED(0X0A000040, "会话已存在"),
    SAR_NOENOUGH_KEY_CAPABILITY(0X0A000041, "密钥生成能力不足，需重新请求"),
    SAR_MAXIMUN_KEY(0X0A000042, "已经达到最大密钥输出量"),
    SAR_BUFFER_FULLED(0X0A000043, "密钥输出服务缓冲区满"),
    SAR_KEY_LEN_ERROR(0X0A000044, "申请密钥长度错误，必须为1024的整数倍");




    /**
     * Set once by the constructor and exposed only through getters.
     */
    private int code;
    private String msg;


    QKSSDKErrorEnum(int code, String msg) {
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
     * Scans values() in declaration order and returns the message of the constant whose code
     * equals the argument; all codes are distinct, so at most one matches. An unmatched code, such
     * as 0x0A000045 or a QRNGErrorEnums code like -11, returns the message of SAR_UNKNOWN rather
     * than null.
     */
    public static String getMsgByCode(int code) {
        QKSSDKErrorEnum[] values = QKSSDKErrorEnum.values();
        for (QKSSDKErrorEnum value : values) {
            if (value.getCode() == code) {
                return value.msg;
            }
        }
        return SAR_UNKNOWN.msg;
    }

    /**
     * Every current QRNGErrorEnums constant has a case here. The mapping is many-to-one:
     * QRNG_RAN_LEN_SMALL shares SAR_PARAM_ERROR with QRNG_PARAM_ERROR, and QRNG_ERROR shares
     * SAR_UNKNOWN with QRNG_UNKNOWN, so the module error cannot be recovered from the result. A
     * null argument throws NullPointerException at the switch.
     */
    public static QKSSDKErrorEnum getByQRNGErrorEnums(QRNGErrorEnums qrngErrorEnums) {
        switch (qrngErrorEnums) {
            case QRNG_WAITING:
                return SAR_WAITING;
            case QRNG_SUCCESS:
                return SAR_OK;
            case QRNG_FAILED:
                return SAR_FAILED;
            case QRNG_BUSY:
                return SAR_BUSY;
            case QRNG_TIMEOUT:
                return SAR_TIMEOUT;
            case QRNG_UNKNOWN:
                return SAR_UNKNOWN;
            case QRNG_UNINITIALIZED:
                return SAR_UNINITIALIZED;
            case QRNG_UNCONNECTED:
                return SAR_UNCONNECTED;
            case QRNG_PARAM_ERROR:
                return SAR_PARAM_ERROR;
            case QRNG_NO_MEM:
                return SAR_NO_MEM;
            case QRNG_ACCESS_ERROR:
                return SAR_ACCESS_ERROR;
            case QRNG_OPT_FAILED:
                return SAR_OPT_FAILED;
            case QRNG_SEND_ERROR:
                return SAR_SEND_ERROR;
            case QRNG_RAN_LEN_SMALL:
                return SAR_PARAM_ERROR;
            case QRNG_ERROR:
                return SAR_UNKNOWN;
            case SDK_AUTH_FAIL:
                return SAR_SDK_UNAUTH;
            default:
                return SAR_UNKNOWN;
        }
    }

    /**
     * Same pattern for application authentication errors: listed constants map one-to-one,
     * anything else gives SAR_UNKNOWN, and null throws NullPointerException. APP_AUTH_ERROR maps
     * to SAR_EXECPTION, not SAR_FAILED.
     */
    public static QKSSDKErrorEnum getByAppAuthErrorEnums(AppAuthErrorEnums appAuthErrorEnums) {
        switch (appAuthErrorEnums) {
            case APP_AUTH_OK:
                return SAR_OK;
            case APP_AUTH_DEV_NO_EXIST:
                return SAR_DEVNOTEXIST;
            case APP_AUTH_INFO_ERROR:
                return SAR_DEVAUTHERR;
            case APP_AUTH_ALGOSUITE_ERROR:
                return SAR_ALGOSUITEERR;
            case APP_AUTH_DEV_STOPED:
                return SAR_DEVSTOP;
            case APP_AUTH_ERROR:
                return SAR_EXECPTION;
            case APP_AUTH_CONNECT_TIMEOUT:
                return SAR_CONNECTTIMEOUT;
            default:
                return SAR_UNKNOWN;
        }
    }

    /**
     * Key-management errors: a type error becomes SAR_PARAM_ERROR and a notice failure becomes
     * SAR_PEERERROR. Unlisted constants give SAR_UNKNOWN, and null throws NullPointerException.
     */
    public static QKSSDKErrorEnum getByUKSManageErrorEnums(UKSManageErrorEnums uksManageErrorEnums) {
        switch (uksManageErrorEnums) {
            case UKS_MANAGE_OK:
                return SAR_OK;
            case UKS_MANAGE_PEER_DEV_NO_EXIST:
                return SAR_PEERDEVNOTEXIST;
            case UKS_MANAGE_PEER_DEV_OFFLINE:
                return SAR_PEERDEVOFFLINE;
            case UKS_MANAGE_MAXIMUN_KEY:
                return SAR_MAXIMUN_KEY;
            case UKS_MANAGE_SESSION_EXISTED:
                return SAR_SESSION_EXISTED;
            case UKS_MANAGE_NOENOUGH_KEY_CAPABILITY:
                return SAR_NOENOUGH_KEY_CAPABILITY;
            case UKS_MANAGE_NOTICE_FAILED:
                return SAR_PEERERROR;
            case UKS_MANAGE_DEV_STOP:
                return SAR_DEVSTOP;
            case UKS_MANAGE_PEER_DEV_STOP:
                return SAR_PEERDEVSTOP;
            case UKS_MANAGE_TIMEOUT:
                return SAR_TIMEOUT;
            case UKS_MANAGE_TYPE_ERROR:
                return SAR_PARAM_ERROR;
            default:
                return SAR_UNKNOWN;
        }
    }

    /**
     * Key-read errors map onto the session and key-quantity codes; for example,
     * READ_KEY_FRAME_IDX_INCONSISTENT becomes SAR_NONOTMATCH. Unlisted constants give SAR_UNKNOWN,
     * and null throws NullPointerException.
     */
    public static QKSSDKErrorEnum getByReadKeyErrorEnums(ReadKeyErrorEnums readKeyErrorEnums) {
        switch (readKeyErrorEnums) {
            case READ_KEY_OK:
                return SAR_OK;
            case READ_KEY_INSUFFICIENT:
                return SAR_KEYNOENOUGH;
            case READ_KEY_FRAME_IDX_INCONSISTENT:
                return SAR_NONOTMATCH;
            case READ_KEY_READ_MAXIMUM:
                return SAR_MAXIMIZE;
            case READ_KEY_SESSION_TIMEOUT:
                return SAR_SESSIONTIMEOUT;
            case READ_KEY_SESSIONID_ERROR:
                return SAR_SESSIONERR;
            case READ_KEY_PUSH_KEY_FAILED:
                return SAR_KEYRECEIVEERR;
            case READ_KEY_BUFFER_FULLED:
                return SAR_BUFFER_FULLED;
            case READ_KEY_REQUIREMENT_OVERED:
                return SAR_KEYTOOMUCH;
            case READ_KEY_PEER_KMT_VERSION_LOW:
                return SAR_PEERVERLOW;
            case READ_KEY_LEN_ERROR:
                return SAR_KEY_LEN_ERROR;
            default:
                return SAR_UNKNOWN;
        }
    }

}
