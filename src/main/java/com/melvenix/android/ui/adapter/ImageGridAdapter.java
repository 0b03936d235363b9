/*
 * Shows a MediaStore image cursor as a grid with an extra camera cell at position 0, so grid
 * position p shows cursor row p - 1. Each image cell gets a decoded thumbnail and a checkbox tied
 * to the shared selectedImages list. toggle grows or shrinks that list up to max and reports
 * through OnSelectChangeListener. The adapter owns its cursor: setCursor and clear close the
 * previous one. toggle reads the list directly, so setSelectedImages must be called before any box
 * is clicked.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.List;

import ru.truba.touchgallery.model.MediaItem;

/**
 * The image picker's grid: cell 0 takes a photo, the others are the cursor's images, each with a
 * box that chooses it, up to max.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private Cursor cursor;
    /**
     * Up to 9 images can be picked until setMax changes the limit.
     */
    private int max = 9;
    private List<ImageUrl> selectedImages;
    private OnSelectChangeListener listener;

    public interface OnSelectChangeListener {
        void onSelectChanged();
    }

    public ImageGridAdapter(Context context) {
        this.context = context;
    }

    public void setCursor(Cursor cursor) {
        // Passing the same cursor again does not close it, because it is still in use.
        if (this.cursor != null && this.cursor != cursor) {
            this.cursor.close();
        }
        this.cursor = cursor;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setSelectedImages(List<ImageUrl> selectedImages) {
        this.selectedImages = selectedImages;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public void clear() {
        setCursor(null);
    }

    @Override
    public int getCount() {
        // One more cell than cursor rows, for the camera; a cursor of 5 rows gives 6 cells.
        return cursor == null ? 1 : cursor.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getMediaItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The image of a grid cell; null for the camera cell. */
    public MediaItem getMediaItem(int position) {
        // Returns null for the camera cell, when there is no cursor, or when the row cannot be
        // reached.
        if (position == 0 || cursor == null || !cursor.moveToPosition(position - 1)) {
            return null;
        }
        MediaItem item = new MediaItem();
        item.mUrl = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        item.mContentType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
        item.mSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
        long modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
        // DATE_MODIFIED is in seconds, so it is multiplied by 1000 for milliseconds, then
        // formatted to year and month only.
        item.dateModify = DateFormat.format("yyyy-MM", modified * 1000).toString();
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gallery_image, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_image);
        CheckBox checkBox = convertView.findViewById(R.id.cb_select);
        final MediaItem item = getMediaItem(position);
        if (item == null) {
            imageView.setImageResource(R.drawable.gallery_take_photo);
            checkBox.setVisibility(View.GONE);
            return convertView;
        }
        showThumb(imageView, item.mUrl);
        checkBox.setVisibility(View.VISIBLE);
        // A new ImageUrl is made on each bind, so the checked state depends on contains matching
        // it to the one stored in the list.
        final ImageUrl image = new ImageUrl(item.mUrl);
        image.mContentType = item.mContentType;
        image.setSize(item.mSize);
        checkBox.setChecked(selectedImages != null && selectedImages.contains(image));
        // The listener is replaced on each bind, so a recycled cell toggles the image it shows
        // now.
        checkBox.setOnClickListener(v -> toggle(image, (CheckBox) v));
        return convertView;
    }

    private void toggle(ImageUrl image, CheckBox box) {
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        } else if (selectedImages.size() >= max) {
            box.setChecked(false);
            ToastUtils.show(context, context.getString(R.string.max_choose_picture, max));
            return;
        } else {
            selectedImages.add(image);
        }
        // The box is set from the list after the change, so it always shows the list's state.
        box.setChecked(selectedImages.contains(image));
        if (listener != null) {
            listener.onSelectChanged();
        }
    }

    /** Shows a small copy of the image file, about 200 px across. */
    static void showThumb(ImageView view, String path) {
        if (path == null) {
            view.setImageBitmap(null);
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size and builds no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The factor comes from the shorter side divided by 200. For 4000x3000 that is 3000 / 200
        // = 15, which the decoder may lower to a power of two; images shorter than 400 px get 1,
        // full size.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        view.setImageBitmap(bitmap);
    }
}
