package imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wens.galvonex.client.R;

/** Loads people's photos. */
public final class AvatarLoader {
    private AvatarLoader() {
    }

    /** The photo's URL at that width, or null when there is no photo. */
    public static String getThumbnailUrl(String photoUrl, int width) {
        if (photoUrl == null || photoUrl.isEmpty()) {
            return null;
        }
        return photoUrl + (photoUrl.contains("?") ? "&" : "?") + "w=" + width;
    }

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).placeholder(R.drawable.common_img_people).error(R.drawable.common_img_people).into(view);
    }
}
