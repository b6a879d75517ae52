/*
 * Shared protocol constants: frame marker and length limits, frame type codes, protocol versions,
 * command codes and the heartbeat interval. KMClient takes the type, version and command values
 * from here for each CommonInfo header it builds.
 */
package com.dorridor.core;

class ConstantValue {
    public static final int FRAME_HEAD = 0xB4A59687;
    /**
     * Same size as CommonInfo.INFO_LEN.
     */
    public static final int COMMON_INFO_LENGTH = 10;
    public static final int MAX_FRAME_LENGTH = 1406;
    public static final byte NO_ENCRYPT_REQ = 2;
    public static final byte NO_ENCRYPT_RES = 3;
    public static final byte ENCRYPT_REQ = 4;
    public static final byte ENCRYPT_RES = 5;
    public static final byte VERSION_20 = 0x20;
    public static final byte VERSION_21 = 0x21;
    /**
     * Codes above 0x7F need a (byte) cast and are negative as Java bytes, so compare them as
     * bytes, not as ints.
     */
    public static final byte COMMAND_APP_AUTH = (byte) 0xa1;
    public static final byte COMMAND_HEART_BEATS = (byte) 0xa6;
    public static final byte COMMAND_UKS_APPLY = (byte) 0xa2;
    public static final byte COMMAND_UKS_APPLY_NOTICE = (byte) 0xa4;
    public static final byte COMMAND_UKS_DESTORY = (byte) 0xa5;
    public static final byte COMMAND_READ_KEY = (byte) 0xc1;
    public static final byte COMMAND_PUSH_KEY = (byte) 0xc2;
    public static final byte COMMAND_CONSISTENCY_CHECK = (byte) 0xc3;
    public static final int HEART_BEAT_INTERVAL = 31000;
    public static final byte APPLICATION_TYPE_PUSH = 2;
}
