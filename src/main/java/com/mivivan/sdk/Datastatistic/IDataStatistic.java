/*
 * Contract every statistics channel implements: account, role, enter, exit, update and generic
 * events each take a Context plus a JSON string, lifecycle hooks take only a Context, and getType
 * links an implementation back to its DataType.
 */
package com.mivivan.sdk.Datastatistic;

import android.content.Context;

/**
 * 统计渠道接口
 */
public interface IDataStatistic {

    void init(Context context);

    void registAccount(Context context, String jsonStr);

    void registRole(Context context, String jsonStr);

    void enter(Context context, String jsonStr);

    void exit(Context context, String jsonStr);

    void statistic(Context context, String jsonStr);

    void updateRoleInfo(Context context, String jsonStr);

    DataType getType();

    void onCreate(Context context);

    void onStart(Context context);

    void onPause(Context context);

    void onResume(Context context);

    void onStope(Context context);

    void onDestroy(Context context);
}
