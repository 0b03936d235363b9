package com.melvenix.android.dailog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * A one-time tip shown over a screen: the layout's tip box (anchorViewId) holds the text view
 * tv_tip_text; touching the tip closes it.
 */
public class TipPopup extends PopupWindow {
    private final View content;

    public TipPopup(Activity activity, int width, int height, int animStyle, int layoutId, int anchorViewId) {
        super(LayoutInflater.from(activity).inflate(layoutId, null), width, height);
        content = getContentView();
        setAnimationStyle(animStyle);
        View box = content.findViewById(anchorViewId);
        (box != null ? box : content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public TextView getTipTextView() {
        return (TextView) content.findViewById(R.id.tv_tip_text);
    }
}
