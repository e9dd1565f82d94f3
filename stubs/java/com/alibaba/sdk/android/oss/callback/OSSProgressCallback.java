/* Stand-in for Aliyun OSS's OSSProgressCallback: upload progress (reported once, when all is sent). */
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
