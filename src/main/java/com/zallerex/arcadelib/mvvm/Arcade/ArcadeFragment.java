/*
 * Embeds a native game player in a fragment and carries messages between the game's script and
 * Android. onCreateView configures the player, registers its named interfaces and starts it from a
 * page address built from the init data. Messages that arrive on "JsToNative" are parsed as JSON
 * and routed by their class and function fields, and replies go back through "NativeToJs".
 * Web-view and splash requests go to an ArcadeNavigator supplied from outside, which reports back
 * through gameWebViewLoaded and noticeArcadeWebViewOnHide. Downloads and unzips are handed to an
 * ArcadeViewModel whose results are posted on the UI thread, and a gravity-sensor listener pushes
 * display-rotation changes to the script.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zallerex.arcadelib.jsCommunicationData.BaseData;
import com.zallerex.arcadelib.jsCommunicationData.DeviceInfoData;
import com.zallerex.arcadelib.jsCommunicationData.DeviceSetClipboardData;
import com.zallerex.arcadelib.jsCommunicationData.DeviceSetWakelockData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadAbortData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadCreateDownloadData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadStartData;
import com.zallerex.arcadelib.jsCommunicationData.KeyEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.RuntimeIsApplicationExistCallbackData;
import com.zallerex.arcadelib.jsCommunicationData.RuntimeIsApplicationExistData;
import com.zallerex.arcadelib.jsCommunicationData.RuntimeLaunchApplicationCallbackData;
import com.zallerex.arcadelib.jsCommunicationData.RuntimeLaunchApplicationData;
import com.zallerex.arcadelib.jsCommunicationData.RuntimeOpenUrlCallbackData;
import com.zallerex.arcadelib.jsCommunicationData.RuntimeOpenUrlData;
import com.zallerex.arcadelib.jsCommunicationData.ScreenLockOrientationData;
import com.zallerex.arcadelib.jsCommunicationData.ScreenOrientationChangeData;
import com.zallerex.arcadelib.jsCommunicationData.StorageSetItemData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewCloseData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewCreateData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewHideData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewShowData;
import com.zallerex.arcadelib.jsCommunicationData.ZipDecompressCallbackData;
import com.zallerex.arcadelib.jsCommunicationData.ZipDecompressData;
import com.zallerex.egretporting.databinding.FragmentArcadeBinding;
import com.zallerex.egretporting.utils.ArcadePreferences;
import com.zallerex.egretporting.utils.PathContant;
import com.zallerex.egretporting.utils.Utils;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * The fragment keeps all bridge state itself: the web-view registrations, the back-button
 * registration and the last known rotation all live in fields that are shared by the message
 * handler, the host callbacks and the sensor listener.
 */
public class ArcadeFragment extends Fragment {
    private FragmentArcadeBinding mViewBinding;
    private ArcadeViewModel mViewModel;
    /**
     * Created in onCreateView, so onPause, onResume, setShow, setHide, onDestroy and every reply
     * path assume the view has been created before they run.
     */
    private EgretNativeAndroid nativeAndroid;

    public static final String KEY_INIT_DATA = "key_init_data";

    private static final String ARG_ARCADE_INIT_DATA = "arcade_init_data";
    private static final String ARG_ARCADE_PATH = "arcade_path";

    private String arcadeInitData;
    private String arcadePath;

    /**
     * Arguments go into a bundle so that they survive the fragment being recreated, and onCreate
     * reads them back from it.
     */
    public static ArcadeFragment newInstance(String arcadeInitData, String arcadePath) {
        ArcadeFragment fragment = new ArcadeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ARCADE_INIT_DATA, arcadeInitData);
        args.putString(ARG_ARCADE_PATH, arcadePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get param from arguments.
        if (getArguments() != null) {
            // Without an arguments bundle both fields stay null, and onCreateView reads
            // arcadeInitData without a null check.
            arcadeInitData = getArguments().getString(ARG_ARCADE_INIT_DATA);
            arcadePath = getArguments().getString(ARG_ARCADE_PATH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The callback is created enabled, so every back press is consumed here. If the script has
        // registered a back-button listener, the stored registration is echoed to it as the event;
        // otherwise the press does nothing. Binding it to the view lifecycle owner removes it when
        // the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (mKeyEventListenerData != null) {
                    nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(mKeyEventListenerData));
                }
            }
        });

        // Seeds the last known rotation, so the sensor listener only reports rotations that differ
        // from the one the screen started in.
        mRotation = ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        SensorManager sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        // The gravity sensor only serves as a frequent trigger for re-reading the display
        // rotation; the sensor values themselves are never read.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorManager.registerListener(sensorEventListener,sensor, SensorManager.SENSOR_DELAY_NORMAL);

        mViewModel = new ArcadeViewModel();
        // The download root sits under the app's private files directory, and "_doc" web-view
        // addresses are later resolved under this same root.
        mViewModel.setArcadeDownloadPath(getContext().getFilesDir().getAbsolutePath()+PathContant.dir_arcade_download);

        mViewBinding = FragmentArcadeBinding.inflate(inflater, container, false);
        nativeAndroid = new EgretNativeAndroid(requireActivity());
        // A missing OpenGL ES 2.0 only raises a toast; setup carries on regardless.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(requireActivity(), "This device does not support OpenGL ES 2.0.",
                    Toast.LENGTH_LONG).show();
        }


        // Player settings are written before initialize is called. preloadPath takes arcadePath as
        // it is, which may be null or empty when no path was passed.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.preloadPath = arcadePath;

        // The script interfaces are registered before initialize, so the handlers already exist
        // when the game starts running.
        setExternalInterfaces();

        String initUrl;
        // The init data is appended unchanged after a '?' as the query string, with no encoding.
        // For example, "uid=7" produces the base page followed by "?uid=7".
        if(!arcadeInitData.isEmpty()){
            initUrl = "http://tool.egret-labs.org/Weiduan/game/index.html?" + arcadeInitData;
        }else{
            initUrl = "http://tool.egret-labs.org/Weiduan/game/index.html";
        }

        // A failed initialize only shows a toast; the player's view is still added below and the
        // fragment stays open.
        if (!nativeAndroid.initialize(initUrl)) {
            Toast.makeText(requireActivity(), "Initialize native failed.",
                    Toast.LENGTH_LONG).show();
        }

        // Results from the view model are posted to the UI thread before they reach the player,
        // and nothing is sent once the fragment has no activity.
        mViewModel.setDownloadEventListener(new ArcadeViewModel.DownloadEventListener() {
            @Override
            public void onCallback(DownloadEventListenerData eventListenerData) {
                Activity activity = getActivity();
                // A download that ends after the fragment left its activity is not sent.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(eventListenerData));
                    }
                });
            }
        });

        // The player's own root layout is placed in the binding's container so that it fills the
        // container, centred.
        FrameLayout gameView = nativeAndroid.getRootFrameLayout();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mViewBinding.egretViewLayout.addView(gameView, layoutParams);


        return mViewBinding.getRoot();
    }

    /**
     * False after the host calls setHide. While it is false, lifecycle pause and resume leave the
     * player alone, so a hidden game stays paused when the activity resumes.
     */
    private boolean isShow = true;
    @Override
    public void onPause() {
        super.onPause();
        if(isShow){
            nativeAndroid.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isShow){
            nativeAndroid.resume();
        }
    }

    /**
     * Called by the host to show or hide the game. Both act on the player at once, whatever the
     * lifecycle state, and record the choice for onPause and onResume.
     */
    public void setShow(){
        isShow = true;
        nativeAndroid.resume();
    }
    public void setHide(){
        isShow = false;
        nativeAndroid.pause();
    }

    /**
     * Fragment visibility is not used to pause the player; only setShow and setHide control that.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * The three "@" interfaces only log what they receive; only "JsToNative" leads to any action.
     */
    private void setExternalInterfaces() {

        // 引擎事件监听 : examples - "@onState"
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get @onState: " + message);
            }
        });
        // 引擎错误监听 : examples - "@onError"
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get @onError: " + message);
            }
        });
        // JS错误监听 : examples - "@onJSError"
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                Log.d(TAG, "Get @onJSError: " + message);
            }
        });
        // 自定义事件 : "JsToNative"
        nativeAndroid.setExternalInterface("JsToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get JsToNative: " + message);
                // Called with the raw string from the script; all routing and any reply happen
                // synchronously inside the handler.
                handlerJsToNativeMessage(message);
            }
        });
    }

    /**
     * Holds the most recent back-button registration and is null until the script sends one. The
     * back-press callback sends this object back to the script unchanged.
     */
    KeyEventListenerData mKeyEventListenerData;

    private final int WEBVIEW_REQUEST_CODE = 123;
    /**
     * Set by a "show" message and read by noticeArcadeWebViewOnHide. It stays empty until the
     * first show, so no hide event can match before then.
     */
    private String currentWebViewId = "";
    /**
     * These maps are keyed by web-view id. A later message with the same id replaces the earlier
     * entry, and nothing in this class ever removes an entry.
     */
    private HashMap<String, WebViewCreateData> mWebViewCreateDatas = new HashMap<>();
    private HashMap<String, WebViewEventListenerData> loadedEvents = new HashMap<>();
    private HashMap<String, WebViewEventListenerData> showEvents = new HashMap<>();
    private HashMap<String, WebViewEventListenerData> hideEvents = new HashMap<>();
    private HashMap<String, WebViewEventListenerData> closeEvents = new HashMap<>();
    private final String TAG = "JsToNative";

    /**
     * Each message is parsed twice: first as BaseData, to read its class and function, then as the
     * typed class for that function. Unknown classes or functions fall through silently. Any
     * exception, such as malformed JSON, a missing field or an unknown web-view id, is printed and
     * the message is dropped without a reply.
     */
    private void handlerJsToNativeMessage(String message) {
        try {
            BaseData baseData = new Gson().fromJson(message, BaseData.class);
            if ("Runtime".equals(baseData.mClass)) {
                // 关闭应用
                if ("quit".equals(baseData.function)) {
                    // Finishes the whole host activity, not just this fragment.
                    requireActivity().finish();
                }
                // 准备启动网页
                else if ("openURL".equals(baseData.function)) {
                    RuntimeOpenUrlData data = new Gson().fromJson(message, RuntimeOpenUrlData.class);

                    // The address from the script becomes an ACTION_VIEW intent, and a non-empty
                    // identity restricts it to that package. The script only hears back when no
                    // activity can handle the intent; a successful launch sends no reply.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(data.args.url));

                    if(data.args.identity != null && !data.args.identity.isEmpty()){
                        intent.setPackage(data.args.identity);
                    }

                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        // 无打开模式回调
                        RuntimeOpenUrlCallbackData callbackData = new RuntimeOpenUrlCallbackData();
                        callbackData.mClass = "Runtime";
                        callbackData.function = "openURL";
                        callbackData.args = new RuntimeOpenUrlCallbackData.RuntimeOpenUrlCallbackArgs();
                        callbackData.args.status = "fail";
                        nativeToJs(callbackData);
                    }

                }
                // 准备启动程序
                else if ("launchApplication".equals(baseData.function)) {
                    RuntimeLaunchApplicationData data = new Gson().fromJson(message, RuntimeLaunchApplicationData.class);

                    // The action string comes straight from the script. A non-empty pname narrows
                    // the intent to that package, and as with openURL, only the unresolvable case
                    // replies with "fail".
                    Intent intent = new Intent(data.args.action);

                    if(data.args.pname != null && !data.args.pname.isEmpty()){
                        intent.setPackage(data.args.pname);
                    }

                    if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        // 无方式回调
                        RuntimeLaunchApplicationCallbackData callbackData = new RuntimeLaunchApplicationCallbackData();
                        callbackData.mClass = "Runtime";
                        callbackData.function = "launchApplication";
                        callbackData.args = new RuntimeLaunchApplicationCallbackData.RuntimeLaunchApplicationCallbackArgs();
                        callbackData.args.status = "fail";
                        nativeToJs(callbackData);
                    }

                } else if ("isApplicationExist".equals(baseData.function)) {
                    RuntimeIsApplicationExistData data = new Gson().fromJson(message, RuntimeIsApplicationExistData.class);
                    RuntimeIsApplicationExistCallbackData callbackData = new RuntimeIsApplicationExistCallbackData();
                    callbackData.mClass = "Runtime";
                    callbackData.function = "isApplicationExist";
                    callbackData.args = new RuntimeIsApplicationExistCallbackData.RuntimeIsApplicationExistArgs();
                    // The reply status is "suc" or "fail", depending on Utils.checkAppInstalled
                    // for the pname nested under appInf.
                    callbackData.args.status = Utils.checkAppInstalled(requireContext(), data.args.appInf.pname) ? "suc" : "fail";
                    nativeToJs(callbackData);
                } else if ("closeSplashscreen".equals(baseData.function)) {
                    // The request is dropped silently when no navigator has been set.
                    if(mNavigator != null){
                        mNavigator.closeSplashscreen();
                    }
                }
            }
            // 设备能力分类
            else if ("Device".equals(baseData.mClass)) {
                // 设置是否屏幕不锁屏
                if ("setWakelock".equals(baseData.function)) {
                    DeviceSetWakelockData setWakelockData = new Gson().fromJson(message, DeviceSetWakelockData.class);
                    // The flag applies to the whole activity window, so it stays in effect after
                    // this fragment goes until it is cleared again.
                    if (setWakelockData.args.lock) {
                        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
                // 写入剪贴板
                else if ("setClipboard".equals(baseData.function)) {
                    DeviceSetClipboardData setClipboardData = new Gson().fromJson(message, DeviceSetClipboardData.class);
                    ClipboardManager clipboardManager = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The text is copied as plain text with the label "jsToNative", replacing the
                    // current primary clip.
                    ClipData clipData = ClipData.newPlainText("jsToNative", setClipboardData.args.text);
                    clipboardManager.setPrimaryClip(clipData);
                }
                // 获取设备信息
                else if ("getInfo".equals(baseData.function)) {
                    // The reply uses the function name "info", not "getInfo". Its args.info field
                    // holds the device data as an already-serialized JSON string, so the script
                    // receives JSON nested inside a string.
                    DeviceInfoData callbackData = new DeviceInfoData();
                    callbackData.mClass = "Device";
                    callbackData.function = "info";
                    callbackData.args = new DeviceInfoData.DeviceInfoArgs();
                    callbackData.args.info = getDeviceInfo(requireActivity());
                    nativeToJs(callbackData);
                }
            }
            // 按键事件分类
            else if ("Key".equals(baseData.mClass)) {
                // 注册硬件按键监听
                if ("eventListener".equals(baseData.function)) {
                    KeyEventListenerData keyEventListenerData = new Gson().fromJson(message, KeyEventListenerData.class);
                    // Only "backbutton" registrations are stored, and a newer one replaces the
                    // older. Other key events are ignored.
                    if ("backbutton".equals(keyEventListenerData.args.keyevent)) {
                        mKeyEventListenerData = keyEventListenerData;
                    }
                }
            }
            // 屏幕分类
            else if ("Screen".equals(baseData.mClass)) {
                // 锁定方向
                if ("lockOrientation".equals(baseData.function)) {
                    ScreenLockOrientationData screenLockOrientationData = new Gson().fromJson(message, ScreenLockOrientationData.class);
                    // Each orientation string maps to a fixed requested orientation; an
                    // unrecognised string leaves the current request unchanged.
                    switch (screenLockOrientationData.args.orientation) {
                        case "portrait-secondary":
                            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            break;
                        case "portrait-primary":
                            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            break;
                        case "landscape-secondary":
                            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            break;
                        case "landscape-primary":
                            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            break;
                        case "portrait":
                            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            break;
                        case "landscape":
                            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            break;
                    }
                }
                // 解锁方向
                else if ("unlockOrientation".equals(baseData.function)) {
                    // Unlocking requests sensor-driven landscape, so the screen can follow either
                    // landscape direction but not portrait.
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                // 监听屏幕方向改变
                else if ("getOrientationChange".equals(baseData.function)) {
                    // Answers at once with the last known rotation, in the same message that the
                    // sensor listener sends on a change.
                    callScreenOrientationChange();
                }
            }
            // webview分类
            else if ("Webview".equals(baseData.mClass)) {
                // 创建网页
                if ("create".equals(baseData.function)) {
                    WebViewCreateData data = new Gson().fromJson(message, WebViewCreateData.class);
                    // The create data is stored even when no navigator is set, so a later "show"
                    // can still find it by id.
                    mWebViewCreateDatas.put(data.args.id, data);

                    if (mNavigator != null) {
                        String webViewUrl = data.args.url;
                        if (!webViewUrl.startsWith("http") && !webViewUrl.startsWith("file:///")) {
                            if (webViewUrl.startsWith("_doc")) {
                                webViewUrl = "file://" + requireContext().getFilesDir().getAbsolutePath()+PathContant.dir_arcade_download + data.args.url;
                            } else {
                                if (arcadePath != null && !arcadePath.isEmpty()) {
                                    webViewUrl = "file://" + requireContext().getFilesDir().getAbsolutePath()+PathContant.dir_arcade + data.args.url;
                                } else {

                                    webViewUrl = PathContant.assets_dir_arcade + data.args.url;

                                }
                            }
                        }

                        // By default the page gets a black background and no close button. A close
                        // button appears only when the button style is exactly "close".
                        String backgroundColor = "#000000";
                        boolean hasCloseButton = false;
                        if (data.args.styles != null && data.args.styles.background!= null && !data.args.styles.background.isEmpty())
                        {
                            backgroundColor = data.args.styles.background;
                        }
                        if (data.args.styles != null && data.args.styles.button!= null && !data.args.styles.button.isEmpty())
                        {
                            hasCloseButton = "close".equals(data.args.styles.button);
                        }
                        // The resolved address goes only to createGame; the stored create data
                        // keeps the address exactly as the script sent it.
                        mNavigator.createGame(data.args.id,webViewUrl,backgroundColor,hasCloseButton);
                    }

                }
                // 注册监听器
                else if ("eventListener".equals(baseData.function)) {
                    // Registrations are filed by event type and web-view id, and an unrecognised
                    // event name is ignored. The stored object is what gets sent back later as the
                    // event itself.
                    WebViewEventListenerData data = new Gson().fromJson(message, WebViewEventListenerData.class);

                    // 网页加载完成
                    if ("loaded".equals(data.args.event)) {
                        loadedEvents.put(data.args.id, data);
                    }
                    // 网页显示事件
                    else if ("show".equals(data.args.event)) {
                        showEvents.put(data.args.id, data);
                    }
                    // 网页隐藏事件
                    else if ("hide".equals(data.args.event)) {
                        hideEvents.put(data.args.id, data);
                    }
                    // 网页关闭事件
                    else if ("close".equals(data.args.event)) {
                        closeEvents.put(data.args.id, data);
                    }
                }
                // 显示网页
                else if ("show".equals(baseData.function)) {
                    WebViewShowData data = new Gson().fromJson(message, WebViewShowData.class);

                    // An id that was never created gives null here, so the next line throws and
                    // the catch drops the message without a show event. On success,
                    // currentWebViewId is updated before the show event is sent.
                    WebViewCreateData createData = mWebViewCreateDatas.get(data.args.id);
                    currentWebViewId = createData.args.id;

                    // 回调显示事件
                    WebViewEventListenerData showData = showEvents.get(data.args.id);
                    if (showData != null) {
                        // 回调监听函数
                        nativeToJs(showData);
                    }

                    if (mNavigator != null) {
                        // enterGame is given the raw address from the create message, not the one
                        // resolved for createGame.
                        mNavigator.enterGame(createData.args.url);
                    }

                }
                // 隐藏网页
                else if ("hide".equals(baseData.function)) {
                    // No hide event is sent here. The script only hears of it when the host calls
                    // noticeArcadeWebViewOnHide.
                    WebViewHideData data = new Gson().fromJson(message, WebViewHideData.class);
                    if (mNavigator != null) {
                        mNavigator.hideWebView(data.args.id);
                    }

                }
                // 关闭网页
                else if ("close".equals(baseData.function)) {
                    // The close event is sent before the navigator closes the view. The id's
                    // create data and listener registrations stay in their maps afterwards.
                    WebViewCloseData data = new Gson().fromJson(message, WebViewCloseData.class);
                    // 回调关闭事件
                    WebViewEventListenerData closeData = closeEvents.get(data.args.id);
                    if (closeData != null) {
                        // 回调监听函数
                        nativeToJs(closeData);
                    }
                    if (mNavigator != null) {
                        mNavigator.closeWebView(data.args.id);
                    }
                }
            }
            // 下载分类
            else if ("Download".equals(baseData.mClass)) {

                // 创建下载任务
                if ("createDownload".equals(baseData.function)) {
                    // The typed request is passed on to the view model, which runs the download
                    // and reports through the listener set in onCreateView.
                    DownloadCreateDownloadData createDownloadData = new Gson().fromJson(message, DownloadCreateDownloadData.class);
                    mViewModel.createDownload(createDownloadData);
                }
                // 创建下载任务
                else if ("createDownload".equals(baseData.function)) {
                    DownloadCreateDownloadData createDownloadData = new Gson().fromJson(message, DownloadCreateDownloadData.class);
                    mViewModel.createDownload(createDownloadData);
                }
                // 注册下载事件回调
                else if ("eventListener".equals(baseData.function)) {
                    // The listener registration is kept by the view model, and its progress or
                    // result messages come back through the download callback in onCreateView.
                    DownloadEventListenerData eventListenerData = new Gson().fromJson(message, DownloadEventListenerData.class);
                    mViewModel.addEventListener(eventListenerData);
                }
                // 开始下载
                else if ("start".equals(baseData.function)) {
                    DownloadStartData data = new Gson().fromJson(message, DownloadStartData.class);
                    mViewModel.downloadStart(data);
                }
                // 中止下载
                else if ("abort".equals(baseData.function)) {
                    DownloadAbortData data = new Gson().fromJson(message, DownloadAbortData.class);
                    mViewModel.downloadAbort(data);
                }
            }
            // 解压分类
            else if ("Zip".equals(baseData.mClass)) {
                // 解压游戏压缩包
                if ("decompress".equals(baseData.function)) {
                    ZipDecompressData data = new Gson().fromJson(message, ZipDecompressData.class);
                    // The callback gets the archive id and a success flag. The reply is built and
                    // sent on the UI thread, with status "suc" or "fail".
                    mViewModel.unZipGame(data, new ArcadeViewModel.UnZipListener() {
                        @Override
                        public void onFinished(String id, boolean isSuc) {
                            Activity activity = getActivity();
                            // An unzip that ends after the fragment left its activity is not sent.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(()->{
                                ZipDecompressCallbackData callbackData = new ZipDecompressCallbackData();
                                callbackData.args.id = id;
                                callbackData.args.status = isSuc ? "suc" : "fail";
                                nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(callbackData));
                            });
                        }
                    });
                }
            }
            // 存储分类
            else if ("Storage".equals(baseData.mClass)) {
                // 保存数据
                if ("setItem".equals(baseData.function)) {
                    StorageSetItemData data = new Gson().fromJson(message, StorageSetItemData.class);
                    // Values are stored as strings in the app-private ArcadePreferences file, so a
                    // repeated key overwrites the old value. apply() returns at once and writes to
                    // disk later.
                    SharedPreferences sharedPreferences = requireContext().getSharedPreferences(ArcadePreferences.ARCADE_PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(data.args.key, data.args.value);
                    editor.apply();
                }
            }
        } catch (Exception e) {
            // This catch is what keeps a bad message from the script from crashing the fragment;
            // the error is only printed.
            e.printStackTrace();
        }
    }


    /**
     * Gathers the device fields into one object, serializes it with Gson and logs how many
     * milliseconds the collection took.
     */
    private String getDeviceInfo(Activity activity) {
        long start = System.currentTimeMillis();
        DeviceInfoData.DeviceInfoArgsData data = new DeviceInfoData.DeviceInfoArgsData();

        // 获取唯一标识
        data.platform = "android";
        data.uuid = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // 获取网络类型
        ConnectivityManager connMgr = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // network stays unset when there is no active connection. Wi-Fi reports "WiFi", and every
        // other connected type reports "Cell".
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                data.network = "WiFi";
            } else {
                data.network = "Cell";
            }
        }

        // 获取系统(名称和版本)
        data.systemVersionName = Build.VERSION.RELEASE;
        data.versionCode = String.valueOf(Build.VERSION.SDK_INT);

        // 获取机型
        data.model = Build.MODEL;

        // 获取分辨率
        WindowManager wm = activity.getWindow().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics counts the full display, system bars included, in the current
        // orientation. A 1080 by 2340 portrait screen therefore reports "1080*2340", and
        // "2340*1080" when held in landscape.
        wm.getDefaultDisplay().getRealMetrics(dm);

        data.resolution = dm.widthPixels + "*" + dm.heightPixels;

        // 获取Ram
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes, and two integer divisions by 1024 turn it into whole mebibytes.
        // For example, 4294967296 gives "4096", and any remainder is dropped.
        data.memory = String.valueOf(info.totalMem / 1024 / 1024);

        // 网络运营商
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the operator's numeric code, or an empty string when no SIM is
        // ready.
        data.operator = manager.getSimOperator();

        long duration = System.currentTimeMillis() - start;
        Log.d("deviceInfo", "time cost->" + duration);

        return new Gson().toJson(data);
    }

    /**
     * Called by the host when a web view finishes loading. It echoes the script's "loaded"
     * registration for that id, and does nothing if none was registered.
     */
    public void gameWebViewLoaded(String webViewId) {
        // 回调加载完成事件
        WebViewEventListenerData loadedData = loadedEvents.get(webViewId);
        if (loadedData != null) {
            // 回调监听函数
            nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(loadedData));
        }
    }

    /**
     * Called by the host when the arcade web view is hidden. It reports for currentWebViewId, the
     * most recently shown view, not for an id supplied by the caller.
     */
    public void noticeArcadeWebViewOnHide() {

        // 回调隐藏事件
        WebViewEventListenerData hideData = hideEvents.get(currentWebViewId);
        if (hideData != null) {
            // 回调监听函数
            nativeToJs(hideData);
        }

    }


    /**
     * Web-view and splash messages are dropped until this has been called, so the host should set
     * the navigator before the game sends them.
     */
    public void setArcadeNavigator(ArcadeNavigator navigator) {
        mNavigator = navigator;
    }

    private ArcadeNavigator mNavigator;

    /**
     * Rotation 0 reports "portrait-primary", 90 "landscape-secondary", 180 "portrait-secondary"
     * and 270 "landscape-primary". Any other value keeps the "portrait-primary" default.
     */
    private void callScreenOrientationChange() {
        ScreenOrientationChangeData callbackData = new ScreenOrientationChangeData();
        callbackData.mClass = "Screen";
        callbackData.function = "OrientationChange";
        callbackData.args = new ScreenOrientationChangeData.ScreenOrientationChangeArgs();
        callbackData.args.orientation = "portrait-primary";
        switch (mRotation) {
            case Surface.ROTATION_0:
                callbackData.args.orientation = "portrait-primary";
                break;
            case Surface.ROTATION_90:
                callbackData.args.orientation = "landscape-secondary";
                break;
            case Surface.ROTATION_180:
                callbackData.args.orientation = "portrait-secondary";
                break;
            case Surface.ROTATION_270:
                callbackData.args.orientation = "landscape-primary";
                break;
        }


        nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(callbackData));
    }

    /**
     * The sensor listener is unregistered and the game exited before the superclass call, while
     * requireContext still has a context.
     */
    @Override
    public void onDestroy() {
        SensorManager sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(sensorEventListener);
        nativeAndroid.exitGame();
        super.onDestroy();
    }

    int mRotation = 0;
    SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // 获取屏幕旋转角度, 有效值: ROTATION_0— 表示屏幕方向是垂直的, ROTATION_90.— 屏幕方向为水平, ROTATION_180.— 屏幕方向相反的垂直, ROTATION_270.— 屏幕方向相反的水平
            int rotation = ((WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            // The sensor fires many times a second, but an event is sent only when the rotation
            // has actually changed. For example, turning from ROTATION_0 to ROTATION_90 sends
            // "landscape-secondary" once, and further readings at 90 send nothing.
            if(mRotation == rotation){
                return;
            }
            mRotation = rotation;

            Log.d("rotationTag", "rotation->" + rotation);

            callScreenOrientationChange();

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * Public entry points for replying to the script. The Object overload serializes its argument
     * with Gson and passes the string to this method.
     */
    public void nativeToJs(String message) {
        nativeAndroid.callExternalInterface("NativeToJs", message);
    }

    public void nativeToJs(Object object) {
        this.nativeToJs(new Gson().toJson(object));
    }

}
