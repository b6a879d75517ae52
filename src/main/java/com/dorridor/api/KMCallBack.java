/*
 * Callback contract with four hooks; three are tied to a long session ID, and all four receive an
 * extra Object[] of arguments.
 */
package com.dorridor.api;

public interface KMCallBack {

    void stateNoticeCallBack(Object[] arg);

    int sessionNoticeCallBack(long sessionID, int devID, int type, Object[] arg);

    int keyRecvCallBack(long sessionID, byte[] key, int length, int type, Object[] arg);

    byte[] consistencyCheckCallBack(long sessionID, byte[] info, Object[] arg);
}
