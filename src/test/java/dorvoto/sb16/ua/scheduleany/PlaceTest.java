/*
 * Covers a place schedule from picking to navigation. The place field starts a place-pick request
 * for a result, and the returned name, address and coordinates fill the field and are saved with
 * the schedule. The saved schedule is then opened the way a notification opens it, and its action
 * button starts a maps intent built from the stored coordinates.
 */
package dorvoto.sb16.ua.scheduleany;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PlaceTest extends ScheduleTestBase {

    /**
     * Answers the place picker's request as Play services would, with a place of the given type.
     */
    static void answerPicker(Activity activity, int placeType) {
        // Tapping the place field is what sends the pick request, so the request must be read
        // right after the tap.
        activity.findViewById(R.id.txt_place).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, request.intent.getAction());
        // The result carries its data as extras: name, address, coordinates and a one-element list
        // of place types.
        Intent place = new Intent()
                .putExtra(PlacePicker.EXTRA_NAME, "City Museum")
                .putExtra(PlacePicker.EXTRA_ADDRESS, "1 Main St")
                .putExtra(PlacePicker.EXTRA_LAT_LNG, new LatLng(50.45, 30.52))
                .putIntegerArrayListExtra(PlacePicker.EXTRA_TYPES, new ArrayList<>(Arrays.asList(placeType)));
        // receiveResult returns the answer under the request code of the original request, so the
        // activity handles it as the picker's result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, place);
    }

    @Test
    public void pickedPlaceIsStoredAndItsViewNavigatesThere() {
        AddScheduleActivity activity = Robolectric.buildActivity(AddScheduleActivity.class,
                new Intent(app, AddScheduleActivity.class).putExtra(Constants.SCHEDULE_TYPE_KEY, Constants.SCHEDULE_PLACE)).setup().get();
        EditText txtPlace = (EditText) activity.findViewById(R.id.txt_place);
        // A place whose only type is TYPE_UNKNOWN fills the field with the address alone. Type 1
        // adds the name in front: "City Museum, 1 Main St".
        answerPicker(activity, Place.TYPE_UNKNOWN);
        assertEquals("1 Main St", txtPlace.getText().toString());
        answerPicker(activity, 1);
        assertEquals("City Museum, 1 Main St", txtPlace.getText().toString());
        ((EditText) activity.findViewById(R.id.txt_desc)).setText("Visit the museum");
        // Saving through the menu writes the schedule. Being the only one stored, it is read back
        // with get(0).
        shadowOf(activity).clickMenuItem(R.id.action_save);

        DbContract.Schedule stored = repository.getAllSchedules().get(0);
        assertEquals("City Museum, 1 Main St", stored.PLACE_NAME);
        // A delta of 0 requires the coordinates to be stored exactly as they were returned.
        assertEquals(50.45, stored.PLACE_LAT, 0);
        assertEquals(30.52, stored.PLACE_LNG, 0);

        // These extras open the saved schedule as a normal-alarm notification does, which shows
        // the action button.
        Intent view = new Intent(app, AddScheduleActivity.class).putExtra("ID", stored.ID)
                .putExtra("isNotification", true).putExtra("NotificationType", Constants.ALARM_NORMAL);
        activity = Robolectric.buildActivity(AddScheduleActivity.class, view).setup().get();
        Button action = (Button) activity.findViewById(R.id.btn_action);
        assertEquals("Navigate Now", action.getText().toString());
        action.performClick();
        Intent maps = shadowOf(app).getNextStartedActivity();
        // The maps URI is built as loc:lat,lng from the stored coordinates, and the intent is
        // aimed at the maps app's package.
        assertEquals("http://maps.google.com/maps?q=loc:50.45,30.52", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
    }
}
