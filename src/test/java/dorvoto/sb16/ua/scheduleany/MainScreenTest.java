/*
 * Drives the main screen under Robolectric: it starts the activity, flips its pager to each filter
 * page and checks what that page lists. It also checks how the search box narrows a page, what row
 * taps and context-menu picks do to the stored schedules, and where the floating and options menus
 * lead. Schedules are written through the inherited repository before the activity starts, so each
 * page reads them when it is built. Started activities and dialogs are read back from
 * Robolectric's shadows. Call page() before reading a fragment's fields, because a fragment only
 * exists once its position has been shown and the looper has idled.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import com.android.internal.view.menu.ContextMenuBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ScheduleTestBase {

    /**
     * setup() runs the activity through create, start, resume and visible, so the pager, toolbar
     * and first fragments exist when this returns.
     */
    Main2Activity start() {
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    /**
     * Switches the pager with no animation, then idles the main looper so the fragment for that
     * position is attached before the search. Each page's selectedFilterMode must equal its pager
     * position for the match to succeed.
     */
    PlaceholderFragment page(Main2Activity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        pager.setCurrentItem(position, false);
        idle(0);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager is cast, so a fragment of any other class here ends
            // the test with a ClassCastException.
            PlaceholderFragment placeholder = (PlaceholderFragment) fragment;
            if (placeholder.selectedFilterMode == position) {
                return placeholder;
            }
        }
        // Reached when no attached fragment has that mode, for example a position the pager has
        // not yet created.
        throw new AssertionError("no page " + position);
    }

    /**
     * Reads a TextView's text by id from any view tree, whether a list row or a dialog's decor
     * view. An id that is absent fails with a NullPointerException, and an id of a non-text view
     * fails with a ClassCastException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The README's start command: the picture shows the middle page, so that all three titles are
     * in view.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsEmptyMainScreenAndSavesPicture() throws Exception {
        Main2Activity activity = start();
        PlaceholderFragment upcoming = page(activity, 0);
        // With no schedules stored, the upcoming page shows its empty view rather than the list.
        assertEquals(View.VISIBLE, upcoming.viewEmpty.getVisibility());
        assertEquals("Passed", ((ViewPager) activity.findViewById(R.id.container)).getAdapter().getPageTitle(1));

        // The middle page is shown before drawing, so the saved picture is taken on it.
        page(activity, 1);
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 480 by 800, so the picture's size
        // does not depend on the emulated display. NATIVE graphics mode makes draw() produce real
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void pagesShowTheirSchedulesAndSearchNarrowsThem() {
        // An active schedule one hour ahead is the only upcoming one. Category 2 is the one shown
        // as "Important" in its row.
        DbContract.Schedule dentist = save(Constants.SCHEDULE_CALL, "Dentist visit", 60, true);
        dentist.CATEGORY_ID = 2;
        repository.saveSchedule(dentist);
        // An active schedule an hour in the past belongs on the passed page. The inactive one
        // belongs on the third page even though its date is ahead.
        save(Constants.SCHEDULE_NOTE, "Old reminder", -60, true);
        save(Constants.SCHEDULE_NOTE, "Paused reminder", 60, false);
        Main2Activity activity = start();

        PlaceholderFragment upcoming = page(activity, 0);
        assertEquals(1, upcoming.listSchedules.getAdapter().getCount());
        // With a null convertView, the adapter inflates a fresh row to read.
        View row = upcoming.listSchedules.getAdapter().getView(0, null, upcoming.listSchedules);
        assertEquals("Dentist visit", text(row, R.id.schedule_name));
        assertEquals("Call", text(row, R.id.schedule_type));
        assertEquals("Important", text(row, R.id.schedule_category));
        assertEquals("No Repeat", text(row, R.id.schedule_repeat_text));
        assertEquals("Alert on time", text(row, R.id.schedule_alert_before));
        assertTrue(text(row, R.id.schedule_date).startsWith("Next schedule "));

        assertEquals("Old reminder", page(activity, 1).schedules.get(0).DESC);
        // Flipping to a page also records it as the activity's selectedPage.
        assertEquals(1, activity.selectedPage);
        assertEquals("Paused reminder", page(activity, 2).schedules.get(0).DESC);

        page(activity, 0);
        // Setting the text refilters the shown page at once. "reminder" matches only the two
        // schedules that are not upcoming, so the upcoming page switches to its no-result view.
        activity.txtSearch.setText("reminder");
        assertEquals(View.VISIBLE, upcoming.viewNoResult.getVisibility());
        assertEquals("No upcoming schedules found. Tap the '+' to add a new one", upcoming.txtNoResult.getText().toString());
        // The category name matches too, and the keyboard's search action refreshes the page.
        activity.txtSearch.getText().replace(0, activity.txtSearch.length(), "importa");
        activity.txtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, upcoming.listSchedules.getVisibility());
        assertEquals("Dentist visit", upcoming.schedules.get(0).DESC);
    }

    @Test
    public void pagesKeepTheirFiltersAfterTheTurn() {
        save(Constants.SCHEDULE_NOTE, "Water plants", 60, true);
        save(Constants.SCHEDULE_NOTE, "Past errand", -60, true);
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange hands the activity a landscape configuration. get() then returns the
        // activity as it stands after the change, with pages that must still filter.
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup()
                .configurationChange(landscape).visible().get();

        assertEquals("Water plants", page(activity, 0).schedules.get(0).DESC);
        assertEquals("Past errand", page(activity, 1).schedules.get(0).DESC);
        // The passed page holds exactly one schedule, so the upcoming one did not leak into it
        // after the turn.
        assertEquals(1, page(activity, 1).schedules.size());
    }

    @Test
    public void rowTapEditsAndRowMenuTogglesAndDeletesOnThePageShown() {
        DbContract.Schedule ahead = save(Constants.SCHEDULE_NOTE, "Water plants", 60, true);
        save(Constants.SCHEDULE_NOTE, "Past errand", -60, true);
        Main2Activity activity = start();
        PlaceholderFragment upcoming = page(activity, 0);
        PlaceholderFragment passed = page(activity, 1);
        // Both pages are visited first so that both fragments exist, then the test returns to the
        // upcoming page so that it is the one shown.
        page(activity, 0);

        ListView list = upcoming.listSchedules;
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Idling 100 ms lets any posted or delayed start of the edit screen run before the started
        // intent is read.
        idle(100);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ahead.ID, edit.getLongExtra("ID", 0));

        // A real menu builder collects the items that the fragment adds. Item 2 reads "Deactivate"
        // for an active schedule.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        upcoming.onCreateContextMenu(menu, list, contextItem(0, 0).getMenuInfo());
        assertEquals("Deactivate", menu.findItem(2).getTitle().toString());
        // Only the page shown handles the pick.
        assertFalse(passed.onContextItemSelected(contextItem(2, 0)));
        assertTrue(upcoming.onContextItemSelected(contextItem(2, 0)));
        assertFalse(repository.getSchedule(ahead.ID).ACTIVE);
        // Deactivating removes the only upcoming schedule, so the page falls back to its no-result
        // view.
        assertEquals(View.VISIBLE, upcoming.viewNoResult.getVisibility());

        page(activity, 1);
        menu = new ContextMenuBuilder(activity);
        passed.onCreateContextMenu(menu, passed.listSchedules, contextItem(0, 0).getMenuInfo());
        // The passed page's menu has no item 2.
        assertNull(menu.findItem(2));
        // Item 1 only opens a confirmation, which is why both schedules are still stored until the
        // positive button is clicked.
        assertTrue(passed.onContextItemSelected(contextItem(1, 0)));
        assertEquals(2, repository.getScheduleCount());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(1, repository.getScheduleCount());
        assertEquals(View.VISIBLE, passed.viewNoResult.getVisibility());
    }

    @Test
    public void floatingMenuOpensTheAddScreenOfEachType() {
        Main2Activity activity = start();
        // The two arrays are matched by index, so each menu item must sit at the same position as
        // its expected type extra.
        int[] items = {R.id.menu_item_call, R.id.menu_item_sms, R.id.menu_item_email,
                R.id.menu_item_place, R.id.menu_item_payment, R.id.menu_item_note};
        String[] types = {"call", "sms", "email", "place", "payment", "note"};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            idle(100);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only its own click's intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(AddScheduleActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra(Constants.SCHEDULE_TYPE_KEY));
        }
    }

    @Test
    public void optionsMenuOpensEachScreenAndDialog() {
        Main2Activity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Idling first lets the toolbar menu be inflated and its visibility be set before the pro
        // item is checked.
        idle(0);
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_pro).isVisible());

        shadow.clickMenuItem(R.id.action_calendar);
        idle(100);
        assertEquals(CalendarActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_category);
        idle(100);
        assertEquals(CategoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadow.clickMenuItem(R.id.action_about);
        // The about dialog and the what's-new dialog both put their text in about_version, so the
        // latest dialog's decor view is searched each time.
        assertEquals("V 1.0.4 (Free)", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.about_version));
        shadow.clickMenuItem(R.id.action_whats_new);
        assertEquals("What's new is v1.0.4", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.about_version));

        // The rate and contact items start view intents whose data URIs are checked as plain
        // strings.
        shadow.clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=dorvoto.sb16.ua.scheduleany", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_contact);
        assertEquals("mailto:support@scheduler.example", shadow.getNextStartedActivity().getDataString());

        shadow.clickMenuItem(R.id.action_pro);
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming the upgrade starts the store page for a result, tagged with PRO_RESULT as its
        // request code.
        ShadowActivity.IntentForResult store = shadow.getNextStartedActivityForResult();
        assertEquals(Constants.PRO_RESULT, store.requestCode);
        assertEquals("market://details?id=dorvoto.sb16.ua.scheduleanypro", store.intent.getDataString());
    }
}
