/*
 * Common base of the event-list rows (TodayItem, GroupItem, EventItem). It has no members: the
 * factory tells the row kinds apart with instanceof.
 */
package app.widget;

/** 事件列表的一行 */
public abstract class ListItem {
}
