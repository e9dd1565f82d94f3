/* Stand-in for Aliyun OSS's OSSResult: the base of the results. */
package com.alibaba.sdk.android.oss.model;

public class OSSResult {
}
