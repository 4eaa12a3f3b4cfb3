/*
 * Runs one ad loading loop per call to load. It fetches a priority config asynchronously, then
 * sends placement requests in rounds of batches on the IO pool, and the end of each round decides
 * whether another round is built or the loop ends. The first loop goes through loadNext and
 * onFirstLoadResult, and later loops go through runLoop and onResult; each request's otherInfo
 * carries an isFirstLoad flag that picks which of the two result methods continues. Subclasses
 * supply requestAd and getFilter and report back through adListener. Loop state is shared through
 * the loopId field and the singletons LoadStateStore, LoopStateManager and LoopStatusStore.
 */
package ads.loop;

import app.abtest.crypto.CryptoUtils;
import app.core.callback.ValueCallback;
import app.core.task.Executors;
import app.ads.control.ControlConfig;
import app.ads.control.FreezeConfig;
import app.ads.control.ListenerRegistry;
import app.ads.control.LoadConfig;
import ads.mediation.core.LoadError;
import ads.mediation.loader.PlacementConfig;
import ads.mediation.loader.AdLoadCallback;
import ads.mediation.loader.AdStateFilter;
import ads.mediation.loader.LoopStatusStore;
import ads.mediation.loader.config.ConfigDispatcher;
import ads.mediation.loader.config.ConfigTask;
import ads.mediation.loader.config.PriorityConfigRequest;
import app.freeze.cache.FreezeCache;
import app.limit.RejectLimiter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 广告加载基类
 */
public abstract class BaseAdLoader {


    /**
     * 构造器
     */
    public BaseAdLoader(Context context,String unitId,String adType,LoadConfig config){

        // Group limits are stored in limits under the keys T1 and T2, and every round computation
        // reads them only through those two keys.
        this.unitId = unitId;
        this.adType = adType;
        this.context = context;

        if(config!=null){
            // defaultTimeout is used by getTimeout only when config is null, so this assignment is
            // read only through subclasses or other callers of the field.
            defaultTimeout = config.maxTimeout;

            //第一组的请求上限
            int firstLimit;
            // The T1 limit depends on the ad type. For example, "ins" and "ins_video" both take
            // fbInsLoadNum, and an unlisted type gets 1.
            switch (adType) {
                case "native":
                case "nativebanner":
                    firstLimit = config.fbNativeLoadNum;
                    break;
                case "ins":
                case "ins_video":
                    firstLimit = config.fbInsLoadNum;
                    break;
                case "rewarded":
                    firstLimit = config.fbVideoLoadNum;
                    break;
                case "ban":
                    firstLimit = config.defaultLoadNum;
                    break;
                default:
                    firstLimit = 1;
                    break;
            }
            limits.put("T1",firstLimit);

            //广告类型序号
            int typeIndex;
            // typeIndex only routes the T2 limit below. An unlisted type gets -1, which matches no
            // case and leaves secondLimit at its initial 2.
            switch (adType) {
                case "nativebanner":
                    typeIndex = 1;
                    break;
                case "native":
                    typeIndex = 0;
                    break;
                case "ins_video":
                    typeIndex = 3;
                    break;
                case "rewarded":
                    typeIndex = 4;
                    break;
                case "ban":
                    typeIndex = 5;
                    break;
                case "ins":
                    typeIndex = 2;
                    break;
                default:
                    typeIndex = -1;
                    break;
            }

            //第二组的请求上限
            int secondLimit = 2;
            switch (typeIndex) {
                case 0:
                case 1:
                    secondLimit = config.otherNativeLoadNum;
                    break;
                case 2:
                case 3:
                    secondLimit = config.otherInsLoadNum;
                    break;
                case 4:
                    secondLimit = config.otherVideoLoadNum;
                    break;
                case 5:
                    secondLimit = config.fallbackCount;
                    break;
                default:
                    break;
            }
            limits.put("T2",secondLimit);
        } else{
            // Without a config, T1 allows 1 request and T2 allows 2.
            limits.put("T1",1);
            limits.put("T2",2);
        }

        this.config = config;

    }


    /**
     * 广告单元
     */
    public final String unitId;

    /**
     * 广告类型
     */
    public final String adType;

    /**
     * 上下文
     */
    public final Context context;


    /**
     * 当前循环请求ID,用于判断回调是否属于当前循环
     */
    public String loopId;

    /**
     * 配置
     */
    public final LoadConfig config;




    /**
     * 广告回调
     */
    public LoadListener adListener = new LoadListener() {

        // Failure path: it reports tracking, may freeze the placement, and then records the
        // failure in the current round through onFirstLoadResult or onResult.
        @Override
        public void onAdResult(String placementId, String adType, boolean isShown, boolean showLoadEvent, LoadError sdkError, Map<String,Object> otherMap) {
            // otherMap must carry the keys loadBatches puts in. requestCode holds the loop ID and
            // loopRequestCode the round ID, and isFirstLoad must be present because it is unboxed.
            String requestCode = (String) otherMap.get("requestCode");
            String loopRequestCode = (String) otherMap.get("loopRequestCode");
            String gradient = (String) otherMap.get("gradient");
            boolean isFirstLoad = (Boolean) otherMap.get("isFirstLoad");

            // A show-load failure reports 0 seconds, and any other failure reports the time since
            // onAdStarted marked placementId+requestCode. The error text is message.code, so
            // LoadError("no fill", 3) gives "no fill.3"; it is empty when sdkError is null.
            ListenerRegistry.getInstance().getTrackingListener()
                    .onTrackStart(BaseAdLoader.this.unitId, placementId, adType, isShown, showLoadEvent,
                    showLoadEvent ? 0.0F : ElapsedTimer.getInstance().elapsedSeconds(placementId + requestCode),
                    sdkError != null ? String.format("%s.%s", sdkError.message, Integer.valueOf(sdkError.code)) : "",
                    gradient, loopRequestCode, requestCode);

            // When request control is configured, every failure reaching here freezes the
            // placement in FreezeCache. The duration and reason are chosen by ad type and error
            // code.
            FreezeConfig freezeConfig = ControlConfig.getInstance().getRequestControl();
            if (freezeConfig != null) {
                // The error code is -1 when sdkError is null, so both duration and reason are
                // looked up with the same code.
                FreezeCache.getInstance().saveFreeze(placementId,
                        freezeConfig.getFreezeMillis(adType, sdkError == null ? -1 : sdkError.code),
                        freezeConfig.getFreezeMessage(adType, sdkError != null ? sdkError.code : -1));
            }

            // isFirstLoad picks the callback that continues the loop; it mirrors the
            // isFirstLoad flag the batch was started with.
            if (isFirstLoad) {
                // false records this placement as failed ("3") in the round's state.
                BaseAdLoader.this.onFirstLoadResult(placementId, requestCode, loopRequestCode, false);
            } else {
                BaseAdLoader.this.onResult(placementId, requestCode, loopRequestCode, false);
            }
        }

        @Override
        public void onAdResult(String placementId, String adType, boolean needClick, Map<String,Object> otherInfo) {
            String requestCode = (String) otherInfo.get("requestCode");
            String loopRequestCode = (String) otherInfo.get("loopRequestCode");
            String gradient = (String) otherInfo.get("gradient");
            boolean isFirstLoad = (Boolean) otherInfo.get("isFirstLoad");

            // Success tracking carries no error text and always reports the time measured since
            // onAdStarted.
            ListenerRegistry.getInstance().getTrackingListener()
                    .onTrackStart(BaseAdLoader.this.unitId, placementId, adType, needClick,
                    ElapsedTimer.getInstance().elapsedSeconds(placementId + requestCode),
                    gradient, loopRequestCode, requestCode);
            // A success lifts this placement's timeout freeze; freezes for other reasons wait for
            // their expiry.
            FreezeCache.getInstance().removeTimeoutFreeze(placementId);
            // Success settles the loop as loaded before the next round is computed; notifyLoaded
            // ignores later calls for the same loop.
            BaseAdLoader.this.notifyLoaded(requestCode);

            if (isFirstLoad) {
                // true records this placement as succeeded ("2") in the round's state.
                BaseAdLoader.this.onFirstLoadResult(placementId, requestCode, loopRequestCode, true);
            } else {
                BaseAdLoader.this.onResult(placementId, requestCode, loopRequestCode, true);
            }
        }

        @Override
        public void onAdStarted(String placementId, String adType, Map<String,Object> otherInfo) {
            // Unlike the result callbacks, this one reads no isFirstLoad flag, because it only
            // reports and starts timing.
            String requestCode = (String) otherInfo.get("requestCode");
            String gradient = (String) otherInfo.get("gradient");
            String loopRequestCode = (String) otherInfo.get("loopRequestCode");

            ListenerRegistry.getInstance().getShowListener()
                    .onShow(BaseAdLoader.this.unitId, placementId, adType, gradient, loopRequestCode, requestCode);
            // The result callbacks measure against this mark. Because requestCode is the loop ID,
            // a placement requested again in a later round of the same loop overwrites its own
            // key.
            ElapsedTimer.getInstance().markTime(placementId + requestCode);
        }
    };



    /**
     * 回调
     */
    public AdLoadCallback callback;

    /**
     * 默认加载超时秒数
     */
    public int defaultTimeout = 5;


    /**
     * 已加载的广告
     */
    @SuppressLint("UseSparseArrays")
    public Map<String, List<PlacementConfig>> loadedAds = new HashMap<>();

    /**
     * 每组的请求上限
     */
    @SuppressLint("UseSparseArrays")
    public Map<String, Integer> limits = new HashMap<>();


    /**
     * 优先级配置
     */
    public Map<String, List<PlacementConfig>> priorityConfig;

    /**
     * 是否首次加载
     */
    public boolean firstLoad = true;







    /**
     * 获取加载超时秒数
     */
    public int getTimeout(String key){

        // With a config the per-key timeout is returned, not defaultTimeout.
        return config == null ? defaultTimeout : config.getTimeout(key);
}


    /**
     * 开始一次循环加载
     */
    public void load(AdLoadCallback listener) {


        //如果上一个循环没结束，并且没有超过3分钟
        if(!TextUtils.isEmpty(loopId) && !LoopStateManager.getInstance().isExpired(loopId)){

            // Only one loop may run at a time. While the previous loop is neither done nor past
            // the three-minute limit, the new listener gets onFailed with code 2 and the old loop
            // ID, and callback keeps the running loop's listener.
            ListenerRegistry.getInstance().getAdEventListener().onLoopFailed(unitId,adType,2,"loop before is not end", loopId);

            if(listener!=null){
                listener.onFailed();
            }

            return;

        }

        callback = listener;

        // Results whose loop ID differs from this field are later treated as covered. The local
        // copy is used for the early failures below.
        this.loopId = UUID.randomUUID().toString();
        String loopId = this.loopId;


        // Marking the loop as loading starts the three-minute window that the next load call
        // checks.
        LoopStateManager.getInstance().markLoading(loopId);

        // Status 2 is set before any failure path, so failLoad and notifyLoaded can later settle it
        // to 4 or 3 exactly once.
        LoopStatusStore.getInstance().setStatus(this+loopId,2);

        ListenerRegistry.getInstance().getAdEventListener().onLoopStart(unitId,adType, loopId);
        
        // onStart fires even when the loop fails right after, for example on an empty unit ID or
        // no network.
        if(callback!=null) {
            callback.onStart();
        }

        if(context ==null || TextUtils.isEmpty(unitId)) {
            failLoad("adUnitId is empty", loopId);
            return;
        }


        //无网络
        if(!CryptoUtils.isNetworkAvailable(context)){
            failLoad("No network",loopId);
            return;
        }


        //获取优先级列表
        ValueCallback intCallback = new ValueCallback() {
            // Runs when the priority config arrives and reads the loopId field at that moment
            // rather than the local copy. An empty map fails the loop, and an exception inside the
            // try fails it with the exception's message.
            @Override
            public void onResult(Object o) {
                Map<String, List<PlacementConfig>> priorityConfig = (Map<String, List<PlacementConfig>>) o;
                try {
                    if (priorityConfig.size() > 0) {

                        BaseAdLoader.this.priorityConfig = priorityConfig;


                        // The first successful config goes to loadNext, whose results return to
                        // onFirstLoadResult. Later loads go to runLoop, which first reports ads
                        // the filter already holds.
                        if(firstLoad){
                            loadNext(BaseAdLoader.this.loopId);
                        } else{
                            runLoop(BaseAdLoader.this, BaseAdLoader.this.loopId);
                        }

                        // Cleared after the branch, so an exception thrown inside loadNext still
                        // leaves firstLoad true for the next load.
                        firstLoad = false;

                    } else {
                        failLoad(BaseAdLoader.this, "priority config empty", BaseAdLoader.this.loopId);
                    }
                } catch (Exception e) {
                    failLoad(BaseAdLoader.this, e.getMessage(), BaseAdLoader.this.loopId);
                }
            }
        };

        // The load continues only in the callback above, after ConfigDispatcher runs the task.
        PriorityConfigRequest request = new PriorityConfigRequest(unitId, adType, intCallback);
        ConfigDispatcher.getInstance().submit(new ConfigTask(request));
    }


    /**
     * 在已加载广告的基础上继续循环加载
     */
    public static void runLoop(BaseAdLoader context, String loopId){

        // The filter is asked to remove expired entries before its size is read, so the size check
        // below counts what remains after that removal.
        context.getFilter().removeExpired();

        //加载前，确保现状的缓存是干净的
        context.loadedAds.clear();


        //已有加载好的广告,先通知已加载
        if(context.getFilter().getSize() > 0){
            // If the filter already holds ads, the loop is reported as loaded before any request
            // goes out, and the rounds still run to top up.
            context.notifyLoaded(loopId);
        }

        //计算各组本次的加载数量
        Map<String, Integer> mapStandard = new HashMap<>();
        // Each group's count comes from CryptoUtils.countFirstLoad, given the priority config, the
        // limits, the filter and loadedAds as left by the clear above.
        mapStandard.put("T1", CryptoUtils.countFirstLoad(context.priorityConfig, context.loadedAds, context.limits, context.getFilter(), "T1"));
        mapStandard.put("T2", CryptoUtils.countFirstLoad(context.priorityConfig, context.loadedAds, context.limits, context.getFilter(), "T2"));


        //上限
        final Map<String, Integer> limitMap = new HashMap<>();
        limitMap.put("T1", CryptoUtils.toInt(context.limits.get("T1")));
        limitMap.put("T2", CryptoUtils.toInt(context.limits.get("T2")));

        //构建批次
        List<LoadBatch> loadBatches = new ArrayList<>();

        // HashMap iteration has no fixed order, so the T1 and T2 batches may be built in either
        // order. Each group's count is capped at its number of loadable configs: a count of 3 with
        // 2 loadable gives a batch of 2, and a count of 0 adds no batch.
        for (Map.Entry<String, Integer> entry : mapStandard.entrySet()) {

            int countFilter = CryptoUtils.toInt(entry.getValue());

            //最大数量
            int maxCount = CryptoUtils.toInt(limitMap.get(entry.getKey()));
            List<PlacementConfig> loadedAdConfigs = context.loadedAds.get(entry.getKey());


            List<PlacementConfig> filtered = CryptoUtils.filterLoadable(loadedAdConfigs,context.getFilter());

            //不超过可加载的数量
            if (countFilter > filtered.size()) {
                countFilter = filtered.size();
            }

            //数量要大于0
            CryptoUtils.logBatch(loadedAdConfigs,loopId, context.unitId, maxCount, countFilter,entry.getKey() ,context.getFilter());
            // logBatch runs for every group, whether or not that group adds a batch.
            if (countFilter > 0 && filtered.size()!=0) {

                loadBatches.add(new LoadBatch(filtered, countFilter));
            }
        }


        // If no group adds a batch, the loop fails with "loop end", and the listener sees this
        // through callback.onFailed.
        if (loadBatches.size() > 0) {

            // false sends the results of this round to onResult.
            context.loadBatches(loadBatches, false,loopId);

        } else {
            failLoad(context, "loop end", loopId);
        }
    }


    /**
     * 按批次加载广告
     */
    public final void loadBatches(List<LoadBatch> loadBatches,boolean isFirstLoad, String loopId) {

        // One round ID is shared by every request built in this call. LoadStateStore groups the
        // requests under it, and the round only counts as finished when none of them is still
        // loading.
        final String loopRequestCode = UUID.randomUUID().toString();

        // An empty batch list fails the loop at once with "internal error".
        if (loadBatches == null || loadBatches.size() == 0) {
            failLoad("internal error", loopId);
            return;
        }




        List<Runnable> requests = new ArrayList<>();

        //逐个加载
        for (LoadBatch batch : loadBatches) {

            int currentCount = 0;
            // Takes entries in list order up to batch.count. For example, ads [a, b, c] with a
            // count of 2 requests a and b.
            for (PlacementConfig adConfig : batch.ads) {

                //达到本批次的请求上限则结束
                if (currentCount >= batch.count) {
                    break;
                }
                // Every request of this call is marked on the calling thread before any of them is
                // queued (below), so canLoad cannot see an empty round while requests are still
                // being marked.
                adConfig.loading = true;

                //先标记为加载中
                LoadStateStore.getInstance().markLoading(loopId, adConfig.placementId, loopRequestCode);


                // Each request runs on the IO pool. It reports a track-start event, builds the
                // maps that adListener later reads back, and checks RejectLimiter before calling
                // the subclass.
                requests.add(new Runnable() {
                    @Override
                    public void run() {


                        //上报加载事件
                        ListenerRegistry.getInstance().getTrackingListener().onTrackStart(unitId, adConfig.placementId, adConfig.adType, adConfig.gradient, loopRequestCode, loopId);

                        Map<String,String> adInfo = new HashMap<>();
                        adInfo.put("placement_id",adConfig.placementId);
                        adInfo.put("ad_type",adConfig.adType);

                        Map<String,Object> otherInfo = new HashMap<>();
                        otherInfo.put("priority",adConfig.priority);
                        otherInfo.put("gradient",adConfig.gradient);
                        // The key names here must match what adListener reads. requestCode holds
                        // the loop ID and loopRequestCode the round ID.
                        otherInfo.put("requestCode",loopId);
                        otherInfo.put("loopRequestCode",loopRequestCode);
                        otherInfo.put("isFirstLoad",isFirstLoad);

                        //检查是否被限制
                        RejectLimiter rejectLimiter = RejectLimiter.getInstance();
                        getFilter();
                        // A non-empty limit text skips requestAd and is reported as a failure with
                        // code -1 and showLoadEvent true. It therefore reports 0 seconds and still
                        // goes through freeze handling and round-end handling.
                        String limit = rejectLimiter.checkLimit(adConfig);

                        //被限制则直接回调失败
                        if(!TextUtils.isEmpty(limit)){
                            adListener.onAdResult(adConfig.placementId, adConfig.adType, false,true,new LoadError(limit,-1),otherInfo);
                        } else{
                            requestAd(adListener,adInfo,otherInfo);
                        }




                    }
                });


                // Counted only after the request is added, so at most batch.count requests go out
                // per batch.
                currentCount++;
            }
        }
        for (Runnable request : requests) {
            Executors.ioPool.execute(request);
        }
   
    }



    /**
     * 加载逻辑放到子线程中执行
     * 每一个场景单独实现
     */
    public abstract void requestAd(LoadListener listener, Map<String,String> adInfo,  Map<String,Object> otherMap);


    /**
     * 获取状态过滤器
     * @return 状态过滤器
     */
    public abstract AdStateFilter getFilter();


    /**
     * 加载结果回调,本批次全部结束后继续下一轮加载
     */
    public final void onResult(String placementId,String requestCode, String loopRequestCode, boolean isLoadNext) {

        // A null placementId skips state marking and the round-end check, so the next round is
        // computed at once.
        if(placementId!=null){

            LoadStateStore.getInstance().markResult(requestCode, placementId, loopRequestCode, isLoadNext);

            // Only the last result of a round gets past this check. For a round of a and b, a's
            // result returns while b is still "1", and b's result finds nothing loading and
            // continues. A missing round also returns here.
            if(!LoadStateStore.getInstance().canLoad(requestCode, loopRequestCode)){
                return;
            }
        }


        //不是当前循环的请求,按被覆盖处理
        if(!requestCode.equals(this.loopId)){
            failLoad("cover",requestCode);
            LoadStateStore.getInstance().clearState(requestCode);
            return;
        }

        // The finished round is removed, so a late duplicate result for it finds no round and
        // stops at canLoad.
        LoadStateStore.getInstance().removeState(requestCode, loopRequestCode);


        /**
         * 1计算出本批次的加载数量
         */
        Map<String, Integer> mapStandard = new HashMap<>();
        // Next-round counts come from CryptoUtils.countNextLoad, which, unlike the first round, is
        // given no priority config.
        mapStandard.put("T1", CryptoUtils.countNextLoad(loadedAds, limits, getFilter(), "T1"));
        mapStandard.put("T2", CryptoUtils.countNextLoad(loadedAds, limits, getFilter(), "T2"));


        //上限
        final Map<String, Integer> limitMap = new HashMap<>();
        limitMap.put("T1", CryptoUtils.toInt(limits.get("T1")));
        limitMap.put("T2", CryptoUtils.toInt(limits.get("T2")));

        //构建批次
        List<LoadBatch> loadBatches = new ArrayList<>();

        // The per-group capping is the same as in runLoop.
        for (Map.Entry<String, Integer> entry : mapStandard.entrySet()) {

            int countFilter = CryptoUtils.toInt(entry.getValue());

            //最大数量
            int maxCount = CryptoUtils.toInt(limitMap.get(entry.getKey()));
            List<PlacementConfig> loadedAdConfigs = loadedAds.get(entry.getKey());


            List<PlacementConfig> filtered = CryptoUtils.filterLoadable(loadedAdConfigs,getFilter());

            //不超过可加载的数量
            if (countFilter > filtered.size()) {
                countFilter = filtered.size();
            }

            //数量要大于0
            CryptoUtils.logBatch(loadedAdConfigs,requestCode, unitId, maxCount, countFilter,entry.getKey(),getFilter());
            if (countFilter > 0 && filtered.size()!=0) {

                loadBatches.add(new LoadBatch(filtered, countFilter));
            }
        }


        if (loadBatches.size() > 0) {

            // Rounds after runLoop keep isFirstLoad false, so their results return here.
            loadBatches(loadBatches, false,requestCode);

        } else {
            // failLoad still marks the loop done in LoopStateManager, so a loop that already
            // reported loaded is also freed for the next load call.
            failLoad("loop end", requestCode);
        }


    }


    /**
     * 首次加载
     */
    public final void loadNext(String loopId){

        //计算各组本次的加载数量
        Map<String, Integer> mapStandard = new HashMap<>();
        mapStandard.put("T1", CryptoUtils.countFirstLoad(priorityConfig, loadedAds, limits, getFilter(), "T1"));
        mapStandard.put("T2", CryptoUtils.countFirstLoad(priorityConfig, loadedAds, limits, getFilter(), "T2"));


        //上限
        final Map<String, Integer> limitMap = new HashMap<>();
        limitMap.put("T1", CryptoUtils.toInt(limits.get("T1")));
        limitMap.put("T2", CryptoUtils.toInt(limits.get("T2")));

        //构建批次
        List<LoadBatch> loadBatches = new ArrayList<>();

        for (Map.Entry<String, Integer> entry : mapStandard.entrySet()) {

            int countFilter = CryptoUtils.toInt(entry.getValue());

            //最大数量
            int maxCount = CryptoUtils.toInt(limitMap.get(entry.getKey()));
            List<PlacementConfig> loadedAdConfigs = loadedAds.get(entry.getKey());


            List<PlacementConfig> filtered = CryptoUtils.filterLoadable(loadedAdConfigs,getFilter());

            //不超过可加载的数量
            if (countFilter > filtered.size()) {
                countFilter = filtered.size();
            }

            //数量要大于0
            CryptoUtils.logBatch(loadedAdConfigs, loopId, unitId, maxCount, countFilter,entry.getKey(), getFilter());
            if (countFilter > 0 && filtered.size()!=0) {

                loadBatches.add(new LoadBatch(filtered, countFilter));
            }
        }


        if (loadBatches.size() > 0) {

            // The first round is marked true so its results go to onFirstLoadResult, and later rounds
            // from there keep that path.
            loadBatches(loadBatches, true, loopId);

        } else {
            // The message "no ads to load" sets an empty first round apart from a later "loop
            // end".
            failLoad("no ads to load", loopId);
        }


    }


    /**
     * 首次加载的结果回调
     */
    public final void onFirstLoadResult(String placementId,String requestCode, String loopRequestCode, boolean isLoadNext) {

        // Works step for step like onResult, except that the next round is sent with isFirstLoad
        // true, so the results of a first load keep returning here.
        if(placementId!=null){

            LoadStateStore.getInstance().markResult(requestCode, placementId, loopRequestCode, isLoadNext);

            if(!LoadStateStore.getInstance().canLoad(requestCode,loopRequestCode)){
                return;
            }
        }

        //不是当前循环的请求,按被覆盖处理
        if(!requestCode.equals(loopId)){
            failLoad("cover",requestCode);
            LoadStateStore.getInstance().clearState(requestCode);
            return;
        }


        LoadStateStore.getInstance().removeState(requestCode, loopRequestCode);


        /**
         * 1计算出本批次的加载数量
         */
        Map<String, Integer> mapStandard = new HashMap<>();
        mapStandard.put("T1", CryptoUtils.countNextLoad(loadedAds, limits, getFilter(), "T1"));
        mapStandard.put("T2", CryptoUtils.countNextLoad(loadedAds, limits, getFilter(), "T2"));


        //上限
        final Map<String, Integer> limitMap = new HashMap<>();
        limitMap.put("T1", CryptoUtils.toInt(limits.get("T1")));
        limitMap.put("T2", CryptoUtils.toInt(limits.get("T2")));

        //构建批次
        List<LoadBatch> loadBatches = new ArrayList<>();

        for (Map.Entry<String, Integer> entry : mapStandard.entrySet()) {

            int countFilter = CryptoUtils.toInt(entry.getValue());

            //最大数量
            int maxCount = CryptoUtils.toInt(limitMap.get(entry.getKey()));
            List<PlacementConfig> loadedAdConfigs = loadedAds.get(entry.getKey());


            List<PlacementConfig> filtered = CryptoUtils.filterLoadable(loadedAdConfigs,getFilter());

            //不超过可加载的数量
            if (countFilter > filtered.size()) {
                countFilter = filtered.size();
            }

            //数量要大于0
            CryptoUtils.logBatch(loadedAdConfigs,requestCode, unitId, maxCount, countFilter,entry.getKey(),getFilter());
            if (countFilter > 0 && filtered.size()!=0) {

                loadBatches.add(new LoadBatch(filtered, countFilter));
            }
        }


        if (loadBatches.size() > 0) {

            loadBatches(loadBatches, true,requestCode);

        } else {
            failLoad("loop end", requestCode);
        }

    }


    /**
     * 通知已加载
     */
    public final void notifyLoaded(String requestCode){

        // Once LoopStatusStore reports the loop as settled, later successes in the same loop stay
        // silent.
        if(LoopStatusStore.getInstance().isSettled(this+requestCode)){
            return;
        }

        // Unlike failLoad, this does not mark the loop done in LoopStateManager, so rounds keep
        // running and new load calls stay rejected until the loop fails or ages out.
        LoopStatusStore.getInstance().setStatus(this+requestCode,3);

        ListenerRegistry.getInstance().getAdEventListener().onLoopFill(unitId,adType,requestCode);

        if(callback!=null){
            callback.onLoaded();
        }


    }


    /**
     * 加载失败
     * @param msg 失败原因
     * @param requestCode 循环请求ID
     */
    public final void failLoad(String msg,String requestCode){


        // markDone runs before the settled check, so even a loop that was already reported loaded
        // is marked done here.
        LoopStateManager.getInstance().markDone(requestCode);


        if(LoopStatusStore.getInstance().isSettled(this+requestCode)){
            return;
        }

        LoopStatusStore.getInstance().setStatus(this+requestCode,4);



        // The covered flag is true only for the message "cover", so a stale round is reported
        // apart from real failures.
        ListenerRegistry.getInstance().getAdEventListener().onLoopFailed(unitId,adType,"cover".equals(msg),msg,requestCode);
        if(callback!=null){
            callback.onFailed();
        }

    }


    /**
     * 加载失败
     * @param context 加载器
     * @param msg 失败原因
     * @param requestCode 循环请求ID
     */
    public static void failLoad(BaseAdLoader context,String msg,String requestCode){
        // Static form used by runLoop and the config callback; it delegates to the instance
        // method.
        context.failLoad(msg,requestCode);
    }


    /**
     * Subclasses call these three methods from requestAd. The two onAdResult overloads, failure
     * and success, differ only in their parameters, and onAdStarted begins the timing.
     */
    public interface LoadListener{

        /**
         * 广告加载失败
         * @param sdkError 错误信息
         */
        void onAdResult(String placementId, String adType, boolean isShown, boolean showLoadEvent, LoadError sdkError, Map<String,Object> otherMap);


        /**
         * 广告加载成功
         */
        void onAdResult(String placementId, String adType, boolean needClick, Map<String,Object> otherInfo);


        /**
         * 广告开始请求
         * @param placementId 广告位ID
         * @param adType 广告类型
         */
        void onAdStarted(String placementId, String adType, Map<String,Object> otherInfo);

    }


}
