/*
 * Drives the game page's pay call through js.pay and checks how it can end. A valid order is
 * posted to the game server's order endpoint and to the SDK's order-create endpoint, then opens
 * SDKActivity on the pay page. Marking that SDK order paid before payResult gives the success
 * toast, a paystatus query and one purchase event. Leaving it unpaid gives the failure toast and
 * no purchase event. Orders that fail the amount, product or order-id checks get a toast and never
 * reach order-create.
 */
package com.mivivan.myapplication;

import android.content.Intent;

import com.mivivan.AppCase;
import com.mivivan.sdk.SDKActivity;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.Host;
import stubs.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppCase {
    /**
     * ORDER contains 600 once, as money, so ORDER.replace("600", "50") changes only the amount;
     * p60 and 60钻石 hold 60, not 600.
     */
    private static final String ORDER = "{\"money\":600,\"type\":1,\"productId\":\"p60\",\"productName\":\"60钻石\","
            + "\"server_id\":3,\"server_name\":\"S3\",\"role_name\":\"Rin\",\"role_level\":12,\"role_id\":\"r1\"}";

    private SDKActivity payScreen(String order) throws Exception {
        startApp();
        quickLogin("s1", "u1", "Neo");
        js.pay("onPay", order);
        Intent intent = nextStarted(activity, SDKActivity.class);
        assertEquals("pay", intent.getStringExtra("url"));
        return openSdk(intent);
    }

    @Test
    public void paidOrderIsToldAndCounted() throws Exception {
        SDKActivity sdk = payScreen(ORDER);
        assertTrue(shadowOf(sdkWebView(sdk)).getLastLoadedUrl().endsWith("h5sdk/index.html#/pay"));
        Map<String, String> gameOrder = StandInServers.received("/login-server/order").get(0);
        assertEquals("600", gameOrder.get("money"));
        assertEquals("u1", gameOrder.get("uid"));
        assertEquals("token-s1", gameOrder.get("token"));
        Map<String, String> sdkOrder = StandInServers.received("/api/v1/pay/order/create").get(0);
        assertEquals("1", sdkOrder.get("cp_order_id"));
        // The game's money 600 is expected in the SDK order as amount 6, a factor of 100.
        assertEquals("6", sdkOrder.get("amount"));
        assertEquals("com.wskj.chuangshijishen.gold", sdkOrder.get("product_id"));
        assertEquals("r1", sdkOrder.get("role_id"));

        String orderId = h5(sdk).getSdkOrderId();
        assertEquals("2", orderId);
        // The order must be marked paid before payResult: unpaidOrderIsToldAsFailed calls
        // payResult without it and gets the failure toast.
        StandInServers.markPaid(orderId);
        h5(sdk).payResult();
        Host.waitFor("the pay toast", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sdk.isFinishing());
        assertEquals(orderId, StandInServers.received("/api/v1/pay/order/paystatus").get(0).get("order_id"));
        // Read against EventUtils.setPurchase, the fields are: type null, name, product id, count
        // 1, channel, currency, success true and amount 6.
        assertTrue(TeaAgent.events.contains("purchase null 60钻石 com.wskj.chuangshijishen.gold 1 standin CNY true 6"));
    }

    @Test
    public void unpaidOrderIsToldAsFailed() throws Exception {
        SDKActivity sdk = payScreen(ORDER);
        h5(sdk).payResult();
        Host.waitFor("the pay toast", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(TeaAgent.events.stream().anyMatch(e -> e.startsWith("purchase")));
    }

    @Test
    public void ordersFailingTheChecksAreRefusedBeforeTheSdkOrder() throws Exception {
        startApp();
        quickLogin("s1", "u1", "Neo");
        // At the 100-to-1 ratio asserted above, money 50 gives less than 1, so the amount check
        // refuses it.
        js.pay("onPay", ORDER.replace("600", "50"));
        Host.waitFor("the amount check", () -> "Amount 不能为负或0".equals(ShadowToast.getTextOfLatestToast()));

        Gloable.appinfo.put("productId", "");
        js.pay("onPay", ORDER);
        Host.waitFor("the product check", () -> "ProductId 不能为空".equals(ShadowToast.getTextOfLatestToast()));

        // appinfo keeps its value between steps, so the product id is put back first; otherwise
        // the product check would fire again instead of the order-id check.
        Gloable.appinfo.put("productId", "gold");
        StandInServers.refuseGameServer = true;
        js.pay("onPay", ORDER);
        Host.waitFor("the order id check", () -> "CpOrderId 不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandInServers.received("/api/v1/pay/order/create").isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
