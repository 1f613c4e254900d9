/*
 * Scroll listener that drives a parallax header, its blurred overlay, a hide-on-scroll toolbar and
 * load-more paging for a RecyclerView with a linear layout manager. Each onScrolled adds dy to a
 * running total, shifts the header by that total, fades the blur in, records the scroll direction
 * and checks whether the end is near. When scrolling changes state, onScrollStateChanged uses the
 * recorded direction to animate the toolbar off or back on, and reset snaps it back near the top.
 * Subclasses supply the views and the load-more action, and a null toolbar switches toolbar
 * handling off.
 */
package me.unit24.parallaxrecyclerview;

import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public abstract class ParallaxScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Sum of every dy received, so it follows the list's offset from where the listener was
     * attached. Nothing here ever resets it.
     */
    private int mTotalYScrolled;
    /**
     * True while a toolbar animation runs. moveToolbar ignores new requests until it ends, so two
     * animations never overlap.
     */
    private boolean isAnimated = false;

    public abstract boolean isParallax();

    public abstract View getParallaxView();

    public abstract View getParallaxViewBlur();

    public abstract View getToolbar();

    public abstract View getRefreshLayout();

    public abstract void onLoadMore();

    /**
     * Last intent read from scroll speed. A downward step over 30 pixels sets it and an upward
     * step beyond 15 clears it. Anything in between leaves it unchanged.
     */
    boolean hideToolBar = false;
    private int previousTotal = 0;
    private int visibleThreshold = 3;
    int firstVisibleItem, visibleItemCount, totalItemCount;


    public ParallaxScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Snaps the toolbar back with no animation, cancelling any running one. It also sets the
     * refresh layout's top margin to the toolbar height so content starts just below the toolbar.
     */
    public void reset() {
        if (getToolbar() == null) return;
        hideToolBar = false;
        getToolbar().clearAnimation();
        getToolbar().setTranslationY(0f);

        if (getRefreshLayout() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getRefreshLayout().getLayoutParams();
            params.topMargin = getToolbar().getHeight();
            getRefreshLayout().setLayoutParams(params);
        }
    }


    public void translateHeader(float of) {
        // With parallax on, the header moves at half the scroll speed: 200 pixels scrolled gives a
        // 100-pixel shift. With parallax off the shift stays 0.
        float SCROLL_MULTIPLIER = isParallax() ? 0.5f : 0.f;
        float ofCalculated = of * SCROLL_MULTIPLIER;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getParallaxView() != null)
                getParallaxView().setTranslationY(ofCalculated);
            if (getParallaxViewBlur() != null)
                getParallaxViewBlur().setTranslationY(ofCalculated);
        } else {
            // Before API 11 there is no setTranslationY, so a zero-length animation that keeps its
            // end state places the views instead.
            TranslateAnimation anim = new TranslateAnimation(0, 0, ofCalculated, ofCalculated);
            anim.setFillAfter(true);
            anim.setDuration(0);
            if (getParallaxView() != null)
                getParallaxView().startAnimation(anim);
            if (getParallaxViewBlur() != null)
                getParallaxViewBlur().startAnimation(anim);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (getToolbar() == null) return;

        // At the very top, a fully hidden toolbar is snapped back. Elsewhere, a toolbar resting
        // fully shown or fully hidden is animated toward the recorded intent, and one caught
        // part-way is left alone.
        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            if (toolbarHidden()) {
                reset();
            }
        } else {
            if (toolbarShown()) {
                if (hideToolBar) {
                    hideToolbar();
                }
            } else if (toolbarHidden() && !hideToolBar) {
                showToolbar();
            }
        }


    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        this.mTotalYScrolled += dy;
        translateHeader(mTotalYScrolled);
        if (dy > 30) {
            hideToolBar = true;
        } else if (dy < -15) {
            hideToolBar = false;
        }

        if (getParallaxViewBlur() != null) {
            if (Math.abs(this.mTotalYScrolled) == 0) {
                getParallaxViewBlur().setAlpha(0);
            } else {
                // Blur opacity grows with scroll relative to the header height: 150 of 300 pixels
                // gives 0.5, and anything at or past the height gives 1. This line needs
                // getParallaxView to be non-null whenever the blur view is.
                float percentage = Math.abs((float) this.mTotalYScrolled) / getParallaxView().getHeight();
                if (percentage > 1)
                    percentage = 1;
                else if (percentage < 0)
                    percentage = 0;
                getParallaxViewBlur().setAlpha(percentage);
            }
        }

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();

        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        if (totalItemCount > previousTotal) {
            previousTotal = totalItemCount;
        }
        // Fires when the items off screen are no more than the first visible position plus 3. With
        // 20 items, 8 on screen and the first at 9, 12 <= 12 calls onLoadMore. The check runs on
        // every scroll event that meets it, so one load may see many calls.
        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            onLoadMore();
        }

    }

    private void showToolbar() {
        moveToolbar(0);
    }

    private void hideToolbar() {
        // Callers reach this only after onScrollStateChanged has checked that the toolbar is
        // non-null.
        moveToolbar(-getToolbar().getHeight());
    }

    private boolean toolbarHidden() {
        return getToolbar().getTranslationY() == -getToolbar().getHeight();
    }

    private boolean toolbarShown() {
        return getToolbar().getTranslationY() == 0.f;
    }

    private void moveToolbar(final float toTranslationY) {
        if (isAnimated) return;
        // The animation sets translationY itself each frame instead of only transforming the
        // drawing. The toolbar's real position and the refresh layout's top margin therefore move
        // together, and a target of minus the height hides the toolbar fully.
        TranslateAnimation anim = new TranslateAnimation(0, 0, getToolbar().getTranslationY(), toTranslationY) {
            private float from = getToolbar().getTranslationY();

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At interpolatedTime 1 this equals toTranslationY, so the end state matches the
                // exact == checks in toolbarHidden and toolbarShown.
                float dy = from == toTranslationY ? toTranslationY : from + (toTranslationY - from) * interpolatedTime;
                if (getRefreshLayout() != null) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getRefreshLayout().getLayoutParams();
                    params.topMargin = (int) dy + getToolbar().getHeight();
                    getRefreshLayout().setLayoutParams(params);
                }
                getToolbar().setTranslationY((int) dy);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimated = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimated = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.setDuration(300);
        if (getToolbar() != null) {
            getToolbar().startAnimation(anim);
        }
    }


}
