package dorvoto.sb16.ua.scheduleany;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each category by its name, in the spinner and in its drop-down. Positions are those of
 * the list handed in, which AddScheduleActivity reads back on save.
 */
public class CategorySpinnerAdapter extends ArrayAdapter<DbContract.Category> {
    int textViewId;

    public CategorySpinnerAdapter(Context context, int layout, int textViewId, ArrayList<DbContract.Category> categories) {
        super(context, layout, textViewId, categories);
        this.textViewId = textViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    private View showName(View view, int position) {
        TextView txtName = (TextView) view.findViewById(textViewId);
        txtName.setText(getItem(position).CAT_NAME);
        return view;
    }
}
