/*
 * Holds the app's fixed settings in one place: the local start page loaded into the web view,
 * request codes for camera and gallery results, and the app IDs and keys for the sharing SDKs.
 * ShareManager builds in-app links by appending a "#" fragment to the start page.
 */
package io.dochat.common;

/**
 * @description  应用程序常量类
 */
public class Constant {

    //默认页面地址
    public static final String WEB_INDEX_PAGE = "file:///android_asset/js/index.html";

    //授权回调地址
    public static final String WEIBO_REDIRECTURL="";

    //拍照_页面跳转操作码、请求码
    public static final int OPEN_CAMARE_RESULT = 0x123;
    //打开图库_页面跳转操作码、请求码
    public static final int OPEN_PHOTO_RESULT = 0x123;

    public static final String UM_APPKEY = "YOUR_UM_APPKEY";


    //微信app信息
    public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
    public static final String WEIXIN_APPKEY = "YOUR_WEIXIN_APPKEY";

    //新浪app信息
    public static final String WEIBO_APPID = "YOUR_WEIBO_APPID";
    public static final String WEIBO_APPKEY = "YOUR_WEIBO_APPKEY";


    //twitter app信息
    public static final String TWITTER_APPID = "YOUR_TWITTER_APPID";
    public static final String TWITTER_APPKEY = "YOUR_TWITTER_APPKEY";


}
