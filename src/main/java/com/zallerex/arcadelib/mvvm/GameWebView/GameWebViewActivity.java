/*
 * Full-screen host that shows one game page by placing a GameWebViewFragment in its layout. The
 * page path comes from the launching intent, and the activity finishes itself when the fragment
 * reports a hide event.
 */
package com.zallerex.arcadelib.mvvm.GameWebView;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.ZalleRex.stargame88.R;
import com.zallerex.arcadelib.framework.BaseGameActivity;
import com.zallerex.egretporting.databinding.ActivityGameWebViewBinding;

public class GameWebViewActivity extends BaseGameActivity {
    public static final String KEY_GAME_FILE_PATH = "key_game_file_path";

    ActivityGameWebViewBinding mViewBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mViewBinding = ActivityGameWebViewBinding.inflate(getLayoutInflater());

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The empty colour keeps the default background and false hides the close bar. A missing
        // extra gives a null path, and then the fragment loads no page.
        GameWebViewFragment gameWebViewFragment = GameWebViewFragment.newInstance(getIntent().getStringExtra(KEY_GAME_FILE_PATH), "", false);
        gameWebViewFragment.setGameWebViewNavigator(new GameWebViewNavigator() {
            @Override
            public void showGameWebview(String url) {

            }

            @Override
            public void webViewOnHideEvent() {
                GameWebViewActivity.this.finish();
            }

            @Override
            public void callbackToArcade(String msg) {

            }
        });

        // commit() only schedules the transaction, so it runs after setContentView below has
        // attached the container.
        fragmentManager.beginTransaction().replace(R.id.webview_fragment_container, gameWebViewFragment).commit();

        setContentView(mViewBinding.getRoot());
    }
}
