/*
 * Checks scheme and API routing. The normal-scheme delegate from ServiceLocator copies text to the
 * clipboard. Person-detail queries go through ServiceLocator.request, with results caught by
 * result. The test also sends the accessibility finish broadcast and requests an unknown API.
 * result writes into the answer and notImplemented fields, which start fresh for each test
 * instance.
 */
package com.galvonex.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.delegate.INormalSchemeDelegate;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.testing.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import vt.ServiceLocator;
import yt.ApiResult;

@RunWith(RobolectricTestRunner.class)
public class RoutesAndSchemesTest extends AppTest {
    private Object answer;
    private boolean notImplemented;

    /**
     * Records what a routed request reports: the data on success, or a flag when no handler
     * exists.
     */
    private final ApiResult result = new ApiResult() {
        @Override
        public void onSuccess(Object data) {
            answer = data;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    };

    private static String link(String api, String ids) {
        // The id list is URI-encoded twice. For example, ["u1"] becomes %5B%22u1%22%5D and then
        // %255B%2522u1%2522%255D.
        return "cloudhub://person/api/" + api + "?userId=" + Uri.encode(Uri.encode(ids));
    }

    @Test
    public void copyTextSchemePutsTheTextOnTheClipboard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        INormalSchemeDelegate delegate = (INormalSchemeDelegate) ServiceLocator.of(INormalSchemeDelegate.class).get();
        // true means the delegate handled the URI. It copies the content and shows a "Copied"
        // toast.
        assertTrue(delegate.parseNormalScheme(activity, Uri.parse("cloudhub://copyText?content=" + Uri.encode("hello there"))));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello there", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // Another host, or no text, is not this delegate's.
        assertFalse(delegate.parseNormalScheme(activity, Uri.parse("cloudhub://share?content=x")));
        assertFalse(delegate.parseNormalScheme(activity, Uri.parse("cloudhub://copyText?content=")));
    }

    @Test
    public void queryNetPersonDetailAnswersThePeopleFromTheServer() throws Exception {
        // Of three ids the server answers two. Each answer element is a JSON string that is parsed
        // here to read the name.
        ServiceLocator.request(link("queryNetPersonDetail", "[\"u1003\",\"u9999\",\"u1001\"]"), result);
        waitFor(() -> answer != null);
        List<?> people = (List<?>) answer;
        assertEquals(2, people.size());
        assertEquals("Lin Qiao", new JSONObject((String) people.get(0)).getString("name"));
        assertEquals("Wu Fang", new JSONObject((String) people.get(1)).getString("name"));
    }

    @Test
    public void queryPersonDetailAnswersTheStoredPeopleOnly() throws Exception {
        PersonDetail p = new PersonDetail();
        p.id = "u1004";
        p.name = "Chen Jie";
        p.oid = "d11";
        PersonDao.getInstance().savePerson(p, false);
        // Only the saved person comes back; the empty id and the unknown one are dropped. No wait
        // is needed, because the answer is already set when request returns.
        ServiceLocator.request(link("queryPersonDetail", "[\"u1004\",\"\",\"nobody\"]"), result);
        List<?> people = (List<?>) answer;
        assertEquals(1, people.size());
        JSONObject json = new JSONObject((String) people.get(0));
        assertEquals("Chen Jie", json.getString("name"));
        assertEquals("d11", json.getString("oid"));
    }

    @Test
    public void theAccessibilityFinishBroadcastReachesTheController() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package.
        app.sendBroadcast(new android.content.Intent("com.galvonex.client.accessibility.finish").setPackage(app.getPackageName()));
        waitFor(() -> com.galvonex.accessibilitysdk.AccessibilityController.getInstance().isFinished());
    }

    @Test
    public void anUnknownApiIsNotImplemented() {
        // An unknown API name calls notImplemented before request returns and never sets answer.
        ServiceLocator.request(link("queryNothing", "[]"), result);
        assertTrue(notImplemented);
        assertNull(answer);
    }
}
