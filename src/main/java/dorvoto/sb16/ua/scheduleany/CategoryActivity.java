/*
 * Edits the category list in memory and writes it back when Save is chosen. categories holds the
 * stored rows followed by categories_added, the unsaved ones in the order they were added;
 * CategoryAdapter changes names and colours directly in these objects, so Save writes every row
 * through saveCategory. Adding a row and saving both require validateCategories to pass. The
 * activity does not call initiateStatics itself, so the shared repository must already be open
 * when it starts.
 */
package dorvoto.sb16.ua.scheduleany;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class CategoryActivity extends AppCompatActivity {
    ListView listCategories;
    View add;
    ArrayList<DbContract.Category> categories;
    /**
     * Rows created with the add button but not yet saved; they are always the tail of categories.
     */
    ArrayList<DbContract.Category> categories_added = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setTitle("Categories");

        listCategories = (ListView) findViewById(R.id.list_category);
        listCategories.setClickable(true);
        registerForContextMenu(listCategories);
        add = findViewById(R.id.list_category_add);
        add.setClickable(true);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new row is added only while no existing name is blank, so at most one unnamed
                // row is pending.
                if (validateCategories()) {
                    DbContract.Category newCat = new DbContract().new Category();
                    newCat.CAT_COLOR = Constants.CATEGORY_GENERAL_COLOR;
                    newCat.CAT_NAME = "New Category";
                    categories.add(newCat);
                    categories_added.add(newCat);
                    updateListview();
                }
            }
        });
        refreshCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reloads the stored rows and re-appends the unsaved ones so they are not lost.
     */
    private void refreshCategories() {
        categories = AppStatic.globalDbRepository.getCategories();
        for (DbContract.Category cat : categories_added) {
            categories.add(cat);
        }
        updateListview();
    }

    private void updateListview() {
        CategoryAdapter adapter = new CategoryAdapter(this, categories);
        listCategories.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_right, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                // Every row, stored or new, is written; categories_added is cleared before the
                // reload, otherwise the reload would append the just-saved rows a second time.
                if (validateCategories()) {
                    for (DbContract.Category cat : categories) {
                        AppStatic.globalDbRepository.saveCategory(cat);
                    }
                    categories_added.clear();
                    refreshCategories();
                    Toast.makeText(this, "Categories saved", Toast.LENGTH_SHORT).show();
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Any blank name fails the whole list; the adapter trims names, so a name of only spaces
     * counts as blank.
     */
    private boolean validateCategories() {
        for (DbContract.Category cat : categories) {
            if (cat.CAT_NAME.length() == 0) {
                Toast.makeText(this, "Please correct the errors", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.list_category) {
            // Only entry 1 of the schedule options array is offered here, under item id 0.
            String[] menuItems = getResources().getStringArray(R.array.schedule_list_click_options);
            menu.add(0, 0, 0, menuItems[1]);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int index = info.position;
        int menuItemIndex = item.getItemId();
        if (menuItemIndex == 0) {
            final DbContract.Category category = categories.get(index);
            // Position 0 is refused whatever its name.
            if (index == 0) {
                Toast.makeText(this, "You can not delete the General category", Toast.LENGTH_SHORT).show();
            } else if (category.ID > 0) {
                new AlertDialog.Builder(this, R.style.AppTheme_Alert)
                        .setTitle("Confirmation")
                        .setMessage("Do you really want to delete this category? Existing schdules will be moved under 'General' category.")
                        .setPositiveButton(Constants.CONFIRM_POSITIVE, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The repository gets both the ID and the name of the category
                                // being deleted.
                                AppStatic.globalDbRepository.deleteCategory(category.ID, category.CAT_NAME);
                                // Only the deleted row leaves the list, so unsaved renames stay.
                                categories.remove(category);
                                updateListview();
                            }
                        })
                        .setNegativeButton(Constants.CONFIRM_NEGATIVE, null).show();
            } else {
                // Unsaved categories sit at the end of the list, in the order they were added
                int addedIndex = index - (categories.size() - categories_added.size());
                // addedIndex was computed from the sizes before this removal; e.g. 3 stored and 2
                // unsaved rows give size 5, so position 4 maps to added index 1 and position 3 to
                // 0.
                categories.remove(index);
                categories_added.remove(addedIndex);
                updateListview();
            }
        }
        // Every selection reports handled, even for other item ids.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }


}
