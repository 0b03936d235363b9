package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.List;

import ru.truba.touchgallery.model.MediaItem;

/** Shows a picture of a list ("pictures", at "click_positon") full screen; drawable://id is a resource. */
public class MultiImagesFrameActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView view = new ImageView(this);
        setContentView(view);
        @SuppressWarnings("unchecked")
        List<MediaItem> pictures = (List<MediaItem>) getIntent().getSerializableExtra("pictures");
        int position = getIntent().getIntExtra("click_positon", 0);
        if (pictures == null || position >= pictures.size()) {
            finish();
            return;
        }
        String url = pictures.get(position).mUrl;
        if (url != null && url.startsWith(com.attosoft.imagechoose.Scheme.DRAWABLE.wrap(""))) {
            view.setImageResource(Integer.parseInt(url.substring(com.attosoft.imagechoose.Scheme.DRAWABLE.wrap("").length())));
        } else {
            ImageLoader.loadImage(this, url, view);
        }
        view.setOnClickListener(v -> finish());
    }
}
