/*
 * Tests of AppInitializer, grouped by Enclosed into two nested classes that each take their own
 * runner. Dates runs as plain JUnit against the lunar library for day facts, labels, holiday tags,
 * grid cells, lunar-year figures and week numbers. Settings runs under Robolectric so that init
 * gets a working SharedPreferences.
 */
package app.calendar.lunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(Enclosed.class)
public class AppInitializerTest {

    public static class Dates {
        @Test
        public void lunarNewYearIsFirstOfFirstMonthWithItsFestival() {
            // 2026-02-17 is a Tuesday, and Info.week counts from Sunday = 0, so it is 2.
            Info info = AppInitializer.infoFor(2026, 2, 17);
            assertEquals("正月初一", info.lunarText);
            assertEquals("丙午年 庚寅月 壬戌日", info.gzText);
            assertEquals("属马", info.animalText);
            assertEquals(List.of("春节"), info.festivals);
            assertEquals("春节", info.label);
            assertEquals(2, info.week);
            // 2101 is past LAST_YEAR, so infoFor returns null before calling the library.
            assertNull(AppInitializer.infoFor(2101, 1, 1));
        }

        @Test
        public void leapMonthIsNamedAndCountedInTheYearFigures() {
            // This date is the first day of the leap sixth month and has no term or festival, so
            // the label falls back to monthCn, whose name carries the 闰 prefix.
            Info info = AppInitializer.infoFor(2025, 7, 25);
            assertTrue(info.isLeap);
            // The library gives leap months as negative numbers; infoFor keeps the absolute value
            // and moves the sign into isLeap.
            assertEquals(6, info.lunarMonth);
            assertEquals("闰六月", info.label);
            RawLunar raw = AppInitializer.toRawLunar(2025, 7, 25);
            assertEquals(6, raw.lMonth);
            assertTrue(raw.isLeap);
            assertEquals(6, AppInitializer.leapMonth(2025));
            // Lunar 2024 has no leap month, so leapDays returns 0 without building a LunarMonth.
            assertEquals(0, AppInitializer.leapDays(2024));
            // Lunar 1900-01-01 is 1900-01-31; summing the figures up to lunar 2025 七月初一, past
            // the leap month, must land on its solar date 2025-08-23.
            int days = AppInitializer.leapDays(2025);
            for (int y = 1900; y < 2025; y++) days += AppInitializer.yearDays(y);
            // monthDays counts only ordinary months, so the leap sixth month is counted once,
            // through the leapDays term above, while yearDays already holds the leap months of
            // earlier years.
            for (int m = 1; m < 7; m++) days += AppInitializer.monthDays(2025, m);
            assertEquals(ChronoUnit.DAYS.between(LocalDate.of(1900, 1, 31), LocalDate.of(2025, 8, 23)), days);
        }

        @Test
        public void solarTermWinsTheLabel() {
            Info info = AppInitializer.infoFor(2026, 2, 4);
            assertEquals("立春", info.term);
            assertEquals("立春", info.label);
            assertTrue(AppInitializer.toRawLunar(2026, 2, 4).isTerm);
            // The next day has no term or festival and is not a first day, so the label is the
            // plain day name.
            assertEquals("十八", AppInitializer.infoFor(2026, 2, 5).label);
        }

        @Test
        public void holidayTableTagsRestAndMakeUpWorkDays() {
            assertEquals("休", AppInitializer.infoFor(2023, 1, 22).tag);
            assertEquals("班", AppInitializer.infoFor(2023, 1, 28).tag);
            // A date with no entry in the holiday table gets an empty tag rather than 班 or 休.
            assertEquals("", AppInitializer.infoFor(2023, 2, 1).tag);
        }

        @Test
        public void cellFlagsFollowTodayWeekendTermAndWeekStart() {
            LocalDate today = LocalDate.of(2026, 2, 4);
            Cell term = AppInitializer.cellFor(today, true, today, 0);
            assertTrue(term.isToday);
            assertTrue(term.isTerm);
            assertEquals("立春", term.label);
            assertEquals("2026-02-04", term.key);
            Cell sunday = AppInitializer.cellFor(LocalDate.of(2026, 2, 1), false, today, 0);
            assertTrue(sunday.isWeekend);
            // DayOfWeek gives Sunday as 7, and 7 % 7 = 0 matches weekStart 0, so Sunday opens the
            // row.
            assertTrue(sunday.isWeekLabel);
            assertFalse(AppInitializer.cellFor(LocalDate.of(2026, 2, 1), false, today, 1).isWeekLabel);
            // With weekStart 1, Monday's value 1 % 7 = 1 marks Monday as the first column.
            assertTrue(AppInitializer.cellFor(LocalDate.of(2026, 2, 2), true, today, 1).isWeekLabel);
            assertTrue(AppInitializer.cellFor(LocalDate.of(2026, 2, 17), true, today, 1).isFestival);
        }

        @Test
        public void weekNumberFollowsTheWeekStart() {
            // 2026-01-04 is a Sunday: it opens week 2 when weeks start on Sunday, and closes week 1
            // when they start on Monday.
            assertEquals(2, AppInitializer.weekNumber(2026, 1, 4, 0));
            assertEquals(1, AppInitializer.weekNumber(2026, 1, 4, 1));
            // The last days of 2025 already belong to the week holding 2026-01-01.
            assertEquals(1, AppInitializer.weekNumber(2025, 12, 28, 0));
            // With Monday weeks, week 1 of 2026 begins on Monday 2025-12-29, so Sunday the 28th
            // stays in the last week of 2025.
            assertEquals(52, AppInitializer.weekNumber(2025, 12, 28, 1));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Settings {
        @After
        public void reset() {
            // yearBoundary is static and shared with the Dates tests, whose ganzhi values assume
            // the lunar new year boundary.
            AppInitializer.yearBoundary = false;
        }

        @Test
        public void storedYearBoundarySwitchesTheYearAtLiChun() {
            Context context = RuntimeEnvironment.getApplication();
            // commit writes at once, so the init call that follows reads the new value.
            context.getSharedPreferences("example_widget_theme", 0).edit().putInt("yearBoundary", 1).commit();
            AppInitializer.init(context);
            assertTrue(AppInitializer.loaded);
            // 2026-02-10 falls after 立春 on 02-04 but before the lunar new year on 02-17, so the
            // two boundaries give different years.
            Info info = AppInitializer.infoFor(2026, 2, 10);
            assertEquals("丙午", info.gzYear);
            assertEquals("马", info.animal);

            context.getSharedPreferences("example_widget_theme", 0).edit().putInt("yearBoundary", 0).commit();
            AppInitializer.init(context);
            info = AppInitializer.infoFor(2026, 2, 10);
            assertEquals("乙巳", info.gzYear);
            assertEquals("蛇", info.animal);
        }
    }
}
