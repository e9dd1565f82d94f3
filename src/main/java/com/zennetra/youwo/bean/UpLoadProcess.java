/*
 * Tracks one upload through four private fields behind getters and setters: an object key, a byte
 * count, a total size and a success flag.
 */
package com.zennetra.youwo.bean;

/**
 * 上传进度条实体类
 */
public class UpLoadProcess {
	private String objectKey;
	private int byteCount;
	private int totalSize;
	/**
	 * Starts false, but both constructors overwrite it with their isFinished argument.
	 */
	private boolean isSuccess = false;

	public UpLoadProcess(String objectKey, int byteCount, int totalSize,
			boolean isFinished) {
		super();
		this.objectKey = objectKey;
		this.byteCount = byteCount;
		this.totalSize = totalSize;
		this.isSuccess = isFinished;
	}

	/**
	 * Delegates with a null key, zero counts and false, so getObjectKey returns null until
	 * setObjectKey is called.
	 */
	public UpLoadProcess() {
		this(null, 0, 0, false);
	}

	/**
	 * Prints the success flag under the label isFinished, not isSuccess.
	 */
	@Override
	public String toString() {
		return "UpLoadProcess [objectKey=" + objectKey + ", byteCount="
				+ byteCount + ", totalSize=" + totalSize + ", isFinished="
				+ isSuccess + "]";
	}

	public String getObjectKey() {
		return objectKey;
	}

	public void setObjectKey(String objectKey) {
		this.objectKey = objectKey;
	}

	public int getByteCount() {
		return byteCount;
	}

	public void setByteCount(int byteCount) {
		this.byteCount = byteCount;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

}
