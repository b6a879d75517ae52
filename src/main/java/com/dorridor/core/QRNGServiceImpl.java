/*
 * Implements the random-number device service on top of QRNGModule. initializeQRNG validates the
 * request, checks SDK authorization, then creates and addresses a native context. It hands back a
 * DevHandle whose value is the key into pointerMap. receiveQRNGData, resetQRNGDev and
 * deInitializeQRNG look the context up by that value, so they work only between a successful
 * initializeQRNG and its deInitializeQRNG. initializeQRNG translates its results, and
 * receiveQRNGData its native result, into QKSSDKErrorEnum codes. The argument and handle checks of
 * the other paths return QRNGErrorEnums codes such as -11 or -6 directly.
 */
package com.dorridor.core;

import com.dorridor.api.QRNGService;
import com.dorridor.api.modules.DevHandle;
import com.dorridor.api.request.DeInitializeQRNGReq;
import com.dorridor.api.request.InitializeQRNGReq;
import com.dorridor.api.request.ReceiveQRNGDataReq;
import com.dorridor.api.request.ResetQRNGDevReq;
import com.dorridor.api.response.DeInitializeQRNGRes;
import com.dorridor.api.response.InitializeQRNGRes;
import com.dorridor.api.response.ReceiveQRNGDataRes;
import com.dorridor.api.response.ResetQRNGDevRes;
import com.sun.jna.Pointer;

import java.util.HashMap;
import java.util.Map;

/**
 * 量子随机数设备的服务接口实现类
 */
final class QRNGServiceImpl implements QRNGService {

    class errorInner {}

    private QRNGModule qrngModule = new QRNGModuleImpl(); //qrng模块实现

    /**
     * Maps the int handed out as the DevHandle value, which is the pointer's hashCode, to the
     * native context. An entry exists from a successful initializeQRNG until deInitializeQRNG
     * removes it.
     */
    private Map<Integer, Pointer> pointerMap = new HashMap<>();

    /**
     * 连接设备有两种方式，网络和usb
     * 初始化（连接）失败则报错
     * 初始化（连接）成功设备才会继续开启工作
     * 初始化时创建的pointer句柄以hashcode作为键值，以pointer值存到map中，下次应用层拿句柄来调其他接口时，就以hDev转换的hashcode到pointerMap中取出之前保存的pointer
     * 没获得便是句柄错误
     *
     * @param req 请求（连接方式usb或网络、适配器、目标地址、usb信息）
     * @return 返回（返回实体）
     */
    @Override
    public InitializeQRNGRes initializeQRNG(InitializeQRNGReq req) {
        InitializeQRNGRes res = new InitializeQRNGRes();
        //初始化入参校验，1: 网络，2: usb
        boolean check = true;
        // Connect type 1 needs a non-empty adapter and target address, type 2 needs usbInfo with a
        // non-empty vid, and any other type is rejected.
        if (req == null) {
            check = false;
        } else {
            if (req.getConnectType() == 1) {
                if (StringUtils.isEmpty(req.getAdapter())||
                        StringUtils.isEmpty(req.getTargetAddr())) {
                    check = false;
                }
            } else if (req.getConnectType() == 2) {
                if (req.getUsbInfo() == null ||
                        StringUtils.isEmpty(req.getUsbInfo().getVid())) {
                    check = false;
                }
            } else {
                check = false;
            }
        }
        if (!check) {
            res.setRetCode(QRNGErrorEnums.QRNG_PARAM_ERROR.getCode());
            res.setMsg(QRNGErrorEnums.QRNG_PARAM_ERROR.getMsg());
            // QRNG_PARAM_ERROR (-11) is passed through getByCode and translated, so the caller
            // receives SAR_PARAM_ERROR (0x0A000028), and no native context is created.
            QRNGErrorEnums qrngErrorEnums = QRNGErrorEnums.getByCode(res.getRetCode());
            res.setRetCode(QKSSDKErrorEnum.getByQRNGErrorEnums(qrngErrorEnums).getCode());
            res.setMsg(QKSSDKErrorEnum.getByQRNGErrorEnums(qrngErrorEnums).getMsg());
            return res;
        }
        Pointer pointer = null;
        try {
            // When authorization fails, no context is created, and the SDK_AUTH_FAIL code (-999)
            // later becomes SAR_SDK_UNAUTH.
            boolean authCheck = AuthCheck.authCheck();
            if (authCheck) {
                pointer = qrngModule.initQRNGContext();
                int code = qrngModule.setDataAddress(pointer, req.getConnectType(),
                        req.getAdapter(), req.getTargetAddr(), req.getUsbInfo());
                // The handle is registered only when the address is set successfully. On failure
                // the context from initQRNGContext is not stored in the map, and is released below.
                if (code == QRNGErrorEnums.QRNG_SUCCESS.getCode()) {
                    // The handle value is the pointer's hashCode, the same key stored in
                    // pointerMap, so later calls must pass this exact value.
                    DevHandle hDev = new DevHandle(pointer.hashCode());
                    res.sethDev(hDev);
                    pointerMap.put(pointer.hashCode(), pointer);
                } else {
                    // A native code outside QRNGErrorEnums becomes QRNG_UNKNOWN (-4), so the raw
                    // native value is not kept in the response.
                    QRNGErrorEnums errorEnum = QRNGErrorEnums.getByCode(code);
                    if (errorEnum != null) {
                        res.setRetCode(errorEnum.getCode());
                        res.setMsg(errorEnum.getMsg());
                    } else {
                        res.setRetCode(code);
                        res.setMsg("未知错误");
                    }
                }
            } else {
                res.setRetCode(QRNGErrorEnums.SDK_AUTH_FAIL.getCode());
                res.setMsg(QRNGErrorEnums.SDK_AUTH_FAIL.getMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown in the try block ends as QRNG_UNKNOWN, which the translation
            // below turns into SAR_UNKNOWN.
            res.setRetCode(QRNGErrorEnums.QRNG_UNKNOWN.getCode());
            res.setMsg(QRNGErrorEnums.QRNG_UNKNOWN.getMsg());
        }
        // A context that was created but not registered, on an error code or an exception, is
        // released here, so a failed attempt leaves nothing behind.
        if (pointer != null && res.gethDev() == null) {
            qrngModule.releaseQRNGContext(pointer);
        }
        // Every path that passed validation ends here. For example, a native -2 stored above maps
        // to QRNG_BUSY and then to SAR_BUSY (0x0A000023).
        QRNGErrorEnums qrngErrorEnums = QRNGErrorEnums.getByCode(res.getRetCode());
        res.setRetCode(QKSSDKErrorEnum.getByQRNGErrorEnums(qrngErrorEnums).getCode());
        res.setMsg(QKSSDKErrorEnum.getByQRNGErrorEnums(qrngErrorEnums).getMsg());
        return res;
    }

    /**
     * 根据传入的句柄获取之前保存的pointer句柄，并进行释放
     */
    @Override
    public DeInitializeQRNGRes deInitializeQRNG(DeInitializeQRNGReq req) {
        // Returns QRNG_PARAM_ERROR for a missing handle, and QRNG_UNCONNECTED for a value not in
        // pointerMap. A second deInitializeQRNG on the same handle gets QRNG_UNCONNECTED, because
        // the first call removed the entry.
        if (req == null || req.gethDev() == null) {
            return new DeInitializeQRNGRes(QRNGErrorEnums.QRNG_PARAM_ERROR.getCode(),
                    QRNGErrorEnums.QRNG_PARAM_ERROR.getMsg());
        }
        Pointer pointer = pointerMap.get(req.gethDev().getVal());
        if (pointer == null) {
            return new DeInitializeQRNGRes(QRNGErrorEnums.QRNG_UNCONNECTED.getCode(),
                    QRNGErrorEnums.QRNG_UNCONNECTED.getMsg());
        }
        // The context is released before its entry is removed; after that, every call with this
        // handle gets QRNG_UNCONNECTED.
        qrngModule.releaseQRNGContext(pointer);
        pointerMap.remove(req.gethDev().getVal());
        return new DeInitializeQRNGRes();
    }

    /**
     * 量子随机数设备使用setDataAddress()进行连接，
     * 传入相应参数，网络传适配器和目标地址,usb传usbInfo
     * 在initializeQRNG()中连接，返回句柄
     * 使用句柄进行接收
     */
    @Override
    public ReceiveQRNGDataRes receiveQRNGData(ReceiveQRNGDataReq req) {
        if (req == null || req.gethDev() == null) {
            return new ReceiveQRNGDataRes(QRNGErrorEnums.QRNG_PARAM_ERROR.getCode(),
                    QRNGErrorEnums.QRNG_PARAM_ERROR.getMsg());
        }
        // The length check runs before the handle lookup, so a request for 512 bytes reports
        // QRNG_RAN_LEN_SMALL (-22) even with an unknown handle.
        if (req.getUlRandomLen() < 1024) {
            return new ReceiveQRNGDataRes(QRNGErrorEnums.QRNG_RAN_LEN_SMALL.getCode(),
                    QRNGErrorEnums.QRNG_RAN_LEN_SMALL.getMsg());
        }
        Pointer pointer = pointerMap.get(req.gethDev().getVal());
        if (pointer == null) {
            return new ReceiveQRNGDataRes(QRNGErrorEnums.QRNG_UNCONNECTED.getCode(),
                    QRNGErrorEnums.QRNG_UNCONNECTED.getMsg());
        }
        ReceiveQRNGDataRes res = qrngModule.receiveQRNGData(pointer, req.getUlRandomLen());
        QRNGErrorEnums errorEnum = QRNGErrorEnums.getByCode(res.getRetCode());
        if (errorEnum != null) {
            res.setRetCode(errorEnum.getCode());
            res.setMsg(errorEnum.getMsg());
        } else {
            res.setMsg("未知错误");
        }
        // The native result is translated here; for example, -12 becomes QRNG_NO_MEM and then
        // SAR_NO_MEM. QRNGModuleImpl stores a positive byte count in ulRandomLen, not in retCode.
        QRNGErrorEnums qrngErrorEnums = QRNGErrorEnums.getByCode(res.getRetCode());
        res.setRetCode(QKSSDKErrorEnum.getByQRNGErrorEnums(qrngErrorEnums).getCode());
        res.setMsg(QKSSDKErrorEnum.getByQRNGErrorEnums(qrngErrorEnums).getMsg());
        return res;
    }

    @Override
    public ResetQRNGDevRes resetQRNGDev(ResetQRNGDevReq req) {
        if (req == null || req.gethDev() == null) {
            return new ResetQRNGDevRes(QRNGErrorEnums.QRNG_PARAM_ERROR.getCode(),
                    QRNGErrorEnums.QRNG_PARAM_ERROR.getMsg());
        }
        Pointer pointer = pointerMap.get(req.gethDev().getVal());
        if (pointer == null) {
            return new ResetQRNGDevRes(QRNGErrorEnums.QRNG_UNCONNECTED.getCode(),
                    QRNGErrorEnums.QRNG_UNCONNECTED.getMsg());
        }
        // The native reset returns nothing, so any handle found in the map gets a default
        // response.
        qrngModule.resetQRNGHardware(pointer);
        return new ResetQRNGDevRes();
    }





}
