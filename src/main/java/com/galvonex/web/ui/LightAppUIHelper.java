/*
 * Opens web content and light apps from several entry points that differ only in which fields they
 * set on a WebParams.Builder. Every overload funnels into goToWeb. goToWeb first offers the URL to
 * PortalLinkHelper and opens WebActivity only when that helper reports it did not handle the link.
 * Fields an overload leaves unset keep whatever defaults the builder has.
 */
package com.galvonex.web.ui;

import android.content.Context;

import common.CollectionUtils2;

import com.dornemex.eas.eclite.model.XtMenu;
import com.wens.galvonex.client.R;
import com.galvonex.portal.PortalLinkHelper;

public class LightAppUIHelper {

    public static void goToApp(Context context, XtMenu item) {
        // Takes the app id, the name as the title, and the URL straight from the menu item.
        goToWeb(context, new WebParams.Builder()
                .setAppId(item.getAppid())
                .setTitle(item.getName())
                .setUrl(item.getUrl()));
    }

    public static void goToAppUrl(Context context, String aid, String url) {
        goToWeb(context, new WebParams.Builder()
                .setAppId(aid)
                .setUrl(url));
    }

    public static void goToUrl(Context context, String url) {
        goToWeb(context, new WebParams.Builder()
                .setUrl(url));
    }

    public static void goToWeb(Context context, WebParams.Builder builder) {

        // A true result means the link was already handled, so no web page is started. Overloads
        // that set no URL still pass through this check with whatever URL value the builder holds.
        if (PortalLinkHelper.INSTANCE.handleLink(context, builder.getUrl())) {
            return;
        }
        WebActivity.start(context, builder);
    }

    public static void goToAppUrl(Context context, String aid, String url, int flag) {
        goToWeb(context, new WebParams.Builder()
                .setAppId(aid)
                .setUrl(url)
                .setFlag(flag));
    }

    public static void goToUrl(Context context, String url, String tittle) {
        goToWeb(context, new WebParams.Builder()
                .setUrl(url)
                .setTitle(tittle));
    }

    public static void goToUrl(Context context, String url, String tittle, int webType) {
        goToWeb(context, new WebParams.Builder()
                .setUrl(url)
                .setTitle(tittle)
                .setWebType(webType));
    }

    /**
     * Only the app id is set, so the builder's URL stays unset and both the link check and
     * WebActivity receive no explicit URL.
     */
    public static void goToApp(Context context, String aid) {
        goToWeb(context, new WebParams.Builder()
                .setAppId(aid));
    }

    public static void goToApp(Context context, String aid, String tittle) {
        goToWeb(context, new WebParams.Builder()
                .setAppId(aid)
                .setTitle(tittle));
    }

    public static void goToApp(Context context, String aid, String tittle, String url) {
        goToWeb(context, new WebParams.Builder()
                .setAppId(aid)
                .setTitle(tittle)
                .setUrl(url));
    }

    public static void goToApp(Context context, String aid, String tittle, String url, int webType) {
        goToWeb(context, new WebParams.Builder()
                .setAppId(aid)
                .setTitle(tittle)
                .setUrl(url)
                .setWebType(webType));
    }

    /**
     * 前往客服应用
     */
    public static void gotoCustomerApp(Context context) {
        // Uses a fixed app id with a title read from a string resource, and is routed like any
        // other goToApp call.
        LightAppUIHelper.goToApp(context, "10826", CollectionUtils2.getString(R.string.fag_myself_ll_service_left_text));
    }
}
