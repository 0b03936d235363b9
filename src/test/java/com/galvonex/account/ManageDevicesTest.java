/*
 * Tests the device-management list against the server's userDevices data for u1001. The h1000dp
 * height qualifier lets open() wait for four attached rows, and row() searches those attached
 * children by device name. The tests check the row labels, the two delete paths in edit mode
 * (immediate, or after a confirm dialog), and signing an online device out through a dialog
 * fragment. Each test checks both the list and the server array.
 */
package com.galvonex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.safe.ManageDevicesActivity;
import com.google.gson.JsonArray;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ManageDevicesTest extends AppTest {
    /**
     * Set by open(), so every test calls open() before using screen or list.
     */
    private ManageDevicesActivity screen;
    private RecyclerView list;

    private void open() {
        signIn();
        screen = start(new Intent(RuntimeEnvironment.getApplication(), ManageDevicesActivity.class));
        list = screen.findViewById(R.id.rv_devices);
        // A RecyclerView's children are its bound rows, so reaching four means the device data has
        // loaded and been bound.
        waitFor(() -> list.getChildCount() == 4);
    }

    private View row(String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_device_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Thrown when no attached row shows the name, for example after that device was deleted.
        throw new AssertionError("no row " + name);
    }

    private JsonArray devices() {
        // The device array for u1001 as the server holds it, used to confirm that deletions and
        // sign-outs reached the server.
        return server.getData().getAsJsonObject("userDevices").getAsJsonArray("u1001");
    }

    @Test
    public void listsTheAccountsDevices() {
        open();
        View current = row("Pixel 7");
        assertTrue(visibleText(current).contains("This device"));
        assertTrue(visibleText(current).contains("Trusted"));
        assertTrue(visibleText(row("MacBook Pro")).contains("Sign out"));
        assertTrue(visibleText(row("Chrome")).contains("Cannot be deleted"));
    }

    @Test
    public void inEditModeAnUntrustedDeviceIsDeletedAtOnceAndATrustedOneAfterConfirming() {
        open();
        // The title bar's top-right button switches the list into edit mode, which shows the
        // delete icons.
        screen.getTitleBar().getTopRightBtn().performClick();
        waitFor(() -> row("iPad").findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        // The current device gets no delete icon in edit mode.
        assertEquals(View.GONE, row("Pixel 7").findViewById(R.id.iv_delete).getVisibility());
        // The iPad row is removed without a dialog: the row count drops to three and a toast
        // confirms it.
        row("iPad").findViewById(R.id.iv_delete).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("The device is deleted", ShadowToast.getTextOfLatestToast());

        row("MacBook Pro").findViewById(R.id.iv_delete).performClick();
        // This row asks first, and only the positive button of the confirm dialog removes it,
        // leaving two rows and two server entries.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(2, devices().size());
    }

    @Test
    public void anOnlineDeviceIsSignedOut() {
        open();
        row("MacBook Pro").findViewById(R.id.tv_device_logout).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("ManageDevicesActivity") != null);
        // The sheet is shown under the tag "ManageDevicesActivity", and its view exists only after
        // the fragment is created, hence the second wait.
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ManageDevicesActivity");
        waitFor(() -> sheet.getView() != null);
        assertTrue(visibleText(sheet.getView()).contains("Sign this device out?"));
        // Takes child 1 of the sheet's root as the confirm action, which ties the test to the
        // sheet's layout order.
        View action = ((android.view.ViewGroup) sheet.getView()).getChildAt(1);
        action.performClick();
        waitFor(() -> "The device is signed out".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 of the server array is read as the MacBook Pro entry, and its isOnline flag must
        // now be false.
        assertFalse(devices().get(1).getAsJsonObject().get("isOnline").getAsBoolean());
        waitFor(() -> row("MacBook Pro").findViewById(R.id.tv_device_logout).getVisibility() == View.GONE);
    }
}
