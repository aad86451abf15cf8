/*
 * Runs the arcade page in the Egret native runtime and acts as the host side of its JSON message
 * channel. onCreate configures the engine and registers the interfaces. It then starts the page
 * with the encoded init data and forwards the view model's download progress back to the page.
 * Messages on JsToNative are routed by class and function into quit, back-key registration,
 * WebView bookkeeping, downloads and unzipping. A show message either enters a game through
 * mNavigator or opens WebViewActivity. When either activity returns, the close and hide events
 * registered for the shown WebView are sent back on NativeToJs.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zallerex.arcadelib.framework.BaseGameActivity;
import com.zallerex.arcadelib.jsCommunicationData.BaseData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadCreateDownloadData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.DownloadStartData;
import com.zallerex.arcadelib.jsCommunicationData.KeyEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewCreateData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewEventListenerData;
import com.zallerex.arcadelib.jsCommunicationData.WebViewShowData;
import com.zallerex.arcadelib.jsCommunicationData.ZipDecompressCallbackData;
import com.zallerex.arcadelib.jsCommunicationData.ZipDecompressData;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewActivity;
import com.zallerex.arcadelib.mvvm.WebView.WebViewActivity;
import com.zallerex.egretporting.databinding.ActivityArcadeContentBinding;
import com.zallerex.egretporting.utils.PathContant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class ArcadeContentActivity extends BaseGameActivity {
    private final int WEBVIEW_REQUEST_CODE = 123;

    /**
     * Holds the id of the WebView named by the latest show message. onWebViewClose uses it to
     * choose which close and hide registrations to send. It stays empty until the first show.
     */
    private String currentWebViewId = "";

    private static final String ARG_ARCADE_INIT_DATA = "arcade_init_data";

    private EgretNativeAndroid nativeAndroid;
    private ActivityArcadeContentBinding mViewBinding;//TODO:需要整合一下布局文件
    public static final String KEY_INIT_DATA = "key_init_data";
    private ArcadeViewModel mViewModel;
    private String arcadeInitData;//初始化Arcade的信息url参数
    /**
     * Stores create messages keyed by WebView id. A later create with the same id replaces the
     * earlier one. The show and eventListener handlers look ids up here.
     */
    private HashMap<String, WebViewCreateData> mWebViewCreateDatas = new HashMap<>();
    /**
     * Keeps one map per event name, keyed by WebView id, so each id holds at most one registration
     * per event. The stored registration itself is serialised and sent back to the page when that
     * event happens.
     */
    private HashMap<String, WebViewEventListenerData> loadedEvents = new HashMap<>();
    private HashMap<String, WebViewEventListenerData> showEvents = new HashMap<>();
    private HashMap<String, WebViewEventListenerData> hideEvents = new HashMap<>();
    private HashMap<String, WebViewEventListenerData> closeEvents = new HashMap<>();
    /**
     * Set when the page registers for backbutton. While it is non-null, onBackPressed sends this
     * message instead of leaving. This class only assigns it and never clears it.
     */
    KeyEventListenerData mKeyEventListenerData;
    private final String TAG = "JsToNative";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ArcadeViewModel();
        // Downloads and unzips are resolved against the files directory plus
        // PathContant.dir_arcade_download. The game URL in mNavigator is resolved against the same
        // directory.
        mViewModel.setArcadeDownloadPath(getFilesDir().getAbsolutePath() + PathContant.dir_arcade_download);

        mViewBinding = ActivityArcadeContentBinding.inflate(getLayoutInflater());

        nativeAndroid = new EgretNativeAndroid(this);
        // A failed GL check only shows a toast. Setup continues regardless.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
        }
        /**
         * nativeAndroid.config 的可用属性配置如下，可用代码配置，也可在assets中的一个名为egret.properties的文本文件中配置
         * */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = false;
        //TODO:后面考虑怎么处理这个问题
        nativeAndroid.config.useCutout = false;

        // The preload path is the arcade folder directly under the app files directory.
        nativeAndroid.config.preloadPath = this.getFilesDir().getAbsolutePath() + "/arcade";
        //可以使用开放的接口方法向激活的JS环境中传入数据
        setExternalInterfaces();

        String loadUrl = "http://tool.egret-labs.org/Weiduan/game/index.html";
        arcadeInitData = getIntent().getExtras().getCharSequence(KEY_INIT_DATA).toString();
        // The whole init string is URL-encoded as a single query value. For example, a=1&b=2
        // becomes a%3D1%26b%3D2, so its own separators reach the page escaped.
        if (!arcadeInitData.isEmpty()) {
            try {
                loadUrl = loadUrl + "?" + URLEncoder.encode(arcadeInitData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // A failed initialize only shows a toast. The activity still sets the engine's root layout
        // as its content.
        if (!nativeAndroid.initialize(loadUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
        }

        mViewModel.setDownloadEventListener(new ArcadeViewModel.DownloadEventListener() {
            @Override
            public void onCallback(DownloadEventListenerData eventListenerData) {
                // Each event is posted to the UI thread before being passed to the engine,
                // whatever thread the view model reports from. The registration object, carrying
                // the new state and size, is sent as JSON on NativeToJs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("NativeToJs", "download event->" + eventListenerData.args.downloadedSize);
                        ArcadeContentActivity.this.nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(eventListenerData));

                    }
                });

            }
        });
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    /**
     * Registers the engine's built-in "@" event ports, which are only logged, and the JsToNative
     * port that carries all page requests.
     */
    private void setExternalInterfaces() {
        /**
         * 向Native的宿主环境注册一组以"@"开头的ExternalInterface，这组ExternalInterface是白鹭引擎预设的，白鹭引擎内会使用这组接口向宿主抛出内置事件
         * 这些事件包括：
         * 1、onState:引擎状态改变事件，改变类型包括:PLAYER_STATE_NO_INIT , PLAYER_STATE_ENTER_FRAME , PLAYER_STATE_STOP。
         * 2、onError:引擎出现错误事件，所有白鹭引擎内的错误都会通过此端口向宿主抛出。
         * 3、 onJSError:JS运行时出现错误，所有白鹭引擎内渲染进程内JS逻辑出现的错误会通过此端口向宿主抛出。
         * */
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get @onJSError: " + message);
            }
        });

        // 向宿主环境注册JS向Native抛出数据的端口和解析方式
        nativeAndroid.setExternalInterface("JsToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get JsToNative: " + message);
                Gson gson = new Gson();
                // BaseData is parsed only to read mClass and function. Each branch then reparses
                // the whole message into its own type. The branches are separate ifs, so every
                // message is tested against every class.
                BaseData baseData = gson.fromJson(message, BaseData.class);
                // 退出应用
                if ("Runtime".equals(baseData.mClass)) {
                    // A Runtime quit closes this activity. Any other Runtime function is ignored.
                    if ("quit".equals(baseData.function))
                        ArcadeContentActivity.this.finish();
                }
                // 注册物理按键事件事件
                if ("Key".equals(baseData.mClass)) {
                    if ("eventListener".equals(baseData.function)) {
                        KeyEventListenerData eventListenerData = gson.fromJson(message, KeyEventListenerData.class);
                        // Only a backbutton registration is kept. Listeners for other keys are
                        // parsed and then dropped.
                        if ("backbutton".equals(eventListenerData.args.keyevent)) {
                            mKeyEventListenerData = eventListenerData;
                        }
                    }
                }
                // 设置WebView创建的参数
                if ("Webview".equals(baseData.mClass)) {
                    // 创建一个新的WebView
                    if ("create".equals(baseData.function)) {
                        WebViewCreateData webViewCreateData = gson.fromJson(message, WebViewCreateData.class);
                        mWebViewCreateDatas.put(webViewCreateData.args.id, webViewCreateData);
                    }
                    // 添加WebView相关事件
                    if ("eventListener".equals(baseData.function)) {
                        WebViewEventListenerData eventListenerData = gson.fromJson(message, WebViewEventListenerData.class);
                        // An eventListener message must follow the create message for the same id,
                        // because the loaded branch reads the stored create data.
                        WebViewCreateData webViewCreateData = mWebViewCreateDatas.get(eventListenerData.args.id);
                        if ("loaded".equals(eventListenerData.args.event)) {
                            loadedEvents.put(eventListenerData.args.id, eventListenerData);
                            // 点击游戏，触发gameWv创建时回调
                            if ("gameWV".equals(webViewCreateData.args.id)) {
                                if (eventListenerData != null) {
                                    nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(eventListenerData));
                                }
                            }
                        } else if ("show".equals(eventListenerData.args.event)) {
                            showEvents.put(eventListenerData.args.id, eventListenerData);
                        } else if ("hide".equals(eventListenerData.args.event)) {
                            hideEvents.put(eventListenerData.args.id, eventListenerData);
                        } else if ("close".equals(eventListenerData.args.event)) {
                            closeEvents.put(eventListenerData.args.id, eventListenerData);
                        }
                    }
                    if ("show".equals(baseData.function)) {
                        WebViewShowData webViewShowData = gson.fromJson(message, WebViewShowData.class);
                        WebViewCreateData webViewCreateData = mWebViewCreateDatas.get(webViewShowData.args.id);
                        // A show message must name an id that was created earlier. That id becomes
                        // the one whose close and hide events are sent when the launched activity
                        // returns.
                        currentWebViewId = webViewCreateData.args.id;
                        // 给WebView发送show事件
                        WebViewEventListenerData eventListenerData = showEvents.get(webViewShowData.args.id);
                        if (eventListenerData != null) {
                            nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(eventListenerData));
                        }

                        // 启动WebView
                        // 点击游戏，跳转游戏的处理
                        if ("gameWV".equals(webViewCreateData.args.id)) {
                            if (mNavigator != null) {
                                // For gameWV, the create message's url is treated as a path under
                                // the arcade download directory, not as a web address.
                                mNavigator.enterGame(webViewCreateData.args.url);
                            }

                        } else {
                            // 普通的WebView加载逻辑，仅展示url
                            Intent intent = new Intent(ArcadeContentActivity.this, WebViewActivity.class);
                            // TODO:路径需要优化
                            intent.putExtra(WebViewActivity.KEY_WEB_URL, webViewCreateData.args.url);
                            // This launch uses the same request code as the game launch in
                            // mNavigator, so returning from either one triggers onWebViewClose.
                            startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
                        }
                    }

                }
                // 创建一个文件下载类
                if ("Download".equals(baseData.mClass)) {
                    // createDownload only records the url and file name under their id. Nothing is
                    // fetched until a start message names that id.
                    if ("createDownload".equals(baseData.function)) {
                        DownloadCreateDownloadData downloadData = gson.fromJson(message, DownloadCreateDownloadData.class);
                        mViewModel.createDownload(downloadData);
                    }
                    if ("createDownload".equals(baseData.function)) {
                        DownloadCreateDownloadData downloadData = gson.fromJson(message, DownloadCreateDownloadData.class);
                        mViewModel.createDownload(downloadData);
                    }

                    if ("eventListener".equals(baseData.function)) {
                        DownloadEventListenerData downloadEventListenerData = gson.fromJson(message, DownloadEventListenerData.class);
                        // Registering a listener lets the view model report progress for that id
                        // through the download listener set in onCreate.
                        mViewModel.addEventListener(downloadEventListenerData);
                    }

                    if ("start".equals(baseData.function)) {
                        DownloadStartData downloadStartData = gson.fromJson(message, DownloadStartData.class);
                        // Start requests are queued in the view model and served one at a time in
                        // arrival order.
                        mViewModel.downloadStart(downloadStartData);
                    }


                }
                // 解压游戏峰会，目前仅包含Zip的解压逻辑
                if ("Zip".equals(baseData.mClass)) {
                    if ("decompress".equals(baseData.function)) {
                        ZipDecompressData decompressData = gson.fromJson(message, ZipDecompressData.class);
                        // The unzip result comes back to the page as its own callback message, not
                        // through the download listener.
                        mViewModel.unZipGame(decompressData, new ArcadeViewModel.UnZipListener() {
                            @Override
                            public void onFinished(String id, boolean isSuc) {
                                runOnUiThread(()->{
                                    ZipDecompressCallbackData data = new ZipDecompressCallbackData();
                                    data.args.id = id;
                                    // The page receives the request's id with status "suc" or
                                    // "fail", posted to the UI thread like the download events.
                                    data.args.status = isSuc ? "suc":"fail";
                                    // 解压后回调
                                    nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(data));
                                });

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the close event first, then the hide event, each only if one is registered for
     * currentWebViewId. Before any show, the id is empty, so normally nothing matches.
     */
    public void onWebViewClose() {
        WebViewEventListenerData closeData = closeEvents.get(currentWebViewId);
        if (closeData != null) {
            nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(closeData));
        }
        WebViewEventListenerData hideData = hideEvents.get(currentWebViewId);
        if (hideData != null) {
            nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(hideData));
        }

    }

    /**
     * Only enterGame acts. It joins the files directory, the download directory and gameUrl by
     * plain concatenation, so any separator must come from PathContant.dir_arcade_download or
     * gameUrl.
     */
    private ArcadeNavigator mNavigator = new ArcadeNavigator() {
        @Override
        public void closeSplashscreen() {

        }

        @Override
        public void openWebView(String url) {

        }

        @Override
        public void closeWebView(String id) {

        }

        @Override
        public void hideWebView(String id) {

        }

        @Override
        public void createGame(String id, String url, String backgroundColor, boolean hasCloseButton) {

        }

        @Override
        public void enterGame(String gameUrl) {
            Intent intent = new Intent(ArcadeContentActivity.this, GameWebViewActivity.class);
            // TODO:路径可需要优化
            intent.putExtra(GameWebViewActivity.KEY_GAME_FILE_PATH, "file:///" + getFilesDir().getAbsolutePath() + PathContant.dir_arcade_download + gameUrl);
            startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
        }
    };

    /**
     * Once the arcade listens for the back button, Back goes to the arcade instead.
     */
    @Override
    public void onBackPressed() {
        if (mKeyEventListenerData != null) {
            // Returning here keeps the activity open. The page then decides what Back does.
            nativeAndroid.callExternalInterface("NativeToJs", new Gson().toJson(mKeyEventListenerData));
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts as the launched view closing, so a cancelled or normal return
        // both send close and hide.
        if (requestCode == WEBVIEW_REQUEST_CODE) {
            onWebViewClose();
        }
    }

}
