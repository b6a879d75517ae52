/*
 * Holds the result code and message shared by the responses that extend it; the two-argument
 * constructor stores retDesc as msg, and a default-built response has a null msg.
 */
package com.dorridor.api.response;

import java.io.Serializable;

/**
 * 基础响应信息: retCode stays 0 (success) until it is set.
 */
class BaseResponse implements Serializable {

    private int retCode;

    private String msg;

    public BaseResponse() {
    }

    public BaseResponse(int retCode, String retDesc) {
        this.retCode = retCode;
        this.msg = retDesc;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
