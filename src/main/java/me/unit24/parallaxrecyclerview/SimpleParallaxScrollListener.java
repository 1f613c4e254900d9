/*
 * A listener with every view null and parallax off. Toolbar handling returns early and the header
 * and blur updates do nothing, while the load-more check still runs but calls an empty onLoadMore.
 */
package me.unit24.parallaxrecyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

public class SimpleParallaxScrollListener extends ParallaxScrollListener {
    public SimpleParallaxScrollListener(LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);

    }

    @Override
    public View getRefreshLayout() {
        return null;
    }

    @Override
    public View getToolbar() {
        return null;
    }

    @Override
    public View getParallaxView() {
        return null;
    }

    @Override
    public View getParallaxViewBlur() {
        return null;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean isParallax() {
        return false;
    }
}
