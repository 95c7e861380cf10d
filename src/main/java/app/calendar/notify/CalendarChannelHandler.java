/*
 * Serves requests arriving over several method channels, with one handler instance per channel
 * family chosen by the kind given at construction; each request is answered through the supplied
 * result callback. Most branches answer at once. Document pickers and permission prompts instead
 * park the callback in a field on the activity, and update checks, downloads and launcher
 * switching hand it to background tasks, so those branches return without answering. Shared state
 * lives mostly in preference files: the widget theme file holds theme colours, week and year
 * settings, weather text and pending widget navigation targets, and the reminder file holds event
 * reminder items. Branches that write these files then refresh widgets or notifications so they
 * read the new values.
 */
package app.calendar.notify;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.calendar.lunar.AppInitializer;

import kotlin.Triple;
import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.widget.AlmanacWidgetProvider;
import com.jallevan.shiguang.widget.BriefWidgetProvider;
import com.jallevan.shiguang.widget.CalendarWidgetProvider;
import com.jallevan.shiguang.widget.CountdownWidgetProvider;
import com.jallevan.shiguang.widget.CycleWidgetProvider;
import com.jallevan.shiguang.widget.DateWidgetProvider;
import com.jallevan.shiguang.widget.DutyWidgetProvider;
import com.jallevan.shiguang.widget.EventsWidgetProvider;
import com.jallevan.shiguang.widget.NumberWidgetProvider;
import com.jallevan.shiguang.widget.WeekWidgetProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;
import kotlin.ranges.RangesKt;
import kotlin.io.ByteStreamsKt;
import java.nio.charset.StandardCharsets;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 {@code kind} 分派各 MethodChannel 调用，读写 {@link MainActivity} 上的状态与方法。
 */
public final class CalendarChannelHandler implements MethodCallHandler {
    /**
     * Activity whose fields and helpers every branch reads and writes; callbacks parked on it
     * outlive the call that stored them.
     */
    public final MainActivity activity;
    public final int kind; // 0=file 1=asset 2=launcher 3=widget 4=updater 5=theme 6=share/settings 7=woodfishAudio 8=player 9=calendarEvents 其它=reminder
    public CalendarChannelHandler(MainActivity activity, int kind) { this.activity = activity; this.kind = kind; }

    /**
     * Dispatches first on kind, then on the method name, and answers notImplemented for any name a
     * branch does not know. The unchecked suppression covers the cast of the reminder items
     * argument in the default branch.
     */
    @Override @SuppressWarnings("unchecked")
    public final void onMethodCall(MethodCall call, Result _r) throws JSONException {
        switch (kind) {
            case 0 -> {
                // Only one document picker may be outstanding. While a callback is parked, a new
                // request is refused at once: import answers null and export answers false, the
                // same values each gives when its picker cannot start.
                if (activity.pendingFileCallback != null) {
                    _r.success(call.method.equals("import") ? null : Boolean.FALSE); return;
                }
                switch (call.method) {
                    case "export" -> {
                        // Missing content is staged as an empty file; a missing name falls back to
                        // the default title offered in the save dialog.
                        String content = Objects.requireNonNullElse((String) call.argument("content"), "");
                        String name = Objects.requireNonNullElse((String) call.argument("name"), "shiguang_backup.json");
                        // The text goes to a fixed cache file before any picker opens, so a second
                        // export overwrites the same staging file.
                        File staged = new File(activity.getCacheDir(), "backup_export.json");
                        boolean wrote;
                        try (FileOutputStream fos = new FileOutputStream(staged)) {
                            fos.write(content.getBytes(StandardCharsets.UTF_8)); wrote = true;
                        } catch (Exception exCache) { wrote = false; }
                        // If staging fails the picker never opens and no callback is parked, so
                        // the guard above stays clear.
                        if (!wrote) { _r.success(false); break; }
                        // Both fields are set before the launch so they are already in place when
                        // the result arrives; on a successful launch this branch does not answer
                        // the callback.
                        activity.pendingFile = staged;
                        activity.pendingFileCallback = _r;
                        Intent create = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("application/json")
                            .putExtra(Intent.EXTRA_TITLE, name);
                        // The request code comes back with the picker result and tells export
                        // (20847) apart from import (20848).
                        try { activity.startActivityForResult(create, 20847);
                        } catch (Exception exStart) {
                            // A launch failure clears the parked callback; otherwise every later
                            // file request would be refused by the guard above.
                            activity.pendingFileCallback = null; _r.success(false); }
                    }
                    case "import" -> {
                        // Unlike export, nothing is staged here; only the callback is parked.
                        activity.pendingFileCallback = _r;
                        // A wildcard type combined with the extra MIME list lets the picker offer
                        // JSON, plain text and untyped binary files.
                        Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT)
                            .addCategory(Intent.CATEGORY_OPENABLE)
                            .setType("*/*")
                            .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                                "application/json", "text/plain", "application/octet-stream"});
                        try { activity.startActivityForResult(open, 20848);
                        } catch (Exception exStartI) {
                            // Answers null, the same value a refused import gets.
                            activity.pendingFileCallback = null; _r.success((String) null); }
                    }
                    default -> _r.notImplemented();
                }
            }
            case 1 -> {
                // This channel handles only saveAsset.
                if (!call.method.equals("saveAsset")) { _r.notImplemented(); break; }
                String asset = Objects.requireNonNullElse((String) call.argument("asset"), "");
                String title = Objects.requireNonNullElse((String) call.argument("title"), "");
                boolean saved = false;
                // A blank asset skips all work, and the branch answers false.
                if (!StringsKt.isBlank(asset)) {
                    try {
                        if (StringsKt.isBlank(title)) {
                            // Without a title, the part after the last slash is used. For example,
                            // icons/cover.jpg gives cover.jpg, and a path with no slash is used
                            // whole.
                            int idx = asset.lastIndexOf('/', asset.length() - 1);
                            title = idx == -1 ? asset : asset.substring(idx + 1, asset.length());
                        }
                        byte[] bytes;
                        // The asset path is resolved under the Flutter asset folder, so the
                        // argument is relative to assets/ in that bundle.
                        try (InputStream is = activity.getAssets()
                            .open("flutter_assets/assets/" + asset)) {
                            bytes = ByteStreamsKt.readBytes(is);
                        }
                        ContentValues cv = new ContentValues();
                        cv.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
                        // The MIME type is always image/jpeg, whatever the asset's extension.
                        cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        int sdk = Build.VERSION.SDK_INT;
                        // On Android 10 and later the entry goes under Pictures and is marked
                        // pending while bytes are written; older versions set neither column.
                        if (sdk >= Build.VERSION_CODES.Q) {
                            cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                            cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
                        }
                        ContentResolver resolver = activity.getContentResolver();
                        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                        // A null insert result or a null stream leaves saved false without
                        // throwing.
                        OutputStream os = uri != null ? resolver.openOutputStream(uri) : null;
                        if (os != null) {
                            try (OutputStream out = os) { out.write(bytes); }
                            // After writing, Android 10 and later clear the pending flag to
                            // publish the image; older versions ask the media scanner instead,
                            // passing the content URI string.
                            if (sdk >= Build.VERSION_CODES.Q) {
                                cv.clear();
                                cv.put(MediaStore.MediaColumns.IS_PENDING, 0);
                                resolver.update(uri, cv, null, null);
                            } else {
                                MediaScannerConnection.scanFile(activity,
                                    new String[]{uri.toString()}, null, null);
                            }
                            // Set only after the bytes were written and the entry published or
                            // scanned.
                            saved = true;
                        }
                    } catch (Exception ex) {
                        // Any failure, including a missing asset, is logged by exception class
                        // name only, and the branch still answers false.
                        Log.w("WGT", "saveAssetToGallery 失败：" + ex.getClass().getSimpleName());
                    }
                }
                _r.success(saved);
            }
            case 2 -> {
                // The launcher alias list is shared statically on MainActivity; keys are component
                // names and values are display names.
                List<Pair> launchers = MainActivity.aliasEntries;
                switch (call.method) {
                    case "getCurrent" -> _r.success(activity.currentAlias());
                    case "setName" -> {
                        String id = (String) call.argument("id");
                        Pair picked = null;
                        // Linear search by key in list order; an id that matches no key answers
                        // false and changes nothing.
                        for (Object obj : launchers) if (Intrinsics.areEqual(((Pair) obj).getFirst(), id)) { picked = (Pair) obj; break; }
                        if (picked == null) { _r.success(false); break; }
                        String component = (String) picked.getFirst();
                        // The component is switched, stored under "component" in the
                        // shiguang_app_name preferences and shortcuts are refreshed, all before
                        // the reply is sent.
                        activity.setActiveAlias(component);
                        activity.getSharedPreferences("shiguang_app_name", Context.MODE_PRIVATE)
                            .edit().putString("component", component).apply();
                        activity.refreshCustomShortcuts();
                        _r.success(true);
                        // The follow-up task gets the picked entry and runs on the main looper 400
                        // ms after the reply has been sent.
                        new Handler(Looper.getMainLooper()).postDelayed(
                            new BackgroundTask(1, activity, picked), 400);
                    }
                    case "getNames" -> {
                        // Each alias becomes a two-key map {id, name}, kept in the list's order.
                        ArrayList<Object> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(launchers, 10));
                        Iterator it = launchers.iterator();
                        while (it.hasNext()) { Pair e = (Pair) it.next();
                            list.add(MapsKt.mapOf(
                                new Pair("id", e.getFirst()), new Pair("name", e.getSecond()))); }
                        _r.success(list);
                    }
                    case "pinCustom" -> {
                        String rawName = (String) call.argument("name");
                        // The name is trimmed; a null or all-blank name answers false.
                        String name = rawName != null ? StringsKt.trim(rawName).toString() : "";
                        if (name.length() == 0) { _r.success(false); break; }
                        ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
                        // Pinning needs a shortcut manager that supports pin requests; otherwise
                        // the branch answers false.
                        if (sm == null || !sm.isRequestPinShortcutSupported()) { _r.success(false); break; }
                        Icon icon = activity.buildLauncherIcon();
                        if (icon == null) { _r.success(false); break; }
                        // 快捷方式 id 由名字哈希生成
                        String id = "shiguang_custom_" + Integer.toHexString(name.hashCode());
                        // The shortcut opens MainActivity with a custom action in a new task,
                        // clearing any existing task of the app.
                        ShortcutInfo info = new ShortcutInfo.Builder(activity, id)
                            .setShortLabel(name).setLongLabel("拾光万年历")
                            .setIcon(icon)
                            .setIntent(new Intent(activity, MainActivity.class)
                                .setAction("com.example.shiguang.calendar.OPEN")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            .build();
                        boolean ok;
                        // saveCustomShortcut runs only if the request did not throw. True means the
                        // pin request was sent, not that the user accepted it.
                        try { sm.requestPinShortcut(info, null); activity.saveCustomShortcut(id, name); ok = true; }
                        catch (Exception ex) { ok = false;
                            Log.w("Shiguang", "pinShortcut failed: " + ex.getMessage()); }
                        _r.success(ok);
                    }
                    default -> _r.notImplemented();
                }
            }
            case 3 -> {
                switch (call.method) {
                    case "pinWidget" -> {
                        AppWidgetManager mgr = activity.getSystemService(AppWidgetManager.class);
                        // A missing style becomes calendar, which reaches the default provider
                        // below, as does any unknown style.
                        String style = Objects.requireNonNullElse((String) call.argument("style"), "calendar");
                        ComponentName provider = switch (style) {
                            case "cycle" -> new ComponentName(activity, CycleWidgetProvider.class);
                            case "duty" -> new ComponentName(activity, DutyWidgetProvider.class);
                            case "countdown" -> new ComponentName(activity, CountdownWidgetProvider.class);
                            case "almanac" -> new ComponentName(activity, AlmanacWidgetProvider.class);
                            case "number" -> new ComponentName(activity, NumberWidgetProvider.class);
                            case "events" -> new ComponentName(activity, EventsWidgetProvider.class);
                            case "week" -> new ComponentName(activity, WeekWidgetProvider.class);
                            case "date" -> new ComponentName(activity, DateWidgetProvider.class);
                            case "brief" -> new ComponentName(activity, BriefWidgetProvider.class);
                            default -> new ComponentName(activity, CalendarWidgetProvider.class);
                        };
                        // Launchers without pin support answer false; otherwise the boolean
                        // returned by the pin request is sent back.
                        if (!mgr.isRequestPinAppWidgetSupported()) { _r.success(false); break; }
                        _r.success(mgr.requestPinAppWidget(provider, null, null));
                    }
                    case "consumePendingOpen" -> {
                        // Read-and-remove: the first call returns the stored target and a second
                        // call returns null until something writes pendingOpen again.
                        SharedPreferences p = activity.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE);
                        String v = p.getString("pendingOpen", null);
                        p.edit().remove("pendingOpen").apply();
                        _r.success(v);
                    }
                    case "consumePendingOpenDay" -> {
                        SharedPreferences p = activity.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE);
                        // Same read-and-remove pattern for the pending day target.
                        String v = p.getString("pendingOpenDay", null);
                        p.edit().remove("pendingOpenDay").apply();
                        _r.success(v);
                    }
                    case "consumePendingOpenSearch" -> {
                        SharedPreferences p = activity.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE);
                        // Same read-and-remove pattern for the pending search target.
                        String v = p.getString("pendingOpenSearch", null);
                        p.edit().remove("pendingOpenSearch").apply();
                        _r.success(v);
                    }
                    // Only refreshes the widgets and always answers true; no data is passed in.
                    case "refreshEvents" -> { activity.refreshCalendarActivities(); _r.success(true); }
                    default -> _r.notImplemented();
                }
            }
            case 4 -> {
                switch (call.method) {
                    case "info" -> {
                        // Reports the app version name and code together with the device model and
                        // OS release.
                        _r.success(MapsKt.mapOf(
                            new Pair("versionName", CalendarNotifications.getVersionName(activity)),
                            new Pair("versionCode", CalendarNotifications.getVersionCode(activity)),
                            new Pair("model", Build.MODEL),
                            new Pair("os", "Android " + Build.VERSION.RELEASE + " (SDK " + Build.VERSION.SDK_INT + ")")
                        ));
                    }
                    // The check runs on its own thread, and the task receives the callback; this
                    // branch does not answer.
                    case "check" -> new Thread(new BackgroundTask(2, activity, _r)).start();
                    case "download" -> {
                        String url = Objects.requireNonNullElse((String) call.argument("url"), "");
                        String vn = Objects.requireNonNullElse((String) call.argument("versionName"), "");
                        // A blank url answers null and starts no download.
                        if (StringsKt.isBlank(url)) { _r.success((String) null); break; }
                        // The download runs off the calling thread with the url, version name and
                        // callback; the task answers.
                        new Thread(new ApkDownloadTask(activity, url, vn, _r)).start();
                    }
                    case "install" -> {
                        String p = Objects.requireNonNullElse((String) call.argument("path"), "");
                        // A missing path becomes an empty path; whatever installApk returns is
                        // sent back unchanged.
                        _r.success(CalendarNotifications.installApk(activity, new File(p)));
                    }
                    default -> _r.notImplemented();
                }
            }
            case 5 -> {
                switch (call.method) {
                    case "syncTheme" -> {
                        Log.i("WGT", "syncTheme received: " + call.arguments);
                        SharedPreferences tp = activity.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE);
                        android.content.SharedPreferences.Editor editor = tp.edit();
                        // Only keys that arrive are written; absent keys keep their stored values,
                        // so partial updates work. Every value is stored as an int through
                        // intValue, including dark, widgetStyle and widgetWeather, so a value such
                        // as 2.7 is stored as 2.
                        for (String k : new String[]{"bgPage", "bgCard", "textPrimary", "textSecondary",
                            "textHint", "border", "accent", "todayStart", "todayEnd", "todayText",
                            "dark", "widgetStyle", "widgetWeather"}) {
                            // A key that arrives as a non-number fails this cast, and the call
                            // throws.
                            Number v = (Number) call.argument(k);
                            if (v != null) editor.putInt(k, v.intValue());
                        }
                        String accentId = (String) call.argument("accentId");
                        if (accentId != null) editor.putString("accentId", accentId);
                        // commit writes synchronously, so the values are stored before widgets
                        // refresh and the calendar notification restarts below.
                        editor.commit();
                        // Reads back a few stored keys for the log, with placeholder defaults when
                        // a key was never written.
                        Log.i("WGT", "syncTheme committed: accentId=" + tp.getString("accentId", "?")
                            + " accent=" + tp.getInt("accent", 0) + " widgetStyle=" + tp.getInt("widgetStyle", 0));
                        activity.refreshCalendarActivities();
                        CalendarNotifications.startCalendarNotification(activity);
                        _r.success(true);
                    }
                    case "syncWidgetWeather" -> {
                        // Missing text is stored as an empty string, which replaces any previous
                        // weather text.
                        String wt = Objects.requireNonNullElse((String) call.argument("text"), "");
                        Log.i("WGT", "syncWidgetWeather: " + wt);
                        activity.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE)
                            .edit().putString("weatherText", wt).commit();
                        activity.refreshCalendarActivities();
                        _r.success(true);
                    }
                    default -> _r.notImplemented();
                }
            }
            case 6 -> handleShareAndSettings(call, _r);
            case 7 -> {
                switch (call.method) {
                    // Preloads only and always answers true.
                    case "preloadWoodfish" -> { activity.initSoundPool(); _r.success(true); }
                    case "playWoodfish" -> {
                        // A missing rate means normal speed, 1.0.
                        float rate = Objects.requireNonNullElse((Number) call.argument("rate"), 1.0).floatValue();
                        // Preload is requested on every play. The sound plays only when the pool
                        // exists, the sound id is nonzero and the ready flag is set; otherwise the
                        // play is skipped, but the branch still answers true.
                        activity.initSoundPool();
                        SoundPool sp = activity.soundPool;
                        if (sp != null && activity.woodfishSoundId != 0 && activity.soundLoaded) {
                            // 播放速率限制在 0.9–1.1
                            float playRate = 0.9f;
                            // Clamps the rate: 0.5 gives 0.9, 1.4 gives 1.1, and 1.05 passes
                            // through unchanged.
                            if (!(rate < 0.9f)) {
                                playRate = 1.1f;
                                if (!(rate > 1.1f)) playRate = rate;
                            }
                            // Plays at full volume on both channels, with priority 1 and no loop.
                            sp.play(activity.woodfishSoundId, 1.0f, 1.0f, 1, 0, playRate);
                        }
                        _r.success(true);
                    }
                    default -> _r.notImplemented();
                }
            }
            case 8 -> {
                switch (call.method) {
                    case "setLooping" -> {
                        // A missing value means looping on. With no player nothing changes, but
                        // the state is still returned.
                        boolean v = Objects.requireNonNullElse((Boolean) call.argument("value"), true);
                        if (activity.mediaPlayer != null) activity.mediaPlayer.setLooping(v);
                        // Every player method answers with the current playerState snapshot,
                        // whether or not a player exists.
                        _r.success(activity.playerState());
                    }
                    case "prepare" -> { activity.getMediaPlayer(); _r.success(activity.playerState()); }
                    case "play" -> {
                        // Play prepares first; if getMediaPlayer gives null, nothing starts.
                        MediaPlayer mp = activity.getMediaPlayer();
                        if (mp != null) mp.start();
                        _r.success(activity.playerState());
                    }
                    case "pause" -> {
                        MediaPlayer mp = activity.mediaPlayer;
                        // Pauses only when playing, so pausing a stopped player does nothing.
                        if (mp != null) { if (mp.isPlaying()) mp.pause(); }
                        _r.success(activity.playerState());
                    }
                    case "stop" -> {
                        MediaPlayer mp = activity.mediaPlayer;
                        // Stop is pause plus a rewind to 0; the player is kept, not released.
                        if (mp != null) { if (mp.isPlaying()) mp.pause(); mp.seekTo(0); }
                        _r.success(activity.playerState());
                    }
                    case "seek" -> {
                        // A missing position means 0.
                        int ms = Objects.requireNonNullElse((Number) call.argument("ms"), 0).intValue();
                        if (activity.mediaPlayer != null) {
                            int dur = activity.mediaPlayer.getDuration();
                            // The requested position is clamped into 0 to duration. For example,
                            // 5000 with a 3000 ms duration seeks to 3000, and -20 seeks to 0.
                            activity.mediaPlayer.seekTo(
                                RangesKt.coerceIn(ms, 0, dur));
                        }
                        _r.success(activity.playerState());
                    }
                    case "state" -> _r.success(activity.playerState());
                    default -> _r.notImplemented();
                }
            }
            case 9 -> handleCalendarEvents(call, _r);
            default -> {
                // Reminder channel: only sync is handled.
                if (!call.method.equals("sync")) { _r.notImplemented(); break; }
                // Items default to an empty list, and each map is copied key by key into a JSON
                // object.
                List<Map<String, Object>> items = (List<Map<String, Object>>)
                    Objects.requireNonNullElse((List<Map<String, Object>>) call.argument("items"),
                    Collections.emptyList());
                JSONArray arr = new JSONArray();
                for (Map<String, Object> m : items) {
                    JSONObject o = new JSONObject();
                    for (Map.Entry<String, Object> entry : m.entrySet()) o.put(entry.getKey(), entry.getValue());
                    arr.put(o);
                }
                // The array is serialised and parsed back, and the parsed length decides between
                // clearing and storing.
                String json = arr.toString();
                try {
                    JSONArray parsed = new JSONArray(json);
                    // An empty list removes the stored items and cancels reminders. Otherwise the
                    // JSON is stored, existing reminders are cancelled and then all reminders are
                    // rescheduled from the stored list.
                    if (parsed.length() == 0) {
                        activity.getSharedPreferences("jallevan_reminder", Context.MODE_PRIVATE)
                            .edit().remove("items").apply();
                        CalendarNotifications.cancelEventReminders(activity);
                    } else {
                        activity.getSharedPreferences("jallevan_reminder", Context.MODE_PRIVATE)
                            .edit().putString("items", json).apply();
                        CalendarNotifications.cancelEventReminders(activity);
                        CalendarNotifications.scheduleEventReminders(activity);
                    }
                } catch (Exception ignored) {}

                // ask 为真时：未授权则申请通知权限；有日程且未豁免电池优化时引导用户放行
                boolean rePrompt = Intrinsics.areEqual(call.argument("ask"), Boolean.TRUE);
                // Asks for the notification permission only on Android 13 and later and only when
                // it is not yet granted; the request code is 20846.
                if (rePrompt) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                            != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            20846);
                    }
                }
                // The battery prompt needs both ask and at least one item, so clearing the
                // reminders never opens it.
                if (rePrompt && !items.isEmpty()) {
                    PowerManager pm = activity.getSystemService(PowerManager.class);
                    // If the app is already exempt from battery optimisation, nothing opens.
                    if (!pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                        try {
                            activity.startActivity(
                                new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                                    .setData(Uri.parse("package:" + activity.getPackageName())));
                        } catch (Exception exReq) {
                            // If the direct exemption request cannot be launched, the branch opens
                            // the general battery optimisation settings list instead; a failure
                            // there too is ignored.
                            try { activity.startActivity(
                                new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)); }
                            catch (Exception ignored2) {} }
                    }
                }
                // Always answers true, whatever happened with storage, scheduling or the prompts.
                _r.success(true);
            }
        }
    }

    // ══════════════════════════════════════
    // 原生设备日历
    // ══════════════════════════════════════
    private void handleCalendarEvents(MethodCall call, Result _r) {
        // Built on every call, but only queryEvents loads it.
        CalendarNameMap nameMap = new CalendarNameMap(activity, 0);
        switch (call.method) {
            // 查询窗口内全部日程 → [{eventId,title,start,end,allDay,calendarName,description,location}]
            case "queryEvents" -> {
                // Without read permission, the query answers an empty list instead of an error.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                    != PackageManager.PERMISSION_GRANTED) {
                    _r.success(Collections.emptyList());
                    break;
                }
                // A missing window bound means 0.
                long from = Objects.requireNonNullElse((Number) call.argument("from"), 0L).longValue();
                long to = Objects.requireNonNullElse((Number) call.argument("to"), 0L).longValue();
                ArrayList<Object> out = new ArrayList<>();
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                // The Instances URI takes the window as two appended ids, begin then end, so each
                // occurrence of a recurring event in the window becomes its own row.
                ContentUris.appendId(builder, from);
                ContentUris.appendId(builder, to);
                Uri uri = builder.build();
                String[] proj = {
                    "event_id", "title", "begin", "end", "allDay", "eventTimezone",
                    "calendar_id", "description", "eventLocation"};
                // 查询或读取失败时回落为空列表
                try {
                    // Rows come back ordered by begin time, earliest first.
                    Cursor c = activity.getContentResolver().query(uri, proj, null, null, "begin ASC");
                    if (c != null) {
                        try {
                            // The core columns must exist or the call throws and the branch
                            // answers an empty list. Description and location may be absent, which
                            // gives -1 and is checked below.
                            int iId = c.getColumnIndexOrThrow("event_id");
                            int iTitle = c.getColumnIndexOrThrow("title");
                            int iStart = c.getColumnIndexOrThrow("begin");
                            int iEnd = c.getColumnIndexOrThrow("end");
                            int iAllDay = c.getColumnIndexOrThrow("allDay");
                            int iCalId = c.getColumnIndexOrThrow("calendar_id");
                            int iDesc = c.getColumnIndex("description");
                            int iLoc = c.getColumnIndex("eventLocation");
                            // 日历 id → 日历名
                            Map<Long, String> lunarNames = nameMap.load();
                            while (c.moveToNext()) {
                                String title = c.getString(iTitle);
                                // Titles that are null or blank after trimming are skipped
                                // entirely.
                                String t = title != null ? StringsKt.trim(title).toString() : null;
                                if (t == null) t = "";
                                if (t.length() == 0) continue;
                                long calId = c.getLong(iCalId);
                                // eventId is sent as a decimal string, which deleteEvent parses
                                // back. allDay is true only for a stored 1, and a calendar id
                                // missing from the name map gives an empty name.
                                out.add(MapsKt.mapOf(
                                    new Pair("eventId", String.valueOf(c.getLong(iId))),
                                    new Pair("title", t),
                                    new Pair("start", c.getLong(iStart)),
                                    new Pair("end", c.getLong(iEnd)),
                                    new Pair("allDay", c.getInt(iAllDay) == 1),
                                    new Pair("calendarName", Objects.requireNonNullElse(lunarNames.get(calId), "")),
                                    new Pair("description", iDesc >= 0
                                        ? Objects.requireNonNullElse(c.getString(iDesc), "") : ""),
                                    new Pair("location", iLoc >= 0
                                        ? Objects.requireNonNullElse(c.getString(iLoc), "") : "")));
                            }
                        } finally { c.close(); }
                    }
                    _r.success(out);
                } catch (SecurityException ignored) {
                    _r.success(Collections.emptyList());
                } catch (Exception ignored2) {
                    _r.success(Collections.emptyList());
                }
            }
            case "deleteEvent" -> {
                String eventId = (String) call.argument("eventId");
                // A null or non-numeric id answers false without touching the provider.
                Long id = eventId != null ? StringsKt.toLongOrNull(eventId) : null;
                if (id == null) { _r.success(false); break; }
                try {
                    android.net.Uri evUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                    int n = activity.getContentResolver().delete(evUri, null, null);
                    // True only when at least one row was deleted.
                    _r.success(n > 0);
                } catch (Exception ignored) { _r.success(false); }
            }
            case "insertEvent" -> {
                String rawTitle = (String) call.argument("title");
                // The title is trimmed; a null or blank title answers false before any query.
                String title = rawTitle != null ? StringsKt.trim(rawTitle).toString() : "";
                if (title.length() == 0) { _r.success(false); break; }
                long start = Objects.requireNonNullElse((Number) call.argument("start"), 0L).longValue();
                // A missing end defaults to the start, which gives a zero-length event.
                long end = Objects.requireNonNullElse((Number) call.argument("end"), start).longValue();
                // The event is all-day only when the argument is exactly Boolean.TRUE.
                int allDay = Intrinsics.areEqual(call.argument("allDay"), Boolean.TRUE) ? 1 : 0;
                String desc = Objects.requireNonNullElse((String) call.argument("description"), "");
                String loc = Objects.requireNonNullElse((String) call.argument("location"), "");
                // 选首个可写且可见的日历账户（calendar_access_level >= 500 = 可编辑）
                Long calId = null;
                try {
                    // With no sort order, the first matching row wins, so which visible, writable
                    // calendar is used depends on the order the provider returns.
                    Cursor c = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                        new String[]{CalendarContract.Calendars._ID, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL},
                        CalendarContract.Calendars.VISIBLE + " = 1 AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                        new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
                    if (c != null) { try { int idCol = c.getColumnIndexOrThrow(CalendarContract.Calendars._ID); if (c.moveToFirst()) calId = c.getLong(idCol); } finally { c.close(); } }
                } catch (Exception ignored) { calId = null; }
                // With no writable visible calendar, or if the lookup failed, the branch answers
                // false.
                if (calId == null) { _r.success(false); break; }
                try {
                    ContentValues cv = new ContentValues();
                    cv.put(CalendarContract.Events.CALENDAR_ID, calId);
                    cv.put(CalendarContract.Events.TITLE, title);
                    cv.put(CalendarContract.Events.DTSTART, start);
                    cv.put(CalendarContract.Events.DTEND, end);
                    cv.put(CalendarContract.Events.ALL_DAY, allDay);
                    // The event is stored in the device's current default time zone.
                    cv.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
                    // Empty description and location are left out instead of stored as empty
                    // strings.
                    if (desc.length() > 0) cv.put(CalendarContract.Events.DESCRIPTION, desc);
                    if (loc.length() > 0) cv.put(CalendarContract.Events.EVENT_LOCATION, loc);
                    Uri u = activity.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, cv);
                    // True when the provider returned a URI for the new row.
                    _r.success(u != null);
                } catch (Exception ignored) { _r.success(false); }
            }
            case "requestPermission" -> {
                // Already granted answers true at once, and no prompt appears.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) { _r.success(true); break; }
                // The callback is parked for the permission result, with request code 20842. Both
                // read and write are requested, while only read is checked here.
                activity.pendingCalendarCallback = _r;
                activity.requestPermissions(new String[]{
                        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                    20842);
            }
            // Reports only the read permission.
            case "hasPermission" -> _r.success(
                ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED);
            default -> _r.notImplemented();
        }
    }

    /**
     * Handles image share, save and open, plus the week and year settings and the notification
     * toggles; the toggles may park callbacks while a permission prompt is open.
     */
    private void handleShareAndSettings(MethodCall call, Result _r) {
        switch (call.method) {
            // 图片分享：bytes → FileProvider content URI → 系统分享
            case "shareImage" -> {
                try {
                    // Missing bytes produce an empty file, which is still shared.
                    byte[] data = Objects.requireNonNullElse((byte[]) call.argument("bytes"), new byte[0]);
                    File dir = new File(activity.getCacheDir(), "updates");
                    dir.mkdirs();
                    // The timestamped name keeps successive shares from overwriting each other in
                    // the cache folder.
                    File out = new File(dir, "share_" + System.currentTimeMillis() + ".png");
                    try (FileOutputStream fos = new FileOutputStream(out);) {
                        fos.write(data);
                    }
                    // The authority is the package name plus .fileprovider. getUriForFile throws
                    // for a path the provider does not expose, and the branch then answers false.
                    android.net.Uri uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", out);
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("image/png");
                    send.putExtra(Intent.EXTRA_STREAM, uri);
                    // The read grant lets the receiving app open the content URI.
                    send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(send, "分享月历"));
                    _r.success(true);
                } catch (Exception e) {
                    _r.success(false);
                }
            }

            // 保存图片到系统相册（公共 Pictures/，经 MediaStore 写入）。
            case "saveImage" -> {
                try {
                    byte[] data = Objects.requireNonNullElse((byte[]) call.argument("bytes"), new byte[0]);
                    // A missing name defaults to calendar.png.
                    String fileName = Objects.requireNonNullElse((String) call.argument("name"), "calendar.png");
                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                    String absPath;
                    // Android 10 and later use a relative path and the pending flag; older
                    // versions set an absolute path in DATA under public Pictures.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        cv.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                        cv.put(MediaStore.MediaColumns.IS_PENDING, 1);
                    } else {
                        absPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                        cv.put(MediaStore.Images.Media.DATA, absPath + "/" + fileName);
                    }

                    android.net.Uri uri = activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                    // A null insert is logged and answered false before anything is written.
                    if (uri == null) {
                        Log.d("CalendarShare", "saveImage insert=null");
                        _r.success(false);
                        break;
                    }

                    // Stays 0 if no stream opens, which makes the result false below.
                    int written = 0;
                    try (OutputStream os = activity.getContentResolver().openOutputStream(uri)) {
                        if (os != null) {
                            os.write(data);
                            os.flush();
                            written = data.length;
                        }
                    }

                    String finalPath = "";
                    // Clears the pending flag on Android 10 and later so the image becomes
                    // visible.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContentValues done = new ContentValues();
                        done.put(MediaStore.MediaColumns.IS_PENDING, 0);
                        activity.getContentResolver().update(uri, done, null, null);
                    }
                    // 回查实际文件路径
                    try (Cursor c = activity.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                        if (c != null && c.moveToFirst()) {
                            int col = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                            if (col >= 0) {
                                String p = c.getString(col);
                                if (p != null) finalPath = p;
                            }
                        }
                    }
                    if (finalPath.isEmpty()) {  // 兜底：按公共 Pictures 目录拼出路径
                        finalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + fileName;
                    }
                    // The path is scanned on every version, not only older ones.
                    MediaScannerConnection.scanFile(activity, new String[]{finalPath}, new String[]{"image/png"}, null);

                    Log.d("CalendarShare", "saveImage ok=" + uri + " path=" + finalPath + " bytes=" + written + "/" + data.length);
                    // True only when the whole buffer was written and it was non-empty; for
                    // example, empty bytes answer false even though an empty entry was created.
                    _r.success(written == data.length && data.length != 0);
                } catch (Exception e) {
                    Log.d("CalendarShare", "saveImage fail", e);
                    _r.success(false);
                }
            }

            // 打开已保存的图片：按文件名在媒体库查找，找不到则用 Pictures 目录下的同名文件
            case "openImage" -> {
                try {
                    String fileName = Objects.requireNonNullElse((String) call.argument("name"), "calendar.png");
                    android.net.Uri viewUri = null;
                    // Matches are sorted by descending _ID, so with duplicate names the most
                    // recently inserted image opens.
                    try (Cursor c = activity.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{fileName}, MediaStore.Images.Media._ID + " DESC")) {
                        if (c != null && c.moveToFirst()) {
                            int idCol = c.getColumnIndex(MediaStore.Images.Media._ID);
                            if (idCol >= 0) viewUri = android.net.Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getLong(idCol)));
                        }
                    }
                    // If the media store has no match, the branch builds a provider URI for the
                    // same name under public Pictures; getUriForFile throws for a path the
                    // provider does not expose, and the branch then answers false.
                    if (viewUri == null) {
                        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
                        viewUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", f);
                    }
                    Intent view = new Intent(Intent.ACTION_VIEW);
                    view.setDataAndType(viewUri, "image/png");
                    view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // A new task is added because the viewer is started with an explicit flag
                    // rather than inside the current back stack.
                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(view);
                    _r.success(true);
                } catch (Exception e) {
                    Log.d("CalendarShare", "openImage fail", e);
                    _r.success(false);
                }
            }

            // 周起始日与年界设置：写入主题 Pref，并同步进程内 yearBoundary
            case "syncSettings" -> {
                android.content.SharedPreferences.Editor ed =
                    activity.getSharedPreferences("example_widget_theme", Context.MODE_PRIVATE).edit();
                // A missing week start is stored as 1.
                Number v = (Number) call.argument("weekStart");
                ed.putInt("weekStart", v != null ? v.intValue() : 1);
                Number yb = (Number) call.argument("yearBoundary");
                // A missing year boundary is stored as 0, and both keys are committed together.
                ed.putInt("yearBoundary", yb != null ? yb.intValue() : 0).commit();
                // Only a value of exactly 1 turns the in-process flag on; 0, 2 or a missing value
                // leave it false.
                AppInitializer.yearBoundary = ((Number) Objects.requireNonNullElse(
                    (Number) call.argument("yearBoundary"), 0)).intValue() == 1;
                // Widgets and the calendar notification are refreshed after the commit, so both
                // read the new settings.
                activity.refreshCalendarActivities();
                CalendarNotifications.startCalendarNotification(activity);
                _r.success(true);
            }
            case "setNotificationCalendar" -> {
                // 开启时在 Android 13+ 先申请 POST_NOTIFICATIONS
                Boolean on = (Boolean) call.argument("enabled");
                // A null or false value disables the notification and answers at once.
                if (on == null || !on) {
                    CalendarNotifications.setCalendarNotificationEnabled(activity, false);
                    _r.success(true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The callback is parked in pendingCalendarNotificationCallback with request
                    // code 20841; this branch neither enables nor answers.
                    activity.pendingCalendarNotificationCallback = _r;
                    activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        20841);
                } else {
                    // Below Android 13, or with the permission already granted, enabling happens
                    // at once.
                    CalendarNotifications.setCalendarNotificationEnabled(activity, true);
                    _r.success(true);
                }
            }

            // 每日提醒：开启时在 Android 13+ 先申请通知权限
            case "setDailyReminder" -> {
                Boolean on = (Boolean) call.argument("enabled");
                boolean en = on != null ? on : false;
                // Missing time parts default to 8:00.
                int h = Objects.requireNonNullElse((Number) call.argument("hour"), 8).intValue();
                int m = Objects.requireNonNullElse((Number) call.argument("minute"), 0).intValue();
                if (!en) {
                    // Disabling still passes the hour and minute along.
                    CalendarNotifications.setDailyReminder(activity, false, h, m);
                    _r.success(true);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The hour and minute are carried with the parked callback, so the time is
                    // still available when the permission result returns; the request code is
                    // 20845.
                    activity.pendingAlarmRequest = new Triple(_r, h, m);
                    activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        20845);
                } else {
                    // With no prompt needed, the reminder is enabled at the requested time and the
                    // branch answers true.
                    CalendarNotifications.setDailyReminder(activity, true, h, m);
                    _r.success(true);
                }
            }

            // Any other name on the share and settings channel answers notImplemented.
            default -> _r.notImplemented();
        }
    }

}
