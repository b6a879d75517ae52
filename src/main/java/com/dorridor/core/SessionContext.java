/*
 * Holds the state of one session (its id, service id, per-request limit, and local and peer device
 * ids) together with a concurrent map of KeyContext objects keyed by integer. The scalar fields
 * are plain, with no synchronization of their own.
 */
package com.dorridor.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 会话标识与会话上下文关系 */
class SessionContext {
    /** 会话标识 */
    private long sessionId;
    /** 业务标识 */
    private int serviceId;
    /** 单次最大申请量 */
    private int requirement;
    /** 本端设备ID */
    private int devId;
    /** 对端设备ID */
    private int peerDevId;

    /** 会话中的密匙 */
    private Map<Integer, KeyContext> keyContextMap = new ConcurrentHashMap<>();

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getRequirement() {
        return requirement;
    }

    public void setRequirement(int requirement) {
        this.requirement = requirement;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public int getPeerDevId() {
        return peerDevId;
    }

    public void setPeerDevId(int peerDevId) {
        this.peerDevId = peerDevId;
    }

    /**
     * Returns the live map, not a copy, so callers add and remove entries in place. The default
     * ConcurrentHashMap rejects null keys and values.
     */
    public Map<Integer, KeyContext> getKeyContextMap() {
        return keyContextMap;
    }

    /**
     * Replaces the whole map. Entries in the previous map are not carried over, and later calls to
     * getKeyContextMap return the map passed here.
     */
    public void setKeyContextMap(Map<Integer, KeyContext> keyContextMap) {
        this.keyContextMap = keyContextMap;
    }
}
