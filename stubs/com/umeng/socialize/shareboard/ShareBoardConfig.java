// Stand-in for the social share SDK's board settings, which no registry serves.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    /** The stand-in board is one page, so it never shows a page indicator. */
    public void setIndicatorVisibility(boolean visible) {
    }
}
