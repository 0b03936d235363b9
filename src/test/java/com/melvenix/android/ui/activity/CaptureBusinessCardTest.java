/*
 * Exercises business-card capture end to end: a picture is drawn with a QR code holding a MECARD,
 * picked through the album picker and read by the card screen, which routes it by who the card
 * names and what the caller asked for. An unknown person goes to the add-external-friend screen, a
 * colleague opens their profile, a caller with from_type 300 gets the fields back as JSON, and a
 * blank picture ends with a toast. The last two tests reach the same flows from the scanner's card
 * tab and from a hand-built ContactInfo.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.galvonex.contact.extfriends.AddExtFriendByCardActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Native graphics makes the bitmap, and the PNG written from it, hold real pixels, which the card
 * reader must decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureBusinessCardTest extends AppTest {

    @Before
    public void signedIn() {
        signIn();
        // Clears activities started during sign-in so nextStarted sees only what each test
        // triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** A portrait card picture with the card's QR code (MECARD) printed on it. */
    private static String card(String mecard) throws Exception {
        // A white 400 by 600 canvas; a null mecard leaves it blank, giving a picture with no card
        // on it.
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (mecard != null) {
            // The 360 by 360 code is drawn at x 20 and y 120, covering x 20 to 379 and y 120 to
            // 479, which leaves a white border of 20 on the sides and 120 above and below.
            BitMatrix matrix = new QRCodeWriter().encode(mecard, BarcodeFormat.QR_CODE, 360, 360);
            for (int y = 0; y < 360; y++) {
                for (int x = 0; x < 360; x++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(20 + x, 120 + y, Color.BLACK);
                    }
                }
            }
        }
        // nanoTime keeps file names apart when one test draws more than one card.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the card screen with the caller's extras and picks the card from the album. */
    private CameraCaptureCardActivity capture(Intent intent, String picture) {
        // setClass keeps the caller's extras, such as from_type, on the intent that opens the card
        // screen.
        CameraCaptureCardActivity screen = start(intent.setClass(RuntimeEnvironment.getApplication(), CameraCaptureCardActivity.class));
        // The top right button must open the album picker, MultiImageChooseActivity.
        screen.getTitleBar().getTopRightBtn().performClick();
        Intent pick = nextStarted(screen);
        assertEquals(MultiImageChooseActivity.class.getName(), pick.getComponent().getClassName());
        MultiImageChooseActivity picker = start(pick);
        // The picker's preview must open with both its bars hidden; after that check the picture
        // is handed to the card screen directly.
        picker.findViewById(R.id.preview_text).performClick();
        Intent preview = nextStarted(picker);
        assertTrue(preview.getBooleanExtra("bottombarhide", false) && preview.getBooleanExtra("titlebarhide", false));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the picker's storage request
        ArrayList<ImageUrl> chosen = new ArrayList<>();
        chosen.add(new ImageUrl(picture));
        // The chosen picture comes back as a one-item ImageUrl list under result, answering the
        // request the card screen made.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        return screen;
    }

    @Test
    public void unknownPersonsCardIsAddedAsExternalFriend() throws Exception {
        String picture = card("MECARD:N:Gao Lan;ORG:Acme;TITLE:Buyer;TEL:13900000009;EMAIL:wf@acme.example;;");
        CameraCaptureCardActivity screen = capture(new Intent(), picture);
        Intent add = nextStarted(screen);
        assertEquals(AddExtFriendByCardActivity.class.getName(), add.getComponent().getClassName());
        // The add screen gets the picture's path in img_path, and the card screen closes behind
        // it.
        assertEquals(picture, add.getStringExtra("img_path"));
        assertTrue(screen.isFinishing());

        AddExtFriendByCardActivity adding = start(add);
        assertTrue(visibleText(adding.getWindow().getDecorView()).contains("Gao Lan"));
        // the card's name and company show once each, not again among its items
        assertEquals(2, visibleText(adding.getWindow().getDecorView()).stream().filter(t -> t.contains("Gao Lan") || t.contains("Acme")).count());
        // Adding sends the friend to the test server; the toast and the stored name, phone and
        // owner u1001 are checked once the screen finishes.
        adding.findViewById(R.id.btn_add_ext_friend).performClick();
        waitFor(adding::isFinishing);
        assertEquals("Added as an external friend", ShadowToast.getTextOfLatestToast());
        JsonObject friend = server.getData().getAsJsonArray("cardFriends").get(0).getAsJsonObject();
        assertEquals("Gao Lan", friend.get("name").getAsString());
        assertEquals("13900000009", friend.get("phone").getAsString());
        assertEquals("u1001", friend.get("owner").getAsString());
    }

    @Test
    public void colleaguesCardOpensTheirProfile() throws Exception {
        // This card's name and company match a colleague, so the profile of u1002 opens instead of
        // the add screen.
        CameraCaptureCardActivity screen = capture(new Intent(), card("MECARD:N:Zhou Ming;ORG:Melvenix;;"));
        Intent profile = nextStarted(screen);
        assertEquals("com.melvenix.android.ui.userdetail.XTUserInfoFragmentActivity", profile.getComponent().getClassName());
        assertEquals("u1002", profile.getStringExtra("userId"));
    }

    @Test
    public void callerAskingForTheCardGetsItsFields() throws Exception {
        // With from_type 300 the screen finishes with RESULT_OK, and every card field appears in
        // the INFO_CARD_JSON_DATA extra.
        CameraCaptureCardActivity screen = capture(new Intent().putExtra("from_type", 300),
                card("MECARD:N:Gao Lan;ORG:Acme;TITLE:Buyer;TEL:13900000009;;"));
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String json = shadowOf(screen).getResultIntent().getStringExtra("INFO_CARD_JSON_DATA");
        for (String field : new String[]{"Gao Lan", "Acme", "Buyer", "13900000009"}) {
            assertTrue(json, json.contains(field));
        }
    }

    @Test
    public void pictureWithoutACardSaysSoAndCloses() throws Exception {
        // A blank picture holds no QR code, so recognition fails, the toast shows and the screen
        // closes.
        CameraCaptureCardActivity screen = capture(new Intent(), card(null));
        waitFor(screen::isFinishing);
        assertEquals("The card could not be recognized", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scannersCardTabReturnsTheCardToItsCaller() throws Exception {
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        // The scanner is started for a result with request code 7 from a bare activity;
        // cameraReady from the scanner's own test readies it before its top right button is used.
        com.google.zxing.CameraFetureBizActivity.launchCardScanForResult(caller, 7);
        com.google.zxing.CameraFetureBizActivity scan = start(nextStarted(caller));
        com.google.zxing.ScanQrCodeTest.cameraReady(scan);
        scan.getTitleBar().getTopRightBtn().performClick();
        Intent pick = nextStarted(scan);
        ArrayList<ImageUrl> chosen = new ArrayList<>();
        // A card with only a name and a phone is enough for the JSON result to carry the phone.
        chosen.add(new ImageUrl(card("MECARD:N:Gao Lan;TEL:13900000009;;")));
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(shadowOf(scan).getResultIntent().getStringExtra("INFO_CARD_JSON_DATA").contains("13900000009"));
    }

    @Test
    public void cardWithTwoPhonesAddsTheFriendWithBoth() {
        // Builds the recognized contact directly, with no picture, holding two phone items.
        com.intsig.sdk.ContactInfo info = new com.intsig.sdk.ContactInfo("Gao Lan", "Acme", "Buyer");
        info.addItem(new com.intsig.sdk.ContactInfo.Item("P", "Phone", "13900000009"));
        info.addItem(new com.intsig.sdk.ContactInfo.Item("P", "Phone", "13900000010"));
        Activity caller = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        AddExtFriendByCardActivity.start(caller, info, null, "type_jump_personal_info");
        AddExtFriendByCardActivity adding = start(nextStarted(caller));
        adding.findViewById(R.id.btn_add_ext_friend).performClick();
        waitFor(adding::isFinishing);
        JsonObject friend = server.getData().getAsJsonArray("cardFriends").get(0).getAsJsonObject();
        // Both numbers are joined with a comma, in item order, into the friend's single phone
        // field.
        assertEquals("13900000009,13900000010", friend.get("phone").getAsString());
    }
}
