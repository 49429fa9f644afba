package com.ralbetec.jalnoren;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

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
}
