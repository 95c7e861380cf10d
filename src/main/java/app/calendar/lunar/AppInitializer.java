/*
 * The app's lunar calendar: day facts (lunar date, ganzhi, zodiac animal, solar term, festivals,
 * official holiday tag) for solar years 1900..2100, lunar-year figures, weekday and branch names,
 * the twelve day officers' suitable and avoid lists, week numbers and month-grid cells. The
 * calendar arithmetic itself is done by the cn.6tail lunar library.
 */
package app.calendar.lunar;

import android.content.Context;
import android.content.SharedPreferences;

import com.nlf.calendar.Holiday;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.HolidayUtil;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AppInitializer {
    /** Solar years infoFor and toRawLunar answer for; outside them they give null. */
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;

    /**
     * true: the ganzhi year and zodiac animal change on the day of 立春; false: at the lunar new
     * year. Read from preferences by init and also set by the settings sync.
     */
    public static boolean yearBoundary;
    /** Set once init has read the stored settings. */
    public static boolean loaded;

    /** Weekday names, Sunday first, indexed like Info.week. */
    public static final String[] weekdayNames = {"日", "一", "二", "三", "四", "五", "六"};
    /** The twelve earthly branches in order, 子 first. */
    public static final String[] branches = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /**
     * 宜 items of the twelve day officers 建 除 满 平 定 执 破 危 成 收 开 闭; index k is the branch
     * distance from the month branch to the day branch, so 0 is 建.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final List<String>[] suitableLists = new List[]{
            List.of("出行", "上任", "会友", "上书", "求财", "祈福"),
            List.of("除服", "疗病", "扫舍", "沐浴", "出行", "拆卸"),
            List.of("祈福", "祭祀", "结亲", "开市", "交易", "纳财"),
            List.of("祭祀", "修填", "涂泥", "平治道涂", "修饰垣墙"),
            List.of("交易", "立券", "会友", "纳畜", "冠带", "祭祀"),
            List.of("造屋", "修造", "嫁娶", "立契", "捕捉", "纳采"),
            List.of("破屋", "坏垣", "求医", "疗病", "拆卸"),
            List.of("祭祀", "祈福", "安床", "拆卸", "破土"),
            List.of("嫁娶", "开市", "入学", "修造", "动土", "移徙"),
            List.of("祈福", "求嗣", "纳财", "纳畜", "入学", "收割"),
            List.of("祭祀", "祈福", "入学", "上任", "开市", "修造"),
            List.of("祭祀", "祈福", "筑堤", "塞穴", "补垣", "安葬"),
    };

    /** 忌 items of the twelve day officers, indexed like suitableLists. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final List<String>[] avoidLists = new List[]{
            List.of("动土", "开仓", "嫁娶", "纳采", "掘井", "乘船"),
            List.of("求官", "上任", "开市", "嫁娶", "远行"),
            List.of("服药", "求医", "栽种", "动土", "上任"),
            List.of("移徙", "入宅", "嫁娶", "开市", "安葬"),
            List.of("诉讼", "出行", "栽种", "词讼", "赴任"),
            List.of("开市", "交易", "移徙", "远行", "出货"),
            List.of("嫁娶", "立券", "交易", "出行", "入宅", "开市"),
            List.of("登山", "乘船", "出行", "嫁娶", "远行"),
            List.of("诉讼", "词讼", "争执", "安葬", "破土"),
            List.of("放债", "出行", "安葬", "破土", "针灸"),
            List.of("安葬", "动土", "伐木", "作梁", "放水"),
            List.of("开市", "出行", "求医", "针灸", "嫁娶", "上任"),
    };

    private AppInitializer() {
    }

    /** Loads the stored year boundary setting (1 means 立春) and marks the settings loaded. */
    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("example_widget_theme", 0);
        yearBoundary = sp.getInt("yearBoundary", 0) == 1;
        loaded = true;
    }

    /** Everything shown about one solar date, or null outside FIRST_YEAR..LAST_YEAR. */
    public static Info infoFor(int y, int m, int d) {
        if (y < FIRST_YEAR || y > LAST_YEAR) return null;
        Solar solar = Solar.fromYmd(y, m, d);
        Lunar lunar = solar.getLunar();
        int lunarMonth = Math.abs(lunar.getMonth());
        boolean isLeap = lunar.getMonth() < 0;
        String monthCn = lunar.getMonthInChinese() + "月";
        String dayCn = lunar.getDayInChinese();
        String gzYear = yearBoundary ? lunar.getYearInGanZhiByLiChun() : lunar.getYearInGanZhi();
        String animal = yearBoundary ? lunar.getYearShengXiaoByLiChun() : lunar.getYearShengXiao();
        String gzMonth = lunar.getMonthInGanZhi();
        String gzDay = lunar.getDayInGanZhi();
        String term = lunar.getJieQi();
        // Solar festivals first, then lunar ones.
        ArrayList<String> festivals = new ArrayList<>(solar.getFestivals());
        festivals.addAll(lunar.getFestivals());
        String label;
        if (term.length() > 0) {
            label = term;
        } else if (!festivals.isEmpty()) {
            label = festivals.get(0);
        } else {
            label = lunar.getDay() == 1 ? monthCn : dayCn;
        }
        Holiday holiday = HolidayUtil.getHoliday(y, m, d);
        String tag = holiday == null ? "" : (holiday.isWork() ? "班" : "休");
        String lunarText = monthCn + dayCn;
        return new Info(dateKey(y, m, d), y, m, d, solar.getWeek(), "星期" + solar.getWeekInChinese(),
                lunar.getYear(), lunarMonth, lunar.getDay(), monthCn, dayCn, isLeap,
                gzYear, gzMonth, gzDay, animal, term, festivals, label,
                y + "年" + m + "月" + d + "日", lunarText, gzYear + "年" + lunarText,
                gzYear + "年 " + gzMonth + "月 " + gzDay + "日", "属" + animal, tag);
    }

    /** The lunar side of infoFor in RawLunar form; lMonth is the plain month number. */
    public static RawLunar toRawLunar(int y, int m, int d) {
        Info info = infoFor(y, m, d);
        if (info == null) return null;
        return new RawLunar(info.lunarYear, info.lunarMonth, info.lunarDay, info.isLeap, info.week,
                info.term.length() > 0, info.term, info.lunarMonthCn, info.lunarDayCn,
                info.gzYear, info.gzMonth, info.gzDay, info.animal);
    }

    /** The month that lunar year y repeats as a leap month, 0 when it has none. */
    public static int leapMonth(int y) {
        return LunarYear.fromYear(y).getLeapMonth();
    }

    /** Days in lunar year y's leap month, 0 when it has none. */
    public static int leapDays(int y) {
        int leap = leapMonth(y);
        return leap == 0 ? 0 : LunarMonth.fromYm(y, -leap).getDayCount();
    }

    /** Days in the ordinary (not leap) lunar month m, 1..12, of lunar year y. */
    public static int monthDays(int y, int m) {
        return LunarMonth.fromYm(y, m).getDayCount();
    }

    /** Days in lunar year y, its leap month included. */
    public static int yearDays(int y) {
        return LunarYear.fromYear(y).getDayCount();
    }

    /** Week of the week-based year; weeks start on Sunday when weekStart is 0, else Monday. */
    public static int weekNumber(int y, int m, int d, int weekStart) {
        WeekFields wf = WeekFields.of(weekStart == 0 ? DayOfWeek.SUNDAY : DayOfWeek.MONDAY, 1);
        return LocalDate.of(y, m, d).get(wf.weekOfWeekBasedYear());
    }

    /** One month-grid cell; weekStart counts from Sunday = 0. */
    public static Cell cellFor(LocalDate date, boolean inMonth, LocalDate today, int weekStart) {
        int y = date.getYear(), m = date.getMonthValue(), d = date.getDayOfMonth();
        Info info = infoFor(y, m, d);
        DayOfWeek dow = date.getDayOfWeek();
        return new Cell(dateKey(y, m, d), y, m, d, inMonth, date.equals(today),
                dow == DayOfWeek.SATURDAY || dow == DayOfWeek.SUNDAY,
                info == null ? "" : info.label,
                info != null && info.term.length() > 0,
                info != null && !info.festivals.isEmpty(),
                dow.getValue() % 7 == weekStart);
    }

    /** yyyy-MM-dd. */
    public static String dateKey(int y, int m, int d) {
        return String.format(Locale.ROOT, "%04d-%02d-%02d", y, m, d);
    }
}
