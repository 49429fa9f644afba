package com.jalnoren.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.jalnoren.app.App;

public abstract class BaseAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenRotation();
        setContentView(initContentView());
        initData();
        initView();
    }

    protected abstract View initContentView();

    // The framework jar marks the result @Nullable, which the SDK's android.jar does not; NonNull here lets
    // Kotlin subclasses use it as they do on a device build.
    @android.annotation.NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    protected void initData() {
    }

    protected void initView() {
    }

    protected void setScreenRotation() {
        setRequestedOrientation(App.get().isScreenVertical
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
