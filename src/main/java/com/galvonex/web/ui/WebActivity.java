package com.galvonex.web.ui;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;

/** Opens a web page in the app's web screen (NewsWebViewActivity). */
public final class WebActivity {
    private WebActivity() {
    }

    public static void start(Context context, WebParams.Builder builder) {
        Intent intent = new Intent(context, NewsWebViewActivity.class);
        intent.putExtra("webviewUrl", builder.getUrl());
        intent.putExtra("titleName", builder.getTitle());
        intent.putExtra("light_app_id", builder.getAppId());
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
