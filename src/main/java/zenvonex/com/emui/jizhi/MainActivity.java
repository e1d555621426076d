/*
 * Main screen that enforces storage write permission and installs a bundled theme. On API 23 and
 * up, a missing permission opens a request dialog (result code 321) and, if the request is refused
 * for good, a settings dialog (result code 123); both results recheck the permission and
 * cancelling any dialog finishes the activity. The screen also shows four drawables in a banner
 * through BannerImageLoader. The apply button asks which system version to target and hands the
 * shared ThemeInstaller the same asset with a version-specific target path. Its callback then
 * opens the system theme manager on success, or toasts the error.
 */
package zenvonex.com.emui.jizhi;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.b.a_2;
import android.support.v7.app.c;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.a.e_2;
import com.youth.banner.Banner;

import emui.en.com.jizhi.R;

import java.util.Arrays;

import zenvonex.com.emui.jizhi.theme.ThemeInstaller;

public class MainActivity extends c {
    /**
     * Only index 0 is ever checked, but the whole array is passed to the request, so a second
     * entry would be requested without being verified.
     */
    private String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,};
    private Banner banner;
    /**
     * Kept in a field so onActivityResult can dismiss it once the permission turns out granted;
     * the settings dialog is never stored.
     */
    private android.support.v7.app.b permissionDialog;

    /**
     * The positive button asks again through requestStoragePermission, and the negative one
     * finishes the activity, so the screen is never used without a choice.
     */
    private void showStoragePermissionDialog() {
        permissionDialog = new android.support.v7.app.b.a(this)
                .a("检测到应用的存储权限不可用")
                .b("需要获取存储权限才可以安装主题，请进入设置/权限管理手动赋予存储权限。")
                .a("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestStoragePermission();
                    }
                })
                .b("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .a(false)
                .c();
    }

    private void requestStoragePermission() {
        // Request code 321 is the one onRequestPermissionsResult matches; any other code is
        // ignored there.
        android.support.v4.a.a.a(this, storagePermissions, 321);
    }

    /**
     * Shown when the permission is refused with no rationale or is still missing after returning
     * from settings; cancelling finishes the activity.
     */
    private void showSettingsDialog() {
        new android.support.v7.app.b.a(this)
                .a("检测到应用的存储权限不可用")
                .b("请在设置-应用-权限管理-中，允许本应用使用存储权限来保存用户数据")
                .a("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .b("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .a(false)
                .c();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Code 123 routes the return from the settings screen to onActivityResult.
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not consulted; the permission is rechecked directly. If it is still
        // denied, the settings dialog reopens, which can repeat until the user grants it or
        // cancels.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (a_2.a(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    showSettingsDialog();
                } else {
                    if (permissionDialog != null && permissionDialog.isShowing())
                        permissionDialog.dismiss();
                    Toast.makeText(this, "检测到应用的权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runtime checks exist only from API 23 (M); older devices get the permission at install,
        // so nothing is prompted there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (a_2.a(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED)
                showStoragePermissionDialog();
        }

        // Entries must stay Integer resource ids, because BannerImageLoader casts each path back
        // to Integer.
        Integer[] images = {R.drawable.ic_screen1, R.drawable.ic_screen2, R.drawable.ic_screen3, R.drawable.ic_screen4};

        banner = findViewById(R.id.banner);
        banner.c(17);
        banner.d(1);
        banner.a(Arrays.asList(images));
        banner.a(new BannerImageLoader());
        banner.a();
        banner.b();
        AppCompatButton btnApply = findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item index picks the target folder: 0 copies to Huawei/Themes/jizhi.hwt, 1 to
                // HWThemes/jizhi.hwt, both from the same asset.
                new android.support.v7.app.b.a(MainActivity.this).a("选择emui版本 以便应用主题")
                        .a(new String[]{"9.0+（应用后请重启）", "5.0+（应用后请重启）"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The installer is a process-wide singleton, so this replaces any
                                // earlier callback; both callbacks arrive through its main-looper
                                // handler, so startActivity and Toast run on the UI thread.
                                ThemeInstaller.getInstance(MainActivity.this).setCallback(new ThemeInstaller.ThemeCallback() {
                                    @Override
                                    public void onSuccess() {
                                        //调用主题应用
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The theme manager opens once the copy is done.
                                        intent.setClassName("com.huawei.android.thememanager", "com.huawei.android.thememanager.HwThemeManagerActivity");
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                if (which == 0)
                                    ThemeInstaller.getInstance(MainActivity.this).installTheme("jizhi.hwt", "Huawei/Themes/jizhi.hwt");
                                else
                                    ThemeInstaller.getInstance(MainActivity.this).installTheme("jizhi.hwt", "HWThemes/jizhi.hwt");
                            }
                        }).c();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request comes back with no results and is treated as cancelled.
        if (requestCode == 321 && grantResults.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "检测到应用的权限获取成功", Toast.LENGTH_SHORT).show();
                } else if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    showSettingsDialog();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Non-static inner class; a path that is not an Integer makes the cast throw
     * ClassCastException.
     */
    public class BannerImageLoader extends com.youth.banner.b.a {
        @Override
        public void a(Context context, Object path, ImageView imageView) {
            e_2.b(context).a((Integer) path).a(imageView);
        }
    }
}
