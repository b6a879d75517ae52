/*
 * Contract for a random-number device service with four request/response operations.
 * InitializeQRNGRes yields a DevHandle, and the deinitialize, receive-data and reset requests each
 * carry one. The init request carries connection details instead.
 */
package com.dorridor.api;

import com.dorridor.api.request.DeInitializeQRNGReq;
import com.dorridor.api.request.InitializeQRNGReq;
import com.dorridor.api.request.ReceiveQRNGDataReq;
import com.dorridor.api.request.ResetQRNGDevReq;
import com.dorridor.api.response.DeInitializeQRNGRes;
import com.dorridor.api.response.InitializeQRNGRes;
import com.dorridor.api.response.ReceiveQRNGDataRes;
import com.dorridor.api.response.ResetQRNGDevRes;

public interface QRNGService {

    InitializeQRNGRes initializeQRNG(InitializeQRNGReq request);

    DeInitializeQRNGRes deInitializeQRNG(DeInitializeQRNGReq request);

    ReceiveQRNGDataRes receiveQRNGData(ReceiveQRNGDataReq request);

    ResetQRNGDevRes resetQRNGDev(ResetQRNGDevReq request);
}
