/*
 * Exposes the key-management service to callers: each call checks its request, finds the connected
 * KMClient for the caller's handle, turns the request into a protocol request, and maps the
 * protocol's return code onto an SDK error code. initializeKM must run first, since it connects a
 * client, registers it in the shared map and returns the handle that every other call looks up.
 * deInitializeKM disconnects that client and drops it from the map. Protocol failures come back as
 * return codes, while thrown exceptions become a connect-timeout or unknown code instead of
 * propagating.
 */
package com.dorridor.core;

import com.dorridor.api.KMService;
import com.dorridor.api.modules.DevHandle;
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
import com.dorridor.util.KMUtils;

import io.netty.buffer.ByteBufUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import static com.dorridor.core.QKSSDKErrorEnum.SAR_CONNECTTIMEOUT;
import static com.dorridor.core.QKSSDKErrorEnum.SAR_KEY_LEN_ERROR;
import static com.dorridor.core.QKSSDKErrorEnum.SAR_PARAM_ERROR;
import static com.dorridor.core.QKSSDKErrorEnum.SAR_SDK_UNAUTH;
import static com.dorridor.core.QKSSDKErrorEnum.SAR_UNCONNECTED;
import static com.dorridor.core.QKSSDKErrorEnum.SAR_UNKNOWN;

final class KMServiceImpl implements KMService {

    class errorInner {}

    /**
     * Connected clients, keyed by each client's hashCode, which is also the value inside the
     * DevHandle returned to callers. Entries are added only by initializeKM and removed on its
     * failure path or by deInitializeKM.
     */
    private Map<Integer,KMClient> kmClientMap = new HashMap<>();




    @Override
    public InitializeKMRes initializeKM(InitializeKMReq req) {

        InitializeKMRes res = new InitializeKMRes();

        // 合法性校验
        boolean check = true;
        // The do-while(false) lets each check break out at the first failure; port, devId,
        // algoSuite and devInfo are not checked here.
        do{
            if(req == null){check=false;break;}
            if(req.getCallBack() == null){check=false;break;}
            if(StringUtils.isEmpty(req.getIp())){check=false;break;}
            if(req.getPbAuthData() == null){check=false;break;}
        }while(false);

        if(!check){
            res.setRetCode(SAR_PARAM_ERROR.getCode());
            res.setMsg(SAR_PARAM_ERROR.getMsg());
            return res;
        }

        KMClient kmClient = null;
        try {
            // This return happens before any client is built, so the cleanup after the catch
            // blocks has nothing to release.
            if(!AuthCheck.authCheck()){
                res.setRetCode(SAR_SDK_UNAUTH.getCode());
                res.setMsg(SAR_SDK_UNAUTH.getMsg());
                return res;
            }

            kmClient = new KMClient(req.getIp(),req.getPort(),req.getDevId(),req.getCallBack());
            kmClient.connect();
            // The client is registered right after connect, before appAuth. If connect or appAuth
            // throws, the caller gets an error code and no handle, and the client is released below.
            kmClientMap.put(kmClient.hashCode(),kmClient);

            AppAuthPReq appAuthPReq = new AppAuthPReq();
            appAuthPReq.setAlgoSuite(req.getAlgoSuite());
            appAuthPReq.setDevInfo(req.getDevInfo());
            appAuthPReq.setPbAuthData(req.getPbAuthData());

            AppAuthPRes appAuthPRes = kmClient.appAuth(appAuthPReq);
            // The raw auth code is mapped in two steps, first to AppAuthErrorEnums and then to the
            // SDK enum.
            AppAuthErrorEnums errorEnums = AppAuthErrorEnums.getByRetCode(appAuthPRes.getRetCode());
            QKSSDKErrorEnum qkssdkErrorEnum = QKSSDKErrorEnum.getByAppAuthErrorEnums(errorEnums);
            res.setRetCode(qkssdkErrorEnum.getCode());
            res.setMsg(qkssdkErrorEnum.getMsg());
            res.setUserLevel(appAuthPRes.getUserLevel());
            // The handle is set whatever return code the auth response carries, so a client whose
            // auth was refused stays connected and registered until deInitializeKM.
            res.sethDev(new DevHandle(kmClient.hashCode()));
        }catch (ConnectException ce){
            ce.printStackTrace();
            res.setRetCode(SAR_CONNECTTIMEOUT.getCode());
            res.setMsg(SAR_CONNECTTIMEOUT.getMsg());
        }catch (Exception e){
            e.printStackTrace();
            res.setRetCode(SAR_UNKNOWN.getCode());
            res.setMsg(SAR_UNKNOWN.getMsg());
        }
        // hDev is still null only when an exception escaped after the client was built, so that
        // client is disconnected and unregistered; if the constructor itself threw, kmClient is
        // null and nothing is released.
        if(kmClient != null && res.gethDev() == null){
            kmClient.disconnect();
            kmClientMap.remove(kmClient.hashCode());
        }
        return res;
    }

    @Override
    public DeInitializeKMRes deInitializeKM(DeInitializeKMReq req) {
        DeInitializeKMRes res = new DeInitializeKMRes();
        // 合法性校验
        boolean check = true;
        do{
            if(req == null){check=false;break;}
            if(req.gethDev() == null ){check=false;break;}
        }while(false);

        if(!check){
            res.setRetCode(SAR_PARAM_ERROR.getCode());
            res.setMsg(SAR_PARAM_ERROR.getMsg());
            return res;
        }

        // getVal holds the client hashCode stored by initializeKM, so it matches the map key.
        KMClient kmClient = kmClientMap.get(req.gethDev().getVal());
        if(kmClient == null){
            res.setRetCode(SAR_UNCONNECTED.getCode());
            res.setMsg(SAR_UNCONNECTED.getMsg());
            return res;
        }
        kmClient.disconnect();
        kmClientMap.remove(kmClient.hashCode());
        return res;
    }

    @Override
    public ManageSessionRes manageSession(ManageSessionReq req) {
        ManageSessionRes res = new ManageSessionRes();
        // 合法性校验
        boolean check = true;
        do{
            if(req == null){check=false;break;}
            if(req.gethDev() == null ){check=false;break;}
        }while(false);

        if(!check){
            res.setRetCode(SAR_PARAM_ERROR.getCode());
            res.setMsg(SAR_PARAM_ERROR.getMsg());
            return res;
        }

        try {
            KMClient kmClient = kmClientMap.get(req.gethDev().getVal());
            if(kmClient == null){
                res.setRetCode(SAR_UNCONNECTED.getCode());
                res.setMsg(SAR_UNCONNECTED.getMsg());
                return res;
            }

            if(req.getType() == 0x01){//申请会话
                // A session id of 0 asks for a new one, generated from the client's devId and
                // written back into the caller's request object.
                if(req.getSessionId() == 0){//如果通话ID为空就分配个新的
                    req.setSessionId(KMUtils.generateSessionId(kmClient.getDevId()));
                }
                UKSApplyPReq uksApplyPReq = new UKSApplyPReq();
                uksApplyPReq.setPeerDevId(req.getPeerDevId());
                uksApplyPReq.setRequirement(req.getRequirement());
                uksApplyPReq.setServiceId(req.getServiceId());
                uksApplyPReq.setSessionId(req.getSessionId());
                // Sessions applied for here are always sent with the push application type.
                uksApplyPReq.setType(ConstantValue.APPLICATION_TYPE_PUSH);
                UKSApplyPRes uksApplyPRes = kmClient.uksApply(uksApplyPReq);
                UKSManageErrorEnums errorEnums = UKSManageErrorEnums.getByRetCode(uksApplyPRes.getRetCode());
                res.setRetCode(errorEnums.getCode());
                res.setMsg(errorEnums.getMsg());
                res.setSessionId(uksApplyPRes.getSessionId());
                res.setServiceId(uksApplyPRes.getServiceId());
            }else if(req.getType() == 0x02){
                UKSDestoryPReq uksDestoryPReq = new UKSDestoryPReq();
                uksDestoryPReq.setSessionId(req.getSessionId());
                UKSDestoryPRes uksDestoryPRes = kmClient.uksDestory(uksDestoryPReq);
                UKSManageErrorEnums errorEnums = UKSManageErrorEnums.getByRetCode(uksDestoryPRes.getRetCode());
                res.setRetCode(errorEnums.getCode());
                res.setMsg(errorEnums.getMsg());
                res.setSessionId(uksDestoryPRes.getSessionId());
                // The service id is echoed from the request, not taken from the destroy response.
                res.setServiceId(req.getServiceId());
            }else{
                res.setRetCode(UKSManageErrorEnums.UKS_MANAGE_TYPE_ERROR.getCode());
                res.setMsg(UKSManageErrorEnums.UKS_MANAGE_TYPE_ERROR.getMsg());
            }

            // res now holds a UKSManageErrorEnums code from whichever branch ran, including the
            // type error, and it is replaced by the matching SDK code.
            UKSManageErrorEnums uksManageErrorEnums = UKSManageErrorEnums.getByCode(res.getRetCode());
            QKSSDKErrorEnum qkssdkErrorEnum = QKSSDKErrorEnum.getByUKSManageErrorEnums(uksManageErrorEnums);
            res.setRetCode(qkssdkErrorEnum.getCode());
            res.setMsg(qkssdkErrorEnum.getMsg());

        }catch (Exception e){
            e.printStackTrace();
            res.setRetCode(SAR_UNKNOWN.getCode());
            res.setMsg(SAR_UNKNOWN.getMsg());
        }

        return res;
    }

    @Override
    public ApplyKeyRes applyKey(ApplyKeyReq req) {
        ApplyKeyRes res = new ApplyKeyRes();
        // 合法性校验
        boolean check = true;
        do{
            if(req == null){check=false;break;}
            if(req.gethDev() == null ){check=false;break;}
        }while(false);

        if(!check){
            res.setRetCode(SAR_PARAM_ERROR.getCode());
            res.setMsg(SAR_PARAM_ERROR.getMsg());
            return res;
        }

        // The length is checked before any client lookup, so a bad length on an unknown handle
        // reports the length error rather than SAR_UNCONNECTED. For a keyLen of 2048, mod is 0 and
        // the request goes on; for 1500, mod is 476 and SAR_KEY_LEN_ERROR is returned. A length of
        // 0 also passes.
        int mod = req.getKeyLen()%1024;
        if(mod!=0){
            res.setMsg(SAR_KEY_LEN_ERROR.getMsg());
            res.setRetCode(SAR_KEY_LEN_ERROR.getCode());
            return res;
        }

        try {
            KMClient kmClient = kmClientMap.get(req.gethDev().getVal());
            if(kmClient == null){
                res.setRetCode(SAR_UNCONNECTED.getCode());
                res.setMsg(SAR_UNCONNECTED.getMsg());
                return res;
            }
            ReadKeyPReq readKeyPReq = new ReadKeyPReq();
            // Each call gets a new key identifier from KMUtils, and the key length is passed
            // through unchanged as the requirement.
            readKeyPReq.setIdentifier(KMUtils.generateKeyIdentifier());
            readKeyPReq.setSessionId(req.getSessionId());
            readKeyPReq.setRequirement(req.getKeyLen());
            KeyContext keyContext = kmClient.readKey(readKeyPReq);

            // Identifier, key and checksum are copied before the return code is mapped, so they
            // are filled in even when the mapped code reports a failure.
            res.setIdentifier(keyContext.getIdentifier());
            // Only the key bytes received are handed out, not the buffer's unused capacity.
            res.setKey(ByteBufUtil.getBytes(keyContext.getKey()));
            res.setChecksum(keyContext.getChecksum());

            ReadKeyErrorEnums errorEnums = ReadKeyErrorEnums.getByRetCode(keyContext.getRetCode());
            QKSSDKErrorEnum qkssdkErrorEnum = QKSSDKErrorEnum.getByReadKeyErrorEnums(errorEnums);
            res.setRetCode(qkssdkErrorEnum.getCode());
            res.setMsg(qkssdkErrorEnum.getMsg());
        }catch (Exception e){
            e.printStackTrace();
            res.setRetCode(SAR_UNKNOWN.getCode());
            res.setMsg(SAR_UNKNOWN.getMsg());
        }

        return res;
    }

    @Override
    public ConsistencyCheckRes consistencyCheck(ConsistencyCheckReq req) {
        ConsistencyCheckRes res = new ConsistencyCheckRes();
        // 合法性校验
        boolean check = true;
        do{
            if(req == null){check=false;break;}
            if(req.gethDev() == null ){check=false;break;}
            if(req.getInformation() == null){check=false;break;}
        }while(false);

        if(!check){
            res.setRetCode(SAR_PARAM_ERROR.getCode());
            res.setMsg(SAR_PARAM_ERROR.getMsg());
            return res;
        }

        try {
            KMClient kmClient = kmClientMap.get(req.gethDev().getVal());
            if(kmClient == null){
                res.setRetCode(SAR_UNCONNECTED.getCode());
                res.setMsg(SAR_UNCONNECTED.getMsg());
                return res;
            }

            ConsistencyCheckPInfo pInfo = new ConsistencyCheckPInfo();
            pInfo.setInformation(req.getInformation());
            pInfo.setSessionId(req.getSessionId());
            ConsistencyCheckPInfo pInfoRes = kmClient.consistencyCheck(pInfo);
            res.setInfomation(pInfoRes.getInformation());

        }catch (Exception e){
            e.printStackTrace();
            res.setRetCode(SAR_UNKNOWN.getCode());
            res.setMsg(SAR_UNKNOWN.getMsg());
        }
        return res;
    }

}
