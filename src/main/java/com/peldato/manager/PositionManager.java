/*
 * Assigns grid spans to category items: the first item takes a fixed tile three columns wide and
 * two rows high, and the rest cycle through an eight-entry span table built on first use.
 */
package com.peldato.manager;

import com.peldato.bean.CategoryItemBean;
import com.peldato.bean.PositionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置管理器
 */
public class PositionManager {

    /**
     * Filled once by initPosList and shared; later calls find it non-null and keep it.
     */
    public static List<PositionBean> posList;

    public static void initPosList(){
        if (posList == null) {
            posList = new ArrayList<>();
            PositionBean p1 = new PositionBean(1, 1);
            PositionBean p2 = new PositionBean(2, 1);
            PositionBean p3 = new PositionBean(2, 2);
            PositionBean p4 = new PositionBean(1, 2);
            PositionBean p5 = new PositionBean(2, 1);
            PositionBean p6 = new PositionBean(1, 1);
            PositionBean p7 = new PositionBean(1, 2);
            PositionBean p8 = new PositionBean(2, 2);

            posList.add(p1);
            posList.add(p2);
            posList.add(p3);
            posList.add(p4);
            posList.add(p5);
            posList.add(p6);
            posList.add(p7);
            posList.add(p8);
        }
    }


    public static void setClistSpan(List<CategoryItemBean> list) {
        initPosList();
        // Each item's position is set to its list index; an empty list sets nothing.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                CategoryItemBean ci = list.get(i);
                ci.setPosition(i);
                ci.setColumnSpan(3);
                ci.setRowSpan(2);
            } else {
                // Example: i = 9 gives (9 - 1) % 8 = 0, so the ninth item after the head reuses
                // the first entry, and the pattern repeats every eight items.
                int ind = (i - 1) % posList.size();
                CategoryItemBean ci = list.get(i);
                ci.setPosition(i);
                ci.setColumnSpan(posList.get(ind).getColumnSpan());
                ci.setRowSpan(posList.get(ind).getRowSpan());
            }
        }
    }
}
