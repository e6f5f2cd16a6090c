/*
 * Robolectric tests for the page base activity. PageActivity subclasses BaseActivity, counts
 * fetchPageData calls and exposes the protected error view and permission flag, and each test
 * builds a fresh instance through start(). The tests check the title bar, the error and empty
 * views (only the error view reloads the page), and the permission flow. In that flow a granted
 * request calls granted() at once, a denial goes through a settings dialog before denied(), and
 * results are also handed to listeners registered on BaseCoreController.
 */
package com.zaldanex.allclass.lib_basecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaldanex.allclass.lib_basecore.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Minimal subclass: fetchCount starts at 0 in each new instance and shows when BaseActivity
     * asks for page data, while the accessors only reach state that BaseActivity keeps protected.
     */
    public static class PageActivity extends BaseActivity {
        int fetchCount;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_error_ui);
        }

        @Override
        public void fetchPageData() {
            fetchCount++;
        }

        int errorUiViewVisibility() {
            return errorUiView.getVisibility();
        }

        void errorUiClick() {
            errorUiView.performClick();
        }

        boolean errorLayoutClickable() {
            return errorUiView.getErrorLl().hasOnClickListeners();
        }

        void errorLayoutClick() {
            errorUiView.getErrorLl().performClick();
        }

        boolean hasAllGranted() {
            return hasAllGranted;
        }
    }

    private PageActivity start() {
        // setup() drives create, start and resume, so by the time it returns BaseActivity has
        // already called fetchPageData once, which the title test checks as fetchCount 1.
        return Robolectric.buildActivity(PageActivity.class).setup().get();
    }

    @Test
    public void titleBarShowsTitleAndHides() {
        PageActivity activity = start();
        activity.setTitle("Settings");
        TextView title = activity.findViewById(R.id.id_base_com_tv_title);
        assertEquals("Settings", title.getText().toString());
        assertEquals(1, activity.fetchCount);

        activity.showTitleBar(false);
        assertEquals(View.GONE, activity.findViewById(R.id.id_base_com_rl_title).getVisibility());
        // Once the bar is hidden, getTitleTv is expected to return null rather than the hidden
        // view.
        assertNull(activity.getTitleTv());
    }

    @Test
    public void errorViewReloadsButEmptyViewDoesNot() {
        PageActivity activity = start();
        activity.showErrorResponeseUI("server error");
        assertEquals(View.VISIBLE, activity.errorUiViewVisibility());
        // Clicking the error view reloads the page: fetchCount goes from 1 to 2 and the error view
        // is hidden again.
        activity.errorUiClick();
        assertEquals(2, activity.fetchCount);
        assertEquals(View.GONE, activity.errorUiViewVisibility());

        activity.showEmptyUI("nothing here");
        // The empty view leaves the error layout without a click listener, so it cannot trigger a
        // reload; showing the error view again restores the listener, and clicking it brings
        // fetchCount to 3.
        assertFalse(activity.errorLayoutClickable());
        activity.showErrorResponeseUI("again");
        assertTrue(activity.errorLayoutClickable());
        activity.errorLayoutClick();
        assertEquals(3, activity.fetchCount);
    }

    @Test
    public void permissionResultReachesCallbacksAndCoreListeners() {
        PageActivity activity = start();
        List<Integer> forwarded = new ArrayList<>();
        // Records only the request code of each result that BaseCoreController forwards.
        IBaseCoreCallback listener = (a, requestCode, permissions, grantResults) -> forwarded.add(requestCode);
        BaseCoreController.registerCallback(listener);
        try {
            // Index 0 counts granted() calls and index 1 counts denied() calls; an array lets the
            // anonymous callback change them.
            final int[] result = new int[2];
            BaseActivity.RequestPermissionCallBack callBack = new BaseActivity.RequestPermissionCallBack() {
                @Override
                public void granted() {
                    result[0]++;
                }

                @Override
                public void denied() {
                    result[1]++;
                }
            };
            String[] permissions = {Manifest.permission.CAMERA};
            // The permission is granted on the shadow application before asking, so the request
            // completes with granted() and needs no system result.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            activity.requestPermissions(activity, permissions, callBack);
            assertEquals(1, result[0]);

            // Denied and the system will not ask again: the settings dialog is shown instead.
            activity.onRequestPermissionsResult(0x400, permissions, new int[]{PackageManager.PERMISSION_DENIED});
            // After the denial hasAllGranted is false and a dialog is showing; denied() counts 1
            // only once the left button is clicked and the main looper has run, and the dialog is
            // then closed.
            assertFalse(activity.hasAllGranted());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            ((TextView) dialog.findViewById(R.id.tv_dialog_left)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, result[1]);
            assertFalse(dialog.isShowing());

            // Other request codes are only forwarded.
            activity.onRequestPermissionsResult(7, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
            // A granted result under code 7 does not call granted() again, and the listener has
            // now seen exactly two results, the latest being 7.
            assertEquals(1, result[0]);
            assertEquals(2, forwarded.size());
            assertEquals(Integer.valueOf(7), forwarded.get(1));
        } finally {
            // The listener is registered through a static call, so it is removed in finally to
            // keep it out of later tests even when an assertion fails.
            BaseCoreController.unregisterCallback(listener);
        }
    }
}
