/*
 * Fixed data for one drawer row: title, icon resource id, badge text and whether the badge shows.
 * The count is text, so a value such as "+100" fits.
 */
package galrinia.aleakhe.waokhetee.coreData;

public class navItem {
    private String title;
    private int icon;
    private String count;
    private boolean showCount;

    public navItem(String title, int icon, String count, boolean showCount) {
        this.title = title;
        this.icon = icon;
        this.count = count;
        this.showCount = showCount;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getCount() {
        return count;
    }

    public boolean isShowCount() {
        return showCount;
    }
}
