/* Stand-in for the old Aliyun OSS SDK's OSSBucket: a bucket by name (its ACL and host are kept, not used). */
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.model.AccessControlList;

public class OSSBucket {
    final String name;
    private AccessControlList acl;
    private String hostId;

    public OSSBucket(String name) {
        this.name = name;
    }

    public void setBucketACL(AccessControlList acl) {
        this.acl = acl;
    }

    public void setBucketHostId(String hostId) {
        this.hostId = hostId;
    }
}
