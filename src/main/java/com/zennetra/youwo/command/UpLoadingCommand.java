/*
 * Starts a background upload of a local picture to the shared bucket held in LoginCommand, naming
 * the object after the logged-in user. The upload callbacks are empty, so no progress, success or
 * failure reaches the caller.
 */
package com.zennetra.youwo.command;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.zennetra.youwo.bean.OSSUpLoadBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

/**
 * 文件上传
 * 
 */
public class UpLoadingCommand extends TACommand
{
	@Override
	protected void executeCommand()
	{
		TARequest request = getRequest();
		OSSUpLoadBean ossBean = (OSSUpLoadBean) request.getData();
		// LoginCommand.youwoBucket must already be set when this runs.
		OSSFile ossFile = new OSSFile(LoginCommand.youwoBucket,
				getUploadPicwallStr(ossBean.getUid()));
		// "raw" is passed as the content type for every file.
		ossFile.setUploadFilePath(ossBean.getPath(), "raw");
		ossFile.uploadInBackground(new SaveCallback()
		{

			@Override
			public void onSuccess(String objectKey)
			{

			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize)
			{

			}

			@Override
			public void onFailure(String objectKey, OSSException ossException)
			{
			}
		});
	}

	/**
	 * Example: with LoginCommand.uid 42 and id 7, the key is "42_picwall_7.png".
	 */
	public static String getUploadPicwallStr(long id)
	{
		// uid_picwall_id.png
		return LoginCommand.uid+"_"+"picwall"
				+ "_" + id + ".png";
	}
}
