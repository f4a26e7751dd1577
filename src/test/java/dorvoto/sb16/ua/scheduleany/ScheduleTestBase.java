/*
 * Before each test, this class takes the Robolectric application and opens a new DbRepository on
 * it. After each test, it clears AppStatic's statics and closes the repository's connection, so
 * nothing set in one test is seen by the next. Its helpers store schedules dated relative to
 * Util.getCurrentTime, advance the main looper, and build context-menu picks for a given row.
 */
package dorvoto.sb16.ua.scheduleany;

import android.app.Application;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: a repository on the test's database, schedules dated relative to now, and the
 * shared statics reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScheduleTestBase {
    Application app;
    DbRepository repository;

    @Before
    public void openRepository() {
        app = RuntimeEnvironment.getApplication();
        repository = new DbRepository(app);
    }

    @After
    public void clearStatics() {
        AppStatic.clearStatic();
        repository.closeConnection();
    }

    /**
     * Every schedule gets category 1, an empty note and the same contact number. The id returned
     * by saveSchedule is put on the object, so a caller can change fields and save the same object
     * again.
     */
    DbContract.Schedule save(String type, String desc, long minutesFromNow, boolean active) {
        DbContract.Schedule schedule = new DbContract().new Schedule();
        schedule.TYPE = type;
        schedule.DESC = desc;
        schedule.ACTIVE = active;
        schedule.CATEGORY_ID = 1;
        schedule.NOTE = "";
        schedule.CONTACT_NO = "5550100";
        schedule.NEXT_DATE = minutesFromNow(minutesFromNow);
        schedule.ID = repository.saveSchedule(schedule);
        return schedule;
    }

    static Date minutesFromNow(long minutes) {
        // Minutes are turned into milliseconds in long arithmetic, and a negative count dates into
        // the past: -60 gives one hour before now.
        return new Date(Util.getCurrentTime().getTime() + minutes * Util.ONE_MINUTE_IN_MILLIS);
    }

    static void idle(long millis) {
        // Moves the paused main looper's clock on by the given time and runs the tasks that fall
        // due. With 0, only the tasks already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A context-menu pick on the given row of a list.
     */
    static MenuItem contextItem(int itemId, int position) {
        // The info carries no target view, the given row position and id 0. The overridden
        // getMenuInfo returns it, which is how a fragment learns which row was picked.
        final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, 0);
        return new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }
}
