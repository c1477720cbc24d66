// Stand-in for the social share SDK's platform list, which no registry serves.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.Locale;

public enum SHARE_MEDIA {
    TWITTER("Twitter"),
    WHATSAPP("WhatsApp");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** A board entry for this platform; its keyword is the lower-case name. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(showWord, name().toLowerCase(Locale.US), this);
    }

    /** A board entry of the app's own; the board shows words, not icons, so those go unused. */
    public static SnsPlatform createSnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        return new SnsPlatform(showWord, keyword, null);
    }
}
