/* Stand-in for Aliyun OSS's PutObjectResult: a stored upload. */
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult extends OSSResult {
}
