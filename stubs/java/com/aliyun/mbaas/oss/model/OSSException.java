/* Stand-in for the old Aliyun OSS SDK's OSSException: an upload failed. */
package com.aliyun.mbaas.oss.model;

public class OSSException extends Exception {
    public OSSException(String message) {
        super(message);
    }
}
