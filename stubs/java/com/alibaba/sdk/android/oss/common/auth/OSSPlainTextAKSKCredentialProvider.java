/* Stand-in for Aliyun OSS's OSSPlainTextAKSKCredentialProvider: an access key pair (not checked here). */
package com.alibaba.sdk.android.oss.common.auth;

public class OSSPlainTextAKSKCredentialProvider implements OSSCredentialProvider {
    public OSSPlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
