package com.zallerex.arcadelib.mvvm.Arcade;

import android.content.Intent;
import android.os.Bundle;

import com.ZalleRex.stargame88.R;
import com.zallerex.arcadelib.framework.BaseGameActivity;
import com.zallerex.arcadelib.mvvm.GameWebView.GameWebViewActivity;
import com.zallerex.egretporting.databinding.ActivityArcadeBinding;

public class ArcadeActivity extends BaseGameActivity {
    private ActivityArcadeBinding mViewBinding;
    public static final String KEY_INIT_DATA = "key_init_data";
    private ArcadeFragment arcadeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewBinding = ActivityArcadeBinding.inflate(getLayoutInflater());

        arcadeFragment = ArcadeFragment.newInstance(getIntent().getExtras().getCharSequence(KEY_INIT_DATA).toString(), "");
        arcadeFragment.setArcadeNavigator(new ArcadeNavigator() {

            @Override
            public void closeSplashscreen() {

            }

            @Override
            public void openWebView(String url) {

            }

            @Override
            public void closeWebView(String url) {

            }

            @Override
            public void hideWebView(String url) {

            }

            @Override
            public void createGame(String gameId, String gameName, String gameUrl, boolean isWechatGame) {

            }

            @Override
            public void enterGame(String gameUrl) {
                Intent intent = new Intent(ArcadeActivity.this, GameWebViewActivity.class);
                // TODO:路径可需要优化
                intent.putExtra("key_game_file_path", "file:///" + getFilesDir().getAbsolutePath() + "/arcadeGame/" + gameUrl);
                startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
            }
        });
        // 添加fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.arcade_fragment_container_view, arcadeFragment).commit();
        setContentView(mViewBinding.getRoot());
    }

    private final int WEBVIEW_REQUEST_CODE = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WEBVIEW_REQUEST_CODE) {
            arcadeFragment.noticeArcadeWebViewOnHide();
        }
    }

}
