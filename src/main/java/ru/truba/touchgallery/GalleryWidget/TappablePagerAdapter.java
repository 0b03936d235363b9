package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;

/** A page adapter whose pages report taps to a listener. */
public abstract class TappablePagerAdapter extends BasePagerAdapter {
    private PageListener listener;

    /** Hears the pages: onItemClick on a tap; this adapter calls no other. */
    public interface PageListener {
        void onPageSelected(int position);

        void onItemLongClick(int position, Object... args);

        void onItemClick(int position, Object... args);
    }

    protected TappablePagerAdapter(Context context) {
        super(context);
    }

    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPageMade(View view, final int position) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }
}
