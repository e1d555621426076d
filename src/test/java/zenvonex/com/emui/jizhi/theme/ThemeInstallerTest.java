package zenvonex.com.emui.jizhi.theme;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenvonex.com.emui.jizhi.MainActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ThemeInstallerTest {
    @Test
    public void folderCopyWithAFailedEntryReportsError() throws Exception {
        new File(Environment.getExternalStorageDirectory(), "themes/jizhi.hwt/in-the-way").mkdirs();
        final StringBuilder result = new StringBuilder();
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
        MainActivityTest.await(() -> result.length() > 0);
        assertTrue(result.toString(), result.toString().startsWith("error: "));
    }
}
