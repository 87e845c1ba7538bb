package com.asksira.loopingviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stands for LoopingViewPager of the looping-viewpager library (not served by the registry): a
 * ViewPager in a layout; the app calls only ViewPager members on it (setAdapter, setCurrentItem,
 * addOnPageChangeListener).
 */
public class LoopingViewPager extends ViewPager {

    public LoopingViewPager(Context context) {
        super(context);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
