/*
 * Stand-in for the Baidu Map SDK's reverse geocoding result (point to address). The address
 * is made up from the coordinates themselves: the street reads like
 * "Lat 39.9150 Lng 116.4040 Road" and the street number is a number from 1 to 999 computed
 * from the same coordinates, so different points give different addresses.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String street;
        public String streetNumber;

        AddressComponent(String street, String streetNumber) {
            this.street = street;
            this.streetNumber = streetNumber;
        }
    }

    private final LatLng location;
    private final AddressComponent address;

    ReverseGeoCodeResult(LatLng location) {
        super(ERRORNO.NO_ERROR);
        this.location = location;
        long sum = Math.round(location.latitude * 10000) + Math.round(location.longitude * 10000);
        this.address = new AddressComponent(
                String.format(Locale.US, "Lat %.4f Lng %.4f Road",
                        location.latitude, location.longitude),
                String.valueOf(1 + Math.abs(sum % 999)));
    }

    public LatLng getLocation() {
        return location;
    }

    public AddressComponent getAddressDetail() {
        return address;
    }
}
