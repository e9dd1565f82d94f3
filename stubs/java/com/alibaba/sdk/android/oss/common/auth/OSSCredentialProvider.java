/* Stand-in for Aliyun OSS's OSSCredentialProvider: the storage replacement checks no credentials. */
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
