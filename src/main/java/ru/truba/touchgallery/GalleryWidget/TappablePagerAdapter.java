package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.view.View;

/** A page adapter whose pages report taps to a listener. */
public abstract class TappablePagerAdapter extends BasePagerAdapter {
    private a_3 listener;

    /** Hears the pages: a = tapped; b and y are for other gestures. */
    public interface a_3 {
        void y(int position);

        void b(int position, Object... args);

        void a(int position, Object... args);
    }

    protected TappablePagerAdapter(Context context) {
        super(context);
    }

    public void a(a_3 listener) {
        this.listener = listener;
    }

    @Override
    protected void onPageMade(View view, final int position) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.a(position);
            }
        });
    }
}
