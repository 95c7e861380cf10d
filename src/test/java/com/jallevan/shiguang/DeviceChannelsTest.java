/*
 * Robolectric tests of MainActivity's platform channels, called the way Dart calls them. They
 * cover "file" export and import through document pickers, gallery and sharing methods on "asset"
 * and "share", notification toggles gated on POST_NOTIFICATIONS, and device-calendar access on
 * "calendar". setUp resets FileProvider's root cache and DeviceStoreProvider's database, registers
 * that provider for the media and calendar authorities, seeds three calendars and two events, and
 * launches MainActivity through the launcher component. Each test goes through call(), which sends
 * a map over the messenger and idles the main looper, then checks the Reply's answered flag and
 * value. Calls that wait on a picker or permission stay unanswered until the test delivers the
 * activity result.
 */
package com.jallevan.shiguang;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.core.content.FileProvider;
import io.flutter.plugin.common.BinaryMessenger;

import app.calendar.lunar.AppInitializer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceChannelsTest {
    /**
     * A short fixed byte payload, compared byte for byte after each round trip.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G'};

    Application app = RuntimeEnvironment.getApplication();
    ContentResolver resolver = app.getContentResolver();
    /**
     * Preferences where the notification toggles persist their state.
     */
    SharedPreferences calendarPrefs = app.getSharedPreferences("jallevan_calendar", 0);
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static cache, which outlives each test's own folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // db is static, so nulling it makes the provider's onCreate build fresh, empty tables for
        // this test.
        DeviceStoreProvider.db = null;
        // One class is registered under both authorities, and both share the single database.
        Robolectric.setupContentProvider(DeviceStoreProvider.class, "media");
        Robolectric.setupContentProvider(DeviceStoreProvider.class, CalendarContract.AUTHORITY);
        // Device calendars: read-only, hidden, then the first writable visible one (id 3)
        Uri calendars = CalendarContract.Calendars.CONTENT_URI;
        row(calendars, "_id", 1, "calendar_displayName", "Work", "visible", 1, "calendar_access_level", 200);
        row(calendars, "_id", 2, "calendar_displayName", "Hidden", "visible", 0, "calendar_access_level", 700);
        row(calendars, "_id", 3, "calendar_displayName", "Home", "visible", 1, "calendar_access_level", 700);
        // Standup runs 1000 to 2000 ms in calendar 1; Trip runs 5000 to 6000 ms, all day, in
        // calendar 3.
        row(CalendarContract.Events.CONTENT_URI, "calendar_id", 1, "title", "Standup", "dtstart", 1000, "dtend", 2000, "allDay", 0);
        row(CalendarContract.Events.CONTENT_URI, "calendar_id", 3, "title", "Trip", "dtstart", 5000, "dtend", 6000, "allDay", 1);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, "com.jallevan.shiguang.LauncherActivity"));
        // Launches through the LauncherActivity component, and setup() drives the activity to
        // resumed. The idle then runs work posted during launch, so the channels exist before any
        // call.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // syncSettings sets this static flag, so it is reset to keep later tests starting from
        // false.
        AppInitializer.yearBoundary = false;
    }

    /**
     * Keys sit at even indexes and values at odd ones. Values are stored as text, and SQLite's
     * INTEGER affinity turns numeric text back into integers. The provider returns the row URI
     * with the new id appended.
     */
    Uri row(Uri table, Object... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        return resolver.insert(table, values);
    }

    /** Calls a platform method as Dart does, with a map of the given keys and values. */
    BinaryMessenger.Reply call(String channel, String method, Object... keyValues) {
        // Same pairing as row(); an odd number of arguments throws on the missing value.
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Channel names get the "sampledev/" prefix. The reply may still be unanswered when the
        // method waits for a picker or permission result.
        BinaryMessenger.Reply reply = EngineHolder.host.executor.messenger.callPlatform("sampledev/" + channel, method, args);
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** A document the picker hands back, backed by a file. */
    Uri document(String name) {
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/" + name);
        // Registers stream suppliers so the activity can read or write this URI as if a picker had
        // returned it.
        DeviceStoreProvider.backWithFile(app, uri);
        return uri;
    }

    byte[] read(Uri uri) throws Exception {
        // Reads through the stream supplier registered for the URI.
        return resolver.openInputStream(uri).readAllBytes();
    }

    /** The published (no longer pending) media-store image with this name, or null. */
    Uri image(String name) {
        try (Cursor c = resolver.query(EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_display_name = ? AND is_pending = 0",
                new String[]{name}, null)) {
            // The row's id is appended to the collection URI.
            return c.moveToFirst() ? Uri.withAppendedPath(EXTERNAL_CONTENT_URI, c.getString(0)) : null;
        }
    }

    @Test
    public void exportWritesContentToPickedDocumentAndRefusesImportMeanwhile() throws Exception {
        // Export opens a CREATE_DOCUMENT picker with request code 20847 and the file name as
        // title, and holds its reply until the result arrives.
        BinaryMessenger.Reply export = call("file", "export", "content", "{\"days\":[1]}", "name", "b.json");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertEquals(20847, picker.requestCode);
        assertEquals("b.json", picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertFalse(export.answered);
        // While the export is pending, import is answered at once with null.
        BinaryMessenger.Reply refused = call("file", "import");
        assertTrue(refused.answered);
        assertNull(refused.value);

        Uri document = document("b.json");
        // Delivering the chosen document makes export write the content there and answer true.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals(true, export.value);
        assertEquals("{\"days\":[1]}", new String(read(document), UTF_8));
    }

    @Test
    public void importAnswersPickedDocumentTextAndRefusesExportMeanwhile() throws Exception {
        Uri document = document("in.json");
        // The file must hold text before import reads it.
        try (OutputStream out = resolver.openOutputStream(document)) {
            out.write("{\"v\":2}".getBytes(UTF_8));
        }
        BinaryMessenger.Reply imported = call("file", "import");
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals(20848, picker.requestCode);
        // While the import is pending, export is answered at once with false.
        assertEquals(false, call("file", "export", "content", "x").value);

        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("{\"v\":2}", imported.value);
    }

    @Test
    public void cancelledPickersAnswerNullAndFalse() {
        BinaryMessenger.Reply imported = call("file", "import");
        // A cancelled import answers null, and the cancelled export below answers false.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(imported.answered);
        assertNull(imported.value);
        BinaryMessenger.Reply export = call("file", "export", "content", "x");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(false, export.value);
    }

    @Test
    public void saveAssetPublishesBundledAssetToGallery() throws Exception {
        assertEquals(true, call("asset", "saveAsset", "asset", "images/placeholder.png", "title", "cover.png").value);
        // The asset argument resolves under flutter_assets/assets/ in the APK, and the published
        // gallery image must hold the same bytes.
        byte[] asset = app.getAssets().open("flutter_assets/assets/images/placeholder.png").readAllBytes();
        assertArrayEquals(asset, read(image("cover.png")));
        // A missing asset argument or a path not in the bundle answers false
        assertEquals(false, call("asset", "saveAsset").value);
        assertEquals(false, call("asset", "saveAsset", "asset", "images/none.png").value);
    }

    @Test
    public void shareImageSendsCacheFileThroughFileProvider() throws Exception {
        // The bytes are written to a file in the cache's updates folder and sent as ACTION_SEND
        // wrapped in a chooser.
        assertEquals(true, call("share", "shareImage", "bytes", PNG).value);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.jallevan.shiguang.calendar.fileprovider", stream.getAuthority());
        // The shared file name equals the FileProvider URI's last segment.
        File shared = new File(activity.getCacheDir(), "updates/" + stream.getLastPathSegment());
        assertArrayEquals(PNG, Files.readAllBytes(shared.toPath()));
    }

    @Test
    public void saveImageIsTrueOnlyForWrittenNonEmptyBytes() throws Exception {
        assertEquals(true, call("share", "saveImage", "bytes", PNG, "name", "month.png").value);
        assertArrayEquals(PNG, read(image("month.png")));
        // Empty bytes answer false.
        assertEquals(false, call("share", "saveImage", "bytes", new byte[0], "name", "empty.png").value);
    }

    @Test
    public void openImageViewsMediaRowElsePicturesFile() {
        // The host's public Pictures folder lies under external storage, as on a device
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A row with is_pending 0 counts as published, so openImage finds it by name and views its
        // media URI.
        Uri saved = row(EXTERNAL_CONTENT_URI, "_display_name", "month.png", "is_pending", 0);
        assertEquals(true, call("share", "openImage", "name", "month.png").value);
        assertEquals(saved, shadowOf(activity).getNextStartedActivity().getData());
        // With no matching row, openImage falls back to the pictures path under the FileProvider,
        // even though no such file exists.
        call("share", "openImage", "name", "gone.png");
        assertEquals("content://com.jallevan.shiguang.calendar.fileprovider/pictures/gone.png",
                shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void syncSettingsStoresWeekStartAndYearBoundary() {
        // Both values are stored as ints in the theme preferences, and a yearBoundary of 1 also
        // sets the static flag.
        assertEquals(true, call("share", "syncSettings", "weekStart", 0, "yearBoundary", 1).value);
        SharedPreferences theme = app.getSharedPreferences("example_widget_theme", 0);
        assertEquals(0, theme.getInt("weekStart", -1));
        assertEquals(1, theme.getInt("yearBoundary", -1));
        assertTrue(AppInitializer.yearBoundary);
    }

    @Test
    public void notificationTogglesWithPermissionAnswerAtOnce() {
        // With the permission already granted, both toggles answer true at once and store
        // notif_calendar, reminder_on and reminder_hour.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        assertEquals(true, call("share", "setNotificationCalendar", "enabled", true).value);
        assertEquals(true, call("share", "setDailyReminder", "enabled", true, "hour", 7, "minute", 30).value);
        assertTrue(calendarPrefs.getBoolean("notif_calendar", false));
        assertTrue(calendarPrefs.getBoolean("reminder_on", false));
        assertEquals(7, calendarPrefs.getInt("reminder_hour", -1));
    }

    @Test
    public void notificationTogglesWithoutPermissionWaitForItsResult() {
        shadowOf(app).denyPermissions(POST_NOTIFICATIONS);
        String[] asked = {POST_NOTIFICATIONS};
        BinaryMessenger.Reply calendar = call("share", "setNotificationCalendar", "enabled", true);
        // The calendar toggle asks for the permission with code 20841 and waits.
        assertEquals(20841, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(calendar.answered);
        // Result 0 is PERMISSION_GRANTED, so the reply becomes true and the toggle is stored.
        activity.onRequestPermissionsResult(20841, asked, new int[]{0});
        assertEquals(true, calendar.value);
        assertTrue(calendarPrefs.getBoolean("notif_calendar", false));

        // Minute is omitted; the reminder toggle uses request code 20845.
        BinaryMessenger.Reply reminder = call("share", "setDailyReminder", "enabled", true, "hour", 7);
        assertEquals(20845, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Result -1 is PERMISSION_DENIED, so the reply is false and reminder_on stays false.
        activity.onRequestPermissionsResult(20845, asked, new int[]{-1});
        assertEquals(false, reminder.value);
        assertFalse(calendarPrefs.getBoolean("reminder_on", false));
    }

    @Test
    public void calendarPermissionIsRequestedAndQueryWithoutItIsEmpty() {
        shadowOf(app).denyPermissions(READ_CALENDAR, WRITE_CALENDAR);
        assertEquals(false, call("calendar", "hasPermission").value);
        // Without permission, queryEvents answers an empty list rather than an error.
        assertEquals(List.of(), call("calendar", "queryEvents", "from", 0L, "to", 9000L).value);
        BinaryMessenger.Reply request = call("calendar", "requestPermission");
        assertEquals(20842, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(request.answered);
        // Granting before delivering the result lets the later hasPermission call report true.
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        activity.onRequestPermissionsResult(20842, new String[]{READ_CALENDAR, WRITE_CALENDAR}, new int[]{0, 0});
        assertEquals(true, request.value);
        assertEquals(true, call("calendar", "hasPermission").value);
    }

    @Test
    public void queryEventsListsInstancesInWindowWithCalendarNames() {
        shadowOf(app).grantPermissions(READ_CALENDAR);
        // The window 500 to 3000 takes events with dtstart < 3000 and dtend > 500, so Standup
        // (1000 to 2000) is in and Trip (5000 to 6000) is out.
        List<?> events = (List<?>) call("calendar", "queryEvents", "from", 500L, "to", 3000L).value;
        assertEquals(1, events.size());
        Map<?, ?> standup = (Map<?, ?>) events.get(0);
        // eventId comes back as a string, start as a Long, and calendarName is looked up from the
        // calendars table.
        assertEquals("1", standup.get("eventId"));
        assertEquals("Standup", standup.get("title"));
        assertEquals(1000L, standup.get("start"));
        assertEquals("Work", standup.get("calendarName"));
    }

    @Test
    public void insertEventUsesFirstWritableVisibleCalendarAndDeleteEventRemovesIt() {
        shadowOf(app).grantPermissions(READ_CALENDAR, WRITE_CALENDAR);
        // The title is trimmed. Calendar 1's access level and calendar 2's hidden flag leave
        // calendar 3 as the target.
        assertEquals(true, call("calendar", "insertEvent", "title", " Dentist ", "start", 4000L, "end", 4500L).value);
        String id;
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{"_id", "calendar_id"},
                "title = ?", new String[]{"Dentist"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(3L, c.getLong(1));
            id = c.getString(0);
        }
        assertEquals(true, call("calendar", "deleteEvent", "eventId", id).value);
        // The row is already gone, so a second delete answers false.
        assertEquals(false, call("calendar", "deleteEvent", "eventId", id).value);
    }
}
