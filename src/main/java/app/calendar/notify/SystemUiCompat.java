package app.calendar.notify;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class SystemUiCompat {
    /**
     * A vertical list is described as rowCount rows by one column, not hierarchical.
     * createRowItemInfo places an item at that row in column 0, spanning one cell, and the column
     * helpers mirror this.
     */
    public static AccessibilityNodeInfo.CollectionInfo createRowCollectionInfo(int rowCount) {
        return new AccessibilityNodeInfo.CollectionInfo(rowCount, 1, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createRowItemInfo(int row, boolean heading) {
        return new AccessibilityNodeInfo.CollectionItemInfo(row, 1, 0, 1, heading);
    }

    public static AccessibilityNodeInfo.CollectionInfo createColumnCollectionInfo(int columnCount) {
        return new AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo createColumnItemInfo(int column, boolean heading) {
        return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, column, 1, heading);
    }

    /**
     * setSystemBarsAppearance takes the new bits and a mask of the bits to change. Passing the
     * same value for both sets that bit, while 0 with the same mask clears it; other bits are left
     * untouched.
     */
    public static void setLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(8, 8);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, 8);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(16, 16);
    }

    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }

    public static void clearWindowInsetsAnimationCallback(View view) {
        view.setWindowInsetsAnimationCallback(null);
    }
}
