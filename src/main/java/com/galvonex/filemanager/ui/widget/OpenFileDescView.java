package com.galvonex.filemanager.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvonex.filemanager.api.core.OpenLocalFileType;

/** One kind of file and the apps that open it by default. */
public class OpenFileDescView extends TextView {
    public OpenFileDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDesc(OpenLocalFileType type, String desc) {
        setText(type.getValue() + ": " + desc);
    }
}
