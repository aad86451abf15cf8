/*
 * Keeps a game activity in sticky immersive full screen. The game theme is set on creation, and
 * the status and navigation bars are hidden again whenever the window regains focus or the system
 * reports the navigation bar as visible.
 */
package com.zallerex.arcadelib.framework;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.ZalleRex.stargame88.R;

public class BaseGameActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_Game);
        this.getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A visibility value without the hide-navigation bit means the bars came
                        // back, for instance after a swipe, so the flags are applied again.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            enterImmersiveSticky(getWindow());
                        }
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //实现全屏黏性触摸--粘住
            enterImmersiveSticky(getWindow());
        }
    }


    /**
     * The layout flags let content extend under the bars, so it does not resize when they appear.
     * Sticky mode lets a swipe show the bars briefly without clearing these flags.
     */
    void enterImmersiveSticky(Window window) {
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
