/*
 * Shows one picture from a serialized MediaItem list full screen in a plain ImageView, and closes
 * on tap. startPreview builds that list from ImageInfo entries and starts the screen with the list
 * and the tapped position.
 */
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
        // With no list, or a position past its end, the screen closes without showing anything.
        if (pictures == null || position >= pictures.size()) {
            finish();
            return;
        }
        String url = pictures.get(position).mUrl;
        // The DRAWABLE prefix comes from wrap(""); the text after it is parsed as an int resource
        // id and set directly, and every other url goes to ImageLoader.
        if (url != null && url.startsWith(com.attosoft.imagechoose.Scheme.DRAWABLE.wrap(""))) {
            view.setImageResource(Integer.parseInt(url.substring(com.attosoft.imagechoose.Scheme.DRAWABLE.wrap("").length())));
        } else {
            ImageLoader.loadImage(this, url, view);
        }
        view.setOnClickListener(v -> finish());
    }

    /** Shows the images (on the server by id, or local) from position; the other arguments are not used here. */
    public static void startPreview(android.app.Activity activity, String title, List<ru.truba.touchgallery.bean.ImageInfo> images, int position,
                                    boolean showSave, String groupId, boolean showForward) {
        java.util.ArrayList<MediaItem> pictures = new java.util.ArrayList<>();
        for (ru.truba.touchgallery.bean.ImageInfo info : images) {
            MediaItem item = new MediaItem();
            // fromServer equal to 1 gives an original-size url built from idOnServer; any other
            // value uses the local path.
            item.mUrl = info.fromServer == 1 ? com.galvonex.utils.helper.YzjRemoteUrlAssembler.assemble(info.idOnServer,
                    com.galvonex.utils.helper.YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong") : info.localPath;
            pictures.add(item);
        }
        android.content.Intent intent = new android.content.Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra("pictures", pictures);
        // The key is written with this exact spelling because onCreate reads the same string.
        intent.putExtra("click_positon", position);
        activity.startActivity(intent);
    }
}
