// Stand-in for the billing SDK's com.billing.main.Billing (not served here; DownSo and
// http.HttpUtils beside it are the parts of that SDK the tree holds). The app only creates it
// (VanApplication.billing) and asks it for nothing, so it bills nothing: nothing is ever paid.
package com.billing.main;

public class Billing {
    private static Billing instance;

    private Billing() {
    }

    public static synchronized Billing getInstance() {
        if (instance == null) {
            instance = new Billing();
        }
        return instance;
    }
}
