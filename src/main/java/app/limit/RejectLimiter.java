/*
 * Decides whether an ad request for a placement may go ahead, returning a reason string to refuse
 * it or null to allow it. Counts live in SharedPreferences files written through CryptoUtils:
 * per-unit request counts, impression counts and last-request times keyed by network and unit id,
 * plus totals for networks whose name contains "facebook". checkLimit combines an active freeze
 * from FreezeCache, a daily reset of counts, the facebook totals, a per-unit request interval and
 * a per-unit impression cap. Only an allowed request is recorded, while impressions are counted
 * solely through recordImpression.
 */
package app.limit;

import app.abtest.crypto.CryptoUtils;
import app.freeze.cache.FreezeCache;
import app.freeze.cache.FreezeInfo;
import app.util.DateUtil;
import app.util.Logger;
import app.util.PrefsCompat;
import app.ads.control.SdkBridge;
import ads.mediation.loader.PlacementConfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class RejectLimiter {
    public static volatile RejectLimiter instance;

    public static RejectLimiter getInstance() {
        if (instance == null) {
            synchronized (RejectLimiter.class) {
                if (instance == null) {
                    instance = new RejectLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the total, per-unit request and per-unit impression files, then stamps currentTime as
     * the last update, which checkLimit compares by day. The last-request-time file is not
     * cleared, so request intervals carry over a day reset. Nothing happens without a context.
     */
    public final void resetLimitData(long currentTime){
        Logger.logInfo("Limit","clearAndUpdateData",null);
        Context context = SdkBridge.getInstance().context;
        if (context != null){
            // 清空请求次数数据
            SharedPreferences sp = context.getSharedPreferences("shared_reject_all_request_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.clear();
            PrefsCompat.applyEditor(edit);
            // 清空单个广告请求次数数据
            SharedPreferences sp2 = context.getSharedPreferences("shared_reject_request_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit2 = sp2.edit();
            edit2.clear();
            PrefsCompat.applyEditor(edit2);
            // 清空单个广告展示次数数据
            SharedPreferences sp3 = context.getSharedPreferences("shared_reject_impression_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit3 = sp3.edit();
            edit3.clear();
            PrefsCompat.applyEditor(edit3);
            // 更新数据更新时间
            CryptoUtils.put(context,"Last_Update_Time",currentTime,"shared_app_data");

        }
    }

    /**
     * 跟新对应SP存储的对应请求计数
     */
    public void recordRequest(String adUnitId,String network) {
        // 更新单个请求计数
        Context context = SdkBridge.getInstance().context;
        if (context != null){
            String key = network + "_Request_Num_" + adUnitId;
            // The stored value is cast to Integer, so this key must only ever hold an int; each
            // call raises it by one.
            CryptoUtils.put(context,key,(Integer)CryptoUtils.get(context,key,0,"shared_reject_request_data")+1,"shared_reject_request_data");
        }
        // Only facebook-named networks add to the shared total that checkLimit caps at 200 per
        // day.
        if (network.contains("facebook")){
            // 更新请求总数计数
            Context context1 = SdkBridge.getInstance().context;
            if (context1 !=null){
                CryptoUtils.put(context1,"_All_Request_Num_",(Integer)CryptoUtils.get(context1,"_All_Request_Num_",0,"shared_reject_all_request_data")+1,"shared_reject_all_request_data");
            }
        }
        Logger.logInfo("Limit","updateRequestNum: " + adUnitId + " " + network,null);
    }

    /**
     * 跟新对应SP存储的对应的单元请求时间
     */
    public void recordRequestTime(String adUnitId,String network) {
        // 更新单个请求时间
        Context context1 = SdkBridge.getInstance().context;
        if (context1 != null) {
            // Saves wall-clock milliseconds as a long, which checkLimit reads back with a default
            // of 0L for the interval check.
            CryptoUtils.put(context1, network + "_Request_Time_" + adUnitId, System.currentTimeMillis(), "shared_reject_request_time_data");
        }
        Logger.logInfo("Limit","updateRequestTime: " + adUnitId + " " + network,null);
    }

    /**
     * 第一次请求时间更新
     */
    public void updateFirstRefreshTime() {
        Context context = SdkBridge.getInstance().context;
        boolean firstStatus = true;
        if (context != null){
            // The flag defaults to true, so the counts are reset only when the flag has never been
            // stored. It is cleared before the reset runs.
            firstStatus = (boolean) CryptoUtils.get(context,"Reject_First_Status",true,"shared_app_data");
        }
        if (firstStatus){
            Logger.logInfo("Limit","firstUpdateRefreshTime",null);
            Context context1 = SdkBridge.getInstance().context;
            if (context1 != null){
                CryptoUtils.put(context1,"Reject_First_Status",false,"shared_app_data");
            }
            long currentTime = System.currentTimeMillis();
            resetLimitData(currentTime);
        }
    }

    /**
     * 检查当前是否触发拒绝条件
     * @return 触发时返回拒绝原因，否则返回 null
     */
    public String checkLimit(PlacementConfig adConfig2) {
        String adUnitId = adConfig2.placementId;
        String network = adConfig2.adType;
        // 1. 检查是否冻结
        FreezeInfo freeze = FreezeCache.getInstance().getFreeze(adUnitId);
        String freezeReason = null;
        long currentTime = System.currentTimeMillis();
        if (freeze != null){
            long spaceTime = currentTime - freeze.freezeTime; // 上次缓存时间和本次缓存时间差值
            long remainTime = freeze.freezeDuration - spaceTime;
            // Same window test as FreezeCache.saveFreeze: a freeze counts only if it started in
            // the past and its duration has not run out. An expired entry leaves freezeReason
            // null.
            if (spaceTime > 0 && remainTime > 0){
                // 有正常时间内的冻结
                freezeReason = freeze.getFreezeReason();
            }
        }
        // An active freeze with an empty reason is treated as no freeze.
        boolean isFreeze = !TextUtils.isEmpty(freezeReason);
        // 2. 校验是否为同一天，不是则清空计数数据
        int requestTimes = 0;
        int showTimes = 0;
        long checkTime = System.currentTimeMillis();
        long lastUpdateTime = 0L;
        Context appContext = SdkBridge.getInstance().context;
        if (appContext != null){
            lastUpdateTime = (long)CryptoUtils.get(appContext,"Last_Update_Time",0L,"shared_app_data");
        }
        // When the stored update time falls on another day, all counts are cleared before any of
        // them are read below.
        if(!DateUtil.isSameDay(checkTime,lastUpdateTime)){
            resetLimitData(checkTime);
        }
        if (network.contains("facebook")){
            // 3. 检查是否达到facebook总请求数上限(达到则返回原因，不再继续执行)
            Context context = SdkBridge.getInstance().context;
            if (context !=null){
                requestTimes = (int)CryptoUtils.get(context,"_All_Request_Num_",0,"shared_reject_all_request_data");
            }
            // For facebook networks, reaching 200 counted requests or 100 impressions today, or
            // having an active freeze, refuses at once and skips the interval and impression
            // checks below.
            boolean isAllRequestShowLimit = requestTimes >= 200;
            // 4. 检查是否达到facebook总展示数上限(达到则返回原因，不再继续执行)
            Context context2 = SdkBridge.getInstance().context;
            if (context2 !=null){
                showTimes = (int)CryptoUtils.get(context2,"_All_Impression_Num_",0,"shared_reject_all_request_data");
            }
            boolean isAllShowShowLimit = showTimes >= 100;
            if (isAllShowShowLimit || isAllRequestShowLimit || isFreeze) {
                StringBuilder stringBuilder = new StringBuilder();
                if (isFreeze){
                    stringBuilder.append(freezeReason);
                }
                if (isAllRequestShowLimit){
                    stringBuilder.append(" in all request limit ");
                }
                if (isAllShowShowLimit){
                    stringBuilder.append(" in all show limit ");
                }
                // Reasons are concatenated. For example, the freeze "in timeout freeze" plus the
                // request cap gives "in timeout freeze in all request limit ".
                return stringBuilder.toString();
            }
        }
        boolean isRequestIntervalShowLimit =false;
        // intervalSeconds becomes milliseconds; zero or a negative value disables the check.
        int mIntervalSencond = adConfig2.intervalSeconds * 1000;
        if (mIntervalSencond>0){
            long intervalTime = 0;
            Context context = SdkBridge.getInstance().context;
            if (context !=null){
                intervalTime = (long)CryptoUtils.get(context,network + "_Request_Time_" + adUnitId,0L,"shared_reject_request_time_data");
            }
            // 5. 检查是否仍在请求间隔时间内
            isRequestIntervalShowLimit = (checkTime - intervalTime) <= mIntervalSencond;
        }
        // 6. 检查单个广告单元id的展示次数是否达到上限
        boolean isSingleShowShowLimit = false;
        int impression_limmit = adConfig2.impressionLimit;
        // A cap of zero or less disables the per-unit impression check.
        if (impression_limmit > 0){
            int singleShowNum = 0;
            Context context = SdkBridge.getInstance().context;
            if (context!=null){
                singleShowNum = (int)CryptoUtils.get(context,network + "_Impression_Num_" + adUnitId,0,"shared_reject_impression_data");
            }
            isSingleShowShowLimit = singleShowNum >= impression_limmit;
        }
        // 7. 检查通用检测条件
        if (isSingleShowShowLimit || isRequestIntervalShowLimit || isFreeze) {
            StringBuilder stringBuilder = new StringBuilder();
            if (isFreeze){
                stringBuilder.append(freezeReason);
            }
            if (isRequestIntervalShowLimit){
                stringBuilder.append(" in request lnterval ");
            }
            if (isSingleShowShowLimit){
                stringBuilder.append(" in show limit ");
            }
            return stringBuilder.toString();
        }
        // 8. 全部满足，则走广告请求流程，并且更新请求时间和次数
        getInstance().recordRequestTime(adUnitId,network);
        getInstance().recordRequest(adUnitId,network);
        return null;
    }

    /**
     * 更新展示计数
     */
    public void recordImpression(String adUnitId,String network) {
        // 更新单个广告id 的展示次数
        Context context = SdkBridge.getInstance().context;
       if (context != null){
           // This key matches the one checkLimit reads for the per-unit impressionLimit check.
           String key = network + "_Impression_Num_" + adUnitId;
           CryptoUtils.put(context,key,(Integer)CryptoUtils.get(context,key,0,"shared_reject_impression_data")+1,"shared_reject_impression_data");
       }
        // 更新总展示次数
        if (network.contains("facebook")){
            Context context2 = SdkBridge.getInstance().context;
            if (context2 != null){
                CryptoUtils.put(context2,"_All_Impression_Num_",(Integer)CryptoUtils.get(context2,"_All_Impression_Num_",0,"shared_reject_all_request_data")+1,"shared_reject_all_request_data");
            }
        }
        Logger.logInfo("Limit","updateImpressionNum: " + adUnitId + " " + network,null);
    }
}
