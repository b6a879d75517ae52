/*
 * Key-management service contract: each of its five operations takes one request object from the
 * request package and returns a matching response object. InitializeKMReq carries the KMCallBack
 * and InitializeKMRes returns a DevHandle, while the deinitialize, session and apply-key requests
 * each carry a DevHandle in their hDev field.
 */
package com.dorridor.api;

import com.dorridor.api.request.ApplyKeyReq;
import com.dorridor.api.request.ConsistencyCheckReq;
import com.dorridor.api.request.DeInitializeKMReq;
import com.dorridor.api.request.InitializeKMReq;
import com.dorridor.api.request.ManageSessionReq;
import com.dorridor.api.response.ApplyKeyRes;
import com.dorridor.api.response.ConsistencyCheckRes;
import com.dorridor.api.response.DeInitializeKMRes;
import com.dorridor.api.response.InitializeKMRes;
import com.dorridor.api.response.ManageSessionRes;

public interface KMService {

    InitializeKMRes initializeKM(InitializeKMReq request);

    DeInitializeKMRes deInitializeKM(DeInitializeKMReq request);

    ManageSessionRes manageSession(ManageSessionReq request);

    ApplyKeyRes applyKey(ApplyKeyReq request);

    ConsistencyCheckRes consistencyCheck(ConsistencyCheckReq request);
}
