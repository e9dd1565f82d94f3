/*
 * Static helpers for device facts: an ID from the Easemob DeviceUuidFactory, plus the model and OS
 * release read from android.os.Build.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.os.Build;

import com.easemob.util.DeviceUuidFactory;

/**
 * 获取客户端手机信息类
 */
public class TelephoneInfoUtils {

    /**
     * Despite its name, returns the factory's device UUID as a string.
     */
    public static String getImei(Context context){
        DeviceUuidFactory f=new DeviceUuidFactory(context);
        String str=f.getDeviceUuid().toString();
        return str;
    }
    public static String getTelephoneType(){
        return android.os.Build.MODEL;
    }
    public static String getOsVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

}
