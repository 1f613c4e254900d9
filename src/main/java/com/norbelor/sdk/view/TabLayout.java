/*
 * Builds a horizontal strip of tab views for a ViewPager whose adapter implements CustomTab, and
 * keeps the strip in step with the pager. setViewPager must be called first. It installs a page
 * listener and calls init, which builds one tab per adapter position. Tapping a tab moves the
 * pager. The pager's page-selected event then asks the adapter to refresh each tab and reports the
 * old and new positions to an OnTabClickListener. init and notifyDatasetChanged read the pager
 * field, so calling them before setViewPager throws NullPointerException.
 */
package com.norbelor.sdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TabLayout extends LinearLayout {

    /**
     * Holds the tabs in adapter order, so child index i is the tab for page i; getCustomView
     * relies on this.
     */
    private LinearLayout tabsContainer;

    private int tabCount;

    public ViewPager.OnPageChangeListener pageListener;

    private ViewPager pager;

    private OnTabClickListener listener;

    /**
     * Read on each click, so a change applies to later clicks without rebuilding tabs.
     */
    private boolean smoothScroll = false;

    public TabLayout(Context context){
        this(context,null);
    }

    public TabLayout(Context context,AttributeSet attributes){
        this(context,attributes,0);
    }

    public TabLayout(Context context,AttributeSet attributes,int defaultStyle){
        super(context,attributes,defaultStyle);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setSmoothScroll(boolean bol){
        this.smoothScroll = bol;
    }

    public void setOnTabClickListener(OnTabClickListener listener){
        this.listener = listener;
    }

    /**
     * The listener is only stored here; the pager receives it on the next setViewPager call. When
     * it is set, it takes the place of the built-in listener, so tabs are no longer refreshed and
     * OnTabClickListener gets no calls.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener){
        this.pageListener = listener;
    }

    public void setViewPager(ViewPager pager){
        this.pager = pager;
        if(pager.getAdapter() == null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }else{
            if(pageListener == null){
                pageListener = new ViewPager.OnPageChangeListener() {
                    // Starts at the pager's position when the listener is built. Example: moving
                    // from page 0 to page 2 reports unselected 0 and selected 2, then stores 2;
                    // selecting 2 again reports nothing. The value only advances while a tab
                    // listener is set.
                    int previous = TabLayout.this.pager.getCurrentItem();

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        TabLayout.this.notifyDatasetChanged();
                        if(listener != null && previous != i){
                            listener.onTabUnSelected(previous);
                            listener.onTabSelected(i);
                            previous = i;
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                };
            }
            // Replaces any listener set on the pager through this same method.
            pager.setOnPageChangeListener(pageListener);
            init();
        }
    }

    public void notifyDatasetChanged(){
        // Hands each existing tab view back to the adapter with its position; positions past the
        // built tabs get null from getCustomView.
        for(int i = 0; i < pager.getAdapter().getCount() ; i  ++)
            if(pager.getAdapter() instanceof CustomTab)
                ((CustomTab) pager.getAdapter()).onTabReposition(getCustomView(i),i);
    }

    public void init(){
        // Clearing first lets init run again without duplicating tabs.
        tabsContainer.removeAllViews();
        // Counts adapter pages even when no tabs are built because the adapter is not a CustomTab.
        tabCount = pager.getAdapter().getCount();
        for(int position = 0; position < pager.getAdapter().getCount(); position ++)
            if(pager.getAdapter() instanceof CustomTab){
                // The TabLayout itself, not the inner container, is passed as the parent.
                addTab(position,((CustomTab)pager.getAdapter()).getCustomTabView(this, position));
            }
    }

    public int getTabCount(){return this.tabCount;}

    private void addTab(final int position,View tab){
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int previous = pager.getCurrentItem();
                // Selection callbacks come from the page listener once the pager changes, not from
                // here.
                pager.setCurrentItem(position,smoothScroll);
            }
        });
        // A weight of 1 on every tab splits the container width equally.
        tab.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1));
        tabsContainer.addView(tab);
    }

    public interface OnTabClickListener{
        public void onTabSelected(int position);
        public void onTabUnSelected(int position);
    }

    public interface CustomTab{
        public View getCustomTabView(ViewGroup parent,int position);
        public View onTabReposition(View event,int position);
    }

    public View getCustomView(int position){return tabsContainer.getChildAt(position);}
}
