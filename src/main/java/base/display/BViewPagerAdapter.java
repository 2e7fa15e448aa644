/*
 * Adapts a list to a ViewPager through a subclass's getView, and attaches itself to the pager on
 * construction. In endless mode getCount reports VAST_NUM, instantiateItem folds each pager
 * position back onto the list with a modulo, and notifyDataSetChanged re-centres the pager through
 * setViewPagerForEndlessSwipe. In recycle mode a three-slot array of views is handed back to
 * getView as convert views. destroyItem then leaves pages attached, so instantiateItem detaches
 * and re-adds a reused view.
 */
package base.display;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BViewPagerAdapter extends PagerAdapter {
    protected final String TAG = this.getClass().getSimpleName();
    
    /**
     * Page count reported to the pager in endless mode whenever the list is non-empty.
     */
    public final static int VAST_NUM = 10000;
    private ViewPager mViewPager;
    private Context mContext;
    protected Activity mActivity;
    private Fragment mFragment;
    protected List<?> mList = null;
    protected LayoutInflater mLayoutInflater;
    private boolean bIsInEndlessSwipeMode = false;
    /**
     * Non-null only in recycle mode: three slots indexed by pager position modulo 3.
     */
    private View[] mConvertViews = null;
    private int mGetViewActuallyPosition;

    /**
     * @param viewpager
     * @param fragment
     * @param list
     * @param bIsInRecycleModel
     * @param endlessSwipe
     *            是否可以无限制的滑动
     */
    public BViewPagerAdapter(ViewPager viewpager, Fragment fragment, ArrayList<?> list, boolean bIsInRecycleModel, boolean endlessSwipe) {
        mViewPager = viewpager;
        mContext = mViewPager.getContext();
        mActivity = (Activity) mContext;
        mFragment = fragment;
        mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
        setInRecycleModel(bIsInRecycleModel);
        // Called from the constructor, before subclass fields are initialised. The endless flag is
        // set first, so counts taken during setAdapter already reflect the endless mode.
        this.bIsInEndlessSwipeMode = endlessSwipe;
        mViewPager.setAdapter(this);
    }

    public List<?> getList() {
        return mList;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    /**
     * @param seamlessSlide the seamlessSlide to set
     */
    public void setEndlessSwipe(boolean seamlessSlide) {
        // On an empty list the flag is left unchanged and no refresh happens.
        if (!isEmpty()) {
            this.bIsInEndlessSwipeMode = seamlessSlide;
            notifyDataSetChanged();
        }
    }
    
    public void setViewPagerForEndlessSwipe() {
        if (bIsInEndlessSwipeMode) {
            if ( ! isEmpty()){
                // Starts far from page 0 so the user can also swipe backwards; the offset is a
                // multiple of the list size, so it maps to item 0. For example, 5 items give page
                // 1500, and 1500 % 5 is 0. Passing false jumps there without animation.
                int value = 300 * mList.size();
                mViewPager.setCurrentItem(value, false);
            }
        } else {
            // Non-endless mode returns to the first page, with the default smooth scroll.
            mViewPager.setCurrentItem(0);
        }
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every data change therefore also resets the current page.
        setViewPagerForEndlessSwipe();
    }
    
    public boolean isInEndlessSwipeModel(){
        return bIsInEndlessSwipeMode;
    }

    /**
     * set the  mList
     * @param currList
     */
    public void setList(List<?> currList) {
        this.mList = currList;
    }

    @Override
    public int getCount() {
        int count = getCountActually();
        // Example: 4 items in endless mode give 10000 pages; an empty list gives 0 in either mode.
        if (count > 0 && bIsInEndlessSwipeMode) {
            count = VAST_NUM;
        }
        return  count;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged,
        // so all pages are instantiated again.
        return POSITION_NONE ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key.
        return view == object;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.verbose(TAG, "destroyItem -> " + position);
        // In recycle mode pages stay attached; instantiateItem removes a reused view before adding
        // it again.
        if ( ! isInRecycleModel()) {
            removeView(container, object);
        }
    }

    private void removeView(ViewGroup container, Object object) {
        if (object != null && object instanceof View) {
            // 加这个判断是为了防止出现：object所对应的view其实压根没有被添加到container上面。
            if (container.indexOfChild((View)object) != -1) {
                container.removeView((View) object);
            }
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.verbose(TAG, "instantiateItem -> " + position);
        mGetViewActuallyPosition = position;
        View view = null;
        if (!isEmpty()) {
            // Consecutive pages get distinct slots, which covers the current page and one
            // neighbour on each side. Example: with 4 items, pager position 7 uses cache slot 1
            // and list item 3.
            int rearPosition = position % 3;
            position %= getCountActually();
            Logger.verbose(TAG, "\t actualPosition -> " + position);
            Logger.verbose(TAG, "\t cacheIndex -> " + rearPosition);
            // Outside recycle mode getView receives null and must build a new view.
            view = getView(position, mConvertViews == null ? null : mConvertViews[rearPosition]);
            if (mConvertViews != null) {
                mConvertViews[rearPosition] = view;
            }
            if (view != null) {
                //避免  java.lang.IllegalStateException: The specified child already has a parent. You must call removeView() on the child's parent first.
                if (isInRecycleModel()){
                    removeView(container, view);
                }
                container.addView(view);
            }
        }
        // Returns null for an empty list, with nothing added to the container.
        return view;
    }

    public boolean isInRecycleModel() {
        return mConvertViews != null;
    }

    public void setInRecycleModel(boolean bIsInRecycleModel) {
        if (bIsInRecycleModel) {
            if (mConvertViews == null) {
                // An existing array is kept, so cached views survive repeated enabling.
                mConvertViews = new View[] { null, null, null };
            }
        } else {
            // 清空所有的view缓存
            mConvertViews = null;
        }
    }

    public boolean isEmpty() {
        int size = getCountActually();
        return size == 0;
    }
    
    public int getCountActually() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * get view by position, don't call instantiateItem
     * 
     * @param position
     * @param convertView
     * @return
     */
    protected abstract View getView(int position, View convertView);
}
