/*
 * Base type for protocol message beans that convert to and from byte arrays.
 */
package com.dorridor.core;

import java.io.Serializable;

abstract class AbstractBean implements Serializable {
    public abstract byte[] getByteArray();

    public abstract void initByByteArray(byte[] byteArray);
}
