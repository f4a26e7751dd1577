// Stand-in for Play services' places API (not served by any registry): the place that the place
// picker, a screen of the Play services host app, hands back.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class Place {
    public static final int TYPE_UNKNOWN = 0;

    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;
    private final List<Integer> placeTypes;

    public Place(CharSequence name, CharSequence address, LatLng latLng, List<Integer> placeTypes) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.placeTypes = placeTypes;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public List<Integer> getPlaceTypes() {
        return placeTypes;
    }
}
