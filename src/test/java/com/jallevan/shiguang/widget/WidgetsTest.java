/*
 * Places each widget as a launcher would and reads what it shows, after seeding the app's stored
 * data and the shared widget theme. Helpers write Flutter-style preference keys and theme ints,
 * place a widget and fetch its drawn view, and map days of the current month to the numbered cell
 * ids of the month grid. List widgets are checked through their RemoteViewsFactory, whose rows are
 * inflated into real views. Dates come from the current date, so tests guard the cases that depend
 * on where today falls in the month.
 */
package com.jallevan.shiguang.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.jallevan.shiguang.MainActivity;
import com.jallevan.shiguang.calendar.R;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calendar.lunar.AppInitializer;
import app.calendar.lunar.Info;
import app.widget.AliasRegistry;

/** Places each widget as a launcher would and reads back what it shows. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
    /**
     * Taken once per test instance; a test that runs across midnight could see a different day
     * than the widget does.
     */
    private final LocalDate today = LocalDate.now();
    private final LocalDate first = today.withDayOfMonth(1);

    private void flutter(String key, String json) {
        // Values are stored as JSON strings under the "flutter." prefix in the
        // FlutterSharedPreferences file.
        ctx.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter." + key, json).commit();
    }

    private void theme(String key, int value) {
        // commit() writes synchronously so the next widget draw sees the value.
        ctx.getSharedPreferences("example_widget_theme", 0).edit().putInt(key, value).commit();
    }

    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        // Creating the widget through the shadow manager runs the provider's update, so the
        // returned view is already drawn.
        return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(provider, layout));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View byName(View root, String name) {
        // Looks an id up by name because the grid cells are numbered ids such as ycell0, ysub0 and
        // ydot0.
        return root.findViewById(ctx.getResources().getIdentifier(name, "id", ctx.getPackageName()));
    }

    /** Grid index of a day of this month with the default Monday week start. */
    private int cellOf(int day) {
        // getValue() gives Monday 1 through Sunday 7; % 7 turns Sunday into 0, and (+6) % 7 gives
        // Monday 0 through Sunday 6, the offset of the 1st. Example: a month starting on Wednesday
        // has offset 2, so day 5 is cell 6.
        return (first.getDayOfWeek().getValue() % 7 + 6) % 7 + day - 1;
    }

    private String sub(View root, int day) {
        return ((TextView) byName(root, "ysub" + cellOf(day))).getText().toString();
    }

    private View row(RemoteViewsFactory factory, int position) {
        // Inflates a factory row into a real view so its text can be read.
        return factory.getViewAt(position).apply(ctx, new FrameLayout(ctx));
    }

    @Test
    public void monthCalendarShowsLunarLabelsEventDotsAndRedrawsOnRefresh() {
        LocalDate tomorrow = today.plusDays(1);
        flutter("acme_calendar_events", "[{\"title\":\"A\",\"date\":\"" + today + "\"},{\"title\":\"B\",\"date\":\"" + tomorrow + "\"}]");
        ctx.getSharedPreferences("example_widget_theme", 0).edit().putString("weatherText", "晴 25°").commit();
        View root = place(CalendarWidgetProvider.class, R.layout.widget_calendar);

        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(root, R.id.yeguMonth));
        assertEquals("1", ((TextView) byName(root, "ycell" + cellOf(1))).getText().toString());
        assertEquals(AppInitializer.infoFor(today.getYear(), today.getMonthValue(), 1).label, sub(root, 1));
        // Today's cell shows no event dot even though an event is stored for today; tomorrow's dot
        // is checked only when tomorrow is in the same month.
        assertEquals(View.GONE, byName(root, "ydot" + cellOf(today.getDayOfMonth())).getVisibility());
        if (tomorrow.getMonth() == today.getMonth()) {
            assertEquals(View.VISIBLE, byName(root, "ydot" + cellOf(tomorrow.getDayOfMonth())).getVisibility());
        }
        // The weather text is stored but the line stays hidden until widgetWeather is switched on.
        assertEquals(View.GONE, root.findViewById(R.id.yeguWeather).getVisibility());

        theme("widgetWeather", 1);
        root.findViewById(R.id.yeguRefresh).performClick();
        // Tapping refresh only sends a broadcast, so the test hands that intent to a new provider
        // itself, as the system would.
        Intent refresh = shadowOf(ctx).getBroadcastIntents().get(0);
        new CalendarWidgetProvider().onReceive(ctx, refresh);
        root = shadowOf(manager).getViewFor(refresh.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertEquals("晴 25°", text(root, R.id.yeguWeather));
        assertEquals(View.VISIBLE, root.findViewById(R.id.yeguWeather).getVisibility());
    }

    @Test
    public void cycleCalendarMarksPeriodPredictedFertileAndOvulationDays() {
        // The period starts on the 1st and lasts 5 days in a 21-day cycle, so the next start falls
        // on day 22.
        flutter("jallevan_calendar_cycle", "{\"starts\":[\"" + first + "\"],\"period\":5,\"cycle\":21}");
        View root = place(CycleWidgetProvider.class, R.layout.widget_calendar);

        // Day 2 lies in the period but shows its label only when day 2 is today.
        assertEquals(today.getDayOfMonth() == 2 ? "经期" : "", sub(root, 2));
        assertEquals("易孕", sub(root, 7));
        // Day 8 is 14 days before the next start on day 22; day 7 before it is marked fertile.
        assertEquals("排卵", sub(root, 8));
        assertEquals("", sub(root, 12));
        // Day 23 falls in the predicted next period.
        assertEquals("预计", sub(root, 23));
        // Cycle marks use the labels, not the event dot.
        assertEquals(View.GONE, byName(root, "ydot" + cellOf(8)).getVisibility());
    }

    @Test
    public void dutyCalendarLabelsAndColorsShifts() {
        // The shift pattern counts from the 1st of the month.
        flutter("jallevan_calendar_shift", "{\"pattern\":\"three_two\",\"start\":\"" + first + "\"}");
        View root = place(DutyWidgetProvider.class, R.layout.widget_calendar);

        assertEquals("白班", sub(root, 1));
        assertEquals("夜班", sub(root, 5));
        assertEquals("休", sub(root, 6));
        // A night shift is drawn in its own text color, not only with a different label.
        assertEquals(Color.parseColor("#3D5AFE"), ((TextView) byName(root, "ysub" + cellOf(5))).getCurrentTextColor());
    }

    @Test
    public void weekStripStartsOnTheChosenDayWithEventBars() {
        // Sunday becomes 0 and Monday 1, the numbering the weekStart setting uses.
        int dow = today.getDayOfWeek().getValue() % 7;
        // Setting the week start to today's weekday makes the strip begin with today, so slot 0 is
        // today and slot 6 is six days later.
        theme("weekStart", dow);
        flutter("acme_calendar_events", "[{\"title\":\"A\",\"date\":\"" + today + "\"},{\"title\":\"B\",\"date\":\"" + today.plusDays(1) + "\"}]");
        View root = place(WeekWidgetProvider.class, R.layout.widget_week);

        assertEquals(AppInitializer.weekdayNames[dow], text(root, R.id.wlabel0));
        assertEquals(String.valueOf(today.getDayOfMonth()), text(root, R.id.wday0));
        assertEquals(String.valueOf(today.plusDays(6).getDayOfMonth()), text(root, R.id.wday6));
        // As in the month grid, today's slot shows no bar despite its event, tomorrow's shows one
        // and the day after, with no event, shows none.
        assertEquals(View.GONE, root.findViewById(R.id.wbar0).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.wbar1).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.wbar2).getVisibility());
    }

    @Test
    public void almanacShowsGanzhiTermAndFiveSuitableAndAvoidItems() {
        View root = place(AlmanacWidgetProvider.class, R.layout.widget_almanac);
        Info info = AppInitializer.infoFor(today.getYear(), today.getMonthValue(), today.getDayOfMonth());

        assertEquals(info.gzYear + "年·" + info.gzMonth + "月·" + info.gzDay + "日", text(root, R.id.almGz));
        // The suitable and avoid lines each hold five items split by the full-width comma.
        assertEquals(5, text(root, R.id.almYi).split("，").length);
        assertEquals(5, text(root, R.id.almJi).split("，").length);
        boolean marked = info.term.length() > 0 || !info.festivals.isEmpty();
        assertEquals(marked ? View.VISIBLE : View.GONE, root.findViewById(R.id.almTerm).getVisibility());
        // When both are present, the solar term is shown instead of the first festival.
        if (marked) assertEquals(info.term.length() > 0 ? info.term : info.festivals.get(0), text(root, R.id.almTerm));
    }

    @Test
    public void briefShowsTodayInTheAccentColor() {
        View root = place(BriefWidgetProvider.class, R.layout.widget_brief);
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(root, R.id.briefDate));
        // With no accent stored, the date is drawn in the default accent color.
        assertEquals(Color.parseColor("#13B5BC"), ((TextView) root.findViewById(R.id.briefDate)).getCurrentTextColor());
    }

    @Test
    public void dateSitsOnTheSyncedCardColorAndOpensTheApp() {
        theme("bgCard", 0xFFFAF0E6);
        View root = place(DateWidgetProvider.class, R.layout.widget_date);

        assertEquals(String.valueOf(today.getDayOfMonth()), text(root, R.id.dateDay));
        // The card color synced into the theme becomes the widget's background.
        assertEquals(0xFFFAF0E6, ((ColorDrawable) root.getBackground()).getColor());
        root.findViewById(R.id.dateDay).performClick();
        // Tapping the day opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(ctx).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void numberTakesTheAccentBackgroundInStyleZero() {
        ctx.getSharedPreferences("example_widget_theme", 0).edit().putString("accentId", "rose").commit();
        View root = place(NumberWidgetProvider.class, R.layout.widget_number);

        // In the default style 0 the accent named by accentId fills the background.
        assertEquals(Color.parseColor("#E8567A"), ((GradientDrawable) root.getBackground()).getColor().getDefaultColor());
        assertEquals(String.valueOf(today.getDayOfMonth()), text(root, R.id.numDay));
        assertEquals(today.getMonthValue() + "月", text(root, R.id.numMonth));
    }

    @Test
    public void countdownShowsItsEmptyViewThenCardsFromTheService() {
        View root = place(CountdownWidgetProvider.class, R.layout.widget_countdown);
        // With no countdown data the empty view shows and the list stays hidden.
        assertEquals(View.VISIBLE, root.findViewById(R.id.cdEmpty).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.cdList).getVisibility());

        flutter("acme_calendar_countdown", "[{\"title\":\"旧\",\"date\":\"" + today.minusDays(2) + "\"},"
                + "{\"title\":\"生日\",\"date\":\"" + today.plusDays(3) + "\",\"color\":2}]");
        // The widget is placed again after the data is written, because the first one was drawn
        // from empty data.
        root = place(CountdownWidgetProvider.class, R.layout.widget_countdown);
        assertEquals(View.VISIBLE, root.findViewById(R.id.cdList).getVisibility());
        RemoteViewsFactory factory = Robolectric.setupService(CountdownWidgetService.class).onGetViewFactory(new Intent());
        factory.onCreate();
        // Both entries appear, past and future, with the upcoming one first.
        assertEquals(2, factory.getCount());
        View card = row(factory, 0);
        assertEquals("生日", text(card, R.id.cdTitle));
        assertEquals("3", text(card, R.id.cdDays));
        assertEquals("天后", text(card, R.id.cdUnit));
        // A date in the past is shown with the past-time unit.
        assertEquals("天前", text(row(factory, 1), R.id.cdUnit));
    }

    @Test
    public void eventsListShowsTodayRowMonthHeaderAndEventCards() throws Exception {
        LocalDate later = today.plusDays(40);
        flutter("acme_calendar_events", "[{\"title\":\"会议\",\"date\":\"" + later + "\"}]");
        View root = place(EventsWidgetProvider.class, R.layout.widget_events);
        assertEquals(today.getMonthValue() + "月", text(root, R.id.evMonth));

        RemoteViewsFactory factory = Robolectric.setupService(EventsWidgetService.class).onGetViewFactory(new Intent());
        factory.onCreate();
        // Three rows: a hint for today having no events, a header for the event's month and the
        // event card.
        assertEquals(3, factory.getCount());
        assertEquals("今天没有事件，点击添加", text(row(factory, 0), R.id.evHint));
        assertEquals(later.getYear() + "年" + later.getMonthValue() + "月", text(row(factory, 1), R.id.evGroupTitle));
        View card = row(factory, 2);
        assertEquals("会议", text(card, R.id.evItemTitle));
        // The tag counts whole days from today, 40 here.
        assertEquals("40天后", text(card, R.id.evItemTag));
        assertEquals(String.valueOf(later.getDayOfMonth()), text(card, R.id.evItemDay));

        // A tapped row sends the list's template with the row's fill-in, as the launcher does.
        RemoteViews tapped = factory.getViewAt(2);
        // Marks the row as a list child so its click is applied as a fill-in intent instead of a
        // separate pending intent.
        tapped.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View list = root.findViewById(R.id.evList);
        View rowView = tapped.apply(ctx, (ViewGroup) list.getParent());
        // Takes the row's fill-in intent from its view tag and sends it through the list's pending
        // intent template, as a launcher does on a tap.
        Intent fillIn = ((RemoteViews.RemoteResponse) rowView.getTag(com.android.internal.R.id.fillInIntent))
                .getLaunchOptions(rowView).first;
        ((PendingIntent) list.getTag()).send(ctx, 0, fillIn);
        // The fill-in carries the tapped event's date as openDay.
        assertEquals(later.toString(), shadowOf(ctx).getNextStartedActivity().getStringExtra("openDay"));
    }

    @Test
    public void refreshFromTheAppRedrawsEveryPlacedWidgetWithTheSyncedTheme() {
        int date = shadowOf(manager).createWidget(DateWidgetProvider.class, R.layout.widget_date);
        int month = shadowOf(manager).createWidget(CalendarWidgetProvider.class, R.layout.widget_calendar);
        theme("bgCard", 0xFFEEEEEE);
        theme("dark", 1);

        // The activity is only built, not set up; the refresh call needs nothing from its
        // lifecycle.
        Robolectric.buildActivity(MainActivity.class).get().refreshCalendarActivities();

        assertEquals(0xFFEEEEEE, ((ColorDrawable) shadowOf(manager).getViewFor(date).getBackground()).getColor());
        // With dark on, the month widget uses the fixed dark background, while the date widget
        // keeps the synced card color.
        assertEquals(AliasRegistry.DARK_BACKGROUND, ((ColorDrawable) shadowOf(manager).getViewFor(month).getBackground()).getColor());
    }
}
