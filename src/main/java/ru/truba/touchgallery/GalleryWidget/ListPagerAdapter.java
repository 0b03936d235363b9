/*
 * Serves gallery pages from a list of MediaItems held by reference; a null list becomes an empty
 * one, so the count is 0.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.model.MediaItem;

/** Pages over a list of images. */
public class ListPagerAdapter extends BasePagerAdapter {
    private final List<MediaItem> items;

    public ListPagerAdapter(Context context, List<MediaItem> items) {
        super(context);
        this.items = items == null ? new ArrayList<MediaItem>() : items;
    }

    @Override
    public MediaItem getItem(int position) {
        // An out-of-range position gives null instead of throwing; for example, position 3 of a
        // 3-item list.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
