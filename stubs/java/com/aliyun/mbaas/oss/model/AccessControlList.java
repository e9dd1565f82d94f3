/* Stand-in for the old Aliyun OSS SDK's AccessControlList: a bucket's access rule. */
package com.aliyun.mbaas.oss.model;

public enum AccessControlList {
    PRIVATE
}
