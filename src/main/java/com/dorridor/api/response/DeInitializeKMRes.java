/*
 * Result of KMService.deInitializeKM, with no fields of its own beyond BaseResponse.
 */
package com.dorridor.api.response;

public class DeInitializeKMRes extends BaseResponse {
}
