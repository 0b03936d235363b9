/*
 * Sends attendance and check-in requests directly through NetManager or RequestExecutor, with no
 * screen involved. Each test checks both the parsed callback result and what the server stored.
 * Heard captures a request's callback, and await blocks until either callback has run, so the
 * tests read results only after await. signInFirst signs in before every test. The tests cover a
 * sign with a place, a sign refused for lacking location and Wi-Fi, a location report, setting a
 * class for a group and date, amending a sign, filtering users for a check-in group, and a
 * manager's sign.
 */
package com.galvonex.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.request.SALocReportRequest;
import com.galvonex.attendance.request.SAttSetClassRequest;
import com.galvonex.attendance.request.SAttSignInRequest;
import com.galvonex.attendance.request.SAttSignNoTypeRequest;
import com.galvonex.checkin.request.AddCheckinGroupRequest;
import com.galvonex.checkin.request.AmendCheckInRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.RequestCallbacks;
import com.galvonex.networksdk.request.RequestExecutor;
import com.google.gson.JsonObject;
import com.melvenix.testing.AppTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AttendanceSignInTest extends AppTest {

    /** What a request's callback heard. */
    static class Heard<T> extends RequestCallbacks.RoleRequestCallback<T> {
        /**
         * Filled by onSuccess; it stays null when the request fails.
         */
        T result;
        /**
         * Filled by onFail; it stays null on success, which the set-class test asserts.
         */
        NetworkException error;
        /**
         * Set by either callback, so await ends on success and on failure alike.
         */
        boolean done;

        @Override
        protected void onSuccess(T r) {
            result = r;
            done = true;
        }

        @Override
        protected void onFail(NetworkException e) {
            error = e;
            done = true;
        }

        /**
         * Polls done through waitFor and returns itself, so a test can chain .result or .error.
         */
        Heard<T> await() {
            waitFor(() -> done);
            return this;
        }
    }

    @Before
    public void signInFirst() {
        // Requests need a signed-in user, and the server records u1001 as the signer.
        signIn();
    }

    private JsonObject lastSign() {
        // Reads the entry at index 0 of the server's attendSigns array.
        return server.getData().getAsJsonArray("attendSigns").get(0).getAsJsonObject();
    }

    @Test
    public void signsInWithThePlaceAndTheServerRecordsIt() {
        Heard<SAttendSign> heard = new Heard<>();
        SAttSignInRequest request = new SAttSignInRequest(heard);
        // The third argument comes back as the sign's latitude, and the lowercase Wi-Fi address is
        // stored upper-cased as bssid.
        request.setParams("g1", 3, 31.23, 121.47, "Office", "aa:bb:cc", null, "early", null, 28800, null);
        NetManager.getInstance().sendRequest(request);
        SAttendSign sign = heard.await().result;
        assertEquals(31.23, sign.lat, 1e-9);
        assertEquals("u1001", sign.userId);
        assertEquals("AA:BB:CC", lastSign().get("bssid").getAsString());
        assertEquals("early", lastSign().get("remarks").getAsString());
    }

    @Test
    public void aSignWithoutPlaceOrWifiIsRefused() {
        Heard<SAttendSign> heard = new Heard<>();
        SAttSignNoTypeRequest request = new SAttSignNoTypeRequest(heard);
        // Zero coordinates with the next two values null are refused with this message, and
        // nothing is stored.
        request.setParams(0, 0, null, null, "Lobby", "Floor 1", 0, null, null);
        NetManager.getInstance().sendRequest(request);
        assertEquals("No location or Wi-Fi to sign with", heard.await().error.getErrorMessage());
        assertEquals(0, server.getData().getAsJsonArray("attendSigns").size());
    }

    @Test
    public void reportsTheLocationAndSetsAClass() throws Exception {
        Heard<JSONObject> report = new Heard<>();
        SALocReportRequest loc = new SALocReportRequest(report);
        // The second value, 31.23, is what comes back as latitude, as a string under "data".
        loc.setParams(121.47, 31.23, 28800, null, "Office");
        NetManager.getInstance().sendRequest(loc);
        assertEquals("31.23", report.await().result.getJSONObject("data").getString("latitude"));

        Heard<Void> set = new Heard<>();
        SAttSetClassRequest setClass = new SAttSetClassRequest(set);
        SAWrapClassInfo info = new SAWrapClassInfo();
        info.groupId = "g1";
        info.classId = "early-shift";
        info.date = "2026-12-16";
        setClass.setParams(info);
        NetManager.getInstance().sendRequest(setClass);
        assertNull(set.await().error);
        // The class is stored under a key made of the group id and the date joined by a slash.
        assertEquals("early-shift", server.getData().getAsJsonObject("attendClasses").get("g1/2026-12-16").getAsString());
    }

    @Test
    public void amendsASignAndChecksWhoIsInAnotherGroup() {
        Heard<SAttendSign> signed = new Heard<>();
        SAttSignNoTypeRequest sign = new SAttSignNoTypeRequest(signed);
        sign.setParams(31.2, 121.4, null, null, "Lobby", "Floor 1", 0, null, null);
        NetManager.getInstance().sendRequest(sign);
        // The new sign's id is what the amend request below targets.
        String id = signed.await().result.id;

        Heard<JSONObject> amended = new Heard<>();
        AmendCheckInRequest amend = new AmendCheckInRequest(amended);
        amend.setParams(new AmendCheckInRequest.AmendCheckInParams(id, 31.3, 121.5, 31.2, 121.4, "Gate 2", "North", "visit", "1"));
        // This request goes through RequestExecutor instead of NetManager, and its callbacks still
        // reach Heard.
        RequestExecutor.getInstance().execute(amend);
        // The new position name comes back in the result, and the stored sign's remarks change to
        // the new value.
        assertEquals("Gate 2", amended.await().result.optString("positionName"));
        assertEquals("visit", lastSign().get("remarks").getAsString());

        Heard<AddCheckinGroupRequest.Result> checked = new Heard<>();
        AddCheckinGroupRequest check = new AddCheckinGroupRequest(checked);
        check.setUserIds(Arrays.asList("u1001", "u1002", "u9"));
        check.setCheckinGroupId("g1");
        RequestExecutor.getInstance().execute(check);
        // Of the three ids sent, only u1002 comes back, and no department ids are returned.
        assertEquals(Arrays.asList("u1002"), checked.await().result.getUserIds());
        assertTrue(checked.result.getDeptIds().isEmpty());
    }

    @Test
    public void aManagersSignGoesToSignJsonWithTheManager() {
        Heard<JSONObject> heard = new Heard<>();
        AmendCheckInRequest request = new AmendCheckInRequest(heard);
        // Uses the four-argument AmendCheckInParams. The server returns the manager id and stores
        // the sign with incompany "1".
        request.setParams(new AmendCheckInRequest.AmendCheckInParams("by phone", "2", "u1002", 1));
        RequestExecutor.getInstance().execute(request);
        assertEquals("u1002", heard.await().result.optString("managerId"));
        assertEquals("1", lastSign().get("incompany").getAsString());
    }
}
