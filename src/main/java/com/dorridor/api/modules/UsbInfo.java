/*
 * Plain holder for USB identifiers: vid as text and pid as a signed 16-bit short, so ids above
 * 32767 must be stored as negative values.
 */
package com.dorridor.api.modules;

public class UsbInfo {
    private String vid;
    private short pid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public short getPid() {
        return pid;
    }

    public void setPid(short pid) {
        this.pid = pid;
    }
}
