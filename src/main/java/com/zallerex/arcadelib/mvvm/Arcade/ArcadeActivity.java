/*
 * Hosts the arcade page inside an ArcadeFragment and turns the page's request to enter a game into
 * a GameWebViewActivity launch. onCreate builds the fragment from the launch intent's init data,
 * gives it a navigator and swaps it into the layout's container. When the game activity returns,
 * onActivityResult tells the fragment, so the page can react to the game view going away.
 */
package com.zallerex.arcadelib.mvvm.Arcade;

import android.content.Intent;
import android.os.Bundle;

import com.ZalleRex.stargame88.R;
import com.zallerex.arcadelib.framework.BaseGameActivity;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewActivity;
import com.zallerex.egretporting.databinding.ActivityArcadeBinding;
import com.zallerex.egretporting.utils.PathContant;

public class ArcadeActivity extends BaseGameActivity {
    private ActivityArcadeBinding mViewBinding;
    public static final String KEY_INIT_DATA = "key_init_data";
    private ArcadeFragment arcadeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewBinding = ActivityArcadeBinding.inflate(getLayoutInflater());

        // The launching intent must carry KEY_INIT_DATA as a char sequence. A missing bundle or
        // extra throws here, before any view is shown.
        arcadeFragment = ArcadeFragment.newInstance(getIntent().getExtras().getCharSequence(KEY_INIT_DATA).toString(), "");
        arcadeFragment.setArcadeNavigator(new ArcadeNavigator() {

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
                // Only this navigator method does anything. The other callbacks from the fragment
                // are ignored.
                Intent intent = new Intent(ArcadeActivity.this, GameWebViewActivity.class);
                // TODO:路径可需要优化
                intent.putExtra(GameWebViewActivity.KEY_GAME_FILE_PATH, "file:///" + getFilesDir().getAbsolutePath() + PathContant.dir_arcade_download + gameUrl);
                // Launching with WEBVIEW_REQUEST_CODE is what lets onActivityResult recognise the
                // game activity's return.
                startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
            }
        });
        // 添加fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.arcade_fragment_container_view, arcadeFragment).commit();
        // The replace transaction runs asynchronously after commit, so the container view set here
        // exists by the time the fragment is attached.
        setContentView(mViewBinding.getRoot());
    }

    private final int WEBVIEW_REQUEST_CODE = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WEBVIEW_REQUEST_CODE) {
            // Only the request code is checked, so a cancelled result counts as the game view
            // going away just like a normal finish.
            arcadeFragment.noticeArcadeWebViewOnHide();
        }
    }

}
