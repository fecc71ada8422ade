// Stand-in for the Toutiao statistics SDK's EventUtils (the SDK can't be had here): the
// register, purchase and level events go to TeaAgent's kept, logged events.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {
    public static void setRegister(String method, boolean isSuccess) {
        TeaAgent.record("register " + method + " " + isSuccess);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean isSuccess, int amount) {
        TeaAgent.record("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " "
                + currency + " " + isSuccess + " " + amount);
    }

    public static void setUpdateLevel(int level) {
        TeaAgent.record("level " + level);
    }
}
