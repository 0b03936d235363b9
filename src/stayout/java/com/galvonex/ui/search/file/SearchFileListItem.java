/*
 * Builds a list row as a RelativeLayout that reads a view mode from the CommonListItem styleable,
 * inflates the contact item layout into itself and wraps it in a ContactItemHolder. Both
 * constructors run parseAttributes and then initView, so the mode is known before inflating and
 * the holder gets the same attributes.
 */
package com.galvonex.ui.search.file;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.client.R;
import com.galvonex.ui.common.ContactItemHolder;
import com.galvonex.ui.common.ItemHolder;

public class SearchFileListItem extends RelativeLayout {
    private ViewMode viewMode = ViewMode.CONTACT;
    private Context mContext;
    private ItemHolder itemHolder;
    private AttributeSet attrs;

    public SearchFileListItem(Context context) {
        this(context, null);
    }

    public SearchFileListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        applyAttributes(attrs);
    }

    /**
     * Every mode value maps to CONTACT, so initView always inflates the contact layout; attrs is
     * kept only when parsing gets that far, otherwise the holder receives null.
     */
    private void parseAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonListItem);
        if (a == null) {
            return;
        }

        int mode = a.getInt(0, 0);
        switch (mode){
            case 0:
                viewMode = ViewMode.CONTACT;
                break;
            default:
                viewMode = ViewMode.CONTACT;
        }
        a.recycle();
        this.attrs = attrs;
    }

    private void applyAttributes(AttributeSet attrs) {
        parseAttributes(attrs);
        initView();
    }

    private void initView() {
        if (viewMode == ViewMode.CONTACT) {
            final View layout = LayoutInflater.from(mContext).inflate(R.layout.v8_contact_list_item, this);
            itemHolder = new ContactItemHolder(mContext, layout);
        }
        itemHolder.bindAttributes(attrs);
    }

    /**
     * Returns null when the holder is not a ContactItemHolder, so callers must check.
     */
    public ContactItemHolder getContactInfoHolder() {
        if (itemHolder instanceof ContactItemHolder) {
            return (ContactItemHolder) itemHolder;
        }
        return null;
    }

    public ItemHolder getHolder() {
        return itemHolder;
    }

    public enum ViewMode {
        CONTACT, GROUP, SINGLE, APP_CENTER, TITLE
    }
}
