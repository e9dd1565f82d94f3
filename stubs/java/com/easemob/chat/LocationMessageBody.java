/* Stand-in for the Easemob chat SDK's LocationMessageBody: an address with its coordinates. */
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationMessageBody extends MessageBody {
    private final String address;
    private final double latitude;
    private final double longitude;

    public LocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    JSONObject toJson(boolean local) throws JSONException {
        return new JSONObject().put("address", address).put("lat", latitude).put("lng", longitude);
    }
}
