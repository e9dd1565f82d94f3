/* Stand-in for the QuickAction library's ActionItem: one entry of a QuickAction popup. */
package net.londatiga.android;

public class ActionItem {
    private final int actionId;
    private final String title;
    private int imgRes;

    public ActionItem(int actionId, String title) {
        this.actionId = actionId;
        this.title = title;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    /** A drawable shown beside the title. */
    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getImgRes() {
        return imgRes;
    }
}
