/*
 * Implements the statistics interface with no effect. Every event and lifecycle callback,
 * including init, has an empty body, so nothing is recorded. Only getType returns a value,
 * DataType.Buidu, which lets callers tell this implementation apart from the others.
 */
package com.mivivan.sdk.Datastatistic;

import android.content.Context;

public class Baidu implements IDataStatistic{
    @Override
    public void init(Context context) {
    }

    @Override
    public void registAccount(Context context, String jsonStr) {

    }

    @Override
    public void registRole(Context context, String jsonStr) {

    }

    @Override
    public void enter(Context context, String jsonStr) {

    }

    @Override
    public void exit(Context context, String jsonStr) {

    }

    @Override
    public void statistic(Context context, String jsonStr) {

    }

    @Override
    public void updateRoleInfo(Context context, String jsonStr) {

    }

    @Override
    public DataType getType() {
        return DataType.Buidu;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onStope(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }
}
