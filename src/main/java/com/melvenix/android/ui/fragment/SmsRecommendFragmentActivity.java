/*
 * Shows an invite QR code and a share entry that both point to inviteUrl. onCreate loads the share
 * text, sets the layout and views, then showQrCode sets the QR size before encoding the URL. A tap
 * on the share layout opens a ShareDialog, created on the first tap and reused after that, and
 * records an analytics event. createQrBitmap draws the ZXing bit matrix into an ARGB bitmap and
 * crops the blank margin around it.
 */
package com.melvenix.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melvenix.android.config.prefs.AutoUploadSettings;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dailog.ShareDialog;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.util.AnalyticsHelper;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CurrentUserHolder;
import com.dornemex.eas.eclite.ui.utils.ImageUtils;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 描述：短信推荐
 * 
 */
public class SmsRecommendFragmentActivity extends SwipeBackActivity {

    /**
     * Built when the activity object is created, from the current user's ids and the network, so a
     * user must already be set in CurrentUserHolder at that point.
     */
    public final String inviteUrl = "http://" + AppConfig.HOST
            + "/invite/views/partner/partner.html?inviterId=" + CurrentUserHolder.get().getUserId() + "&networkId="
            + AppConfig2.getNetwork() + "&yzjfuntion=profile&id=" + CurrentUserHolder.get().getExtId();
    private String shareContent;

    /**
     * Zero until showQrCode sets both to 200dp in pixels; createQrBitmap uses them as the encode
     * size and the pixel-array size.
     */
    private int qrWidth = 0;
    private int qrHeight = 0;
    private ShareDialog shareDialog = null;

    private ImageView qrImageView, logoImageView;
    private View shareLayout;
    private TextView highlightText;

    private void initViews() {
        qrImageView = (ImageView) findViewById(R.id.QR_image);
        logoImageView = (ImageView) findViewById(R.id.logo_image);
        shareLayout = findViewById(R.id.sms_recommend_layout);
        highlightText = (TextView) findViewById(R.id.tv_recommend_highlight);
    }

    private void bindShareClick() {
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the share dialog first, then logs an event whose values are the user's
                // name with their phone number and the current company name, keyed by localized
                // strings.
                shareInvite();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(SmsRecommendFragmentActivity.this
                        .getString(R.string.contact_smsrecommend_name_phone),
                        CurrentUserHolder.get().name + SmsRecommendFragmentActivity.this
                                .getString(R.string.contact_smsrecommend_add_add)+AutoUploadSettings.getPhoneNumber());
                map.put(SmsRecommendFragmentActivity.this
                        .getString(R.string.contact_company_circle), CurrentUserHolder.get()
                        .getCurrentCompanyName());
                AnalyticsHelper.trackEvent("recommond_share_fans", map);

            }
        });
    }

    private void showQrCode() {

        qrWidth = DensityUtils.dip2px(this, 200f);
        qrHeight = DensityUtils.dip2px(this, 200f);

        // Width and height are set just above because createQrBitmap reads them.
        Bitmap qrBmp = createQrBitmap(inviteUrl);

        qrImageView.setImageBitmap(qrBmp);

        // set context textview
        highlightText.setText(getResources().getString(R.string.recommend_share_tips_3));
        DensityUtils.setHighlightText(this, highlightText, null, "2,000,000");
    }

    private void shareInvite() {
        // The dialog is created and titled only once; the ShareParams below are rebuilt on every
        // tap.
        if (null == shareDialog) {
            shareDialog = new ShareDialog(this);
            shareDialog.setDialogTitle(R.string.recommend_share_title);

        }

        ShareParams sp = new ShareParams();

        sp.thumbData = ImageUtils.ResourceHelper.bitmapToBytes(BitmapFactory.decodeResource(
                getResources(), R.drawable.app_icon_square));
        sp.shareIconUrl = "http://app.example/home/mobile/images/logo2.png";
        sp.shareTitle = getString(R.string.contact_solgn);
        sp.shareContent = shareContent;
        sp.shareType = 3;
        sp.shareStatisticsType = 1;
        sp.shareStatisticsTraceTag = "recommend_sendmessage";
        sp.shareUrl = inviteUrl;

        shareDialog.share(sp);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(R.string.recommend_share_title);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Generate qr bitmap.
     * 
     * @param qrUrl
     *            the qr url
     * @return qr code bitmap
     */
    public Bitmap createQrBitmap(String qrUrl) {
        BitMatrix matrix = null;
        Bitmap bmp = null;
        try {
            // Null or empty input returns null without encoding, so the image view gets no image.
            if (qrUrl == null || "".equals(qrUrl) || qrUrl.length() < 1) {
                return null;
            }
            // 设置二维码的参数
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Uses error-correction level H and UTF-8 for the encoded text.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 图像数据转换 ,使用了矩阵转换
            matrix = new QRCodeWriter().encode(qrUrl,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);

            boolean top = true;
            int y = 0, x = 0;
            // Pixels never written keep the int default 0, which in ARGB is fully transparent, so
            // only dark modules are painted black.
            int[] pixels = new int[qrWidth * qrHeight];
            // 下面这里按照二维码的算法 , 逐个生成二维码的图片,
            // 两个for循环是图片横列扫描的结果
            for (int i = 0; i < qrHeight; i++) {
                for (int j = 0; j < qrWidth; j++) {
                    if (matrix.get(j, i)) {
                        // Scanning row by row from the top, the first dark module found gives the
                        // top margin y and the left margin x.
                        if (top) {
                            y = i;// 二维码开始的Y坐标
                            x = j;// 二维码开始的X坐标
                            top = false;
                        }
                        pixels[i * qrWidth + j] = 0xff000000;
                    }
                }
            }

            // 生成二维码图片的格式 ,使用ARGB_8888
            bmp = Bitmap
                    .createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

            // 裁掉二维码四周的留白
            if (x > 0 && y > 0) {
                // Crops the same margin from both sides. For example, with a 200x200 matrix whose
                // first dark module is at (12,12), the result is the 176x176 area starting at
                // (12,12). If either margin is 0 the full bitmap is kept.
                bmp = Bitmap.createBitmap(bmp, x, y, qrWidth - x * 2, qrHeight
                        - y * 2);
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // shareContent must be set before any share tap, because shareInvite copies it into the
        // share parameters.
        shareContent = getString(R.string.contact_iwas_used_yzj_recommend_you_to_use);
        setContentView(R.layout.act_fag_sms_recommend);
        initActionBar(this);
        initActionBar(this);
        initViews();
        showQrCode();
        bindShareClick();
    }
}
