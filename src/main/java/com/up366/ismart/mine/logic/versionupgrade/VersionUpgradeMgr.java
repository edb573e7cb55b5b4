/*
 * Checks the server for a newer app build and downloads the package, reporting every outcome on
 * the event bus rather than through callbacks. checkNewVersion sends a fixed model value, the
 * device MAC address and the current version code. It parses the JSON reply into UrlVersionUpgrade
 * and posts either a found or a not-found event. downloadNewVersion saves the file to one fixed
 * path in the app's private files directory and changes its permissions. It then posts
 * UpgradeDownloadOver with a success flag and that path. Both methods share the path from
 * getApkPath.
 */
package com.up366.ismart.mine.logic.versionupgrade;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.up366.common.exception.NetException;
import com.up366.common.http.HttpMgr;
import com.up366.common.http.request.XhttpRequestCommon;
import com.up366.common.httpV10.HttpMgrV10;
import com.up366.common.httpV10.request.ErrInfo;
import com.up366.common.httpV10.request.RequestCommon;
import com.up366.common.log.Logger;
import com.up366.common.utils.DeviceUtils;
import com.up366.common.utils.EventBusUtils;
import com.up366.common.utils.PackageUtils;
import com.up366.common.utils.StringUtils;
import com.up366.ismart.Up366Application;
import com.up366.ismart.common.event_bus.UpgradeDownloadOver;
import com.up366.ismart.common.event_bus.UpgradeNewVersionFound;
import com.up366.ismart.common.event_bus.UpgradeNotFoundNewVersion;
import com.up366.ismart.common.logic.log.UMeng;
import com.up366.ismart.common.logic.service.BaseMgr;
import com.up366.ismart.common.logic.service.MgrFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class VersionUpgradeMgr extends BaseMgr implements IVersionUpgradeMgr {

    public VersionUpgradeMgr(MgrFactory mgrFactory) {
        super(mgrFactory);
    }

    @Override
    public void checkNewVersion() {
        HttpMgrV10.getStringNoRetry("checkAppVersionV10", new RequestCommon<UrlVersionUpgrade>() {
            @Override
            public void initParams(Map<String, String> params) {
                String model = "ismart";
                params.put("model", model);
                params.put("mac_address", DeviceUtils.getMac(Up366Application.getGlobalContext()));
                // local_version is the numeric versionCode sent as text, so code 12 goes out as
                // "12".
                params.put("local_version", "" + PackageUtils.getVersionCode(Up366Application.getGlobalContext()));
            }

            @Override
            public UrlVersionUpgrade hanleResponse(ErrInfo e, String response) {
                Logger.debug("VVVVV - UrlVersionUpgrade : "+response);
                // This analytics event fires for every successful reply, before parsing and
                // whether or not a newer version exists.
                UMeng.newEvent("update_download_success");
                return JSON.parseObject(response, UrlVersionUpgrade.class);
            }

            @Override
            public void onResponse(ErrInfo e, UrlVersionUpgrade upgrade) {
                // Only status 1 can lead to the found event, and every other status posts the
                // not-found event.
                if (upgrade.getStatus() == 1) {
                    String apkurl = upgrade.getUrl();
                    // When status is 1 but the URL is empty or null, the error is only logged.
                    // Listeners then receive neither a found nor a not-found event.
                    if (StringUtils.isEmptyOrNull(apkurl)) {
                        Logger.error("apkurl is empty ...");
                    } else {
                        EventBusUtils.post(new UpgradeNewVersionFound(upgrade.getDesc(), upgrade.getName(), upgrade.getUrl()));
                    }
                } else {
                    EventBusUtils.post(new UpgradeNotFoundNewVersion());
                }
            }

            @Override
            public void onErrorResponse(ErrInfo error) {
                // Errors are only logged, and no event is posted for them.
                Logger.warn("checkNewVersion  : error " + error.toString());
            }
        });
    }

    @Override
    public void downloadNewVersion(String apkName, String downloadUrl) {
        // The target is always getApkPath(), so every download writes to the same file whatever
        // apkName is.
        HttpMgr.download(downloadUrl, getApkPath(), new XhttpRequestCommon<Boolean, File>() {
            @Override
            public void initParams(RequestParams params) {

            }

            @Override
            public Boolean handleResponse(ResponseInfo<File> response) {
                File file = response.result;
                // A missing file yields false, which onSuccess still posts as a failed
                // UpgradeDownloadOver.
                if (!file.exists()) {
                    return false;
                }
                // Mode 604 gives the owner read and write access and gives others read access.
                // This lets processes outside the app read the package, which sits in private
                // storage.
                String command = "chmod 604 " + getApkPath();
                try {
                    // Only an IOException while starting chmod returns false. Otherwise the result
                    // is true as soon as the command is launched.
                    Runtime.getRuntime().exec(command);
                } catch (IOException e) {
                    Logger.error("downloadNewVersion :error " + e.getMessage(), e);
                    return false;
                }
                return true;
            }

            @Override
            public void onSuccess(Boolean success) {
                // success is false when the file was missing or chmod could not be started.
                EventBusUtils.post(new UpgradeDownloadOver(success, getApkPath()));
            }

            @Override
            public void onFailure(NetException netException, String s) {
                Logger.error("download new version error " + netException.getMessage(), netException);
                // A download failure posts the same event with false and the path, so listeners
                // handle one event type for every outcome.
                EventBusUtils.post(new UpgradeDownloadOver(false, getApkPath()));
            }
        });
    }

    /**
     * Builds the path <filesDir>/up366mobile.apk. It is recomputed on each call but always gives
     * the same location.
     */
    private String getApkPath(){
        Context context = Up366Application.getGlobalContext();
        String dirPath = context.getFilesDir().getAbsolutePath() + File.separatorChar + "up366mobile.apk";
        return dirPath;
    }
}
