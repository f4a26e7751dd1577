package dorvoto.sb16.ua.scheduleany;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.colorpicker.ColorPickerSwatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CategoryTest extends ScheduleTestBase {

    static View row(CategoryActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.list_category);
        return list.getAdapter().getView(position, null, list);
    }

    static String names(ArrayList<DbContract.Category> categories) {
        StringBuilder text = new StringBuilder();
        for (DbContract.Category category : categories) {
            text.append(category.CAT_NAME).append(' ').append(category.CAT_COLOR).append(';');
        }
        return text.toString();
    }

    @Test
    public void categoriesAreRecolouredAddedRenamedDeletedAndSaved() {
        // Opened from the main screen, which sets up the shared statics.
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_category);
        idle(100);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        row(activity, 1).findViewById(R.id.item_category_color).performClick();
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("color");
        // The selected colour is the ticked swatch; the ninth of the palette is #46AF4A.
        ArrayList<View> found = new ArrayList<>();
        picker.getDialog().getWindow().getDecorView().findViewsWithText(found, "\u2713", View.FIND_VIEWS_WITH_TEXT);
        ViewGroup grid = (ViewGroup) found.get(0).getParent();
        ColorPickerSwatch green = (ColorPickerSwatch) grid.getChildAt(8);
        green.performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(picker.isAdded());

        activity.findViewById(R.id.list_category_add).performClick();
        ((EditText) row(activity, 2).findViewById(R.id.item_category_name)).setText("Work");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals("General #3D4DB7;Important #46AF4A;Work #3D4DB7;", names(repository.getCategories()));

        assertFalse(row(activity, 0).findViewById(R.id.item_category_name).isFocusable());
        activity.onContextItemSelected(contextItem(0, 0));
        assertEquals("You can not delete the General category", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.list_category_add).performClick();
        activity.onContextItemSelected(contextItem(0, 3));
        assertEquals(3, activity.categories.size());
        activity.onContextItemSelected(contextItem(0, 2));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("General #3D4DB7;Important #46AF4A;", names(repository.getCategories()));
    }
}
