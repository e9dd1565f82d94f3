/*
 * Uploads one file described by a Bundle, with keys filePath, type and id, and replies with the
 * upload status.
 */
package com.zennetra.youwo.command;

import android.os.Bundle;

import com.zennetra.youwo.utils.UpLoadingUtils;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import java.io.File;

/*** 
 * 文件上传
 * 
 */
public class UpLoadAllCommand extends TACommand
{
	@Override
	protected void executeCommand()
	{
		TARequest request = getRequest();
		Bundle ossBean = (Bundle) request.getData();
		// ------------上传阿里云服务器用-----------------
		String filePath = ossBean.getString("filePath");
		int type = ossBean.getInt("type");
		long id = ossBean.getLong("id");

		File file = new File(filePath);
		// Stays -1 for any type other than 1, so those requests upload nothing.
		long status = -1;
		if (type == 1)// 上传投稿
		{
			status = UpLoadingUtils.uploadContribute(file, id);
		}
		// The status always goes out as a success message, so the caller must check for -1 itself.
		sendSuccessMessage(status);
	}
}
