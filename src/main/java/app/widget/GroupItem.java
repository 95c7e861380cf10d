/*
 * Month header row in the event list, holding its display text. Equality and hash use only the
 * title, so two headers for the same year and month are equal.
 */
package app.widget;

/** 月 group */
public final class GroupItem extends ListItem {
    public final String title;
    public GroupItem(String t) { title = t; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GroupItem)) return false;
        GroupItem that = (GroupItem) o;
        return title.equals(that.title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public String toString() {
        return "Group(title=" + title + ")";
    }
}
