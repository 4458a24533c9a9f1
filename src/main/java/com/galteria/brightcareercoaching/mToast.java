/*
 * Shows a short toast whose view is inflated from custom_toast, with the given text set on its
 * textView and the toast anchored 50 pixels above the bottom edge of the screen.
 */
package com.galteria.brightcareercoaching;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class mToast {

    public static void showToast(Context context, String text) {
        View t = LayoutInflater.from(context).inflate(R.layout.custom_toast, null, false);
        TextView textView=t.findViewById(R.id.textView);
        textView.setText(text);

        Toast toast=new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 50);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(t);
        toast.show();
    }
}
