/*
 * Starts the game's launcher activity against the test server, checks that the SDK and the bridge
 * are bound to it, and prints an outline of its visible window and dialogs. The server is started
 * once per class and stopped at the end. startLauncher is also what GameBridgeTest uses before
 * each of its tests. The test then walks the first dialog: OK requests storage permission, and a
 * denial reported back leads to a dialog explaining why the permission is needed.
 */
package lannoren.client;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.co.raltatec.android.sdk.PlatformTestSupport;
import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.ViewUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the game's launcher activity and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @BeforeClass
    public static void startPlatform() throws Exception {
        // One server serves all tests in the class, including the launcher started below.
        PlatformTestSupport.startServer();
    }

    @AfterClass
    public static void stopPlatform() {
        PlatformTestSupport.stopServer();
    }

    @Test
    public void launcherStartsTheSdkAndShowsItsFirstScreen() {
        GameActivity launcher = startLauncher();

        RaltatecAndroidSdk sdk = RaltatecAndroidSdk.getInstance(launcher);
        assertNotNull(sdk);
        assertSame(launcher, sdk.getContext());
        // The bridge holds the launcher in its static activity field, so later excutor calls start
        // screens from it.
        assertSame(launcher, RaltatecExcutor.m_activity);

        StringBuilder screen = new StringBuilder("Screen of ").append(launcher.getLocalClassName()).append(":\n");
        describe(launcher.getWindow().getDecorView(), "  ", screen);
        // ShadowDialog keeps every dialog shown so far, so only those still showing are printed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) describe(dialog.getWindow().getDecorView(), "  ", screen.append("Dialog:\n"));
        }
        System.out.println(screen);

        // the first screen asks for storage permission; OK requests it, a refusal tells why it is needed
        assertEquals(launcher.getString(SdkUtils.msgAskingStoragePermissions), label(launcher, "StatusDialogFragment"));
        find(launcher, "StatusDialogFragment", "btnOk").performClick();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The permission result is fed back directly, with request code 14 and a denial for the
        // requested permission.
        launcher.onRequestPermissionsResult(14, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(launcher.getString(SdkUtils.msgPermissionsNeeded), label(launcher, "ConfirmDialogFragment"));
    }

    private static View find(GameActivity launcher, String tag, String id) {
        // Pending fragment transactions are run first so that a dialog added just before is found
        // by its tag. The id name is turned into a resource id through ViewUtil.
        launcher.getFragmentManager().executePendingTransactions();
        return ((DialogFragment) launcher.getFragmentManager().findFragmentByTag(tag)).getView().findViewById(ViewUtil.getId(id));
    }

    private static String label(GameActivity launcher, String tag) {
        return ((TextView) find(launcher, tag, "txtLabel")).getText().toString();
    }

    /** Starts the launcher, with the SDK pointed at the platform stand-in. */
    static GameActivity startLauncher() {
        // The SDK is pointed at the test server before the activity is built. setup() then runs
        // create, start and resume.
        PlatformTestSupport.hostSdk();
        return Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // A hidden view is skipped along with all its children. Visible views get one line each,
        // indented two more spaces per level, with TextView text in quotes.
        if (view.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), indent + "  ", out);
        }
    }
}
