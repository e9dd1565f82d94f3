/*
 * Holds a coordinate pair and converts it to and from a two-element JSON array, longitude first,
 * so parse reads back what toJson writes.
 */
package com.zennetra.youwo.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.io.Serializable;
import java.util.List;

public class GISInfo implements Serializable {

	public double longitude;
	public double latitude;

	public GISInfo() {

	}

	/**
	 * Takes latitude before longitude, the reverse of the JSON order.
	 */
	public GISInfo(double mlatitude, double mlongitude) {
		this.latitude = mlatitude;
		this.longitude = mlongitude;
	}

	public final String toJson() {
		return "[" + longitude + "," + latitude + "]";
	}

	public static GISInfo parse(String tgisstr) {
		List<Double> temp;
		GISInfo gisInfo = new GISInfo();
		try {
			temp = JSON.parseArray(tgisstr, Double.class);
			// Null, short or unparseable input returns a point left at 0,0; elements after the
			// second are ignored.
			if (temp == null || temp.size() < 2) {
				return gisInfo;
			}
		} catch (JSONException e) {
			return gisInfo;
		} catch (Throwable e) {
			return gisInfo;
		}
		gisInfo.longitude = temp.get(0);
		gisInfo.latitude = temp.get(1);
		return gisInfo;
	}

}
