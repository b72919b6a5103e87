/*
 * Holds two server-driven configuration lists, log capture configs and a service whitelist, as a
 * process-wide singleton. The constructor restores both from preferences, where the raw JSON
 * content of the last successful fetch is saved. getLogCaptureConfig refetches through a reused
 * ConfigListRequest at most once per 24 hours. getMiTsmServiceWhiteList fetches only when asked
 * and turns server or internal IO errors into AuthApiException. Both getters return the live
 * internal lists, so a later refresh clears and refills what earlier callers hold.
 */
package com.miui.tsmclient.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.tsmclient.common.net.HttpClient;
import com.miui.tsmclient.common.net.internal.okhttp.InternalIOException;
import com.miui.tsmclient.entity.GroupConfigInfo;
import com.miui.tsmclient.entity.LogCaptureConfig;
import com.miui.tsmclient.entity.MiTsmServiceWhitelist;
import com.miui.tsmclient.net.AuthApiException;
import com.miui.tsmclient.net.request.ConfigListRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigManager {
    private static final String LOG_CAPTURE_CONFIG = "LOG_CAPTURE_CONFIG";
    private static final String MI_TSM_SERVICE_WHITELIST = "MI_TSM_SERVICE_WHITELIST";
    private static final String LOG_CONFIG_CARD_NAME = "ALL";
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    private static final long LOG_CAPTURE_REQUEST_INTERVAL = 24 * 60 * 60 * 1000;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ConfigManager sInstance;

    private Context mContext;
    private List<MiTsmServiceWhitelist> mMiTsmServiceWhiteList = new ArrayList<>();
    private List<LogCaptureConfig> mLogCaptureConfigs = new ArrayList<>();
    private long mLogConfigRequestTime;
    private ConfigListRequest mConfigRequest;

    private ConfigManager(Context context) {
        mContext = context;
        initLogCaptureConfig();
        initWhiteListConfig();
    }

    public static ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    // Keeps the application context, so the singleton does not keep the caller's
                    // context.
                    sInstance = new ConfigManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private void initLogCaptureConfig() {
        mLogConfigRequestTime = PrefUtils.getLong(mContext, "capture_log_time", 0);
        // Gson yields null for the empty default, so the list stays empty until a fetch succeeds.
        List<LogCaptureConfig> configs = new Gson().fromJson(PrefUtils
                .getString(mContext, "capture_log_content", ""), new TypeToken<List<LogCaptureConfig>>() {
        }.getType());
        if (!ObjectUtils.isCollectionEmpty(configs)) {
            mLogCaptureConfigs.addAll(configs);
        }
    }

    private void initWhiteListConfig() {
        List<MiTsmServiceWhitelist> miTsmServiceWhitelists = new Gson().fromJson(PrefUtils
                .getString(mContext, "mi_tsm_service_whitelist", null), new TypeToken<List<MiTsmServiceWhitelist>>() {
        }.getType());
        if (!ObjectUtils.isCollectionEmpty(miTsmServiceWhitelists)) {
            mMiTsmServiceWhiteList.addAll(miTsmServiceWhitelists);
        }
    }

    public List<LogCaptureConfig> getLogCaptureConfig() {
        // mLogConfigRequestTime starts at 0 when nothing is stored, so the first call fetches;
        // after a fetch 10 hours ago the cached list is returned without network.
        if (System.currentTimeMillis() - mLogConfigRequestTime <= LOG_CAPTURE_REQUEST_INTERVAL) {
            return mLogCaptureConfigs;
        }
        // Any earlier in-flight use of the shared request is cancelled before it is executed
        // again.
        HttpClient.getInstance(mContext).cancel(mConfigRequest);
        if (mConfigRequest == null) {
            mConfigRequest = new ConfigListRequest(null, LOG_CAPTURE_CONFIG, null);
        }
        try {
            GroupConfigInfo groupConfigInfo = (GroupConfigInfo) HttpClient.getInstance(mContext).execute
                    (mConfigRequest).getResult();
            // Only success replaces the list and stamps the time; on failure or IOException the
            // old list and timestamp stay, so the next call retries.
            if (mConfigRequest.isSuccess()) {
                mLogCaptureConfigs.clear();
                List objs = groupConfigInfo.getInfoList(LOG_CONFIG_CARD_NAME, LOG_CAPTURE_CONFIG, new TypeToken<List<LogCaptureConfig>>() {
                }.getType());
                // The first info-list element is itself the list of configs; only it is used.
                if (!ObjectUtils.isCollectionEmpty(objs) && !ObjectUtils.isCollectionEmpty((List) objs.get(0))) {
                    mLogCaptureConfigs.addAll((List) objs.get(0));
                }
                // A successful but empty response still stamps the time, leaving the list empty
                // for the next 24 hours.
                mLogConfigRequestTime = System.currentTimeMillis();
                PrefUtils.putLong(mContext, "capture_log_time", mLogConfigRequestTime);
                // The raw content string, not the parsed objects, is saved, so
                // initLogCaptureConfig can parse it again on the next start.
                String logConfigContent = ObjectUtils.isCollectionEmpty(groupConfigInfo.getContentList(LOG_CONFIG_CARD_NAME, LOG_CAPTURE_CONFIG))
                        ? "" : groupConfigInfo.getContentList(LOG_CONFIG_CARD_NAME, LOG_CAPTURE_CONFIG).get(0);
                PrefUtils.putString(mContext, "capture_log_content", logConfigContent);
            }
        } catch (IOException e) {
            LogUtils.e("ConfigListRequest Exception occurred on ConfigUtils", e);
        }
        return mLogCaptureConfigs;
    }


    public List<MiTsmServiceWhitelist> getMiTsmServiceWhiteList(boolean fromServer) throws AuthApiException {
        // With fromServer false the in-memory list from preferences or the last fetch is returned
        // with no network call.
        if (!fromServer) {
            return mMiTsmServiceWhiteList;
        }
        ConfigListRequest configListRequest = new ConfigListRequest(null, MI_TSM_SERVICE_WHITELIST, null);
        try {
            GroupConfigInfo groupConfigInfo = (GroupConfigInfo) HttpClient.getInstance(mContext)
                    .execute(configListRequest).getResult();
            if (configListRequest.isSuccess()) {
                mMiTsmServiceWhiteList.clear();
                List objs = groupConfigInfo.getInfoList(MI_TSM_SERVICE_WHITELIST, new TypeToken<List<MiTsmServiceWhitelist>>() {
                        }.getType(), new Gson());
                if (!ObjectUtils.isCollectionEmpty(objs)) {
                    mMiTsmServiceWhiteList.addAll((List) objs.get(0));
                }
                // Unlike the log config, content here is looked up with a null card name.
                String miTsmServiceListContents = ObjectUtils.isCollectionEmpty(groupConfigInfo.getContentList
                        (null, MI_TSM_SERVICE_WHITELIST)) ? "" : groupConfigInfo.getContentList
                        (null, MI_TSM_SERVICE_WHITELIST).get(0);
                PrefUtils.putString(mContext, "mi_tsm_service_whitelist", miTsmServiceListContents);
            } else {
                // A failed response with no body throws nothing and returns the current, uncleared
                // list.
                if (groupConfigInfo != null) {
                    throw new AuthApiException(groupConfigInfo.getErrorCode(), groupConfigInfo.getErrorDesc());
                }
            }
        } catch (InternalIOException e) {
            LogUtils.e("ConfigListRequest InternalIOException occurred on ConfigManager", e);
            // Internal IO failures reach the caller as AuthApiException with their error code;
            // other IOExceptions are only logged.
            throw new AuthApiException(e.getErrorCode(), e.getMessage());
        } catch (IOException e) {
            LogUtils.e("ConfigListRequest IOException occurred on ConfigManager", e);
        }
        return mMiTsmServiceWhiteList;
    }
}
