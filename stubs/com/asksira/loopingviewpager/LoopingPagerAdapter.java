/*
 * One page per list item, inflated and bound by the subclass.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Stands for LoopingPagerAdapter of the looping-viewpager library (not served by the registry): a
 * plain PagerAdapter over the item list (no looping) that inflates and binds each page through the
 * subclass.
 */
public abstract class LoopingPagerAdapter<T> extends PagerAdapter {

    protected Context context;
    private final List<T> itemList;

    /**
     * isInfinite is ignored, so no wrap-around pages are added, unlike the library.
     */
    public LoopingPagerAdapter(Context context, List<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
    }

    public List<T> getItemList() {
        return itemList;
    }

    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    protected abstract void bindView(View convertView, int listPosition, int viewType);

    @Override
    public int getCount() {
        return itemList == null ? 0 : itemList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = inflateView(0, container, position);
        bindView(view, position, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
