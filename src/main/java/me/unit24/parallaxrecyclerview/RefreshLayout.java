package me.unit24.parallaxrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh layout around its one child view, with a spinning ring as header.
 */
public class RefreshLayout extends PtrFrameLayout {

    public interface OnPullListener {
        /**
         * Called on every header move with the change of its offset in pixels.
         */
        void onPull(int dy);
    }

    private final MaterialHeader header;
    private OnPullListener onPullListener;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new MaterialHeader(context);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        setHeaderView(header);
        addPtrUIHandler(header);
    }

    public void changeColor(int color) {
        header.setColorSchemeColors(new int[]{color});
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    /**
     * PtrFrameLayout posts each step of its header scroll through here; one step per frame lets
     * time pass between steps, where a plain post may repeat at one instant (e.g. under a paused
     * test looper).
     */
    @Override
    public boolean post(Runnable action) {
        postOnAnimation(action);
        return true;
    }

    @Override
    protected void onPositionChange(boolean isInTouching, byte status, PtrIndicator indicator) {
        super.onPositionChange(isInTouching, status, indicator);
        if (onPullListener != null) {
            onPullListener.onPull(indicator.getCurrentPosY() - indicator.getLastPosY());
        }
    }
}
