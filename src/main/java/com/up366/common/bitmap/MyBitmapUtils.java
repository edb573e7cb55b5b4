/*
 * Extends the library's BitmapUtils into a shared loader that also accepts Android resource ids,
 * turning each id into a "resid:" + id string that MyDownloader reads from raw resources instead
 * of the network. One instance is built when the class loads, with a 2 MB memory cache and a 200
 * MB disk cache in the image directory from GB.getCallBack(). It also hands out extra instances
 * with a maximum bitmap size and forwards explicit download requests to its downloader.
 */
package com.up366.common.bitmap;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.up366.common.global.GB;

public class MyBitmapUtils extends BitmapUtils {

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes of disk cache.
     */
    private static final int deskCacheSize = 1024 * 1024 * 200;  //200M 图片缓存

    public static final String RES_ID = "resid:";
    
    /**
     * Built during class initialisation, so GB.getCallBack() must already supply a context and
     * cache dir when this class is first touched.
     */
    private static MyBitmapUtils bitmapMgr = new MyBitmapUtils(GB.getCallBack().getContext(), GB.getCallBack().getImgCacheDir());
    /**
     * Detached view used as the load target by display(resId, callBack), so callers can get a
     * resource bitmap through the callback without a view of their own.
     */
    private final View view = new View(GB.getCallBack().getContext());
    private final MyDownloader downloader = new MyDownloader();
    /**
     * 必须先加入 resid:+resID 这种形式进行识别
     */
    private MyBitmapUtils(Context context, String cachedir) {
        super(context, cachedir, 1024 * 1024 * 2 /* 2m 内存缓存 */, deskCacheSize);
        // Installing MyDownloader is what makes "resid:" uris load for this instance.
        this.configDownloader(downloader);
    }

    public static MyBitmapUtils getInstance() {
        return bitmapMgr;
    }

    public <T extends View> void display(T container, int resId) {
        // E.g. resId 42 becomes "resid:42" and goes through the String display path.
        display(container, RES_ID + resId);
    }

    public void display(int resId, BitmapLoadCallBack<View> callBack) {
        display(view, resId, callBack);
    }

    public <T extends View> void display(T container, int resId,
                                         BitmapLoadCallBack<T> callBack) {
        super.display(container, RES_ID + resId, callBack);
    }

    public <T extends View> void display(T container, int resId,
            BitmapDisplayConfig displayConfig) {
        super.display(container, RES_ID + resId, displayConfig);
    }

    public static MyBitmapUtils getBitmapMgrWithMaxSize(int maxWidth, int maxHeight) {
        MyBitmapUtils bMgr = new MyBitmapUtils(GB.getCallBack().getContext(), GB.getCallBack().getImgCacheDir());
        bMgr.configDefaultBitmapMaxSize(maxWidth, maxHeight);
        return bMgr;
    }

    public MyBitmapUtils configDefLoadingImage(int resId) {
        // Configures the shared instance whichever instance this is called on.
        bitmapMgr.configDefaultLoadingImage(resId);
        return bitmapMgr;
    }

    public MyBitmapUtils configDefLoadFailedImage(int resId) {
        bitmapMgr.configDefaultLoadFailedImage(resId);
        return bitmapMgr;
    }
    
    public void downImage(String uri){
    	downloader.downImage(uri);
    }
    
    public void downImage(String uri, MyDownloader.ImgCallBack callBack){
    	downloader.downImg(uri, callBack);
    }
}
