/*
 * Drives MainActivity under Robolectric through the method channels its engine serves, with the
 * test playing the Dart side. Each test launches the activity, sends platform calls through a
 * helper that pumps the main looper until a reply arrives, and checks the answer together with
 * what the call left behind in preferences, the package manager, shortcuts, widgets, alarms, the
 * sound pool, the media player or started activities. Calls the host makes toward Dart are caught
 * by a handler placed on the messenger. Update tests start local API servers whose base URL
 * reaches the app through a system property, and tearDown undoes that property, the servers and a
 * static field so each test starts from the same state.
 */
package com.jallevan.shiguang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import io.flutter.plugin.common.BinaryMessenger;

import app.calendar.notify.CalendarNotifications;
import com.jallevan.shiguang.calendar.R;
import com.jallevan.shiguang.widget.*;
import kotlin.Pair;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One application instance per test; every preference file and system service read below comes
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every server started by startApi lands here so tearDown can stop it, even when an assertion
     * fails midway.
     */
    private final List<ApiServer> servers = new ArrayList<>();
    /**
     * Kept from the last launch so tests can send newIntent or pause/resume to the same activity.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Runs after every test, passed or failed.
     */
    @After
    public void tearDown() {
        System.clearProperty("shiguang.updatesApi");
        servers.forEach(ApiServer::stop);
        // This static field outlives the test, so a leftover APK from the install test would
        // otherwise be picked up by the next resume.
        CalendarNotifications.pendingApk = null;
    }

    private MainActivity launch(Intent intent) {
        // setup() drives create, start, post-create and resume; idling afterwards runs work the
        // activity posted to the main thread during those steps.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static BinaryMessenger messenger() {
        // The engine lives in a static holder, so the messenger is reached without a reference to
        // the activity.
        return EngineHolder.host.executor.messenger;
    }

    /** Dart calls a platform method and waits (bounded) for a late answer. */
    private static Object call(String channel, String method, Object... keysAndValues) throws Exception {
        // Arguments come as alternating key/value pairs; an odd count throws on the missing value.
        // LinkedHashMap keeps the order they were given in.
        Map<String, Object> args = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        BinaryMessenger.Reply reply = messenger().callPlatform("sampledev/" + channel, method, args);
        // Polls at most 500 times with 20 ms sleeps, about ten seconds, for handlers that answer
        // later from another thread. Each pass idles the main looper first so replies posted there
        // get delivered.
        for (int i = 0; i < 500 && !reply.answered; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!reply.answered) Thread.sleep(20);
        }
        // A call counts as passed only if it was answered, carries no error and was not reported
        // as unimplemented; the value is returned for the caller to check.
        assertTrue(method + " answered", reply.answered);
        assertNull(reply.error);
        assertFalse(reply.notImplemented);
        return reply.value;
    }

    private List<String> dartSide() {
        List<String> seen = new ArrayList<>();
        // Registers a handler for calls the host sends toward Dart on the widget channel and
        // records each as "method=arguments"; the map put replaces any earlier handler for that
        // channel.
        messenger().dartHandlers.put("sampledev/widget", (call, result) -> seen.add(call.method + "=" + call.arguments));
        return seen;
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    private String startApi(Path data) throws Exception {
        // Port 0 makes the server pick a free port; the returned base URL uses the port it
        // actually bound.
        ApiServer server = ApiServer.start(0, data);
        servers.add(server);
        return "http://127.0.0.1:" + server.port();
    }

    @Test
    public void launchExtrasArePendingUntilConsumedOnce() throws Exception {
        // The search extra is given as "x" but consumed as "1", so any value only marks that
        // search was asked for.
        launch(new Intent().putExtra("openAdd", "events").putExtra("openDay", "2024-05-01").putExtra("openSearch", "x"));
        assertEquals("events", call("widget", "consumePendingOpen"));
        assertEquals("2024-05-01", call("widget", "consumePendingOpenDay"));
        assertEquals("1", call("widget", "consumePendingOpenSearch"));
        // Each pending value is handed out once; a second consume on the same key answers null.
        assertNull(call("widget", "consumePendingOpen"));
        assertNull(call("widget", "consumePendingOpenDay"));
        assertNull(call("widget", "consumePendingOpenSearch"));
    }

    @Test
    public void shortcutActionsArePendingAsTheirExtras() throws Exception {
        // Each row holds the shortcut action suffix, the consume method that must pick it up and
        // the value expected.
        String[][] cases = {{"SEARCH", "consumePendingOpenSearch", "1"},
                {"ADD_EVENT", "consumePendingOpen", "events"}, {"COUNTDOWN", "consumePendingOpen", "countdown"}};
        for (String[] c : cases) {
            launch(new Intent("com.sampledev.shiguang.shortcut." + c[0]));
            assertEquals(c[0], c[2], call("widget", c[1]));
        }
    }

    @Test
    public void laterIntentsReachTheDartSide() {
        launch();
        List<String> seen = dartSide();
        controller.newIntent(new Intent().putExtra("openAdd", "events").putExtra("openDay", "2024-05-01").putExtra("openSearch", "1"));
        controller.newIntent(new Intent("com.sampledev.shiguang.shortcut.COUNTDOWN"));
        // Intents arriving after launch go straight to Dart instead of waiting in the pending
        // store. The search extra is sent with null arguments, and the COUNTDOWN shortcut arrives
        // as openAdd=countdown.
        assertEquals(Arrays.asList("openAdd=events", "openDay=2024-05-01", "openSearch=null", "openAdd=countdown"), seen);
        // Nothing is written to the pending preference when the Dart side receives the intent
        // directly.
        assertNull(prefs("example_widget_theme").getString("pendingOpen", null));
    }

    @Test
    public void launcherListsNamesAndTheDefaultAliasIsCurrent() throws Exception {
        launch();
        List<?> names = (List<?>) call("launcher", "getNames");
        // The name list must match aliasEntries one for one and in order, and each entry map holds
        // only the id and the name.
        assertEquals(23, names.size());
        for (int i = 0; i < 23; i++) {
            Pair entry = (Pair) MainActivity.aliasEntries.get(i);
            Map<?, ?> m = (Map<?, ?>) names.get(i);
            assertEquals(2, m.size());
            assertEquals(entry.getFirst(), m.get("id"));
            assertEquals(entry.getSecond(), m.get("name"));
        }
        assertEquals("万年历", ((Map<?, ?>) names.get(1)).get("name"));
        assertEquals("com.jallevan.shiguang.LauncherActivity", call("launcher", "getCurrent"));
    }

    @Test
    public void setNameSwitchesTheAliasAndStartsItLater() throws Exception {
        MainActivity activity = launch();
        PackageManager pm = app.getPackageManager();
        String wan = "com.jallevan.shiguang.AliasWan";
        // In the enabled-setting asserts below, 1 is COMPONENT_ENABLED_STATE_ENABLED and 2 is
        // DISABLED: the chosen alias is switched on and the other aliases shown are switched off.
        assertEquals(true, call("launcher", "setName", "id", wan));
        assertEquals(1, pm.getComponentEnabledSetting(new ComponentName(app, wan)));
        assertEquals(2, pm.getComponentEnabledSetting(new ComponentName(app, "com.jallevan.shiguang.LauncherActivity")));
        assertEquals(2, pm.getComponentEnabledSetting(new ComponentName(app, "com.jallevan.shiguang.AliasSuiyue")));
        assertEquals(wan, prefs("shiguang_app_name").getString("component", null));
        assertEquals(wan, call("launcher", "getCurrent"));
        // The switched alias is started only after a delay: nothing at 399 ms, and the launch
        // intent appears once 400 ms have passed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(399, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(wan, started.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
    }

    @Test
    public void pinCustomSendsThePinRequestAndSavesTheEntry() throws Exception {
        launch();
        ShortcutManager sm = app.getSystemService(ShortcutManager.class);
        shadowOf(sm).setIsRequestPinShortcutSupported(true);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.RED));
        // The name is trimmed before use, so " 上班 " and "上班" give the same shortcut.
        assertEquals(true, call("launcher", "pinCustom", "name", " 上班 "));
        // The shortcut id is a fixed prefix plus the hex of the trimmed name's hashCode, so
        // pinning the same name again gives the same id.
        String id = "shiguang_custom_" + Integer.toHexString("上班".hashCode());
        List<ShortcutInfo> pinned = sm.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(id, pinned.get(0).getId());
        assertEquals("上班", pinned.get(0).getShortLabel().toString());
        // Saved entries use the id=name form that loadCustomShortcuts parses.
        assertEquals(id + "=上班", prefs("shiguang_app_name").getString("custom_shortcuts", null));
        // A name that is blank after trimming answers false and pins nothing, so the count stays
        // at one.
        assertEquals(false, call("launcher", "pinCustom", "name", "  "));
        assertEquals(1, sm.getPinnedShortcuts().size());
    }

    @Test
    public void pinWidgetRequestsTheProviderOfEachStyle() throws Exception {
        launch();
        AppWidgetManager mgr = AppWidgetManager.getInstance(app);
        shadowOf(mgr).setRequestPinAppWidgetSupported(true);
        // Each style key is paired with the provider class the pin request must target.
        Object[][] styles = {{"calendar", CalendarWidgetProvider.class}, {"cycle", CycleWidgetProvider.class},
                {"duty", DutyWidgetProvider.class}, {"countdown", CountdownWidgetProvider.class},
                {"almanac", AlmanacWidgetProvider.class}, {"number", NumberWidgetProvider.class},
                {"events", EventsWidgetProvider.class}, {"week", WeekWidgetProvider.class},
                {"date", DateWidgetProvider.class}, {"brief", BriefWidgetProvider.class}};
        for (Object[] s : styles) {
            assertEquals(true, call("widget", "pinWidget", "style", s[0]));
            // The shadow manager adds one widget per accepted pin request, so each provider ends
            // with exactly one id.
            assertEquals((String) s[0], 1, mgr.getAppWidgetIds(new ComponentName(app, (Class<?>) s[1])).length);
        }
    }

    @Test
    public void refreshEventsRedrawsPlacedWidgets() throws Exception {
        launch();
        AppWidgetManager mgr = AppWidgetManager.getInstance(app);
        int id = shadowOf(mgr).createWidget(CalendarWidgetProvider.class, R.layout.widget_calendar);
        // Weather is switched on and its text stored before the refresh, so the redrawn calendar
        // must show that line.
        prefs("example_widget_theme").edit().putInt("widgetWeather", 1).putString("weatherText", "晴 20°").commit();
        assertEquals(true, call("widget", "refreshEvents"));
        TextView weather = shadowOf(mgr).getViewFor(id).findViewById(R.id.yeguWeather);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertEquals("晴 20°", weather.getText().toString());
    }

    @Test
    public void updaterInfoDescribesAppAndDevice() throws Exception {
        launch();
        Map<?, ?> info = (Map<?, ?>) call("updater", "info");
        // The map's key order is part of the answer, not only its contents.
        assertEquals(Arrays.asList("versionName", "versionCode", "model", "os"), new ArrayList<>(info.keySet()));
        android.content.pm.PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // A null versionName is reported as an empty string.
        assertEquals(pkg.versionName == null ? "" : pkg.versionName, info.get("versionName"));
        assertEquals(pkg.getLongVersionCode(), info.get("versionCode"));
        assertEquals(Build.MODEL, info.get("model"));
        // The SDK level comes from the Robolectric environment this test runs on.
        assertEquals("Android " + Build.VERSION.RELEASE + " (SDK 35)", info.get("os"));
    }

    @Test
    public void checkReportsAnUpdateOnlyWhenTheServerHasANewerOne() throws Exception {
        launch();
        // The updates API base URL is taken from this system property, which tearDown clears
        // again.
        System.setProperty("shiguang.updatesApi", startApi(Path.of("stubs/server/data")));
        Map<?, ?> update = (Map<?, ?>) call("updater", "check");
        assertEquals(true, update.get("hasUpdate"));
        assertEquals(200L, update.get("versionCode"));
        assertEquals("2.0.0", update.get("versionName"));
        assertTrue((String) update.get("url"), ((String) update.get("url")).endsWith("/files/shiguang-calendar-2.0.0.apk"));
        assertEquals(Arrays.asList("新增每日一句提醒", "修复日程提醒偶尔不响的问题", "优化农历显示"), update.get("changelog"));

        Path data = Files.createTempDirectory("release");
        // The copy's release file has "200" replaced by "0", so the server now offers version code
        // 0, which is not newer than the installed version.
        String release = Files.readString(Path.of("stubs/server/data/release.json")).replace("200", "0");
        Files.writeString(data.resolve("release.json"), release);
        System.setProperty("shiguang.updatesApi", startApi(data));
        Map<?, ?> none = (Map<?, ?>) call("updater", "check");
        assertEquals(false, none.get("hasUpdate"));
        // Even without an update, the server's version code is reported back.
        assertEquals(0L, none.get("versionCode"));
    }

    @Test
    public void downloadSavesTheFileAndReportsProgress() throws Exception {
        launch();
        List<String> seen = dartSide();
        String url = startApi(Path.of("stubs/server/data")) + "/files/shiguang-calendar-2.0.0.apk";
        String path = (String) call("updater", "download", "url", url, "versionName", "2.0.0");
        // The file is saved in an updates directory under a name built from the versionName.
        assertTrue(path, path.endsWith("/updates/shiguang-calendar-2.0.0.apk"));
        assertEquals(Files.size(Path.of("stubs/server/data/shiguang-calendar-2.0.0.apk")), new File(path).length());
        // Progress goes to the Dart side on the widget channel; reaching 100 shows the whole file
        // was counted.
        assertTrue(seen.toString(), seen.contains("downloadProgress=100"));
    }

    @Test
    public void installOpensTheInstallerOrWaitsForPermissionUntilResume() throws Exception {
        MainActivity activity = launch();
        File dir = new File(activity.getExternalFilesDir(null), "updates");
        dir.mkdirs();
        File apk = new File(dir, "a.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call("updater", "install", "path", apk.getPath()));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The installer gets a content URI from the app's file provider, not a file path.
        assertEquals("com.jallevan.shiguang.calendar.fileprovider", view.getData().getAuthority());
        assertTrue(view.getData().getPath(), view.getData().getPath().endsWith("/a.apk"));
        assertEquals("application/vnd.android.package-archive", view.getType());

        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        // Without permission to install packages, the call answers false, opens the
        // unknown-sources settings page for this package and stores the APK to install later.
        assertEquals(false, call("updater", "install", "path", apk.getPath()));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:com.jallevan.shiguang.calendar", settings.getDataString());
        assertEquals(apk, CalendarNotifications.pendingApk);
        // A resume while permission is still missing starts nothing and keeps the pending APK.
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Once permission is granted, the next resume clears the pending APK and opens the
        // installer for it.
        controller.pause().resume();
        assertNull(CalendarNotifications.pendingApk);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void syncThemeStoresOnlyGivenKeysAndRedrawsWidgets() throws Exception {
        launch();
        AppWidgetManager mgr = AppWidgetManager.getInstance(app);
        int id = shadowOf(mgr).createWidget(CalendarWidgetProvider.class, R.layout.widget_calendar);
        SharedPreferences theme = prefs("example_widget_theme");
        theme.edit().putString("weatherText", "小雨").commit();
        // widgetStyle is sent as a double and stored as an int; keys not sent, such as bgPage or
        // dark, must stay unwritten.
        assertEquals(true, call("theme", "syncTheme", "accent", 0xFF112233, "widgetStyle", 1.0, "widgetWeather", 1, "accentId", "rose"));
        assertEquals(0xFF112233, theme.getInt("accent", 0));
        assertEquals(1, theme.getInt("widgetStyle", 0));
        assertEquals("rose", theme.getString("accentId", null));
        assertFalse(theme.contains("bgPage"));
        assertFalse(theme.contains("dark"));
        // The weather text was stored before the sync, so the redraw shows it as soon as
        // widgetWeather turns on.
        TextView weather = shadowOf(mgr).getViewFor(id).findViewById(R.id.yeguWeather);
        assertEquals(View.VISIBLE, weather.getVisibility());
        assertEquals("小雨", weather.getText().toString());
    }

    @Test
    public void syncWidgetWeatherStoresTheText() throws Exception {
        launch();
        assertEquals(true, call("theme", "syncWidgetWeather", "text", "多云 18°"));
        assertEquals("多云 18°", prefs("example_widget_theme").getString("weatherText", null));
    }

    @Test
    public void playWoodfishPlaysOnlyOnceLoaded() throws Exception {
        MainActivity activity = launch();
        // Before the sound has loaded, play still answers true but plays nothing.
        assertEquals(true, call("woodfish", "playWoodfish", "rate", 1.05));
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        assertFalse(pool.wasResourcePlayed(R.raw.woodfish));
        pool.notifyResourceLoaded(R.raw.woodfish, true);
        assertEquals(true, call("woodfish", "playWoodfish", "rate", 1.05));
        List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(R.raw.woodfish);
        assertEquals(1, played.size());
        assertEquals(1.05f, played.get(0).rate, 1e-6);
        // The single playback uses the sound id the activity kept from loading the resource, at
        // the requested rate.
        assertEquals(activity.woodfishSoundId, played.get(0).soundId);
    }

    private void addPlayerMedia() {
        // Registers the raw resource's URI with the media player shadow as 3000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.dabeizhou),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * Builds the player state map in the shape the player channel answers with, for comparison by
     * equals.
     */
    private static Map<String, Object> state(int duration, int position, boolean playing, boolean looping) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("duration", duration);
        m.put("position", position);
        m.put("playing", playing);
        m.put("looping", looping);
        return m;
    }

    @Test
    public void playerAnswersItsStateForEachCommand() throws Exception {
        addPlayerMedia();
        launch();
        // Before prepare, duration and position are 0, and looping starts out on.
        assertEquals(state(0, 0, false, true), call("player", "state"));
        assertEquals(state(3000, 0, false, true), call("player", "prepare"));
        assertEquals(state(3000, 0, true, true), call("player", "play"));
        // Seek answers with the position before the seek has finished; the idle below lets it
        // complete.
        assertEquals(state(3000, 0, true, true), call("player", "seek", "ms", 1200));
        shadowOf(Looper.getMainLooper()).idle(); // the host completes the seek
        assertEquals(state(3000, 1200, true, true), call("player", "state"));
        assertEquals(state(3000, 1200, false, true), call("player", "pause"));
        assertEquals(state(3000, 1200, false, false), call("player", "setLooping", "value", false));
        // Stop answers with the old position; only after the looper idles does the state show
        // position 0.
        assertEquals(state(3000, 1200, false, false), call("player", "stop"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(state(3000, 0, false, false), call("player", "state"));
    }

    @Test
    public void reminderSyncStoresItemsAndArmsFutureAlarms() throws Exception {
        launch();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        long now = System.currentTimeMillis();
        // One alarm an hour ahead and one an hour past: both are stored, but only the future one
        // is armed.
        call("reminder", "sync", "items", Arrays.asList(item(now + 3_600_000, 7), item(now - 3_600_000, 8)));
        assertTrue(prefs("jallevan_reminder").getString("items", "").contains("\"notifId\":8"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 3_600_000, alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // A new sync replaces the earlier set, so only the new item's alarm remains.
        assertEquals(true, call("reminder", "sync", "items", Arrays.asList(item(now + 7_200_000, 9))));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(now + 7_200_000, alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // Syncing an empty list removes the stored key and cancels every alarm.
        assertEquals(true, call("reminder", "sync", "items", new ArrayList<>()));
        assertFalse(prefs("jallevan_reminder").contains("items"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Builds one reminder item with the fields the sync stores; the title follows notifId so items
     * can be told apart in the stored JSON.
     */
    private static Map<String, Object> item(long at, int notifId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("at", at);
        m.put("notifId", notifId);
        m.put("title", "t" + notifId);
        m.put("body", "b");
        m.put("dateKey", "2024-05-01");
        return m;
    }

    // Rules the jobs rest on

    @Test
    public void customShortcutsParseAndSave() {
        MainActivity activity = launch();
        SharedPreferences p = prefs("shiguang_app_name");
        assertTrue(MainActivity.loadCustomShortcuts(p).isEmpty());
        // "=x" has an empty id and "b" has no '=', so both are dropped; "m=Q=1" splits at the
        // first '=' only, giving the name "Q=1".
        p.edit().putString("custom_shortcuts", "a=A|=x|b|m=Q=1").commit();
        assertEquals(Arrays.asList(new Pair("a", "A"), new Pair("m", "Q=1")), MainActivity.loadCustomShortcuts(p));
        p.edit().putString("custom_shortcuts", "a=A|b=B").commit();
        // Saving an existing id removes its old entry and appends the new one at the end, so
        // "a=A|b=B" becomes "b=B|a=X".
        activity.saveCustomShortcut("a", "X");
        assertEquals("b=B|a=X", p.getString("custom_shortcuts", null));
    }

    @Test
    public void currentAliasIsTheFirstExplicitlyEnabledOrTheDefault() {
        MainActivity activity = launch();
        PackageManager pm = app.getPackageManager();
        String first = "com.jallevan.shiguang.LauncherActivity", rili = "com.jallevan.shiguang.AliasRili";
        assertEquals(first, activity.currentAlias());
        // The third argument is DONT_KILL_APP; 2 disables the default alias and 1 enables the
        // other alias.
        pm.setComponentEnabledSetting(new ComponentName(app, first), 2, 1);
        pm.setComponentEnabledSetting(new ComponentName(app, rili), 1, 1);
        assertEquals(rili, activity.currentAlias());
        // With no alias explicitly enabled, the default alias counts as current again.
        pm.setComponentEnabledSetting(new ComponentName(app, rili), 2, 1);
        assertEquals(first, activity.currentAlias());
    }

    @Test
    public void guardsAndClamps() throws Exception {
        addPlayerMedia();
        MainActivity activity = launch();
        // An id not among the aliases answers false and changes nothing, so the default alias
        // stays in state 0, COMPONENT_ENABLED_STATE_DEFAULT.
        assertEquals(false, call("launcher", "setName", "id", "com.example.Unknown"));
        assertEquals(0, app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, "com.jallevan.shiguang.LauncherActivity")));

        call("woodfish", "preloadWoodfish");
        shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.woodfish, true);
        call("woodfish", "playWoodfish", "rate", 0.5);
        call("woodfish", "playWoodfish", "rate", 1.4);
        List<ShadowSoundPool.Playback> played = shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.woodfish);
        // Rates are clamped to the range 0.9 to 1.1: 0.5 plays at 0.9 and 1.4 at 1.1.
        assertEquals(0.9f, played.get(0).rate, 1e-6);
        assertEquals(1.1f, played.get(1).rate, 1e-6);

        call("player", "prepare");
        // Each pair is a requested seek and the position expected after it; seeks are clamped to 0
        // through the 3000 ms duration.
        for (int[] seek : new int[][]{{5000, 3000}, {-20, 0}}) {
            call("player", "seek", "ms", seek[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(seek[1], ((Map<?, ?>) call("player", "state")).get("position"));
        }
    }
}
