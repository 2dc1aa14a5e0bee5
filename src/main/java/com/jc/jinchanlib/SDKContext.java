/*
 * Keeps SDK-wide state for one app as a lazily created singleton: the context, app id, channel and
 * start time, plus ad config and app strategy JSON cached in the "mpext" preferences file. init
 * stores its arguments before starting the ad config, app strategy and user-active requests,
 * because those loaders read the stored fields. setApplication registers activity lifecycle
 * callbacks that keep a static count of started activities. That count decides when SDKController
 * is told the app was left or reopened. Helpers post work to the main thread and check for VPN
 * interfaces or an HTTP proxy.
 */
package com.jc.jinchanlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jc.jinchanlib.common.CommonLogUtil;
import com.jc.jinchanlib.common.SharedPreferencesUtil;
import com.jc.jinchanlib.control.AdConfig;
import com.jc.jinchanlib.control.AppStrategy;
import com.jc.jinchanlib.control.SDKController;
import com.jc.jinchanlib.core.UserController;
import com.jc.jinchanlib.core.net.AdConfigLoader;
import com.jc.jinchanlib.core.net.AppStrategyLoader;
import com.jc.jinchanlib.core.net.ILoadResponse;
import com.jc.jinchanlib.core.net.MpapiCallBackBean;
import com.jc.jinchanlib.core.net.UserActiveReportLoader;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

public class SDKContext {

    private Context mContext;
    private Application mApplication;
    private String mAppId;
    private String mChannal;
    /**
     * Seconds since the epoch, set only by init through setGameStartTime; stays 0 before init.
     */
    private long mGameStartTime;
    private boolean isFirstStart;

    /**
     * These two only hold what their setters store; logLevel starts at 1 and vpnStatus at true.
     */
    private int logLevel = 1;
    private boolean vpnStatus = true;

    private static SDKContext instance = null;

    private String mAppKey;

    private Activity currActivity;
    private AdConfig mAdConfig;

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posted it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AppStrategy mAppStategy;

    /**
     * stateCount is started minus stopped activities, and is 0 when none is visible;
     * isRunInBackground is set by leaveApp and cleared by back2App; both are static and shared by
     * every instance.
     */
    private static int stateCount=0;
    private static boolean isRunInBackground = false;


    /**
     * Builds the instance inside a class-level lock on a call that sees null; calls that see a
     * non-null instance return it without locking.
     */
    public static SDKContext getInstance() {
        if (instance == null) {
            synchronized (SDKContext.class) {
                instance = new SDKContext();
            }
        }
        return instance;
    }

    /**
     * Context, app id and channel are set first because the loaders created by the request methods
     * read them; the user-active report retry starts with a count of 0.
     */
    public void init(Context pContext, String appid, String pChannal) {
        CommonLogUtil.i("jcExtlog>", "[SDKContext.init] start...appid:" + appid + ",pChannal:" + pChannal);
        setContext(pContext);
        setAppId(appid);
        setChannal(pChannal);
        setGameStartTime();

        requestAdConfig();
        requestAppStrategy();
        UserController.getInstance().retryReportUserActive(0);

    }

    public void setContext(Context pContext) {
        this.mContext = pContext;
    }

    public Context getContext() {
        return mContext;
    }

    private void setCurrActivity(Activity pCurrActivity) {
        this.currActivity = pCurrActivity;
    }

    public Activity getCurrActivity() {
        return currActivity;
    }



    /**
     * Lifecycle tracking exists only after this call; without it currActivity stays null and
     * leave/back events never fire.
     */
    public void setApplication(Application pApplication) {
        mApplication = pApplication;
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts before the check: after leaving (count 0, flag true), reopening raises
                // the count to 1 and calls back2App once, which clears the flag.
                stateCount++;
                if (isRunInBackground) {
                    back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the resumed activity is kept, and onActivityPaused clears it, so
                // getCurrActivity returns null between a pause and the next resume.
                setCurrActivity(activity);

            }

            @Override
            public void onActivityPaused(Activity activity) {
                setCurrActivity(null);
                // The check is deferred 150 ms, and leaveApp runs only if the count is still 0
                // then; an activity started within that window keeps the count above 0, so
                // switching screens does not report leaving.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (0 == stateCount) {
                            leaveApp(activity);
                        }
                    }
                }, 150);

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Paired with the increment in onActivityStarted; a started activity that never
                // stops keeps the count above 0, and then leaveApp is not called.
                stateCount--;

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Notifies SDKController listeners, clears the background flag so later starts do nothing,
     * then asks JCSDKManage to show the splash.
     */
    private void back2App(Activity activity) {
        SDKController.getInstance().callSDKLifecycleByOpen();
        isRunInBackground = false;
        JCSDKManage.showSplash();
    }

    /**
     * Setting the flag here is what lets the next onActivityStarted route to back2App.
     */
    private void leaveApp(Activity activity) {
        SDKController.getInstance().callSDKLifecycleByLeave();
        isRunInBackground = true;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Integer division drops milliseconds, e.g. 12,345,678 ms becomes 12,345 s.
     */
    private void setGameStartTime() {
        this.mGameStartTime = System.currentTimeMillis() / 1000;
    }

    public long getGameStartTime() {
        return mGameStartTime;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public String getChannal() {
        return mChannal;
    }

    public void setChannal(String channal) {
        this.mChannal = channal;
    }

    public void firstStart(boolean firstStart) {
        isFirstStart = firstStart;
    }

    public boolean isFirstStart() {
        return isFirstStart;
    }

    public void setLogLevel(int level) {
        this.logLevel = level;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setVpnStatus(boolean vpnStatus) {
        this.vpnStatus = vpnStatus;
    }

    public boolean isVpnStatus() {
        return vpnStatus;
    }

    /**
     * An empty cache starts a fetch and returns null, so the first call returns null and a call
     * after the response is stored returns a config. The string is parsed once into mAdConfig.
     * Strings cached later are not parsed again by this instance.
     */
    public AdConfig getAdConfig() {
        String adConfigStr = SharedPreferencesUtil.getString(mContext, "mpext", "SPU_APP_ADCONFIG", "");
        if (TextUtils.isEmpty(adConfigStr)) {
            //本地没有缓存广告配置文件，需要发请求，拉取广告配置
            requestAdConfig();
            return null;
        } else {
            if (mAdConfig == null) {
                mAdConfig = new AdConfig(adConfigStr);
            }
            return mAdConfig;
        }
    }

    /**
     * The raw response is cached without checking a result code; a null response or a failure
     * leaves the cache as it was, so getAdConfig keeps returning null and requesting again.
     */
    public void requestAdConfig() {
        AdConfigLoader adConfigLoader = new AdConfigLoader(mContext, mAppId, this.getChannal());
        adConfigLoader.start(0, new ILoadResponse() {
            @Override
            public void success(String success) {
                if (success == null) {
                    return;
                }
                CommonLogUtil.d("jcExtlog>", "[requestAdConfig] success...");
                SharedPreferencesUtil.putString(mContext, "mpext", "SPU_APP_ADCONFIG", success);
            }

            @Override
            public void failure(String msg) {
                CommonLogUtil.d("jcExtlog>", "[requestAdConfig]  failure..." + msg);
            }

            @Override
            public void finish(String msg) {
                CommonLogUtil.d("jcExtlog>", "[requestAdConfig] finish at time:" + System.currentTimeMillis());
            }
        });

    }

    private static final String TEST_ADCONFIG_CONTENT = "{\n" +
            "    \"357\": [\n" +
            "        {\n" +
            "            \"init\": {\n" +
            "                \n" +
            "            },\n" +
            "            \"viceChannelType\": 0,\n" +
            "            \"adaptername\": \"\",\n" +
            "            \"inter\": {\n" +
            "                \"adid\": \"\",\n" +
            "                \"priority\": 1,\n" +
            "                \"status\": 0\n" +
            "            },\n" +
            "            \"name\": \"TestA\",\n" +
            "            \"banner\": {\n" +
            "                \"adid\": \"\",\n" +
            "                \"topmargin\": 0,\n" +
            "                \"location\": \"top\",\n" +
            "                \"priority\": 1,\n" +
            "                \"status\": 0\n" +
            "            },\n" +
            "            \"video\": {\n" +
            "                \"adid\": \"\",\n" +
            "                \"priority\": 1,\n" +
            "                \"status\": 0\n" +
            "            },\n" +
            "            \"open\": {\n" +
            "                \"adid\": \"\",\n" +
            "                \"priority\": 1,\n" +
            "                \"status\": 0\n" +
            "            }\n" +
            "        },\n" +
            "        {\n" +
            "            \"init\": {\n" +
            "                \"gameid\": \"YOUR_GAME_ID\",\n" +
            "                \"channelid\": \"TestA\"\n" +
            "            },\n" +
            "            \"inter\": {\n" +
            "                \"adid\": \"\",\n" +
            "                \"priority\": 99,\n" +
            "                \"status\": 1\n" +
            "            },\n" +
            "            \"name\": \"h5ad\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"init\": {\n" +
            "                \"appid\": \"YOUR_APP_ID\",\n" +
            "                \"appkey\": \"YOUR_APP_KEY\"\n" +
            "            },\n" +
            "            \"viceChannelType\": 1,\n" +
            "            \"adaptername\": \"com.uparpulib.AdHelper\",\n" +
            "            \"inter\": {\n" +
            "                \"adid\": \"YOUR_INTER_AD_ID\",\n" +
            "                \"priority\": 0,\n" +
            "                \"status\": 1\n" +
            "            },\n" +
            "            \"name\": \"uparpu\",\n" +
            "            \"banner\": {\n" +
            "                \"adid\": \"YOUR_BANNER_AD_ID\",\n" +
            "                \"topmargin\": 0,\n" +
            "                \"location\": \"top\",\n" +
            "                \"priority\": 0,\n" +
            "                \"status\": 1\n" +
            "            },\n" +
            "            \"video\": {\n" +
            "                \"adid\": \"YOUR_VIDEO_AD_ID\",\n" +
            "                \"priority\": 0,\n" +
            "                \"status\": 1\n" +
            "            },\n" +
            "            \"open\": {\n" +
            "                \"adid\": \"YOUR_OPEN_AD_ID\",\n" +
            "                \"priority\": 1,\n" +
            "                \"status\": 0\n" +
            "            },\n" +
            "            \"native\": {\n" +
            "                \"adid\": \"YOUR_NATIVE_AD_ID\",\n" +
            "                \"priority\": 0,\n" +
            "                \"status\": 1,\n" +
            "                \"x_position\": 70,\n" +
            "                \"y_position\": 300,\n" +
            "                \"width\": 1000,\n" +
            "                \"height\": 500,\n" +
            "                \"horizontal_center\": 1,\n" +
            "                \"backgroud\": \"#F5F5F5\"\n" +
            "            }\n" +
            "        }\n" +
            "    ],\n" +
            "    \"mainchannel\": \"TestA\"\n" +
            "}".replace("\t", "");


    /**
     * Same cache-then-fetch pattern as getAdConfig: null while nothing is cached, and the first
     * parsed AppStrategy is kept for the life of the instance.
     */
    public AppStrategy getAppStrategy(){
        String appStrategyStr = SharedPreferencesUtil.getString(mContext, "mpext", "SPU_APP_STRATEGY", "");
        if (TextUtils.isEmpty(appStrategyStr)) {
            //本地没有缓存应用策略，需要发请求，拉取应用策略
            requestAppStrategy();
            return null;
        } else {
            if (mAppStategy == null) {
                mAppStategy = new AppStrategy(appStrategyStr);
            }
            return mAppStategy;
        }
    }

    /**
     * Unlike the ad config, the response is an envelope parsed as MpapiCallBackBean. Only its
     * content is cached, and only when the code equals SUCCESS_CODE. Malformed JSON makes
     * fastjson's parseObject throw inside this callback.
     */
    public void requestAppStrategy() {
        AppStrategyLoader loader = new AppStrategyLoader(mContext, mAppId, this.getChannal());
        loader.start(0, new ILoadResponse() {
            @Override
            public void success(String ret) {
                if (ret == null) {
                    return;
                }
                CommonLogUtil.d("jcExtlog>", "[requestAppStrategyu]  success...=" + ret);
                MpapiCallBackBean appStrategyResp = JSON.parseObject(ret, MpapiCallBackBean.class);
                if (appStrategyResp != null && MpapiCallBackBean.SUCCESS_CODE == appStrategyResp.getCode()) {
                    SharedPreferencesUtil.putString(mContext, "mpext", "SPU_APP_STRATEGY", appStrategyResp.getContent());
                }
            }

            @Override
            public void failure(String msg) {
                CommonLogUtil.d("jcExtlog>", "[requestAppStrategyu]  failure...");
            }

            @Override
            public void finish(String msg) {
                CommonLogUtil.d("jcExtlog>", "[requestAppStrategyu]  finish...at time:" + System.currentTimeMillis());
            }
        });
    }

    private static final String TEST_APPSTRATEGY_CONTENT = "{\n" +
            "        \"umengchannel\": \"Taptap\",\n" +
            "        \"float\": 1,\n" +
            "        \"adjg\": 600,\n" +
            "        \"groupid\": 1,\n" +
            "        \"dayExpected\": \"30\",\n" +
            "        \"ads\": 1,\n" +
            "        \"umengkey\": \"YOUR_UMENG_KEY\",\n" +
            "        \"interpacing\": \"600\",\n" +
            "        \"talkingkey\": \"YOUR_TALKINGDATA_KEY\",\n" +
            "        \"logLevel\": 1,\n" +
            "        \"gameExpected\": \"1\",\n" +
            "        \"mtakey\": \"YOUR_MTA_KEY\",\n" +
            "        \"videoendshowinter\": \"0\",\n" +
            "        \"videopacing\": \"1200\",\n" +
            "        \"bannerpacing\": \"1000\",\n" +
            "        \"servicetime\": \"30\"\n" +
            "    }";


    /**
     * A response with a non-success code sends the report again 500 ms later, up to 10 times,
     * counting the resends in retryCount. A failure callback does not send it again.
     */
    public void reportUserInfo(final int retryCount){
        // The report carries the id returned by UserController at the time of each call, so a
        // resend picks up a changed id.
        UserActiveReportLoader loader = new UserActiveReportLoader(mContext, mAppId, this.getChannal(), UserController.getInstance().getUserId());
        loader.start(0, new ILoadResponse() {
            @Override
            public void success(String success) {
                if (success == null) {
                    return;
                }
                CommonLogUtil.d("jcExtlog>", "[UserActiveReport] success...");
                MpapiCallBackBean mpapiCallBackBean = JSON.parseObject(success, MpapiCallBackBean.class);
                // Trace: the first call has retryCount 0. Failing responses schedule calls with
                // counts 1 through 10. The call with count 10 fails the retryCount < 10 test and
                // schedules nothing, giving 11 sends at most. An unparsable or successful response
                // ends the chain.
                if (mpapiCallBackBean != null && MpapiCallBackBean.SUCCESS_CODE != mpapiCallBackBean.getCode() && retryCount < 10) {
                    //上报失败，重新上报
                    runOnMainThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            reportUserInfo(retryCount + 1);
                        }
                    }, 500);
                }
            }

            @Override
            public void failure(String msg) {

            }

            @Override
            public void finish(String msg) {

            }
        });
    }

    /**
     * Always queues rather than running inline, so even on the main thread the runnable waits for
     * the current message to finish; the null branch only rebuilds the main-looper handler before
     * posting.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(runnable);
        }
    }

    /**
     * Same as runOnMainThread, but the main looper runs the runnable no sooner than delay
     * milliseconds later.
     */
    public void runOnMainThreadDelay(Runnable runnable, long delay) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delay);
        } else {
            mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(runnable, delay);
        }
    }

    /**
     * Skips interfaces that are down or have no addresses, and returns true on the first up
     * interface named tun0 or ppp0. A null enumeration gives false, and so does any Throwable
     * while listing.
     */
    public boolean isVpnUsed() {
        try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses().size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true; // The VPN is up
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reports a proxy only when both a non-empty host and a port other than -1 are found, e.g.
     * host set with port "8080" gives true, while a missing port becomes -1 and gives false.
     */
    public boolean isWifiProxy(Context context) {
        try {

            // From API 14 the JVM properties http.proxyHost and http.proxyPort are read; older
            // versions ask android.net.Proxy with the context.
            final boolean is_ics_or_later = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            String proxyAddress;
            int proxyPort;
            if (is_ics_or_later) {
                proxyAddress = System.getProperty("http.proxyHost");
                String portstr = System.getProperty("http.proxyPort");
                // A non-numeric port makes parseInt throw, and the catch below turns that into
                // false.
                proxyPort = Integer.parseInt((portstr != null ? portstr : "-1"));
            } else {
                proxyAddress = android.net.Proxy.getHost(context);
                proxyPort = android.net.Proxy.getPort(context);
            }
            return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
        } catch (Throwable e) {
            return false;
        }
    }


}
