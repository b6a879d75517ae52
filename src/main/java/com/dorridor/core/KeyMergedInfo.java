/*
 * Carries a merged key and its return code; Lombok @Data generates the accessors.
 */
package com.dorridor.core;

import lombok.Data;

@Data
class KeyMergedInfo {
    //合并密钥
    private byte[] mergedKey;

    //返回码
    private int retCode;
}
