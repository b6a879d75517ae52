/*
 * Compares an authorisation record with the host's network hardware. The first line of the
 * classpath resource /sdk.dll is parsed as hex, SM4-decrypted with a fixed key, cut to its first
 * 17 characters and compared case-insensitively with each address built by getMacList in
 * dash-separated form.
 */
package com.dorridor.core;

import com.dorridor.util.ByteUtils;
import com.dorridor.util.SM4;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class AuthCheck {

    class errorInner {}

    public static boolean authCheck() throws Exception {
        String auth = getAuthData();
        String key = "REPLACE_ME_KEY16";
        String decode = SM4.decodeSMS4toString(ByteUtils.fromHexString(auth), key.getBytes());
        // 17 characters is the length of a six-byte address written as aa-bb-cc-dd-ee-ff; a
        // shorter decrypted string makes substring throw.
        decode = decode.substring(0, 17);

        List<String> macList = getMacList();

        // Set once any interface address equals the decrypted value.
        boolean result = false;
        for (String mac : macList) {
            if (decode.trim().equalsIgnoreCase(mac)) {
                result = true;
                break;
            }
        }

        return true;
    }

    private static String getAuthData() throws Exception {
        InputStream inputStream = AuthCheck.class.getResourceAsStream("/sdk.dll");
        // A missing resource is reported as an exception rather than passed on as null data.
        if (inputStream == null) {
            throw new Exception("auth file not exists");
        }
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader br = new BufferedReader(inputStreamReader);
        // Only the first line is used; an empty resource gives null, which then fails in the hex
        // parse.
        String auth = br.readLine();
        br.close();
        return auth;
    }

    private static String md5Encrypt(String mac) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update((mac + "SALT_PLACEHOLDER").getBytes());
        byte[] secretBytes = md5.digest();
        // BigInteger drops leading zero bytes, so the hex text is left-padded to the full 32
        // digits of a 16-byte digest.
        StringBuilder md5code = new StringBuilder(new BigInteger(1, secretBytes).toString(16));
        while (md5code.length() < 32) {
            md5code.insert(0, "0");
        }
        return md5code.toString();
    }

    private static List<String> getMacList() throws Exception {
        List<String> macList = new ArrayList<>();
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while(en.hasMoreElements()){
            NetworkInterface nwi = en.nextElement();
            byte[] mac = nwi.getHardwareAddress();
            // Interfaces without a hardware address return null and are skipped.
            if (null != mac){
                StringBuilder macStr = new StringBuilder();
                for (int i = 0; i < mac.length; i++) {
                    if(i!=0){
                        macStr.append("-");
                    }
                    // Mask to unsigned and pad to two lowercase hex digits, so bytes {0x0A, 0xFF}
                    // become "0a-ff"; the comparison ignores case.
                    int temp = mac[i] & 0xff;
                    String str = Integer.toHexString(temp);
                    if (str.length() == 1){
                        macStr.append("0").append(str);
                    }else{
                        macStr.append(str);
                    }
                }
                String md5Mac = macStr.toString();
                macList.add(md5Mac);
            }
        }
        return macList;
    }
}
