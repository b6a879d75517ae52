package com.dorridor.core;

/**
 * 协议数据校验工具类
 */
class KMProtocolUtils {
    /**
     * 校验数据的完整性，目前始终返回true
     *
     * @param data     数据
     * @param checkSum 校验码
     * @return 数据是否完整
     */
    public static boolean isCheckSumCorrect(byte[] data, short checkSum) {
        // Neither argument is read, so any input, including null data, passes.
        return true;
    }
}
