package com.dorridor.api.modules;

import java.io.Serializable;

/**
 * Device handle handed out by initializeKM / initializeQRNG; val is the key of the service's map.
 */
public class DevHandle implements Serializable {
    /**
     * No equals or hashCode is defined, so compare handles by getVal().
     */
    private int val;

    public DevHandle(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
