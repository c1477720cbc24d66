/*
 * Carries the title and links that one share action sends to each target.
 */
package io.dochat.share;

public class ShareEntity {

    public String title;
    public String subTitle;
    public String url;
    public String dochaturl;
}
