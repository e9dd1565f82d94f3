/*
 * Uploads either an in-memory byte array or a local file to an OSS bucket, and reports progress
 * and outcome through the command's messages. executeCommand takes the bucket from UploadBean or
 * builds a default one. It then uses OSSData for type 0 or OSSFile for type 1, and both upload in
 * the background with the shared mySaveCallback. Progress goes out as running messages, while
 * success and failure both go out as success messages that the UpLoadProcess flag tells apart.
 */
package com.zennetra.youwo.command;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.AccessControlList;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.zennetra.youwo.bean.UpLoadProcess;
import com.zennetra.youwo.bean.UploadBean;
import com.ta.mvc.command.TACommand;

/**
 * <br>
 * 类描述: 上传数据或文件到OSS
 * <br>
 * 功能详细描述:
 */
public class UpLoadComment extends TACommand
{

	@Override
	protected void executeCommand()
	{
		mUploadBean = (UploadBean) getRequest().getData();
		mBucket = mUploadBean.getoSSbucket();
		// initBucket stores the new bucket in mBucket itself; the argument passed in is only
		// overwritten inside it.
		if (mBucket == null)
		{
			initBucket(mBucket);
		}
		// Types other than 0 and 1 start no upload and send no message.
		if (mUploadBean.getType() == 0)
		{
			// For type 0, getData must hold a byte[]; for type 1, it must hold a file path String.
			byte[] data = ((byte[]) mUploadBean.getData());
			OSSData ossData = new OSSData(mBucket, mUploadBean.getObjectKey());
			ossData.setData(data, mUploadBean.getContentType());
			ossData.uploadInBackground(mySaveCallback);
		}
		else if (mUploadBean.getType() == 1)
		{
			String filePath = ((String) mUploadBean.getData());
			OSSFile ossFile = new OSSFile(mBucket, mUploadBean.getObjectKey());
			ossFile.setUploadFilePath(filePath, mUploadBean.getContentType());
			ossFile.uploadInBackground(mySaveCallback);
		}
	}

	private UploadBean mUploadBean;

	private OSSBucket mBucket;

	/**
	 * 初始化bucket
	 */
	private void initBucket(OSSBucket bucket)
	{
		// Host and a private ACL are set before the bucket is stored in mBucket for the upload
		// that follows.
		bucket = new OSSBucket("android-test");
		bucket.setBucketHostId("oss-cn-hangzhou.aliyuncs.com");
		bucket.setBucketACL(AccessControlList.PRIVATE);
		mBucket = bucket;
	}

	private SaveCallback mySaveCallback = new SaveCallback()
	{
		@Override
		public void onSuccess(String objectKey)
		{
			// Zero counts with a true flag mark a finished upload.
			UpLoadProcess loadSuccess = new UpLoadProcess(objectKey, 0, 0, true);
			sendSuccessMessage(loadSuccess);
		}

		@Override
		public void onProgress(String objectKey, int byteCount, int totalSize)
		{
			UpLoadProcess loadProcess = new UpLoadProcess(objectKey, byteCount, totalSize, false);
			// Example: 40960 of 102400 bytes sent gives UpLoadProcess(key, 40960, 102400, false).
			sendRuntingMessage(loadProcess);
		}

		@Override
		public void onFailure(String objectKey, OSSException ossException)
		{
			UpLoadProcess loadFailure = new UpLoadProcess(objectKey, 0, 0, false);
			// Failure also goes through sendSuccessMessage; only the false flag with zero counts
			// marks it, and the exception is not passed on.
			sendSuccessMessage(loadFailure);
		}
	};
}
