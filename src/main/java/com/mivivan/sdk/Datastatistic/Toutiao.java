/*
 * Sends SDK statistics events to the TeaAgent and EventUtils analytics library. init reads
 * appName, channel and aid through SdkUtil.readMetaDataFromApplication and starts TeaAgent only
 * when all three are present and correctly typed. registAccount, statistic and updateRoleInfo each
 * parse a JSON string and pass its fields to one EventUtils call; a parse error is logged or
 * printed rather than thrown. onPause and onResume forward to TeaAgent, and the other callbacks do
 * nothing.
 */
package com.mivivan.sdk.Datastatistic;

import android.content.Context;

import com.mivivan.sdk.Util.SdkUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Toutiao implements IDataStatistic {

    /**
     * Set by init and used only there, to read metadata and build the TeaAgent config.
     */
    Context mContext = null;

    @Override
    public void init(Context context) {

        mContext = context;
        Object objAppname = SdkUtil.readMetaDataFromApplication(mContext, "appName");
        String appName = null;
        if(objAppname instanceof String) {
            appName = (String) objAppname;
        }

        Object objchannel = SdkUtil.readMetaDataFromApplication(mContext, "channel");
        String channel = null;
        if(objchannel instanceof String) {
            channel = (String) objchannel;
        }

        Object objectaid = SdkUtil.readMetaDataFromApplication(mContext, "aid");
        int aid = 0;
        // aid must be stored as an integer; any other type leaves it at 0, which fails the check
        // below.
        if(objectaid instanceof Integer) {
            aid = (Integer) objectaid;
        }

        // If any value is missing or has the wrong type, TeaAgent is not initialised and the
        // problem is only logged.
        if (channel == null || appName == null || aid == 0) {
            SdkUtil.LogInfo("头条channel appName  aid未在manifest里配置，或者配置不合法");
        }else {
            try {
                // Debug mode is switched off before init so that it applies to the initialised
                // agent.
                TeaAgent.setDebug(false);
                TeaAgent.init(TeaConfigBuilder.create(mContext)
                        .setAppName(appName)
                        .setChannel(channel)
                        .setAid(aid)
                        .createTeaConfig());

            } catch (Exception e) {
                SdkUtil.LogErr(e.toString());
            }
        }
    }

    @Override
    public void registAccount(Context context, String jsonStr) {
        try {
            JSONObject jsData = new JSONObject(jsonStr);
            String isSuccess = jsData.getString("isSuccess");
            String method = jsData.getString("method");
            // Only an isSuccess of exactly "1" counts as success. A missing isSuccess or method
            // makes getString throw, so the event is dropped and logged.
            EventUtils.setRegister(method, (isSuccess.equals("1")));
        } catch (Exception e) {
            SdkUtil.LogErr(e.toString());
        }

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
        try {
            JSONObject jsData = new JSONObject(jsonStr);
            String productId = jsData.getString("product_id");
            String productName = jsData.getString("product_name");
            String paymentChannel = jsData.getString("pay_channel");
            String currency = jsData.getString("currency");
            boolean payStatus;
            String pay_status = jsData.getString("pay_status");
            // A pay_status of "1" means paid; any other value is reported as a failed purchase.
            if(pay_status.equals("1")) {
                payStatus = true;
            }else {
                payStatus = false;
            }
            int product_num = 1;
            // optString returns the null fallback when the key is absent, so the count stays 1. A
            // value of "3" gives 3, and a non-numeric value throws NumberFormatException, so
            // nothing is sent.
            String num = jsData.optString("product_num", null);
            if (num != null) {
                product_num = Integer.valueOf(num);

            }

            int currencyAmount = 0;
            // pay_amount is required, because getString throws when it is absent. The amount must
            // be a whole number: "6" gives 6, while "6.5" throws NumberFormatException and the
            // purchase is not recorded.
            String amount = jsData.getString("pay_amount");
            if (amount != null) {
                currencyAmount = Integer.valueOf(amount);
            }else {
                return;
            }
            SdkUtil.LogInfo("productName:" + productName + " productId:"+productId + " product_num:" + product_num +
                    " paymentChannel:" + paymentChannel +
                    " currency:" + currency +
                    " payStatus：" + payStatus + " currencyAmount:" + currencyAmount);

            EventUtils.setPurchase(null, productName, productId, product_num, paymentChannel, currency, payStatus, currencyAmount);

        } catch (JSONException | NumberFormatException e) {
            // Only JSON and number-format errors are caught here, so any other runtime exception
            // reaches the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void updateRoleInfo(Context context, String jsonStr) {
        try {
            JSONObject jsData = new JSONObject(jsonStr);
            String roleLevel = jsData.getString("role_level");
            // role_level must be an integer string; any other value is logged and no level update
            // is sent.
            EventUtils.setUpdateLevel(Integer.valueOf(roleLevel));
        } catch (Exception e) {
            SdkUtil.LogErr(e.toString());
        }

    }

    @Override
    public DataType getType() {
        return DataType.Toutiao;
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onPause(Context context) {
        // Uses the callback's context rather than the one stored by init.
        TeaAgent.onPause(context);
    }

    @Override
    public void onResume(Context context) {
        TeaAgent.onResume(context);
    }

    @Override
    public void onStope(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }
}
