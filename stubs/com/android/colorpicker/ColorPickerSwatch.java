// Stand-in for the colour picker library's swatch (not served by any registry): one colour of the
// palette, marked with a tick when it is the selected one.
package com.android.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ColorPickerSwatch extends TextView {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerSwatch(Context context, final int color, boolean checked, final OnColorSelectedListener listener) {
        super(context);
        setBackgroundColor(color);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText(checked ? "\u2713" : "");
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onColorSelected(color);
            }
        });
    }
}
