/*
 * Runs the arcade update check screen. It reads the arcade version from a global JSON file in the
 * app assets and from its downloaded copy under the files directory, seeds an
 * ArcadeUpdateViewModel with them, and starts the check. The view model reports back through two
 * LiveData streams: mProgress slides an animated marker along the progress bar, and
 * updateFinishedState either shows a retry or reinstall dialog or, on success, passes the platform
 * ID, config JSON and chosen arcade path to the ArcadeUpdateNavigator. When the device is offline
 * the check is not started and a retry dialog appears instead; each dialog's second callback
 * finishes the host activity.
 */
package com.zallerex.egretporting.mvvm.arcadeUpdate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewActivity;
import com.zallerex.egretporting.R;
import com.zallerex.egretporting.data.GlodalData;
import com.zallerex.egretporting.databinding.ArcadeUpdateFragmentBinding;
import com.zallerex.egretporting.utils.ArcadePreferences;
import com.zallerex.egretporting.utils.DialogUtils;
import com.zallerex.egretporting.utils.FileIO;
import com.zallerex.egretporting.utils.PathContant;
import com.zallerex.egretporting.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

public class ArcadeUpdateFragment extends Fragment {

    private ArcadeUpdateFragmentBinding mDataBinding;
    private ArcadeUpdateViewModel mViewModel;
    /**
     * Set from outside through setArcadeUpdateNavigator. While it is null, a successful check
     * result is dropped.
     */
    private ArcadeUpdateNavigator mNavigator;

    public static ArcadeUpdateFragment newInstance() {
        return new ArcadeUpdateFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view model is created and initialized before the binding, so it is ready before it
        // is bound and before any observer or check runs.
        mViewModel = new ArcadeUpdateViewModel();
        String packageVersion = getPackageArcadeVersion(requireContext());
        String downloadVersion = getDownloadArcadeVersion(requireContext());
        String majorVersion;
        // The major version is the text before the first dot, taken from the packaged version,
        // else from the downloaded one, else 1. For example, packaged 2.4.0 gives 2 even if a
        // higher version was downloaded.
        if(!ArcadeUpdateViewModel.DEFAULT_VERSION_NAME.equals(packageVersion))
            majorVersion = packageVersion.substring(0, packageVersion.indexOf("."));
        else if(!ArcadeUpdateViewModel.DEFAULT_VERSION_NAME.equals(downloadVersion))
            majorVersion = downloadVersion.substring(0, downloadVersion.indexOf("."));
        else
            majorVersion = "1";
        SharedPreferences preferences = requireContext().getSharedPreferences(ArcadePreferences.ARCADE_PREFERENCES, Context.MODE_PRIVATE);
        // An account that was never saved reads as an empty string.
        String account = preferences.getString(ArcadePreferences.KEY_ACCOUNT, "");
        mViewModel.initData(majorVersion, account, packageVersion, downloadVersion, getContext().getFilesDir().getAbsolutePath());
        mDataBinding = DataBindingUtil.inflate(inflater, R.layout.arcade_update_fragment, container, false);
        // Needed so that LiveData used in the layout's binding expressions keeps updating the
        // views.
        mDataBinding.setLifecycleOwner(this);
        mDataBinding.setViewModel(mViewModel);
        mDataBinding.setFragment(this);
        // 更新文案描边
        Paint tp = mDataBinding.arcadeUpdateTipsStroke.getPaint();
        // Converts 1dp to pixels with the system display metrics, for example 3px at density 3.0,
        // so the outline has the same physical width on every screen.
        float dp2px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, Resources.getSystem().getDisplayMetrics());
        tp.setStrokeWidth(dp2px);
        tp.setStyle(Paint.Style.STROKE);
        // 初始化更新进度条动画
        mDataBinding.arcadeUpdateAnim.setBackgroundResource(R.drawable.anim_arcade_update_progressbar);
        // The cast relies on the background resource set just above being an animation list.
        AnimationDrawable animationDrawable = (AnimationDrawable) mDataBinding.arcadeUpdateAnim.getBackground();
        // 更新检测进度条状态
        mViewModel.mProgress.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                // The animation starts on the first progress value and is left running afterwards.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start(); // 开始播放动画
                }
                int progressBarWidth = mDataBinding.arcadeUpdateProgressbar.getWidth();
                int padding = getResources().getDimensionPixelSize(R.dimen.arcade_update_progress_bar_center_anim_horizontal_padding);
                // The marker travels from -padding to barWidth - markerWidth + padding,
                // overhanging each end by padding. For example, a 500px bar, 60px marker and 10px
                // padding give a range of 460, so progress 50 puts the left margin at 220 and
                // progress 100 at 450.
                int range = (progressBarWidth - mDataBinding.arcadeUpdateAnim.getWidth()) + (padding * 2);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mDataBinding.arcadeUpdateAnim.getLayoutParams();
                lp.setMargins((int) ((range * progress) / 100.0F - padding), 0, 0, 0);
            }
        });
        // 更新检测完毕状态
        mViewModel.updateFinishedState.observe(getViewLifecycleOwner(), new Observer<Pair<Integer, String>>() {
            @Override
            public void onChanged(Pair<Integer, String> ret) {
                // A forced reinstall carries the download URL in second.
                switch (ret.first) {

                    // C001:未接收到配置信息、C002:未接收到版本信息、C004:获取config.json为空
                    case ArcadeUpdateViewModel.UPDATE_STATE_FAIL:
                        String message = getResources().getString(R.string.update_alert_offline);
                        // Only the first matching cause is appended, checked in the order C001,
                        // C004, C002. If none matches, the message carries no code.
                        if (mViewModel.arcadeUrl == null || mViewModel.arcadeUrl.isEmpty())
                            message = message + "C001";
                        else if (mViewModel.updateConfing == null)
                            message = message + "C004";
                        else if (mViewModel.appUpdate == null)
                            message = message + "C002";
                        // Retrying from a failed check always forces the check, unlike the first
                        // call made when the view is created.
                        DialogUtils.createMyAlertDialog(getContext(), message, true, R.drawable.selector_update_alert_reconnect,
                                dialog -> checkArcadeUpdate(true), di -> requireActivity().finish()).show();
                        break;
                    case ArcadeUpdateViewModel.UPDATE_STATE_SUCCESS:
                        if (mNavigator != null) {
                            String packageArcadeVersion = "";
                            // packageArcadeVersion actually carries a path: the downloaded arcade
                            // directory when that copy should be used, and otherwise an empty
                            // string.
                            if (mViewModel.appUpdate.Android.is_forceupdate == 1) {
                                // On a forced update, the downloaded copy is used only if its
                                // version equals the server's new_version exactly.
                                if (mViewModel.appUpdate.Android.new_version.equals(getDownloadArcadeVersion(requireContext())))
                                    packageArcadeVersion = getContext().getFilesDir().getAbsolutePath() + PathContant.dir_arcade;
                            } else {
                                // Otherwise the downloaded copy is chosen when
                                // isLowVersion(packaged, downloaded) holds, the same test
                                // getArcadeVersion uses to prefer the downloaded version.
                                if (ArcadeUpdateViewModel.isLowVersion(getPackageArcadeVersion(requireContext()), getDownloadArcadeVersion(requireContext())))
                                    packageArcadeVersion = getContext().getFilesDir().getAbsolutePath() + PathContant.dir_arcade;
                            }

                            String config = mViewModel.configJson;
                            // The raw config JSON is preferred. When it is missing, the parsed
                            // updateConfing object is serialized back to JSON with Gson.
                            if(config == null || config.isEmpty())
                                config = new Gson().toJson(mViewModel.updateConfing);
                            mNavigator.updateDone(mViewModel.mAppPlatformId, config, packageArcadeVersion);
                        }
                        break;
                    case ArcadeUpdateViewModel.UPDATE_STATE_APP_FORCE_UPDATE:
                        // No dialog is shown for an empty URL, so the screen stays as it is.
                        if (!ret.second.isEmpty()) {
                            DialogUtils.createMyAlertDialog(getContext(), R.string.update_alert_force_update, false, R.drawable.selector_update_alert_reinstall, dialog -> {
                                Uri uri = Uri.parse(ret.second);
                                // Opens the URL in whatever app handles ACTION_VIEW for it.
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }, di -> requireActivity().finish()).show();
                        }
                        break;
                }
            }
        });
        // Both observers are registered first, so results from this first non-forced check reach
        // them.
        checkArcadeUpdate(false);
        return mDataBinding.getRoot();
    }

    public void updateProgressFinished() {
        // Lets the host mark real progress as complete by passing 100 to the view model.
        mViewModel.updateRealProgress(100);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns the higher of the packaged and downloaded versions, choosing the downloaded one only
     * when isLowVersion(packaged, downloaded) holds. Null or empty values fall back to
     * DEFAULT_VERSION_NAME first.
     */
    String getArcadeVersion() {
        String packageArcadeVersion = getPackageArcadeVersion(requireContext());
        String downloadArcadeVersion = getDownloadArcadeVersion(requireContext());

        if (packageArcadeVersion == null || packageArcadeVersion.isEmpty())
            packageArcadeVersion = ArcadeUpdateViewModel.DEFAULT_VERSION_NAME;
        if (downloadArcadeVersion == null || downloadArcadeVersion.isEmpty())
            downloadArcadeVersion = ArcadeUpdateViewModel.DEFAULT_VERSION_NAME;
        return ArcadeUpdateViewModel.isLowVersion(packageArcadeVersion, downloadArcadeVersion) ? downloadArcadeVersion : packageArcadeVersion;
    }

    /**
     * Reads the version from the global JSON bundled in assets. A read failure, empty content, a
     * null parse result or a blank version field all yield DEFAULT_VERSION_NAME.
     */
    public static String getPackageArcadeVersion(Context context) {
        String json = "";
        try {
            InputStream inputStream = context.getAssets().open(PathContant.assets_file_arcade_global);
            json = FileIO.getFileJsonByInputStreamVerOkIo(inputStream);
        } catch (IOException e) {
            // The exception is only logged. json stays empty and the default is returned below.
            e.printStackTrace();
        }

        if (json != null && !json.isEmpty()) {
            GlodalData glodalData = new Gson().fromJson(json, GlodalData.class);
            if (glodalData != null && glodalData.version != null && !glodalData.version.isEmpty())
                return glodalData.version;
        }
        return ArcadeUpdateViewModel.DEFAULT_VERSION_NAME;
    }

    public static String getDownloadArcadeVersion(Context context) {
        // Same lookup as the packaged version, but against the downloaded copy under the app's
        // files directory. It falls back to DEFAULT_VERSION_NAME when the reader returns null or
        // empty content.
        String glodalPath = context.getFilesDir().getAbsolutePath() + PathContant.file_arcade_global;
        String json = FileIO.getFileJsonByPathVerOkIo(glodalPath);

        if (json != null && !json.isEmpty()) {
            GlodalData glodalData = new Gson().fromJson(json, GlodalData.class);
            if (glodalData != null && glodalData.version != null && !glodalData.version.isEmpty())
                return glodalData.version;
        }
        return ArcadeUpdateViewModel.DEFAULT_VERSION_NAME;
    }

    void checkArcadeUpdate(boolean forced) {
        // Starts the view model's check only when the device is online. Otherwise it shows the
        // same coded offline message as a failed check, and the retry calls back here with the
        // same forced flag, repeating until the device is connected or the activity is finished.
        if (Utils.isOnline(getContext())) {
            mViewModel.checkArcadeUpdate(forced);
        } else {
            String message = getResources().getString(R.string.update_alert_offline);
            if (mViewModel.arcadeUrl == null || mViewModel.arcadeUrl.isEmpty())
                message = message + "C001";
            else if (mViewModel.updateConfing == null)
                message = message + "C004";
            else if (mViewModel.appUpdate == null)
                message = message + "C002";
            DialogUtils.createMyAlertDialog(requireActivity(), message, true, R.drawable.selector_update_alert_reconnect,
                    dialog -> checkArcadeUpdate(forced), di -> requireActivity().finish()).show();
        }

    }

    public void myOnClick(View view) {
        // Dispatches clicks by view ID. IDs that are not listed are ignored.
        switch (view.getId()) {
            case R.id.test_enter:
                Intent intent = new Intent(requireActivity(), GameWebViewActivity.class);
                // Opens the game web view on a fixed page bundled in the app assets, without
                // running any update.
                intent.putExtra(GameWebViewActivity.KEY_GAME_FILE_PATH, "file:///android_asset/game/resource/im/chat.html");
                startActivity(intent);
                break;
            case R.id.update_arcade:
                // Starts another non-forced check.
                checkArcadeUpdate(false);
                break;
        }
    }

    public void setArcadeUpdateNavigator(ArcadeUpdateNavigator navigator) {
        // Should be set before a check succeeds, since success is reported only to a navigator
        // present at that moment.
        mNavigator = navigator;
    }
}
