/*
 * Result of KMService.applyKey: the key bytes plus int identifier and checksum values.
 */
package com.dorridor.api.response;

public class ApplyKeyRes extends BaseResponse{

    private byte[] key;

    private int identifier;

    private int checksum;

    public byte[] getKey() {
        return key;
    }

    /**
     * Stores the given array itself, so getKey hands back the same array and callers share it.
     */
    public void setKey(byte[] key) {
        this.key = key;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }
}
