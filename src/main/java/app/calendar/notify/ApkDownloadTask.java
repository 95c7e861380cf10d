package app.calendar.notify;

import com.jallevan.shiguang.MainActivity;

import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import io.flutter.plugin.common.MethodChannel.Result;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public final class ApkDownloadTask implements Runnable {
    public final MainActivity activity;
    public final String url;
    public final String versionName;
    public final Result callback;

    public ApkDownloadTask(MainActivity activity, String url, String versionName, Result callback) {
        this.activity = activity;
        this.url = url;
        this.versionName = versionName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String url = this.url;
        String versionName = this.versionName;
        List list = MainActivity.aliasEntries;
        MainActivity activity = this.activity;
        HttpURLConnection connection = null;
        File result = null;
        try {
            // External app storage is preferred; when getExternalFilesDir returns null, the cache
            // directory is used instead.
            File dir = activity.getExternalFilesDir(null);
            if (dir == null) {
                dir = activity.getCacheDir();
            }
            File updateDir = new File(dir, "updates");
            updateDir.mkdirs();
            // A blank version name gives shiguang-calendar-latest.apk, and version 1.2.0 gives
            // shiguang-calendar-1.2.0.apk. An existing file with that name is overwritten.
            String str = "shiguang-calendar-" + (StringsKt.isBlank(versionName) ? "latest" : versionName) + ".apk";
            File verificationFile = new File(updateDir, str);
            URLConnection urlConnection = new URL(url).openConnection();
            connection = (HttpURLConnection) urlConnection;
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(30000);
            // The length is -1 when the server announces none, which switches off the intermediate
            // progress updates below.
            long contentLengthLong = connection.getContentLengthLong();
            InputStream inputStream = connection.getInputStream();

            // 手动进行嵌套的 use 块管理：出错时带着原异常关闭流
            try {
                FileOutputStream output = new FileOutputStream(verificationFile);
                try {
                    byte[] bArr = new byte[65536];
                    long totalBytes = 0;
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read <= 0) {
                            break;
                        }
                        output.write(bArr, 0, read);
                        totalBytes = totalBytes + ((long) read);
                        if (contentLengthLong > 0) {
                            // Percent of bytes received so far, clamped to 0–100 in case the
                            // server sends more than it announced. For example, 3,000,000 of
                            // 12,000,000 bytes gives 25. A progress task is posted after every
                            // chunk, not only when the percent changes.
                            int progress = RangesKt.coerceIn((int) ((totalBytes * 100) / contentLengthLong), 0, 100);
                            activity.runOnUiThread(new UiUpdateTask(activity, progress, 0));
                        }
                    }
                } catch (Throwable writeError) {
                    CloseableKt.closeFinally(output, writeError);
                    throw writeError;
                }
                output.close();
            } catch (Throwable copyError) {
                CloseableKt.closeFinally(inputStream, copyError);
                throw copyError;
            }
            inputStream.close();

            // 抵达这一步说明文件流已顺利复制结束
            activity.runOnUiThread(new UiUpdateTask(activity, 100, 0));
            // An empty file counts as a failure and leaves result null. Any Exception while
            // opening, reading or writing also yields null, and the connection is disconnected in
            // every case.
            if (verificationFile.length() > 0) {
                result = verificationFile;
            }
        } catch (Exception unused) {
            result = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Result callback = this.callback;
        activity.runOnUiThread(new BackgroundTask(4, callback, result));
    }
}
