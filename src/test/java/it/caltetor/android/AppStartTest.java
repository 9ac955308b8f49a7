/*
 * Starts the React host activity as Android would. It checks that the activity shows the
 * "Caltetor" JS module in portrait, stays open and has each expected native module registered on
 * the bridge.
 */
package it.caltetor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;

import it.caltetor.android.commons.react_native.MyReactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(CaltetorTestRunner.class)
public class AppStartTest {

    @Test
    public void startsTheReactHostWithEveryModule() {
        // setup() runs create, start, post-create, resume and post-resume; visible() attaches the
        // window so the root view gets laid out.
        MyReactActivity activity = Robolectric.buildActivity(MyReactActivity.class).setup().visible().get();
        CaltetorApplication application = (CaltetorApplication) RuntimeEnvironment.getApplication();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The React root view is the first child of the content frame.
        assertEquals("Caltetor", ((ReactRootView) content.getChildAt(0)).getJSModuleName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        assertNotNull(application.getReactEventEmitter());

        CatalystInstance bridge = application.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        // containsAll lets the bridge hold more modules than listed. The collected names are the
        // failure message, so a missing module shows what was there instead.
        List<String> names = bridge.getNativeModules().stream().map(m -> m.getName()).collect(Collectors.toList());
        assertTrue(names.toString(), names.containsAll(List.of("Storage", "History", "GDPR", "Account", "Permissions",
                "Browser", "Location", "Device", "Barcode", "FBLoginManager", "FBAccessToken", "FBSettings", "RNCClipboard")));
    }
}
