/*
 * Shows an update fragment first and, once it reports that the arcade is ready, starts a separate
 * arcade activity and closes itself. The update fragment's navigator callback carries the platform
 * id and config JSON into enterArcade. enterArcade combines them with clipboard text, a fixed
 * package name, the device model and any deep-link query parameters. The result is one
 * ampersand-joined key=value string, passed to the arcade activity as an intent extra.
 */
package com.zallerex.egretporting.mvvm.multipleAct;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.zallerex.arcadelib.framework.BaseGameActivity;
import com.zallerex.arcadelib.mvvm.Arcade.ArcadeContentActivity;
import com.zallerex.egretporting.R;
import com.zallerex.egretporting.databinding.ActivityMainBinding;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateFragment;
import com.zallerex.egretporting.mvvm.arcadeUpdate.ArcadeUpdateNavigator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseGameActivity {

    MainViewModel mViewModel;
    ActivityMainBinding mDataBinding;

    ArcadeUpdateFragment arcadeUpdateFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = new MainViewModel();

        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        mDataBinding.setLifecycleOwner(this);
        mDataBinding.setViewModel(mViewModel);

        // The navigator is set before the commit so it is in place when the fragment starts; the
        // arcadePath that updateDone receives is not passed on here.
        arcadeUpdateFragment = ArcadeUpdateFragment.newInstance();
        arcadeUpdateFragment.setArcadeUpdateNavigator(new ArcadeUpdateNavigator() {
            @Override
            public void updateDone(String appPlatformId, String configJson, String arcadePath) {
                enterArcade(appPlatformId, configJson);
            }
        });
        // replace drops anything already in the container, so only the update fragment occupies
        // it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container_view, arcadeUpdateFragment)
                .commit();
    }

    public void enterArcade(String appPlatformId, String configJson) {
        Intent intent = new Intent(this, ArcadeContentActivity.class);
        intent.putExtra(ArcadeContentActivity.KEY_INIT_DATA, getArcadeInitData(appPlatformId, configJson));
        startActivity(intent);
        // finish takes this activity off the back stack, so Back from the arcade does not return
        // to the update screen.
        finish();
    }

    /**
     * Builds a query-style string in a fixed order: getConfig first, then the optional copyText,
     * then the fixed keys, then the optional arguments. Only copyText and arguments go through
     * URLEncoder; configJson and appPlatformId are appended as passed in.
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
         * 6、arguments=...          //字符串，key-value形式，
         *                                  Object对象(需要在接收到字符串参数后转为Object对象)
         * */

        sb.append("getConfig").append("=").append(configJson);

        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Each check guards the next call. When there is no clip, the clip has no items, or the
        // first item has no text (such as a URI-only clip), copyText is left out entirely.
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0
                && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
            sb.append("&").append("copyText").append("=");
            try {
                // Encoding keeps separators inside the copied text from splitting the string, for
                // example a&b=c becomes a%26b%3Dc.
                sb.append(URLEncoder.encode(clipboardManager.getPrimaryClip().getItemAt(0).getText().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The key and its = are appended before the try, so a failed encode leaves
                // copyText with an empty value.
                e.printStackTrace();
            }
        }

        sb.append("&").append("packageName").append("=").append("com.ZalleRex.stargame88");
        sb.append("&").append("appPlatformId").append("=").append(appPlatformId);
        sb.append("&").append("model").append("=").append(Build.MODEL);

        // Deep-link query parameters are packed into one JSON object, for example ?a=1&b=2 gives
        // arguments={"a":"1","b":"2"}, URL-encoded as UTF-8 like copyText. The key is omitted when
        // the link has no parameters.
        Uri uri = getIntent().getData();
        if (uri != null) {
            final Set<String> params = uri.getQueryParameterNames();
            if (params.size() > 0) {
                JSONObject arguments = new JSONObject();
                for (String key : params) {
                    try {
                        // For a repeated key, getQueryParameter returns only the first value, so
                        // ?a=1&a=2 yields {"a":"1"}.
                        arguments.put(key, uri.getQueryParameter(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                sb.append("&").append("arguments").append("=");
                try {
                    sb.append(URLEncoder.encode(arguments.toString(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

}
