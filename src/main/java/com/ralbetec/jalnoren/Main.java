package com.ralbetec.jalnoren;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.plugin.ninelogo.view.NineLogoWallView;
import com.ralbetec.jalnoren.baseservice.engine.EngineManager;

/**
 * 主页
 */
public class Main extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content before super.onCreate: modules add their views to it from onHomePageCreate, which runs
        // inside super.onCreate, and a later setContentView would remove them.
        FrameLayout root = new FrameLayout(this);
        setContentView(root);
        super.onCreate(savedInstanceState);
        root.addView(new NineLogoWallView(this));
        EngineManager.initHomePage();
        EngineManager.startGame();
    }

    // Main stays across a turn of the screen (manifest configChanges), as a game engine's host does.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        App.get().isCurScreenVertical = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
