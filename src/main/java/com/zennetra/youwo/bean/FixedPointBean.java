/*
 * Holds one place from a fixed-point search: name, address, city and a Baidu LatLng, each set and
 * read through plain accessors. Identity rests on name and address only, so set or list lookups
 * treat two results that differ only in city or coordinates as one.
 */
package com.zennetra.youwo.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * 定点搜索得到的一个地点。名称和地址都相同的两个地点视为同一个（equals）。
 */
public class FixedPointBean {
    private String name;
    private String address;
    private String city;
    private LatLng latLng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FixedPointBean)) {
            return false;
        }
        FixedPointBean other = (FixedPointBean) o;
        return equal(name, other.name) && equal(address, other.address);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with null counted as 0, so equal beans always hash
        // alike; a null name and null address give 0*31+0 = 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (address == null ? 0 : address.hashCode());
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
