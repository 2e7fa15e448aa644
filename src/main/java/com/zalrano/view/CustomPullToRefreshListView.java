/*
 * Pull-to-refresh ListView that keeps an empty-state view in a footer, sets its visibility from
 * request callbacks, and can turn reaching the last item into a load from the end.
 * handleStyledAttributes builds the footer and the default empty view and reads the auto-load
 * flag. Each request callback forwards to the empty view and shows it only while needShowEmpty
 * holds, and otherwise hides it. Auto-load posts a delayed refresh through the view's handler and
 * first removes any pending post.
 */
package com.zalrano.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.BListRequest;
import base.model.IModelCallback;
import base.model.IRequest;

import base.utils.Logger;
import com.zalrano.weibocamera.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class CustomPullToRefreshListView extends PullToRefreshListView implements
        IEmptyView, PullToRefreshBase.OnLastItemVisibleListener
{
    public static transient ArrayList<Object> PullBugFix = new ArrayList<Object>();

    static
    {
        PullBugFix.add(new Object());
    }
    private final static String TAG = CustomPullToRefreshListView.class.getSimpleName();
    private FrameLayout mEmptyLayout;
    /**
     * Current empty view, held through its IEmptyView side; getMyEmptyView casts it back to a
     * View.
     */
    private IEmptyView mEmptyView;
    public String NET_ERROR = getResources().getString(
            R.string.app_net_failed);
    private boolean bAutoLoadMore = false;
    /**
     * Delay in milliseconds before the auto-load refresh; repeated last-item events within it
     * collapse into one refresh.
     */
    static final long LOADMORE_DELAYED_MILLI = 100;
    private Runnable mAutoLoadMoreRunnable;

    public CustomPullToRefreshListView(Context context)
    {
        super(context);
    }

    public CustomPullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomPullToRefreshListView(Context context, Mode mode)
    {
        super(context, mode);
    }

    public CustomPullToRefreshListView(Context context, Mode mode, AnimationStyle style)
    {
        super(context, mode, style);
    }

    @Override
    protected void handleStyledAttributes(TypedArray a)
    {
        // The base attribute handling runs first, then a footer FrameLayout is added so the empty
        // view sits below the list rows and scrolls with them.
        super.handleStyledAttributes(a);
        mEmptyLayout = new FrameLayout(getContext());
        getRefreshableView().addFooterView(mEmptyLayout);

        String empty_tips = null;

        // Styled index 19 supplies the empty-state text when present; otherwise the default string
        // resource is used.
        if (a.hasValue(19))
        {
            empty_tips = a.getString(19);
        }
        else
        {
            empty_tips = getResources().getString(
                    R.string.value_empty_defualt);
        }

        CustomEmptyView emptyView = new CustomEmptyView(getContext());
        emptyView.setEmptyTips(empty_tips);
        setMyEmptyView(emptyView);

        // 设置自动加载更多
        bAutoLoadMore = a.getBoolean(20, false);

        // Auto-load stays off unless index 20 is set to true.
        if (bAutoLoadMore)
        {
            enableAutoLoadMore();
        }
    }

    public void enableAutoLoadMore()
    {
        // Works only in BOTH or PULL_FROM_END modes; in any other mode no runnable or listener is
        // installed and the call does nothing.
        if (getMode() == Mode.BOTH || getMode() == Mode.PULL_FROM_END)
        {
            mAutoLoadMoreRunnable = new Runnable()
            {

                @Override
                public void run()
                {
                    setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_END);
                }
            };
            setOnLastItemVisibleListener(this);
        }
    }

    /**
     * Removes only the listener; a runnable that was already posted still runs once.
     */
    public void disableAutoLoadMore()
    {
        setOnLastItemVisibleListener(null);
    }

    public <T extends View & IEmptyView> void setMyEmptyView(T emptyView)
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL);
        // Replaces whatever was in the footer. The new view starts GONE and is shown only by a
        // callback; passing null empties the footer and makes every callback skip.
        mEmptyLayout.removeAllViews();
        if (emptyView != null)
        {
            mEmptyLayout.addView(emptyView, lp);
            emptyView.setVisibility(View.GONE);
        }
        mEmptyView = emptyView;
    }

    public <T extends View & IEmptyView> T getMyEmptyView()
    {
        // Unchecked cast to the caller's inferred type, so a wrong type fails where the caller
        // uses the result.
        return mEmptyView == null ? null : (T) mEmptyView;
    }

    private boolean needShowEmpty(IRequest request) {
        // The empty state applies only to list requests while an adapter is set and has no items;
        // for example, a failed first page shows it, while a failure after rows exist hides it.
        return (request instanceof BListRequest)
                && getRefreshableView().getAdapter() != null
                && getRefreshableView().getAdapter().isEmpty();
    }

    @Override
    public void onResponseSuccess(IRequest request, JSONObject responseData)
    {
        Logger.verbose(TAG, "onResponseSuccess");
        // Every callback follows this pattern: with no empty view it does nothing; otherwise it
        // forwards and shows the view when needShowEmpty holds, and hides it otherwise. The
        // forwarding cast requires the empty view to implement IModelCallback.
        if (getMyEmptyView() != null) {
            if (needShowEmpty(request)) {
                ((IModelCallback) getMyEmptyView()).onResponseSuccess(request,
                        responseData);
                getMyEmptyView().setVisibility(View.VISIBLE);
            } else {
                getMyEmptyView().setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResponseFailed(IRequest request, JSONObject responseData)
    {
        Logger.verbose(TAG, "onResponseFailed");
        if (getMyEmptyView() != null) {
            if (needShowEmpty(request)) {
                ((IModelCallback) getMyEmptyView()).onResponseFailed(request,
                        responseData);
                getMyEmptyView().setVisibility(View.VISIBLE);
            } else {
                getMyEmptyView().setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onResponseError(IRequest request, Exception exception)
    {
        Logger.verbose(TAG, "onResponseError");
        if (getMyEmptyView() != null) {
            if (needShowEmpty(request)) {
                ((IModelCallback) getMyEmptyView()).onResponseError(request,
                        exception);
                getMyEmptyView().setVisibility(View.VISIBLE);
            } else {
                getMyEmptyView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRequestStart(IRequest request)
    {
        Logger.verbose(TAG, "onRequestStart");
        if (getMyEmptyView() != null) {
            if (needShowEmpty(request)) {
                ((IModelCallback) getMyEmptyView()).onRequestStart(request);
                getMyEmptyView().setVisibility(View.VISIBLE);
            } else {
                getMyEmptyView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onExtraResponse(IRequest request, String msg)
    {
        Logger.verbose(TAG, "onExtraResponse");
        if (getMyEmptyView() != null) {
            if (needShowEmpty(request)) {
                ((IEmptyView) getMyEmptyView()).onExtraResponse(request, msg);
                getMyEmptyView().setVisibility(View.VISIBLE);
            } else {
                getMyEmptyView().setVisibility(View.GONE);
            }
        }
    }

    // 自动加载更多
    @Override
    public void onLastItemVisible()
    {
        // The mode is checked again because it may have changed since enableAutoLoadMore; outside
        // the end modes auto-load switches itself off. Otherwise the pending post is cancelled and
        // a new one scheduled, so rapid repeated triggers give one setRefreshing(true,
        // PULL_FROM_END) after 100 ms.
        if (getMode() == Mode.BOTH || getMode() == Mode.PULL_FROM_END)
        {
            getHandler().removeCallbacks(mAutoLoadMoreRunnable);
            getHandler().postDelayed(mAutoLoadMoreRunnable, LOADMORE_DELAYED_MILLI);
        }
        else
        {
            disableAutoLoadMore();
        }
    }
}
