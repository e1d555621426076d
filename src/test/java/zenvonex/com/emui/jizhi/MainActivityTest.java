/*
 * Tests MainActivity under Robolectric: the banner's pages and dots, each branch of the storage
 * permission flow, and applying the bundled theme by copying it to a folder chosen by EMUI
 * version. One test also calls ThemeInstaller directly with a folder copy. Shared helpers start an
 * activity with or without the permission, answer its request with code 321, and click buttons on
 * the latest alert dialog. Copies and image loads finish on worker threads, so await polls with
 * real sleeps while draining the main looper.
 */
package zenvonex.com.emui.jizhi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.youth.banner.Banner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import emui.en.com.jizhi.R;
import zenvonex.com.emui.jizhi.theme.ThemeInstaller;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The two texts must match what MainActivity shows exactly, because the asserts compare them
     * as whole strings.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String GRANTED_TEXT = "检测到应用的权限获取成功";
    private static final String SETTINGS_TEXT = "请在设置-应用-权限管理-中，允许本应用使用存储权限来保存用户数据";

    /** Runs the main looper, without moving its clock, until the worker threads' results are in. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, so about ten seconds. Each idle runs whatever worker
        // threads have posted to the main looper, such as a drawable being set or a toast being
        // shown.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static MainActivity start(boolean granted) {
        // The grant must come before the activity is built, because setup() runs onCreate, and
        // onCreate is where the permission is checked and the dialog shown.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void answer(MainActivity activity, int result) {
        // Calls the callback directly with 321, the code the activity itself requests with (see
        // firstStartAsksForStoragePermission), and gives one result matching the one permission.
        activity.onRequestPermissionsResult(321, new String[]{STORAGE}, new int[]{result});
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling lets messages posted by the click, such as the dialog's dismissal, run before the
        // caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsFourPagesThatTurnByThemselves() throws Exception {
        MainActivity activity = start(true);
        Banner banner = activity.findViewById(R.id.banner);
        ViewFlipper pages = (ViewFlipper) banner.getChildAt(0);
        LinearLayout dots = (LinearLayout) banner.getChildAt(1);
        assertEquals(4, pages.getChildCount());
        // There are four dots as well as four pages, so the activity sets a dot style other than
        // 0.
        assertEquals(4, dots.getChildCount());
        ImageView shown = (ImageView) pages.getCurrentView();
        await(() -> shown.getDrawable() != null);
        // Native graphics mode is what gives the decoded bitmap real pixels to read. The expected
        // value is an opaque ARGB colour.
        assertEquals(0xFFE53935, ((GlideBitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));

        // Moving the clock 3 s runs the banner's 3000 ms task once: the flipper goes from page 0
        // to page 1, and the dots are repainted so that dot 1 is white and the rest dark grey.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pages.getDisplayedChild());
        assertEquals(Color.WHITE, ((ColorDrawable) dots.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.DKGRAY, ((ColorDrawable) dots.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void firstStartAsksForStoragePermission() {
        MainActivity activity = start(false);
        assertEquals("检测到应用的存储权限不可用", shadowOf(dialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(321, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);

        // A second activity in the same test; its dialog is now the latest one, so click acts on
        // it.
        MainActivity cancelled = start(false);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void grantedStartShowsNoDialog() {
        start(true);
        // Null because this test created no alert dialog, and Robolectric resets its dialog record
        // between tests.
        assertNull(dialog());
    }

    @Test
    public void answerToThePermissionRequest() {
        MainActivity activity = start(false);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(GRANTED_TEXT, ShadowToast.getTextOfLatestToast());

        // Without a rationale (Robolectric's default is false), a denial leads to the settings
        // dialog and the activity stays open.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(SETTINGS_TEXT, shadowOf(dialog()).getMessage());
        assertFalse(activity.isFinishing());

        // With a rationale set to true, the same denial finishes the activity instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDialogOpensAppDetailsUntilGranted() {
        MainActivity activity = start(false);
        // Kept so the test can check later that this dialog stays up until the permission is
        // granted.
        AlertDialog permissionDialog = dialog();
        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog settingsDialog = dialog();
        click(DialogInterface.BUTTON_POSITIVE);
        // The settings dialog's positive button opens this app's details page for result with code
        // 123.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123, settings.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        assertEquals("package:emui.en.com.jizhi", settings.intent.getDataString());

        // Coming back with the permission still missing shows a new settings dialog, and the first
        // dialog stays up.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotSame(settingsDialog, dialog());
        assertEquals(SETTINGS_TEXT, shadowOf(dialog()).getMessage());
        assertTrue(permissionDialog.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Coming back again after the grant dismisses the permission dialog and shows the success
        // toast.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertFalse(permissionDialog.isShowing());
        assertEquals(GRANTED_TEXT, ShadowToast.getTextOfLatestToast());

        // The negative button acts on the latest settings dialog and finishes the activity.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /** Picks an EMUI version in the apply dialog and waits for the copy's result. */
    private static void applyTheme(MainActivity activity, int item) throws InterruptedException {
        activity.findViewById(R.id.btnApply).performClick();
        shadowOf(dialog()).clickOnItem(item);
        // Nothing may start yet, because the copy runs on a worker thread and only its result
        // opens the theme manager.
        assertNull(shadowOf(activity).getNextStartedActivity());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void applyThemeCopiesItThenOpensThemeManager() throws Exception {
        MainActivity activity = start(true);
        byte[] theme = activity.getAssets().open("jizhi.hwt").readAllBytes();
        File emui9 = new File(Environment.getExternalStorageDirectory(), "Huawei/Themes/jizhi.hwt");
        emui9.getParentFile().mkdirs();
        // A 3-byte file put at the target first shows that the copy overwrites it.
        Files.write(emui9.toPath(), new byte[]{1, 2, 3});

        applyTheme(activity, 0);
        assertArrayEquals(theme, Files.readAllBytes(emui9.toPath()));
        // getNextStartedActivity also takes the intent off the queue, which the second applyTheme
        // needs for its null check.
        assertEquals("com.huawei.android.thememanager.HwThemeManagerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Item 1 copies to HWThemes instead of Huawei/Themes.
        applyTheme(activity, 1);
        assertArrayEquals(theme, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "HWThemes/jizhi.hwt").toPath()));
    }

    @Test
    public void failedCopyShowsTheErrorAndOpensNothing() throws Exception {
        MainActivity activity = start(true);
        File target = new File(Environment.getExternalStorageDirectory(), "Huawei/Themes/jizhi.hwt");
        // A non-empty folder at the file's path makes the write fail, and the toast must name that
        // path.
        new File(target, "in-the-way").mkdirs();
        applyTheme(activity, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().contains(target.getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void folderCopyWithAFailedEntryReportsError() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "themes/jizhi.hwt/in-the-way").mkdirs();
        final StringBuilder result = new StringBuilder();
        // Uses the singleton directly. The callback only records the outcome; await polls it
        // because the outcome arrives from another thread.
        ThemeInstaller.getInstance(RuntimeEnvironment.getApplication()).setCallback(new ThemeInstaller.ThemeCallback() {
            @Override
            public void onSuccess() {
                result.append("success");
            }

            @Override
            public void onError(String msg) {
                result.append("error: ").append(msg);
            }
        }).installTheme("", "themes");
        await(() -> result.length() > 0);
        // Passing the text as the message shows the actual outcome if the test fails.
        assertTrue(result.toString(), result.toString().startsWith("error: "));
    }
}
