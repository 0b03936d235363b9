/*
 * Drives the multi-image picker over a media store seeded with three images: the grid shows a
 * camera cell and the images, ticks are capped by the max extra, the preview pager can pick and
 * mark originals, the camera cell takes a photo, and refused storage closes the picker. Picks are
 * read back from the activity result or from the static chosenImages list.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.client.R;
import com.melvenix.testing.AppTest;
import com.melvenix.testing.MediaStoreImages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickImagesTest extends AppTest {

    @Before
    public void phoneWithImages() {
        MediaStoreImages.install();
        // Three images in two folders, a.jpg and c.jpg sharing folder 1. The tests below show the
        // grid ordering them c.jpg, b.jpg, a.jpg after the camera cell.
        MediaStoreImages.add("/sdcard/DCIM/Camera/a.jpg", 1, "Camera", 1000);
        MediaStoreImages.add("/sdcard/Pictures/b.jpg", 2, "Pictures", 2000);
        MediaStoreImages.add("/sdcard/DCIM/Camera/c.jpg", 1, "Camera", 3000);
        // Storage is granted up front so the picker can load without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the picker as the scanner does (one image) and waits for the grid. */
    private MultiImageChooseActivity open(int max) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageChooseActivity.class);
        intent.putExtra("max", max);
        MultiImageChooseActivity picker = start(intent);
        GridView grid = picker.findViewById(R.id.gallery_grid);
        waitFor(() -> grid.getAdapter() != null);
        return picker;
    }

    /**
     * Builds the cell's view fresh from the adapter and clicks its checkbox, so a tick works
     * whether or not that cell is on screen.
     */
    private void tick(MultiImageChooseActivity picker, int cell) {
        GridView grid = picker.findViewById(R.id.gallery_grid);
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.cb_select).performClick();
    }

    /**
     * Fails unless the activity set RESULT_OK, then reads the picked images from the result extra.
     */
    @SuppressWarnings("unchecked")
    private List<ImageUrl> result(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (List<ImageUrl>) shadowOf(activity).getResultIntent().getSerializableExtra("result");
    }

    @Test
    public void ticksAnImageAndSendsIt() {
        MultiImageChooseActivity picker = open(9);
        GridView grid = picker.findViewById(R.id.gallery_grid);
        assertEquals(4, grid.getAdapter().getCount()); // the camera cell and three images, newest first
        // Cell 1 is the first image after the camera cell, c.jpg.
        tick(picker, 1);
        TextView send = picker.findViewById(R.id.tv_send_image);
        assertEquals("Send(1)", send.getText().toString());
        send.performClick();
        assertTrue(picker.isFinishing());
        List<ImageUrl> images = result(picker);
        assertEquals(1, images.size());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", images.get(0).getOriginalUrl());
        // The default passed here is true, so the extra must be present and false: nothing was
        // marked original.
        assertFalse(shadowOf(picker).getResultIntent().getBooleanExtra("result_original", true));
    }

    @Test
    public void refusesMoreThanMax() {
        MultiImageChooseActivity picker = open(1);
        tick(picker, 1);
        // With max 1 the second tick is refused with a toast, and the chosen list keeps only the
        // first image.
        tick(picker, 2);
        assertEquals("You can choose at most 1 pictures", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MultiImageChooseActivity.chosenImages.size());
    }

    @Test
    public void originalInThePreviewPicksNoMoreThanMax() {
        MultiImageChooseActivity picker = open(1);
        tick(picker, 1);
        GridView grid = picker.findViewById(R.id.gallery_grid);
        // Opens the preview on b.jpg while c.jpg is already chosen at max 1.
        grid.performItemClick(null, 2, 2);
        MultiImageChoosePreviewActivity pager = start(nextStarted(picker));
        pager.findViewById(R.id.bottom_original_text).performClick();
        // Marking the shown image original must not add it past the limit; the chosen list still
        // holds c.jpg alone.
        assertEquals(1, MultiImageChooseActivity.chosenImages.size());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", MultiImageChooseActivity.chosenImages.get(0).getOriginalUrl());
    }

    @Test
    public void previewsTheFolderAndPicksThereWithOriginal() {
        MultiImageChooseActivity picker = open(9);
        GridView grid = picker.findViewById(R.id.gallery_grid);
        grid.performItemClick(null, 2, 2);
        Intent preview = nextStarted(picker);
        // Grid item 2 minus the camera cell is image index 1, b.jpg, which the title shows 1-based
        // as 2/3.
        assertEquals(1, preview.getIntExtra("position", -1));
        MultiImageChoosePreviewActivity pager = start(preview);
        assertEquals("2/3", pager.getTitleBar().getTopTitleView().getText().toString());
        // The top right button picks the shown image, then original is switched on for it.
        pager.getTitleBar().getTopRightBtn().performClick();
        pager.findViewById(R.id.bottom_original_text).performClick();
        // b.jpg was added with 2000, and its size label reads (2.0K).
        assertEquals("(2.0K)", ((TextView) pager.findViewById(R.id.bottom_img_size_tv)).getText().toString());
        pager.findViewById(R.id.tv_send_image).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

        // The pager's result returns to the picker with no data; the picker then answers with
        // b.jpg and result_original true.
        shadowOf(picker).receiveResult(preview, Activity.RESULT_OK, null);
        assertEquals("/sdcard/Pictures/b.jpg", result(picker).get(0).getOriginalUrl());
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("result_original", false));
    }

    @Test
    public void takesAPhotoFromTheFirstCell() {
        MultiImageChooseActivity picker = open(9);
        GridView grid = picker.findViewById(R.id.gallery_grid);
        // Item 0 is the camera cell, which must ask for ACTION_IMAGE_CAPTURE.
        grid.performItemClick(null, 0, 0);
        Intent camera = nextStarted(picker);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Once the camera returns, the picker opens the preview with the new .jpg photo as its
        // only chosen image.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        Intent preview = nextStarted(picker);
        assertEquals(MultiImageChoosePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, MultiImageChooseActivity.chosenImages.size());
        assertTrue(MultiImageChooseActivity.chosenImages.get(0).getOriginalUrl().endsWith(".jpg"));
    }

    @Test
    public void aPhoneWithNoImagesStillOffersTheCamera() {
        // Installing again leaves the store empty, so only the camera cell remains and the
        // no-pictures toast shows.
        MediaStoreImages.install();
        MultiImageChooseActivity picker = open(9);
        GridView grid = picker.findViewById(R.id.gallery_grid);
        assertEquals(1, grid.getAdapter().getCount()); // the camera cell alone
        assertEquals("No pictures on this phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closesWhenStorageIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageChooseActivity.class);
        MultiImageChooseActivity picker = start(intent);
        String[] asked = shadowOf(picker).getLastRequestedPermission().requestedPermissions;
        // Both permissions come back as -1, PERMISSION_DENIED, under request code 1001.
        picker.onRequestPermissionsResult(1001, asked, new int[]{-1, -1});
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming the dialog that follows must close the picker.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(picker::isFinishing);
        assertTrue(picker.isFinishing());
    }
}
