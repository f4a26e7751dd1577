/*
 * Shows the schedules in AppStatic.globalDbRepository that match the trimmed text of the host
 * activity's txtSearch and this fragment's selectedFilterMode, and lets the user open, delete or
 * activate/deactivate one. Every reload goes through getAllSchedules, called from onCreateView,
 * onResume, both search listeners and the context-menu actions, and it decides which of the empty
 * view, the no-result view and the list is visible. The schedules field is shared by the reload
 * and the click handlers, so a list position always indexes the list the current adapter was built
 * from. layoutId must name a layout resource before the view is created, because onCreateView
 * inflates from it.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * A fragment showing a filtered list of schedules.
 */
public class PlaceholderFragment extends Fragment {

    /**
     * Set in onCreateView by casting getActivity(), so the host must be a Main2Activity. It
     * supplies txtSearch, selectedPage and openNewActivity.
     */
    private Main2Activity main2Activity;
    ListView listSchedules;
    TextView txtNoResult;
    View viewEmpty;
    View viewNoResult;

    /**
     * Passed to getSchedules as the filter and compared with main2Activity.selectedPage in
     * onContextItemSelected, so it also identifies which page this fragment is.
     */
    public int selectedFilterMode = Constants.FILTER_UPCOMING;
    public int layoutId = 0;

    /**
     * Replaced, not edited, on each reload by refreshScheduleList. The item click and context-menu
     * handlers index into it by list position.
     */
    ArrayList<DbContract.Schedule> schedules = new ArrayList<DbContract.Schedule>();

    public PlaceholderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(layoutId, container, false);

        // Get parent activity
        main2Activity = (Main2Activity)getActivity();

        viewEmpty = rootView.findViewById(R.id.view_empty);
        viewNoResult = rootView.findViewById(R.id.view_no_result);
        txtNoResult = (TextView)rootView.findViewById(R.id.txt_no_result);

        // Bind the schedule list and add on-click listener
        listSchedules = (ListView)rootView.findViewById(R.id.list_schedule);
        listSchedules.setClickable(true);
        listSchedules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // The position matches the schedules field because getAllSchedules builds the
                // adapter from that same list.
                long id = schedules.get(position).ID;
                openEditIntent(id);
            }
        });
        // A long press on a row now calls onCreateContextMenu below.
        registerForContextMenu(listSchedules);

        // Get the schedules
        getAllSchedules();

        // Add search click listener
        main2Activity.txtSearch.setOnEditorActionListener(searchListener);

        // Add search watcher, once, though the view may be made again
        main2Activity.txtSearch.removeTextChangedListener(searchWatcher);
        // txtSearch belongs to the activity, and searchWatcher is a per-instance field. So the
        // remove only drops this fragment's own earlier watcher, and each fragment that has
        // created its view reloads on every text change.
        main2Activity.txtSearch.addTextChangedListener(searchWatcher);

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Check for new records every time resumed
        refresh();
    }

    /**
     * Public entry point for a reload. The activity and the search listeners use it instead of the
     * private getAllSchedules.
     */
    public void refresh() {
        getAllSchedules();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the schedule list was registered, so other views get no items from this fragment.
        if (v.getId() == R.id.list_schedule) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            int index = info.position;
            DbContract.Schedule schedule = schedules.get(index);
            // The item ids 0, 1 and 2 are the ids onContextItemSelected switches on. Entry 2 or
            // entry 3 is chosen by ACTIVE, so the array needs at least four entries. Passed
            // schedules get no toggle item.
            String[] menuItems = getResources().getStringArray(R.array.schedule_list_click_options);

            menu.add(0, 0, 0, menuItems[0]);
            menu.add(0, 1, 1, menuItems[1]);
            if (!schedule.isPassed) {
                if (!schedule.ACTIVE)
                    menu.add(0, 2, 2, menuItems[2]);
                else
                    menu.add(0, 2, 2, menuItems[3]);
            }
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Only proceed if in right page
        int selectedPage = main2Activity.selectedPage;
        boolean handleIt = false;
        try {
            // Context item selections are offered to every attached fragment in turn. Only the
            // fragment whose filter mode equals the activity's selectedPage acts; the others
            // return false, which lets the call move on.
            boolean isCurrentPage = selectedPage == selectedFilterMode;

            if (isCurrentPage) {

                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                int index = info.position;
                int menuItemIndex = item.getItemId();

                // Declared final so the confirm button's listener can read it after this method
                // has returned.
                final DbContract.Schedule schedule = schedules.get(index);

                if (menuItemIndex == 1) {
                    // Try delete and refresh list
                    new AlertDialog.Builder(getContext(), R.style.AppTheme_Alert)
                            .setTitle("Confirmation")
                            .setMessage("Do you really want to delete the schedule?")
                            .setPositiveButton("Confirm", new DialogInterface.OnClickListener(){
                                // Runs only on Confirm. It deletes by ID and then reloads the
                                // list; Dismiss does nothing.
                                public void onClick(DialogInterface dialog, int whichButton){
                                    // Delete schedule
                                    AppStatic.globalDbRepository.deleteSchedule(schedule.ID);

                                    // Show toast
                                    Toast.makeText(getContext(), "Schedule deleted", Toast.LENGTH_SHORT).show();

                                    // Refresh list
                                    getAllSchedules();
                                }
                            })
                            .setNegativeButton("Dismiss", null).show();
                } else if (menuItemIndex == 0) {
                    // Edit selected schedule
                    long id = schedules.get(index).ID;
                    openEditIntent(id);
                } else if (menuItemIndex == 2) {
                    // Toggle the ACTIVE status and refresh list
                    AppStatic.globalDbRepository.toggleScheduleActive(schedule);

                    if (schedule.ACTIVE)
                        Toast.makeText(getContext(), "Schedule deactivated", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), "Schedule activated", Toast.LENGTH_SHORT).show();

                    // Refresh list
                    getAllSchedules();
                }
                // Reported as handled for any item id once the page matches.
                handleIt = true;
            }
        }
        catch(Exception err) { }

        // Stays false if anything in the try block throws, for example a position outside
        // schedules.
        return handleIt;
    }

    /**
     * Only one editor action listener is kept on a TextView, so the fragment whose view was
     * created last handles the keyboard action. Any actionId triggers a reload, and returning true
     * consumes the action.
     */
    private TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener(){
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Refresh schedules
            refresh();
            return true;
        }
    };

    /**
     * Only afterTextChanged does work, so every edit to the search text reloads from the database.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Refresh schedules
            try {
                refresh();
            }
            catch(Exception err) {

            }
        }
    };

    /**
     * Leading and trailing spaces are dropped, so a search of "  gym " queries for "gym". An empty
     * key is passed through to getSchedules as an empty string.
     */
    private void refreshScheduleList() {

        // Refresh schedules from
        // the database
        String key = main2Activity.txtSearch.getText().toString().trim();
        this.schedules = AppStatic.globalDbRepository.getSchedules(key, selectedFilterMode);
    }

    /**
     * AppStatic.initiateStatics runs first because globalDbRepository is read right after it.
     * getScheduleCount counts every schedule regardless of filter. A count of 0 shows viewEmpty.
     * Otherwise an empty filtered result shows viewNoResult and a non-empty one shows the list.
     * Example: 5 schedules with none inactive on the inactive page shows "No inactive schedules
     * found."
     */
    private void getAllSchedules() {

        // Initiate statics
        AppStatic.initiateStatics(getContext());

        // Logic for (visibilities)
        // of the no-schedule
        // view and the ListView
        int count = AppStatic.globalDbRepository.getScheduleCount();
        if (count > 0)
        {
            viewEmpty.setVisibility(View.GONE);

            // Get all schedules and bind to list view
            refreshScheduleList();

            // For a filter mode other than these three, txtNoResult keeps whatever text it last
            // had.
            if (schedules.isEmpty())
            {
                if (selectedFilterMode == Constants.FILTER_UPCOMING)
                {
                    // Upcoming
                    txtNoResult.setText("No upcoming schedules found. Tap the '+' to add a new one");
                }
                else if (selectedFilterMode == Constants.FILTER_INACTIVE)
                {
                    // Inactive
                    txtNoResult.setText("No inactive schedules found.");
                }
                else if (selectedFilterMode == Constants.FILTER_PASSED)
                {
                    // Passed
                    txtNoResult.setText("No passed schedules found.");
                }

                viewNoResult.setVisibility(View.VISIBLE);
                listSchedules.setVisibility(View.GONE);
            }
            else
            {
                viewNoResult.setVisibility(View.GONE);
                listSchedules.setVisibility(View.VISIBLE);

                // Get the adapter
                ScheduleAdapter adapter = new ScheduleAdapter(getContext(), schedules, true);

                // Bind your ListView with adapter
                listSchedules.setAdapter(adapter);
            }
        }
        else
        {
            // No schedules exist at all, so the no-result view and the list are both hidden.
            viewEmpty.setVisibility(View.VISIBLE);
            viewNoResult.setVisibility(View.GONE);
            listSchedules.setVisibility(View.GONE);
        }

    }


    public void openEditIntent(long id) {
        // Call separate intent to edit schedule
        Intent intent = new Intent(getContext(), AddScheduleActivity.class);
        // AddScheduleActivity receives the row id under the "ID" key.
        intent.putExtra("ID", id);
        openNewActivity(intent);
    }


    public void openNewActivity(Intent intent) {
        // The false flag is passed through unchanged to the activity.
        main2Activity.openNewActivity(intent, false);
    }
}
