/*
 * Tests the invite screen for a signed-in user. The screen's invite URL must carry that user's id
 * as both inviterId and id. The QR image the screen shows is copied onto a white-padded pixel grid
 * and decoded with ZXing, and the decoded text must equal that URL. Tapping the share entry must
 * start a chooser whose wrapped send intent has text ending in the URL.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteByQrTest extends AppTest {
    @Test
    public void showsTheUsersInviteLinkAsAQrCodeAndSharesIt() throws Exception {
        signIn();
        SmsRecommendFragmentActivity screen = start(new Intent(RuntimeEnvironment.getApplication(), SmsRecommendFragmentActivity.class));
        String url = "http://www.melvenix.example/invite/views/partner/partner.html?inviterId=u1001&networkId=10109&yzjfuntion=profile&id=u1001";
        assertEquals(url, screen.inviteUrl);

        // The QR code drawn reads back as the invite link (a white border added as its quiet zone).
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.QR_image)).getDrawable()).getBitmap();
        // Twenty white pixels are added on every side, so each dimension grows by 40; a 200×200
        // code becomes a 240×240 grid.
        int w = qr.getWidth() + 40, h = qr.getHeight() + 40;
        int[] pixels = new int[w * h];
        java.util.Arrays.fill(pixels, 0xffffffff);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                // Only exactly opaque black pixels are copied, and every other colour stays white,
                // which gives the decoder a strictly two-tone image.
                if (qr.getPixel(x, y) == 0xff000000) {
                    // Each pixel is shifted 20 to the right and 20 down inside the row-major
                    // padded grid.
                    pixels[(y + 20) * w + x + 20] = 0xff000000;
                }
            }
        }
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(url, read);

        screen.findViewById(R.id.sms_recommend_layout).performClick();
        Intent chooser = nextStarted(screen);
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the shared text is read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }
}
