/*
 * Supplies a fixed list of pre-built page Views to a ViewPager. The page count follows the list
 * size, and each page object is the View itself. Pages are added to the pager's container when
 * instantiated and removed when destroyed, so the same View instances are reused rather than
 * rebuilt.
 */
package io.dochat.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class GuideAdapter extends PagerAdapter{

    /**
     * May be null, in which case getCount reports zero pages.
     */
    private ArrayList<View> datas;
    public GuideAdapter(ArrayList<View> views){
        this.datas = views;
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = datas.get(position);
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Positions past the end of the list are skipped, so removing a page never indexes outside
        // it.
        if (datas.size()>0&&position<datas.size()){
            View view = datas.get(position);
            if (view == null)
                return;
            container.removeView(view);
        }
    }

}
