/*
 * Robolectric tests of widget rules that read their data from FlutterSharedPreferences, where each
 * value is a JSON string under a "flutter."-prefixed key. They cover recurrence stepping in
 * CalendarEvents.nextOccurrence, countdown ordering and its cap, lunar yearly countdowns, cycle
 * phases in CycleWidgetProvider, shift labels in DutyWidgetProvider, and the grouped event list
 * built by CalendarWidgetFactory. Each test writes its JSON first and then calls the code under
 * test, which reads that JSON back through the context.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import android.app.Application;
import android.content.Intent;

import com.jallevan.shiguang.widget.CycleWidgetProvider;
import com.jallevan.shiguang.widget.DutyWidgetProvider;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Cell;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final LocalDate today = LocalDate.now();

    /**
     * Writes under "flutter." + key, the form in which the Flutter preferences plugin stores its
     * values.
     */
    private void flutter(String key, String json) {
        ctx.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter." + key, json).commit();
    }

    /**
     * Builds the cell with the same fixed extra arguments every time, so only the date varies
     * between assertions.
     */
    private static Cell cell(String date) {
        return AppInitializer.cellFor(LocalDate.parse(date), true, LocalDate.of(2000, 1, 1), 1);
    }

    @Test
    public void nextOccurrenceStepsSkipsWeekendsAndClampsMonthly() throws Exception {
        LocalDate start = LocalDate.of(2024, 3, 1);
        JSONObject weekly = new JSONObject("{\"stepDays\":7}");
        // Weekly steps from 03-01 give 03-08 and then 03-15, the first date on or after 03-10.
        assertEquals(LocalDate.of(2024, 3, 15), CalendarEvents.nextOccurrence(start, LocalDate.of(2024, 3, 10), weekly));
        // 2024-03-16 is a Saturday: the step lands on it and rolls to Monday.
        JSONObject skip = new JSONObject("{\"stepDays\":5,\"skipWeekend\":true}");
        // The steps from the Friday start are 03-06, 03-11 (before the 12th) and then 03-16.
        assertEquals(LocalDate.of(2024, 3, 18), CalendarEvents.nextOccurrence(start, LocalDate.of(2024, 3, 12), skip));
        JSONObject monthly = new JSONObject("{\"repeat\":\"monthly\"}");
        // Monthly from January 31 clamps to the last day of February, which is the 29th in 2024.
        assertEquals(LocalDate.of(2024, 2, 29),
                CalendarEvents.nextOccurrence(LocalDate.of(2024, 1, 31), LocalDate.of(2024, 2, 10), monthly));
        // With no rule, a one-off date is returned while it is not yet before the query date, and
        // null once it is.
        assertEquals(start, CalendarEvents.nextOccurrence(start, LocalDate.of(2024, 2, 1), new JSONObject()));
        assertNull(CalendarEvents.nextOccurrence(start, LocalDate.of(2024, 4, 1), new JSONObject()));
    }

    @Test
    public void countdownsPutUpcomingSoonestFirstThenPastLatestFirstCappedAt80() {
        StringBuilder json = new StringBuilder("[");
        // Builds 85 items dated from 43 days ago (i = 43) through 41 days ahead (i = -41).
        for (int i = 43; i >= -41; i--) {
            json.append("{\"title\":\"c").append(i).append("\",\"date\":\"").append(today.minusDays(i)).append("\"},");
        }
        // An untitled item dated 2000-01-01 is appended last.
        flutter("acme_calendar_countdown", json.append("{\"title\":\"\",\"date\":\"2000-01-01\"}]").toString());

        List<CountdownItem> items = CalendarEvents.countdownItems(ctx);

        // Upcoming items 0 through 41 fill indexes 0 to 41 (42 items). The past items follow,
        // newest first: -1 through -38 fill the remaining 38 slots. That reaches the cap of 80,
        // which cuts -39 through -43.
        assertEquals(80, items.size());
        assertEquals(0, items.get(0).days);
        assertEquals(41, items.get(41).days);
        assertEquals(-1, items.get(42).days);
        assertEquals(-38, items.get(79).days);
    }

    @Test
    public void lunarYearlyCountdownInJanuaryTakesLastLunarYearsLateMonth() {
        // 2025-01-20 is lunar 12/21; on 2027-01-10 lunar 2026's 12/21 (2027-01-28) is still ahead.
        flutter("acme_calendar_countdown", "[{\"title\":\"腊\",\"date\":\"2025-01-20\",\"yearly\":true,\"lunarYearly\":true}]");
        LocalDate january = LocalDate.of(2027, 1, 10), expected = LocalDate.of(2027, 1, 28);
        // CALLS_REAL_METHODS keeps every other LocalDate method real, so that only now() is fixed
        // to 2027-01-10.
        try (MockedStatic<LocalDate> clock = mockStatic(LocalDate.class, CALLS_REAL_METHODS)) {
            clock.when(LocalDate::now).thenReturn(january);
            CountdownItem item = CalendarEvents.countdownItems(ctx).get(0);
            assertEquals(expected, item.date);
            // From January 10 to January 28 is 18 days.
            assertEquals(18, item.days);
        }
    }

    @Test
    public void cyclePhasesFollowTheMeanGapOfRecordedStarts() {
        // Gaps 28 and 30 give a 29-day cycle, so the next start is predicted for March 28.
        flutter("jallevan_calendar_cycle", "{\"starts\":[\"2024-02-28\",\"2024-01-01\",\"2024-01-29\"],\"period\":5,\"cycle\":40}");
        CycleWidgetProvider provider = new CycleWidgetProvider();

        // 03-03 is the fifth day counted from 02-28 (02-28, 02-29, 03-01, 03-02, 03-03), so it
        // falls inside the 5-day period.
        assertEquals("period", provider.getCyclePhase(ctx, cell("2024-03-03")));
        assertEquals("fertile", provider.getCyclePhase(ctx, cell("2024-03-09")));
        // 03-14 is 14 days before the predicted start of 03-28.
        assertEquals("ovulation", provider.getCyclePhase(ctx, cell("2024-03-14")));
        assertNull(provider.getCyclePhase(ctx, cell("2024-03-20")));
        assertEquals("predicted", provider.getCyclePhase(ctx, cell("2024-03-28")));
    }

    @Test
    public void shiftIndexCountsDaysFromTheStartModuloThePattern() {
        flutter("jallevan_calendar_shift", "{\"pattern\":\"day_night_rest\",\"start\":\"2024-01-01\"}");
        DutyWidgetProvider provider = new DutyWidgetProvider();
        WidgetColors colors = new WidgetColors(new WidgetThemePrefs(ctx, 0));

        // 2024-01-11 and 2024-01-14 lie 10 and 13 days after the start; a date before the start
        // gets an empty label.
        assertEquals("休", provider.labelFor(ctx, cell("2024-01-11"), null, 0, false, colors.prefs, colors).getFirst());
        assertEquals("夜班", provider.labelFor(ctx, cell("2024-01-14"), null, 0, false, colors.prefs, colors).getFirst());
        assertEquals("", provider.labelFor(ctx, cell("2023-12-31"), null, 0, false, colors.prefs, colors).getFirst());
    }

    @Test
    public void eventListHeadsEachLaterMonthOnceAndSkipsTheTodayRowWhenTodayHasEvents() {
        // The first day of next month, then the first day of the month after that.
        LocalDate next = today.withDayOfMonth(1).plusMonths(1);
        LocalDate after = next.plusMonths(1);
        // Entries are given out of order. Ids beginning with "holiday-" or "system-" become those
        // types, and the entry without an id becomes "custom".
        flutter("acme_calendar_events", "[{\"title\":\"B\",\"date\":\"" + next + "\",\"id\":\"holiday-1\"},"
                + "{\"title\":\"C\",\"date\":\"" + after + "\",\"id\":\"system-1\"},"
                + "{\"title\":\"A\",\"date\":\"" + next + "\",\"id\":\"holiday-2\"},"
                + "{\"title\":\"T\",\"date\":\"" + today + "\"}]");
        // onCreate builds items from the stored events.
        CalendarWidgetFactory factory = new CalendarWidgetFactory(ctx, new Intent());
        factory.onCreate();

        // Today's event carries the label "今天", and no separate today row appears. Each later
        // month gets one header. A comes before B even though B was given first.
        assertEquals(List.of(
                new EventItem(new WidgetEvent("T", today, "custom"), "今天"),
                new GroupItem(next.getYear() + "年" + next.getMonthValue() + "月"),
                new EventItem(new WidgetEvent("A", next, "holiday"), "全天"),
                new EventItem(new WidgetEvent("B", next, "holiday"), "全天"),
                new GroupItem(after.getYear() + "年" + after.getMonthValue() + "月"),
                new EventItem(new WidgetEvent("C", after, "system"), "全天")), factory.items);
    }
}
