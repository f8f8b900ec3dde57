/*
 * Wraps the map that one payment call returns and keeps two of its entries as strings.
 */
package com.peldato.bean;

import java.util.Map;

/**
 * Alipay's payV2 answer: the map's "resultStatus" ("9000" = paid) and "result" entries.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    /**
     * Each key is read once. A missing key leaves its field null, and a null map throws
     * NullPointerException.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
