/*
 * Record pairing a url and a params string with a response text and an addtime.
 */
package com.zennetra.youwo.php.bean;

import java.io.Serializable;

public class ErrorParam implements Serializable {
    public int id;
    public String url;
    public String params;
    public String response;
    public long addtime;
}
