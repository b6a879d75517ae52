package com.dorridor.api.request;

import java.io.Serializable;

/**
 * 基础请求信息
 */
class BaseRequest implements Serializable {
}
