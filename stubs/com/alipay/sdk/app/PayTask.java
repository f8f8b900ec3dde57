// Stand-in for Alipay's com.alipay.sdk.app.PayTask (not served here). There is no Alipay: an order
// is answered "not paid" (resultStatus 6001, the payer left without paying). Only a test's own
// setPaidForTest(true) makes it answer paid (9000) with Alipay's result for that order.
package com.alipay.sdk.app;

import android.app.Activity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether orders are answered as paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * orderInfo: the server's order string, "key=value&..." with URL-encoded values; biz_content
     * is JSON naming out_trade_no and total_amount. Answers resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        if (!paidForTest) {
            answer.put("resultStatus", "6001");
            answer.put("result", "");
            answer.put("memo", "用户中途取消");
            return answer;
        }
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String bizContent = order.get("biz_content");
            JSONObject biz = new JSONObject(bizContent == null ? "{}" : bizContent);
            JSONObject response = new JSONObject();
            response.put("code", "10000");
            response.put("msg", "Success");
            response.put("app_id", order.get("app_id"));
            response.put("out_trade_no", biz.optString("out_trade_no"));
            response.put("trade_no", String.valueOf(System.currentTimeMillis()));
            response.put("total_amount", biz.optString("total_amount"));
            response.put("timestamp", order.get("timestamp"));
            answer.put("resultStatus", "9000");
            // Alipay's result also carries sign and sign_type beside this response; this one has
            // neither.
            answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            answer.put("memo", "");
        } catch (JSONException | UnsupportedEncodingException e) {
            answer.put("resultStatus", "4000");
            answer.put("result", "");
            answer.put("memo", "订单信息有误");
        }
        return answer;
    }
}
