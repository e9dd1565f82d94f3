package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.BasePhpBean;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a new account's profile details to Login/fillUserInfo and parses the reply as BasePhpBean.
 */
public class ProtocolFillUserInfo {
	/**
	 * 新注册用户完善资料
	 * @param nickname
	 * @param birthday
	 * @param address
	 * @param interest
	 * @param latitude
	 * @param longitude
	 * @param sex
	 * @param icon
	 * @param college
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object nickname,Object birthday,Object address,Object interest,Object latitude,Object longitude,Object sex,Object icon,Object college,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("Login/fillUserInfo");
		Map<String, String> params = new HashMap<String, String>();
		// Every field is optional. Null fields are left out, so only the non-null ones are sent.
		if(nickname != null){
			params.put("nickname", ""+nickname);
		}
		if(birthday != null){
			params.put("birthday", ""+birthday);
		}
		if(address != null){
			params.put("address", ""+address);
		}
		if(interest != null){
			params.put("interest", ""+interest);
		}
		// Coordinates are sent as toString text, so a Double 31.2 becomes "31.2". Pass a
		// preformatted String to control the digits.
		if(latitude != null){
			params.put("latitude", ""+latitude);
		}
		if(longitude != null){
			params.put("longitude", ""+longitude);
		}
		if(sex != null){
			params.put("sex", ""+sex);
		}
		if(icon != null){
			params.put("icon", ""+icon);
		}
		if(college != null){
			params.put("college", ""+college);
		}
		builds.send(params, phpCallBack, BasePhpBean.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 新注册用户完善资料
	 * @param nickname
	 * @param birthday
	 * @param address
	 * @param interest
	 * @param latitude
	 * @param longitude
	 * @param sex
	 * @param icon
	 * @param college
	 * @param phpCallBack
	 */
	public static final void Send(Object nickname,Object birthday,Object address,Object interest,Object latitude,Object longitude,Object sex,Object icon,Object college,PhpHttpBuild.PHPCallBack phpCallBack){
		// Defaults cacheType to CacheType.ONLY_NETWORK.
		Send(nickname,birthday,address,interest,latitude,longitude,sex,icon,college,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
