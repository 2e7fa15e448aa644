/*
 * Inflates custom_emtpy_view into a vertical, centred layout and keeps its empty_tips TextView.
 * When the view comes from XML, it takes the first tips from its styled attribute. Each IEmptyView
 * event is passed on unchanged to the ICallback with this view added, so one callback can serve
 * several empty views and tell them apart. With no callback set, the events are dropped.
 */
package com.zalrano.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.model.IRequest;

import com.zalrano.weibocamera.R;

import org.json.JSONObject;

/**
 * Empty view of a list: one tips text. It receives the request events of the list it belongs to
 * and hands each one, with itself, to the ICallback, which may change the tips for the request.
 */
public class CustomEmptyView extends LinearLayout implements IEmptyView
{
    /**
     * The request events, each with the empty view that received it.
     */
    public interface ICallback
    {
        void onRequestStart(CustomEmptyView view, IRequest request);

        void onResponseSuccess(CustomEmptyView view, IRequest request, JSONObject response);

        void onResponseFailed(CustomEmptyView view, IRequest request, JSONObject response);

        void onResponseError(CustomEmptyView view, IRequest request, Exception e);

        void onExtraResponse(CustomEmptyView view, IRequest request, String string);
    }

    /**
     * Public, so callers and callbacks can also style or change the tips view directly.
     */
    public TextView mTipsTextView;
    private ICallback mCallback;

    public CustomEmptyView(Context context)
    {
        super(context);
        // Views built in code have no attributes, so only the layout and the tips view are set up.
        init(null);
    }

    public CustomEmptyView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs)
    {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // With attachToRoot true, this LinearLayout becomes the parent of the inflated children,
        // so the findViewById below searches them.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_emtpy_view, this, true);
        mTipsTextView = (TextView) findViewById(R.id.empty_tips);

        if (attrs != null)
        {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomEmptyView);
            // 0 is emptyViewTips, the only attribute of the styleable.
            if (a.hasValue(0))
            {
                setEmptyTips(a.getString(0));
            }
            // The TypedArray goes back to the shared pool and must not be read after this.
            a.recycle();
        }
    }

    public void setEmptyTips(String tips)
    {
        // Callbacks can call this to change the text for the request they were told about.
        mTipsTextView.setText(tips);
    }

    /**
     * Null stops the forwarding.
     */
    public void setCustomCallback(ICallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void onRequestStart(IRequest request)
    {
        // Every forwarding method checks the callback first, because both setCustomCallback(null)
        // and a view never given a callback leave it null.
        if (mCallback != null)
        {
            mCallback.onRequestStart(this, request);
        }
    }

    @Override
    public void onResponseSuccess(IRequest request, JSONObject response)
    {
        if (mCallback != null)
        {
            mCallback.onResponseSuccess(this, request, response);
        }
    }

    @Override
    public void onResponseFailed(IRequest request, JSONObject response)
    {
        if (mCallback != null)
        {
            mCallback.onResponseFailed(this, request, response);
        }
    }

    @Override
    public void onResponseError(IRequest request, Exception e)
    {
        if (mCallback != null)
        {
            mCallback.onResponseError(this, request, e);
        }
    }

    @Override
    public void onExtraResponse(IRequest request, String string)
    {
        if (mCallback != null)
        {
            mCallback.onExtraResponse(this, request, string);
        }
    }
}
