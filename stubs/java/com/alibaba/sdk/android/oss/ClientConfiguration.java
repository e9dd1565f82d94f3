/* Stand-in for Aliyun OSS's ClientConfiguration: timeouts, concurrency and retries of an OSSClient. */
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int connectionTimeout = 15 * 1000;
    int socketTimeout = 15 * 1000;
    int maxConcurrentRequest = 5;
    int maxErrorRetry = 2;

    public void setConnectionTimeout(int milliseconds) {
        connectionTimeout = milliseconds;
    }

    public void setSocketTimeout(int milliseconds) {
        socketTimeout = milliseconds;
    }

    public void setMaxConcurrentRequest(int count) {
        maxConcurrentRequest = count;
    }

    public void setMaxErrorRetry(int count) {
        maxErrorRetry = count;
    }
}
