/*
 * Turns the tile's extra into the extra that NewsListActivity reads, then leaves everything else
 * to it.
 */
package com.peldato.activity;

import android.os.Bundle;

import com.peldato.bean.CategoryItemBean;

/**
 * Opened from a tile of MainActivity's category grid with the tile's CategoryItemBean under
 * "position" (request 1000, after which MyCategoryFragment reloads). It lists that tile's category
 * exactly as NewsListActivity lists a category given under "cb": paged newsList, rows opening by
 * type.
 */
public class MultiNewsListActivity extends NewsListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CategoryItemBean item = (CategoryItemBean) getIntent().getSerializableExtra("position");
        // Must run before super.onCreate, because super.onCreate reads "cb" from this same intent.
        getIntent().putExtra("cb", item.getCd());
        super.onCreate(savedInstanceState);
    }
}
