/*
 * Feeds the gallery pages from a MediaStore image cursor. For each page it moves the cursor to
 * that position and reads the file path, MIME type and size into a new MediaItem. After clear()
 * closes the cursor, the adapter reports zero pages.
 */
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import ru.truba.touchgallery.model.MediaItem;

/** Pages over a MediaStore image cursor. */
public class CursorPagerAdapter extends TappablePagerAdapter {
    private Cursor cursor;

    public CursorPagerAdapter(Context context, Cursor cursor) {
        super(context);
        this.cursor = cursor;
    }

    @Override
    public MediaItem getItem(int position) {
        // A null cursor or a position the cursor cannot reach gives null, which the base adapter
        // shows as an image view with no image.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        MediaItem item = new MediaItem();
        item.mUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        item.mContentType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
        item.mSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
        return item;
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void clear() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
