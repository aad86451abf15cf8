/*
 * Runs the whole app flow in one activity by swapping fragments. An update fragment runs first, an
 * arcade fragment is added when the update finishes, and game web views are created hidden and
 * shown on request. Before the layout is inflated, the channel id is read from the packaged or
 * downloaded arcade version and used to pick the app locale. Navigator callbacks from the arcade
 * and game fragments route through this class, which keeps the current fragments in fields so
 * later calls can show, hide or remove them. The arcade fragment receives one init string built
 * from config, device and deep-link data.
 */
package com.zallerex.egretporting.mvvm.multipleFrag;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowInsets;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallerex.arcadelib.framework.BaseGameActivity;
import com.zallerex.arcadelib.mvvm.Arcade.ArcadeFragment;
import com.zallerex.arcadelib.mvvm.Arcade.ArcadeNavigator;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewFragment;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewNavigator;
import com.zallerex.egretporting.MyApplication;
import com.zallerex.egretporting.R;
import com.zallerex.egretporting.data.AppReportData;
import com.zallerex.egretporting.databinding.ActivityMultipleFragBinding;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateNavigator;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateViewModel;
import com.zallerex.egretporting.report.AppReportEvent;
import com.zallerex.egretporting.report.ReportManager;
import com.zallerex.egretporting.utils.ArcadePreferences;
import com.zallerex.egretporting.utils.FileIO;
import com.zallerex.egretporting.utils.PathContant;
import com.zallerex.egretporting.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MultipleFragActivity extends BaseGameActivity {

    ActivityMultipleFragBinding mDataBinding;
    MultipleFragViewModel mViewModel;

    /**
     * Set by getChannelId before setLanguage reads it: either the part of an arcade version before
     * its first dot, or "1".
     */
    String channelId = "";

    /**
     * Limits the app-start report to one send, since the window can gain focus many times.
     */
    boolean appStartReported = false;

    /**
     * Arcade-side language code chosen by setLanguage and sent as lang in the init data.
     */
    String targetArcadeLanguage = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取渠道id
        getChannelId();

        //设置当前app语言
        setLanguage();

        mViewModel = new MultipleFragViewModel();

        // setLanguage has already updated the resource configuration, so the layout inflated here
        // uses the chosen locale.
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_multiple_frag);
        mDataBinding.setLifecycleOwner(this);
        mDataBinding.setViewModel(mViewModel);

        mDataBinding.test1.setOnClickListener(v -> {
        });

        mDataBinding.test2.setOnClickListener(v -> {
        });

        // Unlike in MainActivity, arcadePath is passed on, and the arcade runs as a fragment
        // inside this activity rather than as a new activity.
        arcadeUpdateFragment = ArcadeUpdateFragment.newInstance();
        arcadeUpdateFragment.setArcadeUpdateNavigator(new ArcadeUpdateNavigator() {
            @Override
            public void updateDone(String appPlatformId, String configJson, String arcadePath) {
                enterArcade(appPlatformId, configJson, arcadePath);
            }
        });
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.multiple_frag_fragment_container_view, arcadeUpdateFragment)
                .commit();
    }

    /**
     * Takes the channel id from the packaged arcade version if it is not the default, otherwise
     * from the downloaded version, otherwise "1"; for example, version 12.3.4 gives 12. A
     * non-default version must contain a dot, because indexOf returning -1 would make substring
     * throw.
     */
    private void getChannelId() {
        String packageVersion = ArcadeUpdateFragment.getPackageArcadeVersion(this);
        String downloadVersion = ArcadeUpdateFragment.getDownloadArcadeVersion(this);

        if (!ArcadeUpdateViewModel.DEFAULT_VERSION_NAME.equals(packageVersion)) {
            channelId = packageVersion.substring(0, packageVersion.indexOf("."));
        } else if (!ArcadeUpdateViewModel.DEFAULT_VERSION_NAME.equals(downloadVersion)) {
            //取下载版本的渠道id
            channelId = downloadVersion.substring(0, downloadVersion.indexOf("."));
        } else {
            //默认渠道id
            channelId = "1";
        }
    }

    /**
     * Combines three sources: a per-channel language list from assets, a language saved in
     * preferences and the system locale. The result is then applied as the default Locale and this
     * activity's resource configuration.
     */
    private void setLanguage() {
        //根据渠道id获取配置的语言列表
        List<String> languageList = null;
        HashMap<String, String> channelLanguageMap = null;
        try {
            // The asset maps each channel id to a comma-separated list of arcade codes. Any read
            // or parse failure leaves languageList null, so no list restriction is applied later.
            String channelLanguageJson = FileIO.getFileJsonByInputStreamVerOkIo(this.getAssets().open(PathContant.assets_file_language));
            if (channelLanguageJson != null && !channelLanguageJson.isEmpty()) {
                Type mapType = new TypeToken<HashMap<String, String>>() {
                }.getType();
                channelLanguageMap = new Gson().fromJson(channelLanguageJson, mapType);
                String languages = channelLanguageMap.get(channelId);
                if (languages != null && !languages.isEmpty()) {
                    // split keeps surrounding spaces, so "en, th" gives "en" and " th".
                    languageList = Arrays.asList(languages.split(","));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //判断app当前语言是否应用的语言列表中
        targetArcadeLanguage = "en";

        // 判定竞技场是否此前选了语言
        String selectedLanguage = getSharedPreferences(ArcadePreferences.ARCADE_PREFERENCES, MODE_PRIVATE).getString(ArcadePreferences.KEY_LANG, "");

        // 系统的语言
        Configuration configuration = getResources().getConfiguration();
        String targetLanguage = configuration.locale.getLanguage();
        String targetCountry = configuration.locale.getCountry();

        // A saved arcade code takes priority over the system locale and is mapped to a system
        // language and country. An unknown saved code falls to en with no country, while
        // targetArcadeLanguage keeps the saved code itself.
        if (selectedLanguage != null && !selectedLanguage.isEmpty()) {
            targetLanguage = "th";
            targetCountry = "";
            targetArcadeLanguage = selectedLanguage;
            switch (selectedLanguage) {
                case "cn":
                    targetLanguage = "zh";
                    targetCountry = "CN";
                    break;

                case "id":
                    targetLanguage = "in";
                    targetCountry = "";
                    break;

                case "ms":
                    targetLanguage = "ms";
                    targetCountry = "";
                    break;

                case "my":
                    targetLanguage = "my";
                    targetCountry = "";
                    break;

                case "por":
                    targetLanguage = "pt";
                    targetCountry = "";
                    break;

                case "tc":
                    targetLanguage = "zh";
                    targetCountry = "TW";
                    break;

                case "th":
                    targetLanguage = "th";
                    targetCountry = "";
                    break;

                case "vi":
                    targetLanguage = "vi";
                    targetCountry = "";
                    break;

                default:
                    targetLanguage = "en";
                    targetCountry = "";
                    break;
            }
        } else if (targetLanguage != null && !targetLanguage.isEmpty()) {
            if (targetCountry != null && !targetCountry.isEmpty()) {
                //系统语言和区域都有值直接用
            } else {
                //区域没有值按空处理
                targetCountry = "";
            }

            // 若未选过语言则按照实际系统语言去判定
            switch (targetLanguage) {
                // zh with region CN gives cn, and zh with TW, HK or MO gives tc; any other region
                // leaves the arcade language at en.
                case "zh":
                    //中文按区域区分简繁体
                    if ("CN".equalsIgnoreCase(targetCountry)) {
                        targetArcadeLanguage = "cn";
                    } else if ("TW".equalsIgnoreCase(targetCountry) || "HK".equalsIgnoreCase(targetCountry) || "MO".equalsIgnoreCase(targetCountry)) {
                        targetArcadeLanguage = "tc";
                    }
                    break;

                case "in":
                    targetArcadeLanguage = "id";
                    break;

                case "ms":
                    targetArcadeLanguage = "ms";
                    break;

                case "my":
                    targetArcadeLanguage = "my";
                    break;

                case "pt":
                    targetArcadeLanguage = "por";
                    break;

                case "tc":
                    targetArcadeLanguage = "zh";
                    break;

                case "th":
                    targetArcadeLanguage = "th";
                    break;

                case "vi":
                    targetArcadeLanguage = "vi";
                    break;

                // An unlisted system language keeps the en arcade code set above, but
                // targetLanguage keeps the system value, so fr stays fr for the Locale.
                default:
                    break;
            }
        } else {
            //取不到系统语言时使用默认值
            targetLanguage = "en";
            targetCountry = "";
            targetArcadeLanguage = "en";
        }

        // When a channel list exists, a language not in it is replaced by the list's first entry
        // and the country is cleared; with no list, the earlier choice stands. The membership
        // check converts targetLanguage and targetCountry, not targetArcadeLanguage.
        if (languageList != null && languageList.size() > 0) {
            String arcadeLanguage = Utils.systemLanguage2ArcadeLanguage(targetLanguage, targetCountry);
            if (!languageList.contains(arcadeLanguage)) {
                //当前语言不存在列表中
                targetArcadeLanguage = languageList.get(0);
                targetLanguage = Utils.arcadeLanguage2SystemLanguage(targetArcadeLanguage);
                //当前语言不存在列表中取列表首个并且移除地区
                targetCountry = "";
            }
        }

        Locale locale = new Locale(targetLanguage, targetCountry);
        // Sets both the process-wide default and this activity's resources, so later string
        // lookups and layout inflation use the same locale.
        Locale.setDefault(locale);
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sent on the first focus gain, with the milliseconds elapsed since
        // MyApplication.AppOnCreateTimestamp as its first argument.
        if (hasFocus && !appStartReported) {
            appStartReported = true;
            //report app start
            ReportManager.getInstance().reportInfo(
                    new AppReportData(System.currentTimeMillis() - MyApplication.AppOnCreateTimestamp,
                            AppReportEvent.APP_START,
                            1));
        }
    }

    ArcadeFragment arcadeFragment;
    /**
     * Adds the arcade fragment in its own container while the update fragment stays in place until
     * closeSplashscreen removes it. The navigator maps arcade requests to the game fragment
     * methods below.
     */
    public void enterArcade(String appPlatformId, String configJson, String arcadePath) {
        arcadeFragment = ArcadeFragment.newInstance(getArcadeInitData(appPlatformId, configJson), arcadePath);
        arcadeFragment.setArcadeNavigator(new ArcadeNavigator() {
            @Override
            public void createGame(String webViewId, String url, String backgroundColor, boolean hasCloseButton) {
                createGameFragment(webViewId, url, backgroundColor, hasCloseButton);
            }

            @Override
            public void enterGame(String gameUrl) {
                showGameFragment(gameUrl);
            }

            @Override
            public void closeSplashscreen() {
                //关闭闪屏
                if (arcadeUpdateFragment != null) {
                    // The null check turns later closeSplashscreen calls into no-ops. Removing the
                    // container view also takes it out of the layout once its fragment is gone.
                    getSupportFragmentManager().beginTransaction()
                            .remove(arcadeUpdateFragment)
                            .commit();
                    arcadeUpdateFragment = null;
                    mDataBinding.multipleFragContentView.removeView(mDataBinding.multipleFragFragmentContainerView);
                }
            }

            @Override
            public void closeWebView(String id) {
                closeGameFragment();
            }

            @Override
            public void openWebView(String url) {

            }

            @Override
            public void hideWebView(String id) {
                noticeArcadeWebViewOnHide();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.arcade_frag_fragment_container_view, arcadeFragment)
                .commit();
    }

    ArcadeUpdateFragment arcadeUpdateFragment;
    GameWebViewFragment gameWebViewFragment;
    /**
     * Each call replaces any previous game fragment in the container and keeps the new one hidden
     * until enterGame calls showGameFragment; the field points at the newest one.
     */
    public void createGameFragment(String webViewId, String url, String backgroundColor, boolean hasCloseButton) {
        gameWebViewFragment = GameWebViewFragment.newInstance(url, backgroundColor, hasCloseButton);
        gameWebViewFragment.setGameWebViewNavigator(new GameWebViewNavigator() {
            @Override
            public void webViewOnHideEvent() {
                noticeArcadeWebViewOnHide();
            }

            @Override
            public void callbackToArcade(String message) {
                // Messages from the game web view reach the arcade's JavaScript through
                // arcadeFragment, which enterArcade must already have set.
                arcadeFragment.nativeToJs(message);
            }

            @Override
            public void showGameWebview(String url) {
                // Reports the id given at creation.
                arcadeFragment.gameWebViewLoaded(webViewId);
            }
        });
        // replace and hide run in one transaction, so the fragment is not shown before the arcade
        // asks for it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.game_fragment_container_view, gameWebViewFragment)
                .hide(gameWebViewFragment)
                .commit();
    }

    public void showGameFragment(String gameUrl) {
        // Skips when no game fragment exists or it is already visible, so repeated enterGame calls
        // commit nothing. Otherwise the arcade is hidden while the game shows.
        if (gameWebViewFragment == null || gameWebViewFragment.isVisible()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .show(gameWebViewFragment)
                .hide(arcadeFragment)
                .commit();
    }

    public void closeGameFragment() {
        // A close with no game fragment (a second close, or one before any create) has nothing to
        // remove.
        if (gameWebViewFragment == null) {
            return;
        }
        // Removing rather than hiding discards the web view. The arcade is shown again in the same
        // transaction, and clearing the field makes showGameFragment skip until the next create.
        getSupportFragmentManager().beginTransaction()
                .remove(gameWebViewFragment)
                .show(arcadeFragment)
                .commit();
        gameWebViewFragment = null;
    }

    /**
     * Forwards hide events from both the arcade navigator and the game web view navigator to the
     * arcade fragment.
     */
    public void noticeArcadeWebViewOnHide() {
        arcadeFragment.noticeArcadeWebViewOnHide();
    }

    /**
     * Same key=value layout as MainActivity's version, with lang, OS version, SDK level, install
     * time, device id, safe area and native version added. arguments carries the whole deep-link
     * URI instead of its parsed parameters.
     */
    private String getArcadeInitData(String appPlatformId, String configJson) {
        StringBuilder sb = new StringBuilder();

        /**
         * 初始化参数置于此处
         * 1、getConfig=...          //string
         * 2、copyText=...           //string
         * 3、packageName=...        //string
         * 4、appPlatformId=...      //string
         * 5、model=...              //string
         * 6、arguments=...          //string
         * 7、lang=...                  //string
         * */

        sb.append("getConfig").append("=").append(configJson);

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0
                && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
            sb.append("&").append("copyText").append("=");
            try {
                sb.append(URLEncoder.encode(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        sb.append("&").append("packageName").append("=").append("com.ZalleRex.stargame88");
        sb.append("&").append("appPlatformId").append("=").append(appPlatformId);
        sb.append("&").append("model").append("=").append(android.os.Build.MODEL);
        sb.append("&").append("lang").append("=").append(targetArcadeLanguage);
        sb.append("&").append("version").append("=").append(Build.VERSION.RELEASE);
        sb.append("&").append("androidSdkVersion").append("=").append(Build.VERSION.SDK_INT);

        //安装时间转为秒
        long installTime = 0;
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            long firstInstallTime = packageInfo.firstInstallTime; // 首次安装的时间
            long lastUpdateTime = packageInfo.lastUpdateTime; // 上次更新时间
            // installTime is lastUpdateTime in seconds, so 1,700,000,000,500 ms gives
            // 1,700,000,000; if the package lookup fails it stays 0.
            installTime = lastUpdateTime / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("&").append("installTime").append("=").append(installTime);

        sb.append("&").append("uuid").append("=").append(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        //刘海屏适配
        int safeArea = 0;
        // Before API 28 safeArea stays 0, and it also stays 0 when the root insets are null or
        // there is no cutout. Insets are checked left, top, right, bottom and the last positive
        // one wins, so top 80 with bottom 40 gives 40.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null && windowInsets.getDisplayCutout() != null) {
                if (windowInsets.getDisplayCutout().getSafeInsetLeft() > 0) {
                    safeArea = windowInsets.getDisplayCutout().getSafeInsetLeft();
                }
                if (windowInsets.getDisplayCutout().getSafeInsetTop() > 0) {
                    safeArea = windowInsets.getDisplayCutout().getSafeInsetTop();
                }
                if (windowInsets.getDisplayCutout().getSafeInsetRight() > 0) {
                    safeArea = windowInsets.getDisplayCutout().getSafeInsetRight();
                }
                if (windowInsets.getDisplayCutout().getSafeInsetBottom() > 0) {
                    safeArea = windowInsets.getDisplayCutout().getSafeInsetBottom();
                }
            }
        }
        // The pixel value is scaled by 320 over the system density and rounded half up: 96 px at
        // 480 dpi gives 96*320/480 = 64, plus 0.5, truncated to 64.
        sb.append("&").append("safeArea").append("=").append((int) (1.0f * safeArea * 320 / Resources.getSystem().getDisplayMetrics().densityDpi + 0.5f));
        Log.v("cutoutTag", "safeArea before->" + safeArea + " after->" + (int) (1.0f * safeArea * 320 / Resources.getSystem().getDisplayMetrics().densityDpi + 0.5f));

        Uri uri = getIntent().getData();
        if (uri != null) {
            sb.append("&").append("arguments").append("=");
            try {
                sb.append(URLEncoder.encode(uri.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // 原生版本号取版本字符串第9位之后的部分
        try {
            String versionName = "1.0.31.0_16";
            // substring(9) of this fixed string gives 16. A string shorter than nine characters
            // would throw, be caught, and leave nativeVersion out.
            String version = versionName.substring(9);
            if (version != null && !version.isEmpty()) {
                sb.append("&").append("nativeVersion=" + version);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("deeplinks", "initData->" + sb.toString());

        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only while a game fragment exists; after closeGameFragment they
        // stop at this activity.
        if (gameWebViewFragment != null) {
            gameWebViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
