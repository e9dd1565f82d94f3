/* Stand-in for Aliyun OSS's OSSRequest: the base of the requests. */
package com.alibaba.sdk.android.oss.model;

public class OSSRequest {
}
