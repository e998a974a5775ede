/*
 * Shows the app recommendation screen by inflating the app_recommend layout, looked up by name
 * through ResourceUtil, then starting AppRecommendTask bound to this activity to fill it.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.os.Bundle;

import com.aldevio.aishua.task.AppRecommendTask;
import com.aldevio.aishua.util.ResourceUtil;

/**
 * 应用推荐
 */
public class AppRecommendActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceUtil.getResourceId(this, "layout", "app_recommend"));
        new AppRecommendTask(this).execute();
    }
}
