package com.zennetra.youwo.php;

import com.zennetra.youwo.php.bean.GroupInfo;

import git.dzc.okhttputilslib.CacheType;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls GroupChat/createUidGroup and parses the reply as GroupInfo.
 */
public class ProtocolCreateUidGroup {
	/**
	 * 创建群聊
	 * @param groupName
	 * @param addUids 逗号分割
	 * @param location
	 * @param money
	 * @param desc
	 * @param icon
	 * @param address
	 * @param phpCallBack
	 * @param cacheType
	 */
	public static final void Send(Object groupName,Object addUids,Object location,Object money,Object desc,Object icon,Object address,PhpHttpBuild.PHPCallBack phpCallBack,CacheType cacheType){
		PhpHttpBuild builds = PhpHttpBuild.Build();
		builds.setUrl("GroupChat/createUidGroup");
		Map<String, String> params = new HashMap<String, String>();
		
		// Every argument is optional. A null one leaves its key out of the request instead of
		// sending "null".
		if(groupName != null){
			params.put("groupName", ""+groupName);
		}
		if(addUids != null){
			// ""+addUids uses toString, so pass a joined string such as "12,34". A List would be
			// sent as "[12, 34]".
			params.put("addUids", ""+addUids);
		}
		if(location != null){
			params.put("location", ""+location);
		}
		if(money != null){
			params.put("money", ""+money);
		}
		if(desc != null){
			params.put("desc", ""+desc);
		}
		if(icon != null){
			params.put("icon", ""+icon);
		}
		if(address != null){
			params.put("address", ""+address);
		}
		builds.send(params, phpCallBack, GroupInfo.class, cacheType, PhpHttpBuild.POST);
	}
	
	/**
	 * 创建群聊
	 * @param groupName
	 * @param addUids
	 * @param location
	 * @param money
	 * @param desc
	 * @param icon
	 * @param address
	 * @param phpCallBack
	 */
	public static final void Send(Object groupName,Object addUids,Object location,Object money,Object desc,Object icon,Object address,PhpHttpBuild.PHPCallBack phpCallBack){
		// Same call with cacheType fixed to CacheType.ONLY_NETWORK.
		Send(groupName,addUids,location,money,desc,icon,address,phpCallBack,CacheType.ONLY_NETWORK);
	}
}
