package com.cmic.mmnews;

/**
 * The free-data state the list headers draw with: the order status, the news-list tip flag and
 * the support flag of the last free info, and the current network's free count.
 */
public class LayoutConfig {

    private static final LayoutConfig instance = new LayoutConfig();

    private int maxCount;
    private int selectedIndex;
    private int itemCount;
    private int itemWidth;

    public static LayoutConfig getInstance() {
        return instance;
    }

    public void setDimensions(int orderStatus, int showFreeTipByNewsList, int showFreeTipByImage, int isSupportFree) {
        maxCount = orderStatus;
        itemCount = showFreeTipByNewsList;
        itemWidth = isSupportFree;
    }

    public void setSelectedIndex(int freeCount) {
        selectedIndex = freeCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemWidth() {
        return itemWidth;
    }
}
