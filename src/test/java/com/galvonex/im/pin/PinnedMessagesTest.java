/*
 * Drives the pinned-messages screen under Robolectric and checks listing, paging, search,
 * multi-select removal, forwarding, collecting and who may remove a pin. Each test signs in and
 * builds a plain host activity. open starts the pin screen from that activity and waits for a
 * known text, so later steps see a loaded list. row forces a layout pass so rows exist before they
 * are clicked. menu and tapMenu reach the action sheet that a long press shows. Assertions check
 * the adapter's counts and the server data inherited from AppTest, which records what the screen
 * sent.
 */
package com.galvonex.im.pin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galvonex.im.forward.PickForwardTargetTest;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.ui.titlebar.CommonSearchLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.melvenix.testing.AppTest;
import com.wens.galvonex.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinnedMessagesTest extends AppTest {
    /**
     * Host activity that starts each pin screen; it is rebuilt before every test.
     */
    private Activity chat;

    @Before
    public void signInInAChat() {
        // Sign-in comes first, so the pin screen starts in a signed-in session.
        signIn();
        chat = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A null locationMsgId opens the list at its start. Waiting for firstText matters because the
     * list loads asynchronously, and an assertion made straight after start could see no rows.
     */
    private PinActivity open(String groupId, String locationMsgId, String firstText) {
        PinActivity.startWithLocation(chat, groupId, locationMsgId);
        PinActivity pins = start(nextStarted(chat));
        waitFor(() -> visibleText(pins.getWindow().getDecorView()).contains(firstText));
        return pins;
    }

    private static RecyclerView list(PinActivity pins) {
        return pins.findViewById(R.id.im_act_pin_rv);
    }

    /**
     * Without a measure and layout pass, findViewHolderForAdapterPosition finds no holder and
     * itemView throws. An exact 1080 by 4000 size is tall enough to bind all ten first-page rows,
     * which is what makes the removal test's list fetch its second page.
     */
    private static View row(PinActivity pins, int position) {
        RecyclerView rv = list(pins);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Expects a JSON array of objects that each hold bizMsgInfo.msgId; an entry without that path
     * throws instead of being skipped.
     */
    private static List<String> pinIds(JsonElement data) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray()) {
            ids.add(e.getAsJsonObject().getAsJsonObject("bizMsgInfo").get("msgId").getAsString());
        }
        return ids;
    }

    /** The texts of the shown action sheet. */
    private static List<String> menu(PinActivity pins) {
        // Idling the main looper commits the sheet fragment that the long press showed, so it can
        // be found by tag.
        ShadowLooper.idleMainLooper();
        // If no sheet with this tag is showing, sheet is null and the next line throws.
        DialogFragment sheet = (DialogFragment) pins.getSupportFragmentManager().findFragmentByTag("CommActionBottomDialog");
        return visibleText(sheet.getDialog().getWindow().getDecorView());
    }

    /**
     * Does not idle the looper, so tests call menu first to make the sheet exist.
     */
    private static void tapMenu(PinActivity pins, String text) {
        DialogFragment sheet = (DialogFragment) pins.getSupportFragmentManager().findFragmentByTag("CommActionBottomDialog");
        clickText(sheet.getDialog().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals text. It returns
     * performClick's result, so a matching view with no click handler gives false and the search
     * moves on to later siblings.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsTheGroupsPinsLoadsMoreAndOpensTheChatAtOne() {
        PinActivity pins = open("g1", null, "Release checklist for May");
        // The first page holds ten pins; loading more brings the count to 12, so g1 has twelve
        // pins in the server data.
        assertEquals(10, list(pins).getAdapter().getItemCount());
        ((TwinklingRefreshLayout) pins.findViewById(R.id.im_act_pin_refresh)).startLoadMore();
        waitFor(() -> list(pins).getAdapter().getItemCount() == 12);

        // Row 1 is the second pin, p102, and the chat opens with that id as locationMsgId.
        row(pins, 1).performClick();
        Intent intent = nextStarted(pins);
        assertEquals("com.galvonex.im.chat.ui.ChatActivity", intent.getComponent().getClassName());
        assertEquals("p102", intent.getStringExtra("locationMsgId"));
    }

    @Test
    public void theChatOpenedAtAPinKnowsTheGroupsType() {
        PinActivity pins = open("g1", null, "Release checklist for May");
        row(pins, 0).performClick();
        com.galvonex.im.chat.ui.ChatActivity chatScreen = start(nextStarted(pins));
        assertEquals(0, chatScreen.chatGroupType); // g1's groupType in the server's pinGroups
    }

    @Test
    public void opensAtAPinBeyondTheFirstPage() {
        // p112 lies past the first ten pins, so opening at it makes the screen load both pages,
        // giving 12 rows.
        PinActivity pins = open("g1", "p112", "Quarterly goals draft");
        assertEquals(12, list(pins).getAdapter().getItemCount());
    }

    @Test
    public void searchesAndTellsWhenNothingMatches() {
        PinActivity pins = open("g1", null, "Release checklist for May");
        CommonSearchLayout search = pins.findViewById(R.id.im_act_pin_search);
        // "review" matches two pins, and "zzz" matches none, which shows the empty text with the
        // query quoted. A blank query restores the ten-row first page at once, which is why that
        // check does not wait.
        search.getEditText().setText("review");
        waitFor(() -> list(pins).getAdapter().getItemCount() == 2);
        search.getEditText().setText("zzz");
        waitFor(() -> visibleText(pins.getWindow().getDecorView()).contains("No pinned message has \"zzz\""));
        search.getEditText().setText("  ");
        assertEquals(10, list(pins).getAdapter().getItemCount());
    }

    @Test
    public void aManagerRemovesSeveralPins() {
        PinActivity pins = open("g1", null, "Release checklist for May");
        row(pins, 0); // all ten rows show, so the list loads the rest
        waitFor(() -> list(pins).getAdapter().getItemCount() == 12);
        // The top-right button turns on selection mode, so the row clicks after it select pins
        // instead of opening the chat.
        pins.getTitleBar().getTopRightBtn().performClick();
        row(pins, 0).performClick();
        row(pins, 1).performClick();
        TextView remove = pins.findViewById(R.id.im_act_pin_tv_remove);
        // The label counts the selected pins. After the confirm dialog's positive button, 12 - 2
        // leaves 10 rows, p101 and p102 leave the server's pins, and the remove bar is hidden.
        assertEquals("Remove (2)", remove.getText().toString());
        remove.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list(pins).getAdapter().getItemCount() == 10);
        assertFalse(pinIds(server.getData().get("pins")).contains("p101"));
        assertFalse(pinIds(server.getData().get("pins")).contains("p102"));
        assertEquals(View.GONE, remove.getVisibility());
    }

    @Test
    public void aPinForwardedLandsInTheChatChosenInThePicker() {
        PinActivity pins = open("g1", null, "Release checklist for May");
        row(pins, 0).performLongClick();
        // menu is called for its looper idle, so tapMenu can find the sheet.
        menu(pins);
        tapMenu(pins, "Forward");
        ForwardingSelectActivity picker = start(nextStarted(pins));
        // The picker closes after the choice. The last message in the server's chatMsgs must be
        // the pin's text, sent to group g101.
        PickForwardTargetTest.tap(picker, R.id.person_list_view, "Design review");
        waitFor(picker::isFinishing);
        com.google.gson.JsonArray msgs = server.getData().getAsJsonArray("chatMsgs");
        JsonObject sent = msgs.get(msgs.size() - 1).getAsJsonObject();
        assertEquals("g101", sent.get("groupId").getAsString());
        assertEquals("Release checklist for May", sent.get("content").getAsString());
    }

    @Test
    public void collectsAPinnedMessage() {
        PinActivity pins = open("g1", null, "Release checklist for May");
        row(pins, 0).performLongClick();
        menu(pins);
        tapMenu(pins, "Collect");
        waitFor(() -> server.getData().has("collectedMsgs") && server.getData().getAsJsonArray("collectedMsgs").size() > 0);
        // The first collection record lists p101 as its first msgId.
        assertEquals("p101", server.getData().getAsJsonArray("collectedMsgs").get(0).getAsJsonObject().getAsJsonArray("msgIds").get(0).getAsString());
    }

    @Test
    public void othersPinsCanOnlyBeRemovedByAManager() {
        PinActivity pins = open("g7", null, "Read the style guide");
        // In g7 the first pin's sheet offers Forward but no removal. After the search narrows the
        // list to one pin, the sheet does offer "Remove pin", but tapping it shows the
        // managers-only toast and p701 stays in the server data.
        row(pins, 0).performLongClick();
        assertFalse(menu(pins).contains("Remove pin"));
        assertTrue(menu(pins).contains("Forward"));

        CommonSearchLayout search = pins.findViewById(R.id.im_act_pin_search);
        search.getEditText().setText("style");
        waitFor(() -> list(pins).getAdapter().getItemCount() == 1);
        row(pins, 0).performLongClick();
        assertTrue(menu(pins).contains("Remove pin"));
        tapMenu(pins, "Remove pin");
        waitFor(() -> "Only the group's managers may remove others' pins".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(pinIds(server.getData().get("pins")).contains("p701"));
    }
}
