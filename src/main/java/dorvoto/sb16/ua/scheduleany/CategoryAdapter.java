/*
 * Binds each Category to a row holding an editable name and a colour swatch, writing edits
 * straight into the Category objects of the list it was given. Rows are recycled through
 * ViewHolder: each bind stores the position in holder.ref, and the click and text listeners look
 * their item up through it, so a recycled row edits its current item rather than the one it was
 * first built for. getCount reads the list passed in, so rows added to or removed from it show up
 * once a new adapter is set.
 */
package dorvoto.sb16.ua.scheduleany;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<DbContract.Category> {
    ArrayList<DbContract.Category> categories;

    public CategoryAdapter(Context context, ArrayList<DbContract.Category> categories) {
        super(context, 0, categories);
        this.categories = categories;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DbContract.Category item = getItem(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_category, null);
            holder.txtName = (EditText) convertView.findViewById(R.id.item_category_name);
            holder.viewCatcolor = (LinearLayout) convertView.findViewById(R.id.item_category_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind; the listeners read it when they fire rather than capturing
        // item.
        holder.ref = position;
        holder.txtName.setText(item.CAT_NAME);
        holder.viewCatcolor.setBackgroundColor(Color.parseColor(item.CAT_COLOR));
        holder.viewCatcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                // The picker offers Util.colors in 4 columns with the row's current colour
                // preselected.
                colorPickerDialog.initialize(R.string.color_picker, Util.colors,
                        Color.parseColor(getItem(holder.ref).CAT_COLOR), 4, Util.colors.length);
                colorPickerDialog.show(((Activity) getContext()).getFragmentManager(), "color");
                colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        holder.viewCatcolor.setBackgroundColor(color);
                        // Stored as "#RRGGBB" in upper-case hex with the alpha byte dropped; e.g.
                        // 0xFF3D4DB7 becomes "#3D4DB7".
                        getItem(holder.ref).CAT_COLOR = String.format("#%06X", (0xFFFFFF & color));
                    }
                });
            }
        });
        // The watcher of the row's previous bind is dropped, so a recycled row keeps at most one.
        holder.txtName.removeTextChangedListener(holder.watcher);
        // A row named exactly Constants.CATEGORY_GENERAL cannot be focused and gets no watcher, so
        // its name cannot be edited here.
        if (item.CAT_NAME.equals(Constants.CATEGORY_GENERAL)) {
            holder.txtName.setFocusable(false);
            holder.txtName.setCursorVisible(false);
        } else {
            holder.txtName.setFocusable(true);
            holder.txtName.setCursorVisible(true);
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The trimmed name is stored even when empty; the error hint only marks the
                    // field, and blocking a save is left to the activity's check.
                    String newName = editable.toString().trim();
                    DbContract.Category item = getItem(holder.ref);
                    item.CAT_NAME = newName;
                    if (newName.length() == 0) {
                        holder.txtName.setError("Can't be blank");
                    } else {
                        holder.txtName.setError(null);
                    }
                }
            };
            holder.txtName.addTextChangedListener(holder.watcher);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    private class ViewHolder {
        int ref;
        EditText txtName;
        LinearLayout viewCatcolor;
        TextWatcher watcher;
    }
}
