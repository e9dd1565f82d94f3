/*
 * Visitor entry with uid, coordinates, distance and last login time text.
 */
package com.zennetra.youwo.bean;

public class NewVisitorBean {
    public int uid;
    public double latitude;
    public double longitude;
    public int distance;
    public String lastLoginTime;
}
