/*
 * Sets up several analytics SDKs and sends the same custom events to each of them through static
 * methods. The init methods start one SDK each with a key and a channel. onResume and onPause pass
 * lifecycle calls to MobclickAgent and StatService. Each up* method builds a key/value payload and
 * sends it under one event id to MobclickAgent, StatService (as Properties, where used) and
 * TCAgent. Most methods overwrite the shared static sContext, usually from SDKContext, but
 * upGameEvent and upTTEvent only read it, so they depend on an earlier call having set it. Two
 * reports go out at most once per install, guarded by int flags in the "mpext" SharedPreferences
 * store.
 */
package com.jc.jinchanlib.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jc.jinchanlib.SDKContext;
import com.jc.jinchanlib.common.CommonDeviceUtil;
import com.jc.jinchanlib.common.CommonLogUtil;
import com.jc.jinchanlib.common.CommonUtil;
import com.jc.jinchanlib.common.PermissionUtil;
import com.jc.jinchanlib.common.SharedPreferencesUtil;
import com.reyun.sdk.ReYunGame;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tendcloud.tenddata.TCAgent;
import com.tenjin.android.TenjinSDK;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金蝉友盟Helper
 * 1.初始化UMENG、MTA、TalkingData、热云、Tenjin统计,外部调用
 * 2.上报自定义事件统计
 */
public class UmengHelper {
	/**
	 * Context used by every SDK call in this class. Most methods reassign it just before use, so
	 * it holds whatever the last caller stored.
	 */
	public static Context sContext;
	/**
	 * Produces local-time text to the second, sent next to the millisecond currtime value so both
	 * forms of the timestamp reach the backend.
	 */
	static SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
	public static void initUmeng(Context pContext, String key, String channel){
		sContext = pContext;
        CommonLogUtil.i("jcExtlog>","[initUmeng] init...key:" + key + "..channel:" + channel);
		// Logging is switched on here without a condition, while initMta and initTalking switch
		// their SDK logging off.
		UMConfigure.setLogEnabled(true);
        // The final argument of UMConfigure.init is the push secret, passed here as null.
        UMConfigure.init(pContext, key, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
	}
    //注册并初始化mta
    public static void initMta(Context pContext, String appKey, String channel){
        sContext = pContext;
        try {
            // Debug mode and install channel are configured before startStatService, so the
            // service starts with these settings already in place.
            StatConfig.setDebugEnable(false);
            StatConfig.setInstallChannel(channel);
            String mtaSdkVersion = "3.4.7";
            // The version string passed here is sent to StatService as given and is not read from
            // the library.
            StatService.startStatService(pContext,
                    appKey, mtaSdkVersion);
        } catch (MtaSDkException e) {
            // The failure is only printed and logged, so the caller gets no signal. Later
            // StatService calls in this class still run.
            e.printStackTrace();
            CommonLogUtil.e("jcExtlog>","mta exception---" + e);
        }
    }
    /**
     * Leaves sContext unchanged. onResume calls this on every resume, so getInstance and connect
     * run each time the app comes to the foreground.
     */
    public static void initTenjin(Context pContext, String appkey){
        TenjinSDK instance = TenjinSDK.getInstance(pContext, appkey);
        instance.connect();
    }

    public static void initTalking(Context pContext, String key, String channel){
        sContext = pContext;
        TCAgent.LOG_ON = false;//调试时为true,正式为false
        TCAgent.init(pContext, key, channel);
        // From here on TCAgent also reports uncaught exceptions.
        TCAgent.setReportUncaughtExceptions(true);
    }

    public static void initReyun(Context pContext, String appid, String channel){
        sContext = pContext;
        // 初始化热云SDK
        ReYunGame.initWithKeyAndChannelId(pContext, appid, channel);
        // Registration is sent only when SDKContext reports a first start, and login is sent on
        // every call. Both use ReYunGame's device id as the account id, with gender UNKNOWN and
        // the given channel.
        if(SDKContext.getInstance().isFirstStart()) {
            // 首次启动时上报帐号注册
            ReYunGame.setRegisterWithAccountID(ReYunGame.getDeviceId(), "deviceId",
                    ReYunGame.Gender.UNKNOWN, "1", channel, "1");
        }
        // 用户帐号登陆
        ReYunGame.setLoginWithAccountID(ReYunGame.getDeviceId(), -1,
                channel, "1", ReYunGame.Gender.UNKNOWN, "1");
    }
	
	/**
	 * Must be paired with onPause from the host's lifecycle callbacks so MobclickAgent and
	 * StatService can time sessions. The context is refreshed from SDKContext first, so this works
	 * even if no init method stored one.
	 */
	public static void onResume(){
        sContext = SDKContext.getInstance().getContext();
        MobclickAgent.onResume(sContext);
        StatService.onResume(sContext);
        // Reconnects the Tenjin SDK on every resume, using the literal key written here rather
        // than one passed in.
        initTenjin(sContext, "YOUR_TENJIN_API_KEY");
	}
	/**
	 * Counterpart of onResume for MobclickAgent and StatService only; Tenjin gets no pause call.
	 */
	public static void onPause(){
        sContext = SDKContext.getInstance().getContext();
        MobclickAgent.onPause(sContext);
        StatService.onPause(sContext);
	}
	//返回当前时间的字符串
	public static String getStringDate() {
		// Reads the current time at each call, so two calls within one report can straddle a
		// second boundary.
		return formatter.format(new Date());
	}
    //自定义事件，统计初始化流程
    //event_jc_initsdk_0:调用初始化时添加
    //event_jc_initsdk_success:返回回调成功时添加
    //event_jc_initsdk_failure:返回回调失败时添加
    public static String EVENT_JC_INITSDK_0 = "event_jc_initsdk_0";
    public static String EVENT_JC_INITSDK_SUCCESS = "event_jc_initsdk_success";
    public static String EVENT_JC_INITSDK_FAILURE = "event_jc_initsdk_failure";
    /**
     * These ids are passed as eventid to the up* methods. No method checks them, so the exact
     * string is the name the backends group events under.
     */
    public static String EVENT_JC_REQUEST_BANNER = "event_jc_request_banner";
    public static String EVENT_JC_REQUEST_BANNER_SUCCESS = "event_jc_request_banner_success";
    public static String EVENT_JC_REQUEST_BANNER_FAILURE = "event_jc_request_banner_failure";
    public static String EVENT_JC_SHOWBANNER_0 = "event_jc_showbanner_0";
    public static String EVENT_JC_SHOWBANNER = "event_jc_showBanner";
    public static String EVENT_JC_SHOWBANNER_FAILURE = "event_jc_showBannerFailure";
    public static String EVENT_JC_REQUESTINTER_0 = "event_jc_requestInter_0";
    public static String EVENT_JC_REQUESTINTER = "event_jc_requestInter";
    public static String EVENT_JC_REQUESTINTER_SUCCESS = "event_jc_requestInterSuccess";
    public static String EVENT_JC_REQUESTINTER_FAILURE = "event_jc_requestInterFailure";
    public static String EVENT_JC_SHOWINTER_0 = "event_jc_showInter_0";
    public static String EVENT_JC_SHOWINTER = "event_jc_showInter";
    public static String EVENT_JC_SHOW_INTER_VIDEO = "event_jc_showInterVideo";
    public static String EVENT_JC_SHOWINTER_FAILURE = "event_jc_showInterFailure";
    public static String EVENT_JC_SHOW_INTER_VIDEO_FAILURE = "event_jc_showInterVideoFailure";
    public static String EVENT_JC_CLOSEINTER = "event_jc_closeInter";
    public static String EVENT_JC_REQUESTVIDEO_0 = "event_jc_requestVideo_0";
    public static String EVENT_JC_REQUESTVIDEO = "event_jc_requestVideo";
    public static String EVENT_JC_REQUESTVIDEO_SUCCESS = "event_jc_requestVideoSuccess";
    public static String EVENT_JC_REQUESTVIDEO_FAILURE = "event_jc_requestVideoFailure";
    public static String EVENT_JC_SHOWVIDEO_0 = "event_jc_showVideo_0";
    public static String EVENT_JC_SHOWVIDEO = "event_jc_showVideo";
    public static String EVENT_JC_SHOWVIDEO_FAILURE = "event_jc_showVideoFailure";
    public static String EVENT_JC_CLOSEVIDEO = "event_jc_closeVideo";
    public static String EVENT_JC_VIDEOREWARD = "event_jc_videoReward";
    public static String EVENT_JC_SHOWSPLASH = "event_jc_showSplash";
    public static String EVENT_JC_SHOWSPLASH_FAILURE = "event_jc_showSplashFailure";
    public static String EVENT_JC_REQUESTNATIVE_0 = "event_jc_requestNative_0";
    public static String EVENT_JC_REQUESTNATIVE = "event_jc_requestNative";
    public static String EVENT_JC_SHOWNATIVE = "event_jc_shownative";
    public static String EVENT_JC_SHOWNATIVE_FAILURE = "event_jc_shownative_failure";
    public static String EVENT_JC_CLOSENATIVE = "event_jc_closenative";
    public static String EVENT_JC_REQUESTNATIVE_SUCCESS = "event_jc_requestnative_success";
    public static String EVENT_JC_REQUESTNATIVE_FAILURE = "event_jc_requestnative_failure";
    public static String EVENT_JC_NATIVE_PLAYSTART = "event_jc_native_playstart";
    public static String EVENT_JC_NATIVE_PLAYEND = "event_jc_native_playend";
    public static String EVENT_JC_NATIVE_CLICKED = "event_jc_native_clicked";
    public static String EVENT_JC_NATIVE_REWARD = "event_jc_native_reward";
    /**
     * The event_ex_ prefix separates these ids from the event_jc_ family. They are reported the
     * same way.
     */
    public static String EVENT_EX_REQUESTINTER = "event_ex_requestInter";
    public static String EVENT_EX_REQUESTINTER_FAILURE = "event_ex_requestInterFailure";
    public static String EVENT_EX_SHOWINTER = "event_ex_showInter";
    public static String EVENT_EX_SHOWINTER_FAILURE = "event_ex_showInterFailure";
    public static String EVENT_EX_CLOSEINTER = "event_ex_closeInter";
    /**
     * Fixed event id used only by upTTEvent.
     */
    private static final String EVENT_JC_TT_EVENT = "event_jc_tt_event";//后台配置的tt数据
    /**
     * Fixed event id used only by upInstallChannel.
     */
    private static final String EVENT_JC_INSTALL_CHANNEL = "event_jc_install_channel";//安装的渠道来源
    /**
     * Every network report goes under this one id, and cases are told apart only by the code and
     * net values.
     */
    private static final String EVENT_JC_NETTYPE = "event_jc_net";
    /**
     * These prefixes end in "::" so a caller can put one before a code string, which
     * upJinchanNetEvent then extends with the network type.
     */
    public static final String INIT_NET = "init_net::";//get是否拿到配置文件接口
    public static final String NORMAL_NET = "normal_net::";//正常的接口
    public static final String REQUEST_INTER_NET = "request_inter_net::";//获取插页广告的接口
    public static final String REQUEST_VIDEO_NET = "request_video_net::";//获取视频广告的接口
    public static final String REQUEST_NATIVE_NET = "request_native_net::";//获取信息广告的接口

    /**
     * Builds the payload shared by the MobclickAgent and TCAgent calls. For example, with channel
     * "ab", adChannel "x1" and type "inter", the "type" value is "ab-[x1]-inter". "code" and "msg"
     * always hold the same value.
     */
    private static Map<String, String> getJcBaseParams(String code, String adChannel, String type){
        long currenTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("msg", code);
        map.put("type", AssetsCommonHelper.getMChannel() + "-[" + adChannel + "]-" + type);
        map.put("currtime", currenTime + "");
        map.put("currtime-str", getStringDate());
        // Integer division drops the milliseconds before subtracting the start time, which
        // SDKContext must store in seconds. For example, 1,000,000,500 ms becomes 1,000,000 s;
        // minus a start of 999,940 this gives "60".
        map.put("interval", (currenTime/1000 - SDKContext.getInstance().getGameStartTime()) + "");//时间戳单位为s
        return map;
    }
    /**
     * Holds the same fields as getJcBaseParams, but as Properties for StatService. The
     * formatted-time key is "currtime_str" (underscore) here and "currtime-str" (hyphen) in the
     * map, so queries must use the right key for each backend. The clock is read again, so the two
     * payloads can differ by a few milliseconds.
     */
    private static Properties getJcMtaBaseParams(String code, String adChannel, String type){
        long currenTime = System.currentTimeMillis();
        Properties properties = new Properties();// 自定义需要统计键值对属性
        properties.put("code", code);
        properties.put("msg", code);
        properties.put("type", AssetsCommonHelper.getMChannel() + "-[" + adChannel + "]-" + type);
        properties.put("currtime", currenTime + "");
        properties.put("currtime_str", getStringDate());
        properties.put("interval", (currenTime/1000 - SDKContext.getInstance().getGameStartTime()) + "");//时间戳单位为s
        return properties;
    }
    /**
     * Each upJinchan*Event method follows the same steps. It refreshes sContext, sends the map to
     * MobclickAgent, builds a separate Properties for StatService, and sends the same map to
     * TCAgent. Only the type tag differs, "splash" here.
     */
    public static void upJinchanSplashEvent(String eventid, String code, String adChannel){//开屏广告相关事件上报统计
        sContext = SDKContext.getInstance().getContext();
        Map<String, String> map = getJcBaseParams(code, adChannel, "splash");
        MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = getJcMtaBaseParams(code, adChannel, "splash");
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        // TCAgent gets an empty label and the same map instance that MobclickAgent received.
        TCAgent.onEvent(sContext, eventid, "", map);
    }
	/**
	 * Same steps as the splash report, tagged "init".
	 */
	public static void upJinchanInitEvent(String eventid, String code, String adChannel){//初始化相关事件上报统计
        sContext = SDKContext.getInstance().getContext();
		Map<String, String> map = getJcBaseParams(code, adChannel, "init");
		MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = getJcMtaBaseParams(code, adChannel, "init");
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        TCAgent.onEvent(sContext, eventid, "", map);
	}
    /**
     * Same steps, tagged "inter".
     */
    public static void upJinchanInterEvent(String eventid, String code, String adChannel){//插屏广告相关事件上报统计
        sContext = SDKContext.getInstance().getContext();
        Map<String, String> map = getJcBaseParams(code, adChannel, "inter");
        MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = getJcMtaBaseParams(code, adChannel, "inter");
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        TCAgent.onEvent(sContext, eventid, "", map);
    }
    /**
     * Same steps, tagged "banner".
     */
    public static void upJinchanBannerEvent(String eventid, String code, String adChannel){//横幅广告相关事件上报统计
        sContext = SDKContext.getInstance().getContext();
        Map<String, String> map = getJcBaseParams(code, adChannel, "banner");
        MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = getJcMtaBaseParams(code, adChannel, "banner");
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        TCAgent.onEvent(sContext, eventid, "", map);
    }
    /**
     * Tagged "video", like upJinchanVideoEvent, so only the eventid and the extra "reward" key
     * ("true" or "false") set these reports apart.
     */
    public static void upJinchanVideoRewardEvent(String eventid, String code, String adChannel, boolean isReward){//视频广告奖励事件上报统计
        sContext = SDKContext.getInstance().getContext();
        Map<String, String> map = getJcBaseParams(code, adChannel, "video");
        // Added after the base fields and written to both payloads, so all three backends receive
        // it.
        map.put("reward", isReward + "");
        MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = getJcMtaBaseParams(code, adChannel, "video");
        prop.put("reward", isReward + "");
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        TCAgent.onEvent(sContext, eventid, "", map);
    }
    /**
     * Same steps, tagged "video", with no reward field.
     */
    public static void upJinchanVideoEvent(String eventid, String code, String adChannel){//视频广告相关事件上报统计
        sContext = SDKContext.getInstance().getContext();
        Map<String, String> map = getJcBaseParams(code, adChannel, "video");
        MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = getJcMtaBaseParams(code, adChannel, "video");
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        TCAgent.onEvent(sContext, eventid, "", map);
    }

    /**
     * Uses the application context from SDKContext instead of getContext. The payload has
     * "channel" in place of the combined "type" and no "interval", so it does not depend on the
     * game start time.
     */
    public static void upJinchanNomalEvent(String eventid, String code){//普通事件统计
        sContext = SDKContext.getInstance().getApplication().getApplicationContext();
        long currenTime = System.currentTimeMillis();
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", code);
        map.put("msg", code);
        // The channel is fetched separately for the map and for the Properties, so both hold
        // whatever getMChannel returns at each call.
        map.put("channel", AssetsCommonHelper.getMChannel());
        map.put("currtime", currenTime + "");
        map.put("currtime-str", getStringDate());
        MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = new Properties();// 自定义需要统计键值对属性
        prop.put("code", code);
        prop.put("msg", code);
        prop.put("channel", AssetsCommonHelper.getMChannel());
        prop.put("currtime", currenTime + "");
        prop.put("currtime_str", getStringDate());
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        TCAgent.onEvent(sContext, eventid, "", map);
    }
    /**
     * Sends only the signature and channel, with no time fields, to all three backends.
     */
    public static void upJinchanSignatureEvent(String eventid, String signature){//签名事件统计
        sContext = SDKContext.getInstance().getContext();
        Map<String, String> map = new HashMap<String, String>();
        map.put("signature", signature);
        map.put("channel", AssetsCommonHelper.getMChannel());
        MobclickAgent.onEvent(sContext, eventid, map);
        Properties prop = new Properties();// 自定义需要统计键值对属性
        prop.put("signature", signature);
        prop.put("channel", AssetsCommonHelper.getMChannel());
        StatService.trackCustomKVEvent(sContext, eventid, prop);
        TCAgent.onEvent(sContext, eventid, "", map);
    }

    /**
     * 上报网络情况code
     * @param code
     */
    public static void upJinchanNetEvent(String code){
        // Picks a readable network label in this order: permission first, then connection, then
        // APN type.
        sContext = SDKContext.getInstance().getContext();
        final String net;
        // Without the permission the connection state is never queried, and the label says so.
        if (!PermissionUtil.hasNetPermission(sContext)){
            net = "no net permission";
        } else {
            if (!CommonUtil.isNetConnect(sContext)) {
                net = "no net connect";
            } else {
                // Maps the APN type to a label. 0 is "no net", 1 to 4 are wifi, 2G, 3G and 4G, and
                // any other value is also labelled "2G".
                int netType = CommonUtil.getAPNType(sContext);
                if (0 == netType) net = "no net";
                else if (1 == netType) net = "wifi";
                else if (2 == netType) net = "2G";
                else if (3 == netType) net = "3G";
                else if (4 == netType) net = "4G";
                else net = "2G";
            }
        }

        // The label is put into the code as well as sent as its own field. For example, code
        // "init_net::" on type 4 becomes "init_net::netType[4G]" with net "4G".
        upNetEvent(code + "netType[" + net + "]", net);
    }

    /**
     * Sends to the fixed EVENT_JC_NETTYPE id. Each SDK call is logged with the same code and net
     * values.
     */
    private static void upNetEvent(String code, String netType){
        sContext = SDKContext.getInstance().getContext();
        CommonLogUtil.i("jcExtlog>", "Umeng upNetEvent---code[" + code + "]---msg[" + code + "]---net[" + netType + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", code);
        map.put("net", netType);
        MobclickAgent.onEvent(sContext, EVENT_JC_NETTYPE, map);

        CommonLogUtil.i("jcExtlog>", "MTA upNetEvent---code[" + code + "]---msg[" + code + "]---net[" + netType + "]");
        Properties prop = new Properties();// 自定义需要统计键值对属性
        prop.put("code", code);
        prop.put("msg", code);
        prop.put("net", netType);
        StatService.trackCustomKVEvent(sContext, EVENT_JC_NETTYPE, prop);
        TCAgent.onEvent(sContext, EVENT_JC_NETTYPE, "", map);
    }

    /**
     * 游戏内部获取的统计数据 用于统计
     * @param event tt_showinter...
     * @param data json格式的map
     */
    public static void upGameEvent(String event, String data){
        // Turns a JSON object string into a flat string map and sends it to MobclickAgent and
        // TCAgent only, not StatService. It reads sContext without refreshing it.
        CommonLogUtil.i("jcExtlog>","Umeng upGameEvent---" + event);
        Map<String, String> eventMap = new HashMap<>();
        try{
            // If the text is not a valid JSON object, the exception is printed and the event is
            // still sent with an empty map.
            JSONObject json = new JSONObject(data);
            for (Iterator it = json.keys(); it.hasNext();){
                String key = it.next().toString();
                // optString turns each top-level value into text. For example, {"lv":3,"ok":true}
                // gives lv="3" and ok="true", and nested objects arrive as their JSON text.
                eventMap.put(key, json.optString(key));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        MobclickAgent.onEvent(sContext, event, eventMap);
        TCAgent.onEvent(sContext, event, "", eventMap);
    }

    /**
     * 后台的参数调用出来最为一个事件统计
     * @param appid
     */
    public static void upTTEvent(String appid){
        // Sends the given value under key "tt_info" to MobclickAgent and TCAgent, using sContext
        // as it stands.
        CommonLogUtil.i("jcExtlog>","Umeng upTTEvent---" + EVENT_JC_TT_EVENT);
        Map<String, String> data = new HashMap<>();
        data.put("tt_info", appid);
        MobclickAgent.onEvent(sContext, EVENT_JC_TT_EVENT, data);
        TCAgent.onEvent(sContext, EVENT_JC_TT_EVENT, "", data);
    }

    /**
     * Int flag in the "mpext" store; an absent value reads as 0.
     */
    private static final String SPU_REPORT_INSTALL_CHANNEL_FLAG = "SPU_REPORT_INSTALL_CHANNEL_FLAG";//是否已上报安装来源(否0是1)
    /**
     * 上报安装来源(安装器包名),只上报一次
     */
    public static void upInstallChannel(){
        sContext = SDKContext.getInstance().getContext();
        // A fresh install has no flag yet, so the default 0 lets the first call report.
        final int up = SharedPreferencesUtil.getInt(sContext, "mpext", SPU_REPORT_INSTALL_CHANNEL_FLAG, 0);
        if (up == 0){
            String installerPKGName = "unknown_installer";
            try {
                PackageManager packageManager = sContext.getPackageManager();
                // When no installer is recorded the result is empty, and "unknown_installer" is
                // kept. Any Throwable from the lookup also leaves that default.
                String packageName = packageManager.getInstallerPackageName(sContext.getPackageName());
                if (!TextUtils.isEmpty(packageName)){
                    CommonLogUtil.i("jcExtlog>","Umeng upInstallChannel---" + packageName);
                    installerPKGName = packageName;
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
            Map<String, String> data = new HashMap<>();
            data.put("install", installerPKGName);
            MobclickAgent.onEvent(sContext, EVENT_JC_INSTALL_CHANNEL, data);
            TCAgent.onEvent(sContext, EVENT_JC_INSTALL_CHANNEL, "", data);
            // The flag is written after both events are sent, so later calls skip the whole block
            // even if the lookup failed.
            SharedPreferencesUtil.putInt(sContext, "mpext", SPU_REPORT_INSTALL_CHANNEL_FLAG, 1);
        }
    }

    private static final String SPU_REPORT_NONE_ANDROIDID_FLAG = "SPU_REPORT_NONE_ANDROIDID_FLAG";//是否已上报空AndroidID(否0是1)
    /**
     * androidID
     */
    public static String EVENT_JC_ANDROIDID = "event_jc_androidid";
    /**
     * Reports only when the Android ID is null or empty. The flag is set only in that case, so on
     * devices with an ID every call reads the flag and the ID again and sends nothing.
     */
    public static void upUnknownAndroidID(){
        sContext = SDKContext.getInstance().getContext();
        final int up = SharedPreferencesUtil.getInt(sContext, "mpext", SPU_REPORT_NONE_ANDROIDID_FLAG, 0);
        if (up == 0){
            String androidID = CommonDeviceUtil.getAndroidID(sContext);
            if (TextUtils.isEmpty(androidID)){
                Map<String, String> data = new HashMap<>();
                // The value stored is the empty or null ID itself. The "phone" entry joins brand
                // and model with "--", e.g. "X--Y".
                data.put("unknown_androidID", androidID);
                data.put("phone", CommonDeviceUtil.getPhoneBrand() + "--" + CommonDeviceUtil.getPhoneModel());
                MobclickAgent.onEvent(sContext, EVENT_JC_ANDROIDID, data);
                TCAgent.onEvent(sContext, EVENT_JC_ANDROIDID, "", data);
                SharedPreferencesUtil.putInt(sContext, "mpext", SPU_REPORT_NONE_ANDROIDID_FLAG, 1);
            }
        }
    }

    /**
     * Collects device identifiers from DeviceConfig and writes each one as "key: value" to
     * standard output. It sends no event and returns nothing. Any Exception while collecting stops
     * it silently, and the print order follows HashMap iteration.
     */
    public static void getDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        try {
            deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
            deviceInfo[1] = DeviceConfig.getMac(context);

            Map<String, String> imeiInfo = new HashMap<>();
            imeiInfo.put("Imei", DeviceConfig.getImei(context));
            imeiInfo.put("ImeiNew", DeviceConfig.getImeiNew(context));
            imeiInfo.put("DeviceInfo0", deviceInfo[0]);
            imeiInfo.put("DeviceInfo1", deviceInfo[1]);

            for (Map.Entry<String, String> e : imeiInfo.entrySet()) {
                System.out.println(e.getKey() + ": " + e.getValue());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Event ids for floating-button actions and related checks, passed by callers to the reporting
     * methods.
     */
    public static String EVENT_JC_FLOAT_CLICK = "event_jc_float_click";
    public static String EVENT_JC_FLOAT_NOVICE = "event_jc_float_novice";
    public static String EVENT_JC_FLOAT_ADS = "event_jc_float_ads";
    public static String EVENT_JC_FLOAT_QUIT = "event_jc_float_quit";
    public static String EVENT_JC_FLOAT_BALLON = "event_jc_float_ballon";
    public static String EVENT_JC_SIGNATURE = "event_jc_signature";
    public static String EVENT_JC_PROXY = "event_jc_proxy";

    /**
     * Error and loading-state ids, each with separate inter and video variants.
     */
    public static String EVENT_JC_TT_INTER_PACKAGENAME_ERROR = "event_jc_TT_InterPackageNameError";//packagename error
    public static String EVENT_JC_TOPON_INTER_PLACEMENT_LOADING = "event_jc_topon_inter_placement_loading";//placement_id 正在加载
    public static String EVENT_JC_TT_VIDEO_PACKAGENAME_ERROR = "event_jc_TT_VideoPackageNameError";//packagename error
    public static String EVENT_JC_TOPON_VIDEO_PLACEMENT_LOADING = "event_jc_topon_video_placement_loading";//placement_id 正在加载

    //概率红包模式的自定义统计事件
    public static String EVENT_JC_BACK2APP         = "event_jc_rp_back2app";//触发跳转广告时回到游戏
    /**
     * The event_jc_leaveapp id does not carry the _rp_ part that the other ids in this group have.
     */
    public static String EVENT_JC_LEAVEAPP         = "event_jc_leaveapp";//触发跳转广告时离开游戏
    public static String EVENT_JC_RP_CLICK_FLOAT   = "event_jc_rp_click_float";//触发点击了悬浮球
    public static String EVENT_JC_RP_CASHING       = "event_jc_rp_cashing";//触发点击了提现凭证弹窗提现按钮
    public static String EVENT_JC_RP_FINISH_TASK   = "event_jc_rp_finish_task";//触发当日完成了某个任务
    public static String EVENT_JC_RP_GET_MONEY     = "event_jc_rp_get_money";//触发拿了多少钱值

    /**
     * Two separate time events exist: this one for clicks or jumps that complete a task, and the
     * next one for ad events.
     */
    public static String EVENT_JC_RP_FINISH_TIME   = "event_jc_rp_finish_time";//触发完成任务 用于点击或跳转成功事件所处的时间

    public static String EVENT_JC_RP_SHOW_TIME     = "event_jc_rp_show_time";//触发时间 用于广告事件所处的时间
    public static String EVENT_JC_RP_REQUEST_INTER_SUCCESS = "event_jc_rp_request_inter_success";//触发广告请求成功
    public static String EVENT_JC_RP_REQUEST_INTER_FAIL    = "event_jc_rp_request_inter_fail";//触发广告请求失败
    public static String EVENT_JC_RP_SHOW_INTER    = "event_jc_rp_show_inter";//触发广告展示
    public static String EVENT_JC_RP_SHOW_INTER_FAILURE = "event_jc_rp_show_inter_failure";//触发广告展示失败

    public static String EVENT_JC_RP_REQUEST_NATIVE_SUCCESS         = "event_jc_rp_request_native_success";//触发广告请求成功
    public static String EVENT_JC_RP_REQUEST_NATIVE_FAIL            = "event_jc_rp_request_native_fail";//触发广告请求失败
    public static String EVENT_JC_RP_SHOW_NATIVE = "event_jc_rp_show_native";//触发概率类型的信息流广告展示

    public static String EVENT_JC_RP_REQUEST_RV_SUCCESS         = "event_jc_rp_request_rv_success";//触发广告请求成功
    public static String EVENT_JC_RP_REQUEST_RV_FAIL            = "event_jc_rp_request_rv_fail";//触发广告请求失败
    public static String EVENT_JC_RP_SHOW_RV = "event_jc_rp_show_rv";//触发概率类型的视频广告展示
    public static String EVENT_JC_RP_SHOW_RV_FAILURE         = "event_jc_rp_show_rv_failure";//触发广告展示失败
    public static String EVENT_JC_RP_SHOW_TYPE     = "event_jc_rp_show_type";//触发概率类型的差异类型
    public static String EVENT_JC_RP_CASH     = "event_jc_rp_cash";//触发提现细目日志
    public static String EVENT_JC_RP_OPEN     = "event_jc_rp_open";//触发开关的日志

    /**
     * Its request-start id ends in _0, like EVENT_JC_REQUESTVIDEO_0 in the main group, and sits
     * apart from the success and failure ids above.
     */
    public static String EVENT_JC_RP_REQUEST_RV_0 = "event_jc_rp_request_rv_0";//概率类型的视频广告请求

}
