/*
 * Reuses the rules page with its own title and text, setting the parent's fields before onCreate
 * reads them.
 */
package com.peldato.activity.menu;

import com.peldato.activity.VanTicketRechargeExplainActivity;
import com.peldato.app.R;

/**
 * 如何赚积分, opened from the points list: the ways points are earned.
 */
public class EarnPointInfoActivity extends VanTicketRechargeExplainActivity {

    public EarnPointInfoActivity() {
        title = "如何赚积分";
        rules = R.string.earn_point_info;
    }
}
