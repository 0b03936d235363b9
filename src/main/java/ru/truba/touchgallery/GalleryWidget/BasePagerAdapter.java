package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import ru.truba.touchgallery.model.MediaItem;

/**
 * The base of the gallery's page adapters: one image a page; it knows the page shown
 * (getShownItem()) and the image of each page (getItem(i)).
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    protected final Context context;
    private int position;

    protected BasePagerAdapter(Context context) {
        this.context = context;
    }

    /** The image of a page. */
    public abstract MediaItem getItem(int position);

    /** The image of the page shown. */
    public MediaItem getShownItem() {
        return getItem(position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Lets go of what the adapter holds. */
    public void clear() {
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        this.position = position;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MediaItem item = getItem(position);
        if (item != null) {
            view.setImageURI(android.net.Uri.fromFile(new java.io.File(item.mUrl)));
        }
        onPageMade(view, position);
        container.addView(view);
        return view;
    }

    /** A subclass may hook the page's view. */
    protected void onPageMade(View view, int position) {
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
