/*
 * Bridges platform features to the app's Dart side: switching launcher aliases through
 * PackageManager, app shortcuts saved in SharedPreferences, a looping MediaPlayer plus a SoundPool
 * click sound, and export or import of files through the document picker. Requests that must wait
 * for a system answer park their callback in a pending field. onActivityResult or
 * onRequestPermissionsResult then answers that callback once and clears it. Shortcut and widget
 * launches set the extras "openAdd", "openDay" and "openSearch". On creation these are saved as
 * pending preferences, and later intents are sent over the "sampledev/widget" channel. Lifecycle
 * hooks post ActivityRefreshTask and retry reminder and install work.
 */
package com.jallevan.shiguang;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.internal.Intrinsics;

import kotlin.io.CloseableKt;

import com.jallevan.shiguang.calendar.R;

import io.flutter.embedding.android.FlutterActivity;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.calendar.notify.ActivityRefreshTask;
import app.calendar.notify.CalendarChannelHandler;
import app.calendar.notify.CalendarNotifications;
import app.calendar.notify.SoundLoadListener;
import app.calendar.notify.ValueMapper;

import kotlin.text.StringsKt;
import java.nio.charset.StandardCharsets;

import io.flutter.plugin.common.MethodChannel;

import app.calendar.lunar.AppInitializer;

import kotlin.io.ByteStreamsKt;

import kotlin.Triple;
import kotlin.Pair;

import app.widget.AliasRegistry;
import app.widget.CalendarEvents;

public final class MainActivity extends FlutterActivity {
    /**
     * Created lazily by getMediaPlayer, then released and set back to null in onDestroy;
     * playerState reports fixed defaults while it is null.
     */
    public MediaPlayer mediaPlayer;
    public SoundPool soundPool;
    /**
     * Id returned by pool.load in initSoundPool; it stays zero until that method runs.
     */
    public int woodfishSoundId;
    public boolean soundLoaded;

    /**
     * Ordered pairs of alias class name to display label, filled by the static initializer; the
     * first pair is the default in currentAlias.
     */
    public static final List aliasEntries;

    /**
     * Answered at most once by onActivityResult for request codes 20847 and 20848, which clears it
     * before answering.
     */
    public Result pendingFileCallback;
    /**
     * Source that an export result (20847) copies into the chosen document; when it is null the
     * document is opened but nothing is written.
     */
    public File pendingFile;

    /**
     * Answered with the grant outcome of request 20842, then cleared.
     */
    public Result pendingCalendarCallback;
    /**
     * Answered for request 20841 after calendar notification has been enabled on a grant.
     */
    public Result pendingCalendarNotificationCallback;
    /**
     * Carries the hour, minute and callback for request 20845, so the daily reminder can be
     * scheduled only once the grant arrives.
     */
    public Triple pendingAlarmRequest;

    public MethodChannel widgetChannel;

    /**
     * Parses the "custom_shortcuts" preference as a "|"-separated list of "id=label" tokens and
     * splits each one at its first '='. A missing preference gives an empty list, and the order of
     * entries is kept.
     */
    public static final ArrayList loadCustomShortcuts(SharedPreferences prefs) {
        String joined = prefs.getString("custom_shortcuts", "");
        if (joined == null) {
            joined = "";
        }

        Iterable tokens = StringsKt.split(joined, new String[]{"|"}, false, 0);

        ArrayList shortcuts = new ArrayList();
        Iterator iterator = tokens.iterator();

        while (iterator.hasNext()) {
            String token = (String) iterator.next();

            // Each entry is stored as "id=label"
            int separator = token.indexOf('=');
            // Tokens with no '=' (index -1) or with an empty id (index 0) are skipped; "a=A|=x|b"
            // yields only (a, A), while "m=Q=1" yields key "m" and value "Q=1".
            Pair shortcut = separator <= 0 ? null
                    : new Pair(token.substring(0, separator), token.substring(separator + 1));
            if (shortcut != null) {
                shortcuts.add(shortcut);
            }
        }

        return shortcuts;
    }

    /**
     * Maps a launcher shortcut action onto the same extras that widget launches carry, so onCreate
     * and onNewIntent can handle both in one way. A null intent or an unknown action leaves the
     * extras unchanged, so this must run before those extras are read.
     */
    public static final void applyShortcutExtras(Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            switch (action) {
                case "com.sampledev.shiguang.shortcut.SEARCH":
                    intent.putExtra("openSearch", "1");
                    break;
                case "com.sampledev.shiguang.shortcut.ADD_EVENT":
                    intent.putExtra("openAdd", "events");
                    break;
                case "com.sampledev.shiguang.shortcut.COUNTDOWN":
                    intent.putExtra("openAdd", "countdown");
                    break;
            }
        }

    }

    /**
     * Enables only the alias equal to className (state 1) and disables every other alias (state
     * 2), with flag 1 so the app is not killed. A className that is not in aliasEntries leaves all
     * of them disabled.
     */
    public final void setActiveAlias(String className) {
        PackageManager pm = this.getPackageManager();
        Iterator iterator = aliasEntries.iterator();

        while (iterator.hasNext()) {
            Pair entry = (Pair) iterator.next();
            String alias = (String) entry.getFirst();
            int setting = Intrinsics.areEqual(alias, className) ? 1 : 2;
            pm.setComponentEnabledSetting(new ComponentName(this, alias), setting, 1);
        }

    }

    /**
     * Asks CalendarEvents to force a refresh for each class in AliasRegistry.providerClasses, in
     * list order.
     */
    public final void refreshCalendarActivities() {
        Iterator iterator = AliasRegistry.providerClasses.iterator();

        while (iterator.hasNext()) {
            Object item = iterator.next();
            CalendarEvents.forceRefresh(this, (Class) item);
        }

    }

    /**
     * Snapshot of the player for the Dart side. With no player it reports duration 0, position 0,
     * playing false and looping true, which matches the looping that getMediaPlayer sets on a new
     * player.
     */
    public final Map playerState() {
        MediaPlayer mp = this.mediaPlayer;
        Map result = MapsKt.mapOf(new Pair[]{new Pair("duration", mp != null ? mp.getDuration() : 0), new Pair("position", mp != null ? mp.getCurrentPosition() : 0), new Pair("playing", mp != null ? mp.isPlaying() : false), new Pair("looping", mp != null ? mp.isLooping() : true)});
        return result;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20847 is export, which writes pendingFile into the picked URI; 20848 is import, which
        // reads the picked URI as text. Any other code is ignored here.
        if (requestCode == 20847 || requestCode == 20848) {
            Result callback = this.pendingFileCallback;
            // Clearing the field before answering means a later or repeated result cannot reach
            // the same callback twice.
            this.pendingFileCallback = null;
            if (callback != null) {
                Uri uri = data != null ? data.getData() : null;
                // -1 is RESULT_OK. A cancelled picker or a missing URI answers null for import and
                // false for export.
                if (resultCode == -1 && uri != null) {
                    try {
                        if (requestCode == 20847) {
                            // Export: copy the pending file into the chosen document
                            File source = this.pendingFile;
                            OutputStream output = this.getContentResolver().openOutputStream(uri);
                            if (output != null) {
                                // On a failure each stream is closed through closeFinally and the
                                // error is rethrown to the outer catch. On success the input
                                // closes before the output.
                                try {
                                    if (source != null) {
                                        FileInputStream input = new FileInputStream(source);
                                        try {
                                            ByteStreamsKt.copyTo(input, output, 8192);
                                        } catch (Throwable e) {
                                            CloseableKt.closeFinally(input, e);
                                            throw e;
                                        }
                                        input.close();
                                    }
                                } catch (Throwable e) {
                                    CloseableKt.closeFinally(output, e);
                                    throw e;
                                }
                                output.close();
                            }
                            // Reported as true whenever no exception was thrown, including when no
                            // output stream or source file was available.
                            callback.success(Boolean.TRUE);
                            return;
                        }

                        // Import: read the chosen document as text
                        InputStream input = this.getContentResolver().openInputStream(uri);
                        String text;
                        // A null stream gives null text, the same value a failed import returns.
                        if (input == null) {
                            text = null;
                        } else {
                            try {
                                // Reads the whole document into memory and decodes it with the
                                // UTF-8 charset.
                                text = new String(ByteStreamsKt.readBytes(input), StandardCharsets.UTF_8);
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(input, e);
                                throw e;
                            }
                            input.close();
                        }
                        callback.success(text);
                        return;
                    } catch (Exception e) {
                        // Failures fall through to the fallback result below
                    }

                    // Reached only after an exception, so the callback is still answered once with
                    // the failure value for its request code.
                    callback.success(requestCode == 20848 ? null : Boolean.FALSE);
                    return;
                } else {
                    callback.success(requestCode == 20848 ? null : Boolean.FALSE);
                }
            }
        }

    }

    /**
     * Keeps the engine for later intents and serves the eleven method channels, one
     * CalendarChannelHandler each, in the order of the handler's kinds.
     */
    @Override
    public final void configureFlutterEngine(FlutterEngine host) {
        super.configureFlutterEngine(host);
        EngineHolder.host = host;
        String[] names = {"sampledev/file", "sampledev/asset", "sampledev/launcher", "sampledev/widget",
                "sampledev/updater", "sampledev/theme", "sampledev/share", "sampledev/woodfish",
                "sampledev/player", "sampledev/calendar", "sampledev/reminder"};
        for (int kind = 0; kind < names.length; kind++) {
            MethodChannel channel = new MethodChannel(host.executor.messenger, names[kind]);
            channel.setMethodCallHandler(new CalendarChannelHandler(this, kind));
            if (kind == 3) {
                this.widgetChannel = channel;
            }
        }
    }

    /**
     * Redraws every placed widget and re-arms the calendar notification and the daily reminder,
     * each of which does nothing while its stored setting is off.
     */
    public final void refresh() {
        refreshCalendarActivities();
        CalendarNotifications.startCalendarNotification(this);
        CalendarNotifications.scheduleDailyReminder(this);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Starts the calendar notification again after every configuration change.
        CalendarNotifications.startCalendarNotification(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        // Turns shortcut actions into extras first, so the three checks below also see launches
        // that came from shortcuts.
        applyShortcutExtras(this.getIntent());
        // Pending requests are stored for pickup once the UI is ready
        Intent addIntent = this.getIntent();
        if (addIntent != null) {
            String openAdd = addIntent.getStringExtra("openAdd");
            if (openAdd != null) {
                this.getSharedPreferences("example_widget_theme", 0).edit().putString("pendingOpen", openAdd).apply();
                // Removing the extra stops a later read of this same intent from queueing the
                // request a second time.
                addIntent.removeExtra("openAdd");
            }
        }

        Intent dayIntent = this.getIntent();
        if (dayIntent != null) {
            String openDay = dayIntent.getStringExtra("openDay");
            if (openDay != null) {
                this.getSharedPreferences("example_widget_theme", 0).edit().putString("pendingOpenDay", openDay).apply();
                dayIntent.removeExtra("openDay");
            }
        }

        Intent searchIntent = this.getIntent();
        String openSearch = searchIntent != null ? searchIntent.getStringExtra("openSearch") : null;
        if (openSearch != null) {
            // Search saves only the flag "1" and ignores the value of the extra.
            this.getSharedPreferences("example_widget_theme", 0).edit().putString("pendingOpenSearch", "1").apply();
            searchIntent.removeExtra("openSearch");
        }

        // Posted to the decor view so it runs on the UI thread after onCreate returns; onResume
        // posts the same task with argument 0.
        this.getWindow().getDecorView().post(new ActivityRefreshTask(this, 1));
    }

    @Override
    public final void onDestroy() {
        // Releasing frees the native player, and clearing the field makes a later getMediaPlayer
        // build a new player instead of reusing a released one.
        MediaPlayer mp = this.mediaPlayer;
        if (mp != null) {
            mp.release();
        }

        this.mediaPlayer = null;
        SoundPool sp = this.soundPool;
        if (sp != null) {
            sp.release();
        }

        this.soundPool = null;
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later calls to getIntent return this intent instead of the one that
        // first launched the activity.
        this.setIntent(intent);
        applyShortcutExtras(intent);
        MethodChannel channel = null;
        try {
            // If the engine host or its messenger is not reachable, channel stays null. The extras
            // below are then removed without being sent, so that request is dropped.
            FlutterEngine host = EngineHolder.host;
            BinaryMessenger messenger = host.executor.messenger;
            channel = new MethodChannel(messenger, "sampledev/widget");
        } catch (Exception e) {
            // Channel unavailable; forwarding is skipped
        }

        String openAdd = intent.getStringExtra("openAdd");
        if (openAdd != null) {
            if (channel != null) {
                // Sent to Dart as the method "openAdd" with the extra as its argument and no
                // result callback.
                channel.invokeMethod("openAdd", openAdd, null);
            }

            intent.removeExtra("openAdd");
        }

        String openDay = intent.getStringExtra("openDay");
        if (openDay != null) {
            if (channel != null) {
                channel.invokeMethod("openDay", openDay, null);
            }

            intent.removeExtra("openDay");
        }

        if (intent.getStringExtra("openSearch") != null) {
            if (channel != null) {
                // Search is sent without an argument.
                channel.invokeMethod("openSearch", null, null);
            }

            intent.removeExtra("openSearch");
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Result callback;
        if (requestCode == 20842) {
            // A grant means the first result equals 0 (PERMISSION_GRANTED); an empty array, as
            // from a dismissed dialog, counts as a denial.
            boolean granted = grantResults.length != 0 && grantResults[0] == 0;
            callback = this.pendingCalendarCallback;
            if (callback != null) {
                callback.success(granted);
            }

            // Cleared even when no callback was waiting, so every pending callback is used only
            // once.
            this.pendingCalendarCallback = null;
        } else if (requestCode == 20845) {
            boolean granted = grantResults.length != 0 && grantResults[0] == 0;
            Triple pending = this.pendingAlarmRequest;
            if (pending != null) {
                Result result = (Result) pending.getFirst();
                int hour = ((Integer) pending.getSecond()).intValue();
                int minute = ((Integer) pending.getThird()).intValue();
                // The reminder is scheduled only on a grant, but the waiting result is answered
                // either way.
                if (granted) {
                    CalendarNotifications.setDailyReminder(this, true, hour, minute);
                }

                result.success(granted);
            }

            this.pendingAlarmRequest = null;
        } else if (requestCode == 20841) {
            boolean granted = grantResults.length != 0 && grantResults[0] == 0;
            if (granted) {
                // Notification is switched on before the callback answers, so by the time it
                // returns true the setting is already stored.
                CalendarNotifications.setCalendarNotificationEnabled(this, true);
            }

            callback = this.pendingCalendarNotificationCallback;
            if (callback != null) {
                callback.success(granted);
            }

            this.pendingCalendarNotificationCallback = null;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        // A deferred APK install is checked again on every resume. It is dropped if the file is
        // gone, and installed once the app may request package installs. Otherwise it stays
        // pending for the next resume.
        File apk = CalendarNotifications.pendingApk;
        if (apk != null) {
            if (!apk.isFile()) {
                CalendarNotifications.pendingApk = null;
            } else if (this.getPackageManager().canRequestPackageInstalls()) {
                CalendarNotifications.pendingApk = null;
                CalendarNotifications.installApk(this, apk);
            }
        }

        // Refresh task with argument 0, the counterpart of the task with argument 1 posted from
        // onCreate.
        this.getWindow().getDecorView().post(new ActivityRefreshTask(this, 0));
    }

    /**
     * Walks the aliases in list order and returns the first one whose state is explicitly enabled
     * (1). An alias still in its default state only counts when it is the first entry. If none
     * qualifies, the first entry's name is returned; for example, with every alias at default the
     * first alias is returned.
     */
    public final String currentAlias() {
        PackageManager pm = this.getPackageManager();
        Iterator iterator = aliasEntries.iterator();

        while (iterator.hasNext()) {
            Pair entry = (Pair) iterator.next();
            String alias = (String) entry.getFirst();
            boolean result;
            switch (pm.getComponentEnabledSetting(new ComponentName(this, alias))) {
                case 1:
                    result = true;
                    break;
                case 2:
                    result = false;
                    break;
                default:
                    // Any other state counts as enabled only for the first entry
                    result = Intrinsics.areEqual(alias, ((Pair) CollectionsKt.first(aliasEntries)).getFirst());
            }

            if (result) {
                return alias;
            }
        }

        return (String) ((Pair) CollectionsKt.first(aliasEntries)).getFirst();
    }

    /**
     * Creates the looping player for the raw resource the first time it is needed. When create
     * fails and returns null, the field stays null and the next call tries again.
     */
    public final MediaPlayer getMediaPlayer() {
        MediaPlayer current = this.mediaPlayer;
        MediaPlayer mp;
        if (current == null) {
            mp = MediaPlayer.create(this, R.raw.dabeizhou);
            if (mp != null) {
                mp.setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(2).build());
                mp.setLooping(true);
            }
        } else {
            mp = current;
        }

        this.mediaPlayer = mp;
        return mp;
    }

    public final void initSoundPool() {
        if (this.soundPool == null) {
            // At most 4 sounds can play at once, so quick repeated taps overlap instead of cutting
            // each other off.
            SoundPool pool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder().setUsage(1).setContentType(4).build()).build();
            // The listener is registered before load, so the completion callback cannot fire
            // before anyone is listening.
            pool.setOnLoadCompleteListener(new SoundLoadListener(this));
            this.woodfishSoundId = pool.load(this, R.raw.woodfish, 1);
            this.soundPool = pool;
        }

    }

    /**
     * Draws the application icon onto a 192x192 ARGB bitmap and wraps it as an adaptive icon. Any
     * failure is logged and gives null, which makes refreshCustomShortcuts skip the whole update.
     */
    public final Icon buildLauncherIcon() {
        try {
            Drawable applicationIcon = this.getPackageManager().getApplicationIcon(this.getPackageName());
            Bitmap bitmap = Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            applicationIcon.setBounds(0, 0, 192, 192);
            applicationIcon.draw(canvas);
            return Icon.createWithAdaptiveBitmap(bitmap);
        } catch (Exception e) {
            Log.w("Shiguang", "launcherIcon failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Builds one ShortcutInfo per saved entry, with its id, its saved short label, a fixed long
     * label, the launcher icon and an OPEN intent back to this activity. Nothing happens when no
     * entries are saved or no icon can be built.
     */
    public final void refreshCustomShortcuts() {
        SharedPreferences prefs = this.getSharedPreferences("shiguang_app_name", 0);
        ArrayList customs = loadCustomShortcuts(prefs);
        if (!customs.isEmpty()) {
            ShortcutManager sm = this.getSystemService(ShortcutManager.class);
            if (sm != null) {
                Icon icon = this.buildLauncherIcon();
                if (icon != null) {
                    ArrayList shortcuts = new ArrayList(CollectionsKt.collectionSizeOrDefault(customs, 10));
                    Iterator iterator = customs.iterator();

                    while (iterator.hasNext()) {
                        Pair customEntry = (Pair) iterator.next();
                        String id = (String) customEntry.getFirst();
                        String label = (String) customEntry.getSecond();
                        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(this, id).setShortLabel(label).setLongLabel("\u62fe\u5149\u4e07\u5e74\u5386").setIcon(icon);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setAction("com.sampledev.shiguang.calendar.OPEN");
                        intent.addFlags(268468224);
                        ShortcutInfo shortcut = builder.setIntent(intent).build();
                        shortcuts.add(shortcut);
                    }

                    try {
                        // Failures from the shortcut service are logged and not thrown, so the
                        // calling flow carries on.
                        sm.updateShortcuts(shortcuts);
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        Log.w("Shiguang", "refreshCustomShortcuts failed: " + msg);
                    }
                }
            }
        }

    }

    /**
     * Removes any entry with the same id and then appends the new one, so an edited shortcut moves
     * to the end. For example, "a=A|b=B" saved with ("a", "X") becomes b=B then a=X. The pairs are
     * joined with "|" through ValueMapper; this method only stores the list and does not refresh
     * the shortcuts.
     */
    public final void saveCustomShortcut(String alias, String name) {
        SharedPreferences prefs = this.getSharedPreferences("shiguang_app_name", 0);
        ArrayList list = loadCustomShortcuts(prefs);
        ArrayList updated = new ArrayList();
        Iterator iterator = list.iterator();

        // Drop any existing entry with the same id before appending the new one
        while (iterator.hasNext()) {
            Pair item = (Pair) iterator.next();
            if (!Intrinsics.areEqual(item.getFirst(), alias)) {
                updated.add(item);
            }
        }

        updated.add(new Pair(alias, name));
        String serialized = CollectionsKt.joinToString(updated, "|", "", "", -1, "...", new ValueMapper(0));
        prefs.edit().putString("custom_shortcuts", serialized).apply();
    }

    static {
        // Keys are resolved as component class names by setActiveAlias and currentAlias, and the
        // order matters because the first pair is the default alias.
        List entries = CollectionsKt.listOf(new Pair[]{new Pair("com.jallevan.shiguang.LauncherActivity", "\u62fe\u5149\u4e07\u5e74\u5386"), new Pair("com.jallevan.shiguang.AliasWan", "\u4e07\u5e74\u5386"), new Pair("com.jallevan.shiguang.AliasRicheng", "\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasRili", "\u519c\u5386\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasHuangli", "\u9ec4\u5386"), new Pair("com.jallevan.shiguang.AliasNongli", "\u519c\u5386"), new Pair("com.jallevan.shiguang.AliasJinri", "\u4eca\u65e5\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasMeiri", "\u6bcf\u65e5\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasWode", "\u6211\u7684\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasZhuomian", "\u684c\u9762\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasBeiwang", "\u5907\u5fd8\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasShenghuo", "\u751f\u6d3b\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasHaori", "\u597d\u65e5\u5b50"), new Pair("com.jallevan.shiguang.AliasShiguangShijian", "\u65f6\u5149\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasShiguangRili", "\u62fe\u5149\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasShiguangYueli", "\u62fe\u5149\u6708\u5386"), new Pair("com.jallevan.shiguang.AliasShiguangRiqian", "\u62fe\u5149\u65e5\u7b7e"), new Pair("com.jallevan.shiguang.AliasShiguang", "\u62fe\u5149"), new Pair("com.jallevan.shiguang.AliasXiaolirili", "\u5c0f\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasRiben", "\u65e5\u5386\u672c"), new Pair("com.jallevan.shiguang.AliasJishi", "\u8bb0\u4e8b\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasTiantian", "\u5929\u5929\u65e5\u5386"), new Pair("com.jallevan.shiguang.AliasSuiyue", "\u5c81\u6708\u65e5\u5386")});
        aliasEntries = entries;
    }
}
