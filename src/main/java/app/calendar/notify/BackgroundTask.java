package app.calendar.notify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import androidx.core.provider.FontsContractCompat;
import io.flutter.plugin.common.MethodChannel.Result;
import java.nio.charset.StandardCharsets;
import kotlin.text.StringsKt;

import com.jallevan.shiguang.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object source;
    public final Object callback;

    public BackgroundTask(int kind, Object source, Object callback) {
        this.kind = kind;
        this.source = source;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object callback = this.callback;
        Object source = this.source;
        switch (kind) {
            case 0:
                Context appContext = (Context) source;
                DeferredProvider finish = (DeferredProvider) callback;
                // A freshly fetched quote wins, then the stored quote for today, then a fixed
                // default text. finish runs in finally, so it is invoked even when fetching or
                // notifying throws.
                try {
                    String fetchDailyQuote = CalendarNotifications.fetchDailyQuote();
                    if (fetchDailyQuote == null) {
                        fetchDailyQuote = CalendarNotifications.loadTodayQuote(appContext);
                    }
                    CalendarNotifications.showDailyQuoteNotification(appContext, fetchDailyQuote == null ? "今天也要好好生活" : fetchDailyQuote);
                    return;
                } finally {
                    finish.invoke();
                }
            case 1:
                MainActivity mainActivity = (MainActivity) source;
                Pair pair = (Pair) callback;
                List list = MainActivity.aliasEntries;
                // The pair's first element is the class name of the component to start inside this
                // app's package; the second element is not read here.
                Intent launchIntent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").setComponent(new ComponentName(mainActivity, (String) pair.getFirst())).addFlags(268468224);
                mainActivity.startActivity(launchIntent);
                return;
            case 2:
                MainActivity mainActivity2 = (MainActivity) source;
                Result resultCallback = (Result) callback;
                List list2 = MainActivity.aliasEntries;
                Map map = null;
                HttpURLConnection httpURLConnection = null;
                try {
                    // The base URL comes from the shiguang.updatesApi system property, with a
                    // built-in default. Both the connect and read timeouts are six seconds.
                    URLConnection openConnection = new URL(System.getProperty("shiguang.updatesApi", "https://updates.example") + "/api/app/version?app=YOUR_APP_ID").openConnection();
                    httpURLConnection = (HttpURLConnection) openConnection;
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setReadTimeout(6000);
                    httpURLConnection.setRequestProperty("Accept", "application/json");
                    httpURLConnection.setRequestProperty("User-Agent", "ShiguangCalendar/" + CalendarNotifications.getVersionName(mainActivity2));

                    // 读取响应文本；读取出错时带着原异常关闭读取器
                    InputStream responseStream = httpURLConnection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, StandardCharsets.UTF_8), 8192);
                    String responseText;
                    try {
                        responseText = TextStreamsKt.readText(reader);
                    } catch (Throwable error) {
                        CloseableKt.closeFinally(reader, error);
                        throw error;
                    }
                    reader.close();
                    httpURLConnection.disconnect();

                    // A response counts only when code is 0 and a data object is present;
                    // otherwise map stays null, and the caller receives null rather than an error.
                    JSONObject response = new JSONObject(responseText);
                    if (response.optInt("code", -1) == 0) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            long versionCode = data.optLong("versionCode", 0L);
                            String url = data.optString("url");
                            ArrayList changelog = new ArrayList();
                            JSONArray changelogJson = data.optJSONArray("changelog");
                            if (changelogJson != null) {
                                int length = changelogJson.length();
                                for (int i = 0; i < length; i++) {
                                    // Changelog entries are trimmed and blank ones are dropped, so
                                    // [" Fix A ", ""] becomes ["Fix A"].
                                    String line = StringsKt.trim(changelogJson.optString(i)).toString();
                                    if (line.length() > 0) {
                                        changelog.add(line);
                                    }
                                }
                            }
                            // An update is offered only when the remote versionCode exceeds the
                            // installed one and a download URL is present. For example, installed
                            // 12 and remote 13 with a URL gives true, while remote 12 gives false.
                            boolean hasUpdate = versionCode > CalendarNotifications.getVersionCode(mainActivity2) && !StringsKt.isBlank(url);
                            map = MapsKt.mapOf(new Pair("hasUpdate", hasUpdate), new Pair("versionCode", versionCode), new Pair("versionName", data.optString("versionName", "")), new Pair("url", url), new Pair("force", data.optBoolean("force", false)), new Pair("changelog", changelog));
                        }
                    }
                } catch (Exception unused) {
                    // Connection failures, HTTP error statuses (getInputStream throws for those)
                    // and JSON parse errors all end here with map still null. The disconnect
                    // happens here only because the success path has already disconnected.
                    if (httpURLConnection != null) httpURLConnection.disconnect();
                }
                // The answer is delivered through a kind 3 task on the UI thread, whether or not a
                // map was built.
                mainActivity2.runOnUiThread(new BackgroundTask(3, resultCallback, map));
                return;
            case 3:
                Result resultCallback2 = (Result) source;
                Map map2 = (Map) callback;
                List list3 = MainActivity.aliasEntries;
                resultCallback2.success(map2);
                return;
            case 4:
                Result resultCallback3 = (Result) source;
                File file = (File) callback;
                List list4 = MainActivity.aliasEntries;
                // The file's absolute path is reported, or null when the download produced no
                // usable file.
                resultCallback3.success(file != null ? file.getAbsolutePath() : null);
                return;
            default:
                ((FontsContractCompat.FontRequestCallback) source).onTypefaceRetrieved((Typeface) callback);
                return;
        }
    }
}
