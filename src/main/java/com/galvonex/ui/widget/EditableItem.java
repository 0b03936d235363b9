/*
 * Compound row that inflates a layout holding a title TextView and an editable value EditText,
 * then fills them from four XML attributes. Both constructors end in the one that reads the
 * attributes and passes them through the public setters, so XML values and values set in code get
 * the same null handling. The getters return trimmed text and never return null.
 */
package com.galvonex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.client.R;

/**
 * 带标题、 可编辑 的 Item 布局
 */

public class EditableItem extends LinearLayout
{
    private TextView mTitleView;
    private EditText mValueView;

    public EditableItem(Context context)
    {
        // With no attribute set, obtainStyledAttributes yields defaults: the three strings come
        // back null and editable comes back true.
        this(context, null);
    }

    public EditableItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        inflate(context, R.layout.view_editable_item, this);

        // The layout must contain tv_title and tv_value, or these lookups return null and the
        // setters below throw.
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mValueView = (EditText) findViewById(R.id.tv_value);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditableItem);

        // 属性下标：0 标题，1 内容，2 提示，3 是否可编辑 (aapt orders them by attribute id, so read by their R names)
        String title = typedArray.getString(R.styleable.EditableItem_itemTitle);
        String value = typedArray.getString(R.styleable.EditableItem_itemValue);
        String hint = typedArray.getString(R.styleable.EditableItem_itemHint);
        boolean editable = typedArray.getBoolean(R.styleable.EditableItem_itemEditable, true);

        setTitle(title);
        setValue(value);
        setValueHint(hint);
        setEditable(editable);

        // The TypedArray is recycled only after every value has been read from it.
        typedArray.recycle();
    }

    @NonNull
    public String getTitle()
    {
        return mTitleView.getText().toString().trim();
    }

    @NonNull
    public String getValue()
    {
        return mValueView.getText().toString().trim();
    }

    public void setEditable(boolean editable)
    {
        // Editing is switched off by disabling the view, not by changing its input type.
        mValueView.setEnabled(editable);
    }

    public void setTitle(String title)
    {
        // Null and empty titles both become "", so the view never receives null.
        title = TextUtils.isEmpty(title) ? "" : title;
        mTitleView.setText(title);
    }

    public void setValue(String value)
    {
        value = TextUtils.isEmpty(value) ? "" : value;
        mValueView.setText(value);
    }

    public void setValueHint(String hint)
    {
        hint = TextUtils.isEmpty(hint) ? "" : hint;
        mValueView.setHint(hint);
    }
}
