// Stand-in for Play services' place picker (not served by any registry). The picker screen belongs
// to the Play services host app and is not rebuilt: build() asks it for a place, and getPlace()
// reads the place from the result's extras, whose keys are defined here.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PlacePicker {
    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_NAME = "place_name";
    public static final String EXTRA_ADDRESS = "place_address";
    public static final String EXTRA_LAT_LNG = "place_lat_lng";
    public static final String EXTRA_TYPES = "place_types";

    public static Place getPlace(Intent intent, Context context) {
        ArrayList<Integer> types = intent.getIntegerArrayListExtra(EXTRA_TYPES);
        return new Place(intent.getCharSequenceExtra(EXTRA_NAME), intent.getCharSequenceExtra(EXTRA_ADDRESS),
                (LatLng) intent.getParcelableExtra(EXTRA_LAT_LNG), types != null ? types : new ArrayList<Integer>());
    }

    public static class IntentBuilder {
        public Intent build(Activity activity) {
            return new Intent(ACTION_PICK_PLACE).setPackage("com.google.android.gms");
        }
    }
}
