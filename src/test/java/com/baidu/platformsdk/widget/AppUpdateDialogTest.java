/*
 * Checks AppUpdateDialog on a Robolectric activity: the size text built from the APK size, the
 * install and close buttons with their visibility in normal and forced mode, and the static size
 * formatter. The install callback is captured in a one-element array so the lambda can set it.
 */
package com.baidu.platformsdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void showsSizeInstallsAndCloses() {
        final boolean[] installed = {false};
        AppUpdateDialog dialog = new AppUpdateDialog(activity).setApkSize(1536)
                .setButtonA(v -> installed[0] = true);
        dialog.show();
        assertTrue(dialog.isShowing());
        // 1536 bytes is 1536 / 1024 = 1.5 KB, shown with two decimals as 1.50KB.
        assertTrue(dialog.txtContent.getText().toString().contains("资源大小为1.50KB"));
        assertEquals(View.VISIBLE, dialog.installBtn.getVisibility());
        dialog.installBtn.performClick();
        assertTrue(installed[0]);
        assertEquals(View.VISIBLE, dialog.closeBtn.getVisibility());
        dialog.closeBtn.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forceHidesCloseAndBlocksCancel() {
        // Forced mode hides both buttons and makes the dialog non-cancelable, so it can't be
        // dismissed with back.
        AppUpdateDialog dialog = new AppUpdateDialog(activity).setApkSize(10).setForce(true);
        dialog.show();
        assertEquals(View.GONE, dialog.installBtn.getVisibility());
        assertEquals(View.GONE, dialog.closeBtn.getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void formatSizeSteps() {
        // Each step divides by 1024 and uses the first unit below 1024; bytes keep one decimal and
        // larger units two, so 3.125 GB is shown rounded up as 3.13GB.
        assertEquals("512.0Byte", AppUpdateDialog.getFormatSize(512));
        assertEquals("1.50KB", AppUpdateDialog.getFormatSize(1536));
        assertEquals("2.25MB", AppUpdateDialog.getFormatSize(2.25 * 1024 * 1024));
        assertEquals("3.13GB", AppUpdateDialog.getFormatSize(3.125 * 1024 * 1024 * 1024));
        assertEquals("2.00TB", AppUpdateDialog.getFormatSize(2.0 * 1024 * 1024 * 1024 * 1024));
    }
}
