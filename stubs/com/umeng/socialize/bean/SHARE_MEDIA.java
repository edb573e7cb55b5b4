// Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (not served; not the real library): the
// platforms the app signs in with.
package com.umeng.socialize.bean;

/**
 * Only WEIXIN here; the library's enum lists many platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
