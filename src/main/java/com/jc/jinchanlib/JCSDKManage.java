/*
 * Central static entry point for a game to drive ads from several ad channels: initialisation,
 * banner, interstitial, reward video, native and splash requests, and SDK callbacks back to the
 * game. Channel adapters first register their plugin adapters through Builder.build, which files
 * them per group in PluginAdapterManager's shared maps. initSDK then waits until the ad config and
 * app strategy are present, starts the stat modules, initialises each channel by reflection and
 * creates the main PluginAdapterManager. The show and request methods forward to that manager.
 * Native calls resolve a trigger to a group id and use one adapter per group. Adapter events come
 * back through AdListener instances that count initialised SDKs, start ad caching and notify the
 * game's ChannelSDKListener.
 */
package com.jc.jinchanlib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.jc.gameAdapter.JCChannel;
import com.jc.gameAdapter.JCChannelAdapterName;
import com.jc.gameAdapter.listeners.AdListener;
import com.jc.gameAdapter.listeners.ChannelSDKListener;
import com.jc.gameAdapter.plugins.ChannelPluginBannerAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginInterAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginNativeAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginRewardVideoAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginSDKAdapter;
import com.jc.gameAdapter.plugins.ChannelPluginSplashAdapter;
import com.jc.jinchanlib.common.CommonLogUtil;
import com.jc.jinchanlib.common.CommonUtil;
import com.jc.jinchanlib.common.ReflectUtil;
import com.jc.jinchanlib.common.SDKUtils;
import com.jc.jinchanlib.control.AdConfig;
import com.jc.jinchanlib.control.AppStrategy;
import com.jc.jinchanlib.control.SDKController;
import com.jc.jinchanlib.control.UmengHelper;
import com.jc.jinchanlib.core.AdAdapterInteface;
import com.jc.jinchanlib.core.AdRunTimeController;
import com.jc.jinchanlib.core.PluginAdapterManager;
import com.jc.jinchanlib.extS.ReportSignatureService;
import com.jc.jinchanlib.extS.SdkExternalService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JCSDKManage {
    /**
     * Set to true before any channel is initialised, so a second initSDK call returns early even
     * while the first is still in progress.
     */
    public static volatile boolean isInited = false;
    public static ChannelSDKListener channelSDKListener;
    /**
     * Counts delayed retries of initSDK. It is never reset, so once the limit is passed, every
     * later initSDK call gives up at once.
     */
    private static int delay2InitNums = 0;

    /**
     * Main-group adapter manager. It stays null until initSDK gets past its config checks, and
     * every forwarding method checks for that.
     */
    private static AdAdapterInteface adapterManager;
    public static AppStrategy appStrategy;

    /**
     * Number of channels whose reflective initSDK call returned true. tryCachedAd compares the
     * init-callback count against it.
     */
    private static int localChannels = 0;
    private static int initedSDKNums = 0;
    /**
     * Main group id taken from the app strategy. buildAdAdapterInterface reuses adapterManager
     * when a native group id equals it.
     */
    private static String groupId;
    static Builder sBuilder;
    /**
     * One adapter per native group id, filled lazily by the native methods. The main group maps to
     * adapterManager itself.
     */
    private static Map<String, AdAdapterInteface> adAdapters = new HashMap<>();

    /**
     * Files each non-null plugin adapter of the builder under its channel, inside a per-group map
     * for each ad type. Registering the same channel twice for a group replaces the earlier
     * adapter; other channels already in that group's map are kept.
     */
    private static void setBuilder(Builder pBuilder){
        sBuilder = pBuilder;
        // The SDK adapter map is keyed by channel only, not by group, so a later build for the
        // same channel overwrites it whatever its group.
        if(null != sBuilder.mChannelPluginSDKAdapter){
            PluginAdapterManager.sdkAdapterMap.put(sBuilder.mJCChannel, sBuilder.mChannelPluginSDKAdapter);
        }
        if(null != sBuilder.mChannelPluginBannerAdapter){
            // Starts from a fresh map and switches to the group's existing one if present. This
            // way a second channel registering for a group adds to the map instead of wiping it.
            Map<JCChannel, ChannelPluginBannerAdapter> adapterMap = new ConcurrentHashMap<>();
            if(PluginAdapterManager.bannerAdapterMap.containsKey(sBuilder.groupId)){
                adapterMap = PluginAdapterManager.bannerAdapterMap.get(sBuilder.groupId);
            }
            // The map can be null only when the group key exists with a null value. In that case
            // this adapter is not registered.
            if(null != adapterMap){
                adapterMap.put(sBuilder.mJCChannel, sBuilder.mChannelPluginBannerAdapter);
                PluginAdapterManager.bannerAdapterMap.put(sBuilder.groupId, adapterMap);
            }
        }
        if(null != sBuilder.mChannelPluginInterAdapter){
            Map<JCChannel, ChannelPluginInterAdapter> adapterMap = new ConcurrentHashMap<>();
            if(PluginAdapterManager.interAdapterMap.containsKey(sBuilder.groupId)){
                adapterMap = PluginAdapterManager.interAdapterMap.get(sBuilder.groupId);
            }
            if(null != adapterMap){
                adapterMap.put(sBuilder.mJCChannel, sBuilder.mChannelPluginInterAdapter);
                PluginAdapterManager.interAdapterMap.put(sBuilder.groupId, adapterMap);
            }
        }
        if(null != sBuilder.mChannelPluginRewardVideoAdapter){
            Map<JCChannel, ChannelPluginRewardVideoAdapter> adapterMap = new ConcurrentHashMap<>();
            if(PluginAdapterManager.videoAdapterMap.containsKey(sBuilder.groupId)){
                adapterMap = PluginAdapterManager.videoAdapterMap.get(sBuilder.groupId);
            }
            if(null != adapterMap){
                adapterMap.put(sBuilder.mJCChannel, sBuilder.mChannelPluginRewardVideoAdapter);
                PluginAdapterManager.videoAdapterMap.put(sBuilder.groupId, adapterMap);
            }
        }
        if(null != sBuilder.mChannelPluginSplashAdapter){
            Map<JCChannel, ChannelPluginSplashAdapter> adapterMap = new ConcurrentHashMap<>();
            if(PluginAdapterManager.splashAdapterMap.containsKey(sBuilder.groupId)){
                adapterMap = PluginAdapterManager.splashAdapterMap.get(sBuilder.groupId);
            }
            if(null != adapterMap){
                adapterMap.put(sBuilder.mJCChannel, sBuilder.mChannelPluginSplashAdapter);
                PluginAdapterManager.splashAdapterMap.put(sBuilder.groupId, adapterMap);
            }
        }
        if(null != sBuilder.mChannelPluginNativeAdapter){
            Map<JCChannel, ChannelPluginNativeAdapter> adapterMap = new ConcurrentHashMap<>();
            if(PluginAdapterManager.nativeAdapterMap.containsKey(sBuilder.groupId)){
                adapterMap = PluginAdapterManager.nativeAdapterMap.get(sBuilder.groupId);
            }
            if(null != adapterMap){
                adapterMap.put(sBuilder.mJCChannel, sBuilder.mChannelPluginNativeAdapter);
                PluginAdapterManager.nativeAdapterMap.put(sBuilder.groupId, adapterMap);
            }
        }
    }

    /**
     * Stores the game's listener before init so that the first onAdInited can report sdkInitFinish
     * through it.
     */
    public static void buildSDK(Activity activity, ChannelSDKListener pChannelSDKListener){
        channelSDKListener = pChannelSDKListener;
        initSDK(activity);
    }

    public static void initSDK(Activity pActivity){

        // Runs on every call, including delayed retries and calls made after init has finished,
        // because it comes before the isInited check.
        SDKController.getInstance().callSDKLifecycleByOpen();

        AdConfig adConfig = SDKContext.getInstance().getAdConfig();
        appStrategy = SDKContext.getInstance().getAppStrategy();
        if (isInited) {
            CommonLogUtil.e("jcExtlog>", "Return JCSDK inited");
            return;
        }
        // With retries every 500 ms, config is checked on the first call and on ten delayed
        // retries, roughly five seconds in total. The eleventh retry sees a count of 11 and stops
        // here.
        if(delay2InitNums > 10){
            CommonLogUtil.e("jcExtlog>", "Please check your network, init JCSDK failure");
            return;
        }
        // All four conditions must hold to proceed: ad config present with at least one channel,
        // and strategy present with a non-empty group id. Otherwise the whole call is retried
        // later.
        if(null == adConfig || 0 == adConfig.getJCChannels().size() || null == appStrategy || TextUtils.isEmpty(appStrategy.getGroupId())){
            CommonLogUtil.e("jcExtlog>", "Please check your network, delay to init JCSDK");
            delayToInitSDK(pActivity);
            return;
        }

        isInited = true;
        groupId = appStrategy.getGroupId();

        CommonLogUtil.i("jcExtlog>", "[jcsdk][start] step 6------> sdk start build sdk");

        // Stat modules start before any channel init and read keys from the strategy, which is
        // known to be non-null here.
        startStat(pActivity);

        String initMethodName = "initSDK";
        // Each configured channel's adapter class gets a static initSDK call by reflection with
        // the main group id. Only calls that return true count toward localChannels.
        for (JCChannel _jcChannel : adConfig.getJCChannels()) {
            String adapterName = JCChannelAdapterName.getAdapterNameByChannel(_jcChannel);
            boolean result = ReflectUtil.invokeInitMethod(adapterName, initMethodName, pActivity, groupId);
            if(result)
                ++localChannels;
        }
        // The manager is created after the reflective inits, so the adapters those inits
        // registered through Builder are already in PluginAdapterManager's maps.
        adapterManager = new PluginAdapterManager(groupId, adListener);
        ((PluginAdapterManager) adapterManager).status = appStrategy.canBastRequest();
        adapterManager.initALLSDK(pActivity);

        startService(pActivity);
        startReportService(pActivity);
    }

    /**
     * Retries initSDK on the main looper after 500 ms. The counter is bumped inside the runnable,
     * before the call, so the limit check in initSDK sees the new value.
     */
    private static void delayToInitSDK(final Activity pActivity){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delay2InitNums++;
                initSDK(pActivity);
            }
        }, 500);
    }

    /**
     * For every configured channel, calls initApplication and then initActivity by reflection on
     * its adapter class. It does nothing while the ad config is still null.
     */
    public static void addChannelLifecycleCallback(){
        AdConfig adConfig = SDKContext.getInstance().getAdConfig();
        if(null != adConfig){
            for(JCChannel jcChannel : adConfig.getJCChannels()){
                ReflectUtil.invoke(JCChannelAdapterName.getAdapterNameByChannel(jcChannel), "initApplication");
                ReflectUtil.invoke(JCChannelAdapterName.getAdapterNameByChannel(jcChannel), "initActivity");
            }
        }
    }

    /**
     * 在 API 23 及以上，缺少电话状态或存储权限时发起权限申请
     **/
    @TargetApi(23)
    public static void requestPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // Asks for both permissions together whenever either one is missing, with request code 0.
        // The result goes to the activity's onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 0);
        }
    }

    public static void showBanner() {
        // Posted to the main thread. Before init the manager is null and the request is dropped
        // without error.
        SDKContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(null != adapterManager)
                    adapterManager.tryRequestBanner(0);
            }
        });

    }

    public static void destroyBanner() {
        SDKContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(null != adapterManager)
                    adapterManager.destroyBanner();
            }
        });
    }

    /**
     * 请求插屏广告
     */
    public static void requestInterAd() {

        // When the network check returns false, nothing is requested.
        if(!SDKUtils.checkNetToSettingDialog(SDKContext.getInstance().getContext()))
            return;

        if(null != adapterManager){
            adapterManager.tryRequestInter(0);
        }
    }

    public static boolean isInterAdReady(){
        if(adapterManager == null){
            return false;
        }
        return adapterManager.isInterReady();
    }

    public static void showInterAd(){
        /** 时间间隔限制 */
        if(!AdRunTimeController.getInstance().isInterval2ShowInter()){
            CommonLogUtil.e("[jc][sdk] interval show inter close");
            return;
        }
        // Readiness is checked only after the interval gate passes, so a rejected call never
        // queries the adapters.
        if(null != adapterManager && isInterAdReady()){
            adapterManager.showInter();
        }
    }

    public static void requestVideo() {

        if(!SDKUtils.checkNetToSettingDialog(SDKContext.getInstance().getContext()))
            return;

        if(null != adapterManager){
            adapterManager.tryRequestVideo(0);
        }
    }

    public static boolean isRewardVideoReady(){
        if(adapterManager == null){
            return false;
        }
        return adapterManager.isVideoReady();
    }

    public static void showRewardVideo() {

        /** 时间间隔限制 */
        if(!AdRunTimeController.getInstance().isInterval2ShowVideo()){
            CommonLogUtil.e("[jc][sdk] interval show video close");
            return;
        }
        /** 步调限制 */
        if(!AdRunTimeController.getInstance().isPacing2ShowVideo()){
            CommonLogUtil.e("[jc][sdk] pacing show video");
            return;
        }

        if(null != adapterManager){
            adapterManager.showVideo();

        }

    }

    public static void requestNative(String trigger) {
        CommonLogUtil.d("jcExtlog>", "[jcsdk][show native]");
        if (!isInited) {
            CommonLogUtil.e("jcExtlog>", "Return JCSDK inited");
            return;
        }
        // The trigger is a manifest meta-data key whose value is the native group id. An unknown
        // or empty key ends the call.
        String groupid = CommonUtil.getMainfestParams(SDKContext.getInstance().getContext(), trigger);
        if(TextUtils.isEmpty(groupid)){
            CommonLogUtil.e("jcExtlog>", "Return native groupid is empty.Please check your meta data native config");
            return ;
        }
        // Builds and caches the group's adapter on first use. Later calls for the same group reuse
        // it.
        if(!adAdapters.containsKey(groupid)){
            adAdapters.put(groupid, buildAdAdapterInterface(groupid));
        }

        // The adapter is looked up again inside the runnable, after the put above has already run.
        SDKContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adAdapters.get(groupid).tryRequestNativeAd(0);
            }
        });
    }

    public static boolean isNativeReady(String trigger){
        if (!isInited) {
            CommonLogUtil.e("jcExtlog>", "Return JCSDK inited");
            return false;
        }
        String groupid = CommonUtil.getMainfestParams(SDKContext.getInstance().getContext(), trigger);
        if(TextUtils.isEmpty(groupid)){
            CommonLogUtil.e("jcExtlog>", "Return native groupid is empty.Please check your meta data native config");
            return false;
        }
        if(!adAdapters.containsKey(groupid)){
            adAdapters.put(groupid, buildAdAdapterInterface(groupid));
        }

        // The null check covers a group whose entry was stored as null.
        AdAdapterInteface adAdapterInteface = adAdapters.get(groupid);
        if(null == adAdapterInteface){
            return false;
        }
        return adAdapterInteface.isNativeReady();
    }

    public static void showNative(String trigger) {
        if (!isInited) {
            CommonLogUtil.e("jcExtlog>", "Return JCSDK inited");
            return;
        }
        String groupid = CommonUtil.getMainfestParams(SDKContext.getInstance().getContext(), trigger);
        if(TextUtils.isEmpty(groupid)){
            CommonLogUtil.e("jcExtlog>", "Return native groupid is empty.Please check your meta data native config");
            return ;
        }
        if(!adAdapters.containsKey(groupid)){
            adAdapters.put(groupid, buildAdAdapterInterface(groupid));
        }

        // Same group resolution as requestNative. A show on a group with no cached ads is left to
        // the adapter's showNative.
        SDKContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adAdapters.get(groupid).showNative();
            }
        });
    }

    public static void destroyNativeAd(String trigger){
        CommonLogUtil.d("jcExtlog>", "[jcsdk][destroy native]");
        if (!isInited) {
            CommonLogUtil.e("jcExtlog>", "Return JCSDK inited");
            return;
        }
        String groupid = CommonUtil.getMainfestParams(SDKContext.getInstance().getContext(), trigger);
        if(TextUtils.isEmpty(groupid)){
            CommonLogUtil.e("jcExtlog>", "Return native groupid is empty.Please check your meta data native config");
            return ;
        }

        // No adapter is built here. A group that no request, show or readiness check has made
        // an entry for has nothing to destroy.
        SDKContext.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(null != adAdapters.get(groupid))
                    adAdapters.get(groupid).destroyNative();
            }
        });
    }

    /**
     * Forwards to the manager. It does nothing before init.
     */
    public static void exitGame() {
        if(null != adapterManager){
            adapterManager.exitGame();
        }
    }

    /**
     * 游戏主动调用退出游戏
     */
    public static void onDestroy() {
        // System.exit(0) ends the process, so no code after this call runs.
        isInited = false;
        System.exit(0);
    }

    public static void showSplash(){
        if(null != adapterManager){
            // Splash is requested only from the CHANNEL_UPARPU channel.
            adapterManager.trySplash(JCChannel.CHANNEL_UPARPU);
        }
    }

    /**
     * Listener for the main-group manager. Each channel's init callback raises initedSDKNums, and
     * caching starts once that count reaches localChannels.
     */
    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdInited(AdAdapterInteface pAdapter) {
            ++initedSDKNums;
            CommonLogUtil.d("jcExtlog>", "[jcsdk] inited sdk:" + initedSDKNums);

            // The strategy is read again on every init callback, so the cached video type follows
            // the strategy current at that moment.
            appStrategy = SDKContext.getInstance().getAppStrategy();
            if(null != appStrategy){
                pAdapter.setCachedVideoType(appStrategy.getVideoType());
            }

            // Checks for caching before reporting sdkInitFinish. tryCachedAd does nothing until
            // every counted channel has reported.
            tryCachedAd();

            // Only the first init callback reports sdkInitFinish. The listener stays, so the reward
            // callbacks below reach the game.
            if(null != channelSDKListener && initedSDKNums == 1)
                channelSDKListener.sdkInitFinish();
        }

        @Override
        public void onAdInitedFailed(AdAdapterInteface pAdapter) {

        }

        @Override
        public void onAdTry() {

        }

        @Override
        public void onRewardVideoAward() {
            if(null != channelSDKListener)
                channelSDKListener.videoFinished();
        }

        @Override
        public void onRewardVideoFieldAward() {
            if(null != channelSDKListener)
                channelSDKListener.videoFail();
        }

        @Override
        public void onInterReady(boolean isReady) {

        }
    };

    /**
     * Inter and video ads are requested only when the init-callback count equals localChannels.
     * With three channels that initialised, the third callback triggers caching and the first two
     * return here.
     */
    private static void tryCachedAd(){
        if(initedSDKNums != localChannels)
            return;
        adapterManager.tryRequestInter(0);
        adapterManager.tryRequestVideo(0);
    }

    public static void startService(Activity pActivity){
        CommonLogUtil.d("jcExtlog>", "[jcsdk][start] step 5------> start service ");
        // Binds through the Application context instead of the Activity, so the binding does not
        // end when the Activity is destroyed.
        Application application = pActivity.getApplication();
        application.bindService(new Intent(pActivity, SdkExternalService.class), SdkExternalService.conn, Service.BIND_AUTO_CREATE);
    }

    public static void startReportService(Activity pActivity){
        CommonLogUtil.d("jcExtlog>", "[jcsdk][start] step 6------> start report service ");
        Application application = pActivity.getApplication();
        // Same binding approach as startService, for the report service, with that service's own
        // connection object.
        application.bindService(new Intent(pActivity, ReportSignatureService.class), ReportSignatureService.conn, Service.BIND_AUTO_CREATE);
    }

    /**
     * 初始化统计相关的模块
     */
    public static void startStat(Activity pActivity){

        String umengKey = "";
        String umengChannel = "";
        String mtaKey = "";
        String talkingKey = "";

        // Strategy values are preferred. Each missing one falls back to the matching manifest
        // meta-data entry. Without a strategy, every value comes from the manifest.
        AppStrategy appStrategy = SDKContext.getInstance().getAppStrategy();
        if(null != appStrategy){
            CommonLogUtil.i("jcExtlog>", "[jcsdk] get stat params from strategy");
            umengKey = get2UmengKey(pActivity);
            umengChannel = appStrategy.getUmengChannel();
            // If either Umeng value is empty, both are taken again. The key comes from
            // get2UmengKey, which picks randomly after the threshold, so the second pick may
            // differ from the first. The channel comes from the manifest.
            if(TextUtils.isEmpty(umengKey) || TextUtils.isEmpty(umengChannel)){
                CommonLogUtil.i("jcExtlog>", "[jcsdk] get umeng params from strategy is empty");
                umengKey = get2UmengKey(pActivity);
                umengChannel = CommonUtil.getMainfestParams(pActivity, "JCUmeng_Channel");
            }
            mtaKey = appStrategy.getMtaKey();
            if(TextUtils.isEmpty(mtaKey)){
                CommonLogUtil.i("jcExtlog>", "[jcsdk] get mta params from strategy is empty");
                mtaKey = CommonUtil.getMainfestParams(pActivity, "JCMTA_AppKey");
            }
            talkingKey = appStrategy.getTalkingKey();
            if(TextUtils.isEmpty(talkingKey)){
                CommonLogUtil.i("jcExtlog>", "[jcsdk] get talking params from strategy is empty");
                talkingKey = CommonUtil.getMainfestParams(pActivity, "JCTalking_AppKey");
            }
        }else {
            umengKey = get2UmengKey(pActivity);
            umengChannel = CommonUtil.getMainfestParams(pActivity, "JCUmeng_Channel");
            mtaKey = CommonUtil.getMainfestParams(pActivity, "JCMTA_AppKey");
            talkingKey = CommonUtil.getMainfestParams(pActivity, "JCTalking_AppKey");
        }

        CommonLogUtil.d("jcExtlog>", "[jcsdk][start] step 4------> start stat " + " channel[" + umengChannel + "]");
        CommonLogUtil.d("jcExtlog>", "[jcsdk][start] umeng appkey[" + umengKey + "]" + " channel[" + umengChannel + "]");
        // The Umeng channel is passed to all three stat modules. The Umeng, Reyun and Talking
        // inits run before the net, install-channel and android-id events are uploaded.
        UmengHelper.initUmeng(pActivity, umengKey, umengChannel);
        CommonLogUtil.d("jcExtlog>", "[jcsdk] reyun appid[" + mtaKey + "]" + " channel[" + umengChannel + "]");
        UmengHelper.initReyun(pActivity, mtaKey, umengChannel);
        CommonLogUtil.d("jcExtlog>", "[jcsdk] talking appkey[" + talkingKey + "]" + " channel[" + umengChannel + "]");
        UmengHelper.initTalking(pActivity, talkingKey, umengChannel);
        CommonLogUtil.d("jcExtlog>", "[jcsdk] upload init net event");
        UmengHelper.upJinchanNetEvent("normal_net:" + ":");

        //激活安装应用时候的打点
        CommonLogUtil.d("jcExtlog>", "[jcsdk] upload installer package name");
        UmengHelper.upInstallChannel();

        CommonLogUtil.d("jcExtlog>", "[jcsdk] upload unknown android id");
        UmengHelper.upUnknownAndroidID();

        UmengHelper.getDeviceInfo(pActivity);

    }

    private static boolean interTask = true;
    private static boolean rvTask = true;

    /**
     * Returns the main manager for the main group. Any other group gets every channel reflectively
     * initialised with that group id, plus a new PluginAdapterManager with its own listener.
     */
    private static AdAdapterInteface buildAdAdapterInterface(final String groupid){
        if(groupid.equals(groupId)){
            return adapterManager;
        }

        AdConfig adConfig = SDKContext.getInstance().getAdConfig();
        Activity activity = SDKContext.getInstance().getCurrActivity();
        // Uses the activity current at this moment, not the one passed to initSDK, since native
        // groups are built lazily.
        for (JCChannel _jcChannel : adConfig.getJCChannels()) {
            String adapterName = JCChannelAdapterName.getAdapterNameByChannel(_jcChannel);
            ReflectUtil.invokeInitMethod(adapterName, "initSDK", activity, groupid);
        }
        PluginAdapterManager adAdapter = new PluginAdapterManager(groupid, new AdListener() {
            @Override
            public void onAdInited(AdAdapterInteface pAdapter) {
                // This listener caches ads as soon as any channel reports init, with no count
                // toward localChannels. It reads the static appStrategy field.
                pAdapter.setCachedVideoType(appStrategy.getVideoType());
                pAdapter.tryCachedAd();
            }

            @Override
            public void onAdInitedFailed(AdAdapterInteface pAdapter) {
                CommonLogUtil.e("jcExtlog>", groupid + " sdk inited failed");
            }

            @Override
            public void onAdTry() {
                // The group's adapter is looked up in adAdapters, not captured. It can only be
                // found after the caller has stored it.
                if(!SDKUtils.checkNetToSettingDialog(SDKContext.getInstance().getContext()))
                    return;
                if(null != adAdapters.get(groupid))
                    adAdapters.get(groupid).tryCachedAd();
            }

            @Override
            public void onRewardVideoAward() {
                if(null != channelSDKListener)
                    channelSDKListener.videoFinished();
                CommonLogUtil.e("jcExtlog>", groupid + " video Finished");
            }

            @Override
            public void onRewardVideoFieldAward() {
                if(null != channelSDKListener)
                    channelSDKListener.videoFail();
                CommonLogUtil.e("jcExtlog>", groupid + " video Fail");
            }

            @Override
            public void onInterReady(boolean isReady) {

            }
        });
        // The status flag is copied from the strategy just as it is for the main manager.
        adAdapter.status = appStrategy.canBastRequest();
        return adAdapter;
    }

    private static Calendar getNetTime(){
        Calendar cal = null;
        try {
            cal = Calendar.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Returns the usual key when the current date is before the service time. On or after it, each
     * call picks the usual or the test key with equal chance.
     */
    private static String get2UmengKey(Activity pActivity){
        String usualUmengkey = CommonUtil.getMainfestParams(pActivity, "JCUmeng_Key");
        String testUmengKey = CommonUtil.getMainfestParams(pActivity, "JCUmeng_Key_Test");

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Packs the date into a yyyymmdd-style integer. Month is 1 to 12 and day is at most 31, so
        // they fill the last four digits without carry, and integer order matches calendar order.
        int nowaday = year * 10000 + month * 100 + day;

        int servicetime = 20200513;
        // The built-in threshold applies only while the static appStrategy is null.
        if(null != appStrategy)
            servicetime = appStrategy.getServiceTime();
        System.out.println("service time is : " + servicetime);
        if(nowaday >= servicetime){
            // Math.random() is in [0, 1), so the product is in [0, 100). Values of 50 and above,
            // half the range, select the usual key.
            if(Math.random() * 100 >= 50)
                return usualUmengkey;
            else return testUmengKey;
        }else {
            return usualUmengkey;
        }
    }


    /**
     * A channel adapter registers its adapters for one group with this; build hands them to
     * setBuilder.
     */
    public static class Builder {
        /**
         * Channel key under which every adapter set here is registered.
         */
        private JCChannel mJCChannel;
        /**
         * Group whose per-type maps receive this builder's adapters. It is separate from the outer
         * class's main groupId.
         */
        private String groupId;
        /**
         * Any adapter left unset stays null, and setBuilder then skips its ad type.
         */
        private ChannelPluginSDKAdapter mChannelPluginSDKAdapter;
        private ChannelPluginBannerAdapter mChannelPluginBannerAdapter;
        private ChannelPluginInterAdapter mChannelPluginInterAdapter;
        private ChannelPluginRewardVideoAdapter mChannelPluginRewardVideoAdapter;
        private ChannelPluginSplashAdapter mChannelPluginSplashAdapter;
        private ChannelPluginNativeAdapter mChannelPluginNativeAdapter;

        public Builder setJCChannel(JCChannel pJCChannel) {
            mJCChannel = pJCChannel;
            return this;
        }

        public Builder setGroupId(String pGroupId) {
            groupId = pGroupId;
            return this;
        }

        public Builder setChannelPluginSDKAdapter(ChannelPluginSDKAdapter pAdapter) {
            mChannelPluginSDKAdapter = pAdapter;
            return this;
        }

        public Builder setChannelPluginBannerAdapter(ChannelPluginBannerAdapter pAdapter) {
            mChannelPluginBannerAdapter = pAdapter;
            return this;
        }

        public Builder setChannelPluginInterAdapter(ChannelPluginInterAdapter pAdapter) {
            mChannelPluginInterAdapter = pAdapter;
            return this;
        }

        public Builder setChannelPluginRewardVideoAdapter(ChannelPluginRewardVideoAdapter pAdapter) {
            mChannelPluginRewardVideoAdapter = pAdapter;
            return this;
        }

        public Builder setChannelPluginSplashAdapter(ChannelPluginSplashAdapter pAdapter) {
            mChannelPluginSplashAdapter = pAdapter;
            return this;
        }

        public Builder setChannelPluginNativeAdapter(ChannelPluginNativeAdapter pAdapter) {
            mChannelPluginNativeAdapter = pAdapter;
            return this;
        }

        /**
         * Each build replaces sBuilder, while the registrations in PluginAdapterManager's maps
         * accumulate across builds. Builds must run before initSDK creates the manager.
         */
        public void build() {
            setBuilder(this);
        }
    }
}
