/*
 * Carries only the date for the placeholder row added when today has no events. Two instances are
 * equal exactly when their dates are equal, and toString includes the fixed hint text.
 */
package app.widget;

import java.time.LocalDate;

/** 「今天」行：今天没有事件时显示，点击进入添加 */
public final class TodayItem extends ListItem {
    public final LocalDate date;
    public TodayItem(LocalDate d) { date = d; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TodayItem)) return false;
        TodayItem that = (TodayItem) o;
        return date.equals(that.date);
    }

    @Override
    public int hashCode() {
        // 日期哈希再叠加固定常量
        return date.hashCode() * 31 + 205750721;
    }

    @Override
    public String toString() {
        return "Today(date=" + date + ", hint=今天没有事件，点击添加)";
    }
}
