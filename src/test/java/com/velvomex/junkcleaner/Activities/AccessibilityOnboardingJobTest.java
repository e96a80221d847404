package com.velvomex.junkcleaner.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvomex.junkcleaner.AppTestRunner;
import com.velvomex.junkcleaner.R;
import com.velvomex.junkcleaner.TestSupport;
import com.velvomex.junkcleaner.Utility.PrefManager;
import com.velvomex.junkcleaner.accessibility.AccessibilityAutomation;
import com.velvomex.junkcleaner.feature.FeatureManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Accessibility onboarding from the access notification's screen: terms, the system
 * settings under the hint overlay, the service coming up, the real-time junk feature paid for and
 * switched on.
 */
@RunWith(AppTestRunner.class)
public class AccessibilityOnboardingJobTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.freshInstall();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void grantingAccessibilityEnablesRealTimeJunkForItsCoins() throws Exception {
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cont_btn).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        assertEquals(55, settings.requestCode);
        assertNotNull(hint(activity));

        AccessibilityAutomation service = Robolectric.buildService(AccessibilityAutomation.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        for (int i = 0; i < 40 && hint(activity) != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull("the hint goes once the service is up", hint(activity));
        assertEquals(AccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ViewGroup card = (ViewGroup) activity.findViewById(R.id.got_it).getParent();
        assertEquals(activity.getString(R.string.realtime_image_enable_text), ((TextView) card.getChildAt(1)).getText().toString());
        assertEquals(100 - 30, FeatureManager.getUserCoins());
        assertTrue(PrefManager.getInstance(activity).getBoolean("key_real_time_enabled"));
    }

    private static View hint(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.permission_helper_text) != null) {
                return view;
            }
        }
        return null;
    }
}
