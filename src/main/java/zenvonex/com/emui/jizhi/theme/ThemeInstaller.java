/*
 * Copies a theme from app assets to external storage on a background thread and reports the
 * outcome on the main thread. A process-wide singleton holds the application context, the current
 * callback and the shared installed and errorMessage state. installTheme deletes the old target
 * and creates its parent folder, then a worker thread sets installed, runs the recursive
 * copyAssets, which clears the flag and records the message on any exception, and posts message 1
 * or 0 to the main-looper handler. The handler passes that message to whichever callback is set
 * when it is handled.
 */
package zenvonex.com.emui.jizhi.theme;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ThemeInstaller {

    private static ThemeInstaller instance;

    private Context context;
    /**
     * Reset to true at the start of each run and set to false by any exception caught in
     * copyAssets.
     */
    private volatile boolean installed;
    private String errorMessage;
    private ThemeCallback callback;

    /**
     * what 1 calls onSuccess, and what 0 calls onError with obj's text; with no callback set, the
     * message is dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == 1) {
                    callback.onSuccess();
                }
                if (msg.what == 0) {
                    callback.onError(msg.obj.toString());
                }
            }
        }
    };

    private ThemeInstaller(Context context) {
        this.context = context;
    }

    public static ThemeInstaller getInstance(Context context) {
        if (instance == null) {
            // The application context of the first Context passed in is kept for the life of the
            // process, and later contexts are ignored.
            instance = new ThemeInstaller(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * list returns the entries of an asset folder and an empty array for a file, so an empty
     * result takes the file branch. For example, ("jizhi.hwt", "HWThemes/jizhi.hwt") lists nothing
     * and is copied to <external root>/HWThemes/jizhi.hwt.
     */
    private void copyAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(Environment.getExternalStorageDirectory(), newPath);
                if (!file.exists()) {//如果文件夹不存在，则创建
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    // At the assets root oldPath is "", and joining would give a leading
                    // separator, so the bare entry name is used.
                    if (!oldPath.equals("")) {//如果不是assets根目录
                        copyAssets(context, oldPath + File.separator + fileName, newPath + File.separator + fileName);
                    } else {//如果是assets根目录
                        copyAssets(context, fileName, newPath + File.separator + fileName);
                    }
                }
            } else {//如果是文件

                File file = new File(Environment.getExternalStorageDirectory(), newPath);
                // Try-with-resources closes both streams even when the read or write fails.
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(file)) {
                    int byteCount = 0;
                    byte[] buffer = new byte[1024];
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Each recursive call catches its own exception, so the remaining entries are still
            // copied and the last failure's message is the one reported.
            errorMessage = e.getMessage();
            installed = false;
        }
    }

    public ThemeInstaller setCallback(ThemeCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 将assets目录下的主题在子线程中复制到外部存储的对应目录下
     *
     * @param assetPath 包含文件名
     * @param targetPath 相对外部存储根目录，包含文件名
     */
    public ThemeInstaller installTheme(final String assetPath, final String targetPath) {
        // For "HWThemes/jizhi.hwt" the parent is "HWThemes", which is created under the external
        // root before the copy starts.
        File targetFile = new File(targetPath);
        String targetDir = targetFile.getParent();
        String extStorage = Environment.getExternalStorageDirectory().toString();
        // Removes any earlier copy first; a failed delete is ignored and the copy overwrites the
        // file anyway.
        new File(extStorage + "/" + targetPath).delete();
        new File(extStorage + "/" + targetDir).mkdirs();
        //子线程复制
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Set once before the copy: only a failure anywhere in it clears the flag.
                installed = true;
                copyAssets(context, assetPath, targetPath);
                // errorMessage rides in obj, so onError gets the text of the last exception
                // caught.
                Message msg = installed ? handler.obtainMessage(1) : handler.obtainMessage(0, errorMessage);
                msg.sendToTarget();
            }
        }).start();
        return this;
    }


    public interface ThemeCallback {

        void onSuccess();

        void onError(String msg);

    }

}
