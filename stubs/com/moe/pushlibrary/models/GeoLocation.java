// Stand-in for the MoEngage SDK's location model.
package com.moe.pushlibrary.models;

public class GeoLocation {
    public double latitude;
    public double longitude;
}
