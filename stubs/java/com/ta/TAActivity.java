/*
 * Stand-in for ThinkAndroid's TAActivity: an AppCompat screen that injects its xUtils views on
 * create, hands the extras it was started with to preProcessData and processData, starts screens
 * and commands by key, and reports use to the statistics hook.
 */
package com.ta;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lidroid.xutils.ViewUtils;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.IStatistics;

public class TAActivity extends AppCompatActivity implements ITA {
    private static IStatistics statistics;

    public static void setIstatistics(IStatistics istatistics) {
        statistics = istatistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTAApplication().getAppManager().add(this);
        ViewUtils.inject(this);
        setStatusBarColor(getWindow().getStatusBarColor());
        setPendingTransition();
        TAResponse response = new TAResponse();
        response.setData(getIntent().getExtras());
        preProcessData(response);
        processData(response);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (statistics != null) {
            statistics.startUse();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (statistics != null) {
            statistics.endUse();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getTAApplication().getAppManager().remove(this);
    }

    public TAApplication getTAApplication() {
        return (TAApplication) getApplication();
    }

    /** Called first on create, with the start extras (a Bundle, or null). */
    public void preProcessData(TAResponse response) {
    }

    /** Called on create after preProcessData, with the start extras (a Bundle, or null). */
    public void processData(TAResponse response) {
    }

    /** Called on create and when going back; subclasses call overridePendingTransition here. */
    public void setPendingTransition() {
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    public void doActivity(int resKey) {
        doActivity(resKey, null);
    }

    @Override
    public void doActivity(int resKey, Bundle bundle) {
        Class<?> type = getTAApplication().classFor(getString(resKey));
        if (type == null) {
            return;
        }
        Intent intent = new Intent(this, type);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void doCommand(int key, TARequest request) {
        doCommand(key, request, null);
    }

    public void doCommand(int key, TARequest request, TAIResponseListener listener) {
        doCommand(getString(key), request, listener);
    }

    /** With a null listener the command's answers are not delivered anywhere. */
    public void doCommand(String key, TARequest request, TAIResponseListener listener) {
        getTAApplication().doCommand(key, request, listener, false, false);
    }

    public void doCommand(String key, TARequest request, TAIResponseListener listener, boolean record,
                          boolean resetStack) {
        getTAApplication().doCommand(key, request, listener, record, resetStack);
    }

    public void back() {
        finish();
        setPendingTransition();
    }

    public void justFinishCurrent() {
        finish();
    }
}
