// Stand-in for com.umeng.socialize.UMAuthListener (not served; not the real library): the answer
// of a third-party sign-in request.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onStart(SHARE_MEDIA media);

    void onComplete(SHARE_MEDIA media, int action, Map<String, String> data);

    void onError(SHARE_MEDIA media, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA media, int action);
}
