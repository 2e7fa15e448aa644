package com.zalrano.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import base.view.SimpleWebView;
import base.view.emotion.EmotionParser;

import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.weibocamera.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView whose @names, #tags# and links (and any given strings) can be clicked, with the
 * emotion codes drawn as images. A click goes to the TextLinkClickListener given to setContent
 * with the clicked text; without one, @name opens that user, #tag# that tag, a link the web view
 * and a given string (a commenter's name) that user.
 */
public class CustomLinkableTextView extends TextView
{
    public interface TextLinkClickListener
    {
        /**
         * @param clickedString the text of the clicked part as it shows, e.g. "@name", "#tag#",
         *            the link, or the given string
         */
        void onTextLinkClick(View textView, String clickedString);
    }

    private static final Pattern LINK_PATTERN = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");
    private static final Pattern AT_PATTERN = Pattern.compile("@[\\w\\-\\u4e00-\\u9fa5]+");
    private static final Pattern TAG_PATTERN = Pattern.compile("#[^#\\r\\n]+#");

    private static final int KIND_GIVEN = 0, KIND_LINK = 1, KIND_AT = 2, KIND_TAG = 3;

    private TextLinkClickListener mTextLinkClickListener;

    public CustomLinkableTextView(Context context)
    {
        super(context);
        init();
    }

    public CustomLinkableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setMovementMethod(LinkMovementMethod.getInstance());
        // setMovementMethod makes the view clickable and focusable. Undone, so touches away from the
        // links still reach the parent (the row) unless a click listener is set on this view.
        setClickable(false);
        setLongClickable(false);
        setFocusable(false);
    }

    /**
     * Shows the text with its @names, #tags#, links and emotions. Null shows nothing.
     */
    public void updateView(String text)
    {
        updateView(null, text);
    }

    /**
     * As updateView(String), and the first place of each given string (the "name:" that starts a
     * comment line) is clickable as well, opening the user of that name.
     */
    public void updateView(String[] highlights, String text)
    {
        SpannableString content = new SpannableString(text == null ? "" : text);
        int linkColor = getResources().getColor(R.color.color_common_text_click_corlor_466482);
        addGivenSpans(content, highlights, linkColor, false, false);
        addPatternSpans(content, linkColor, false, false);
        EmotionParser.getInstance().addSmileySpans(content);
        setText(content);
    }

    /**
     * Shows the content with the first place of each linkText clickable; a click calls the
     * listener, also for later updateView calls.
     * 
     * @param underline underlines the clickable parts
     * @param linkColor color of the clickable parts
     * @param bold draws the clickable parts in bold
     * @param parseContent also makes the @names, #tags# and links clickable and draws the
     *            emotions, as updateView does
     */
    public void setContent(String[] linkTexts, TextLinkClickListener listener, String content, boolean underline,
            int linkColor, boolean bold, boolean parseContent)
    {
        mTextLinkClickListener = listener;
        SpannableString text = new SpannableString(content == null ? "" : content);
        addGivenSpans(text, linkTexts, linkColor, underline, bold);
        if (parseContent)
        {
            addPatternSpans(text, linkColor, underline, bold);
            EmotionParser.getInstance().addSmileySpans(text);
        }
        setText(text);
    }

    private void addGivenSpans(Spannable text, String[] strings, int color, boolean underline, boolean bold)
    {
        if (strings == null)
        {
            return;
        }
        String s = text.toString();
        for (String given : strings)
        {
            int start = given == null || given.length() == 0 ? -1 : s.indexOf(given);
            if (start >= 0 && isFree(text, start, start + given.length()))
            {
                text.setSpan(new LinkSpan(KIND_GIVEN, given, color, underline, bold), start, start + given.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Links first, so an @ or # inside a link stays part of the link.
     */
    private void addPatternSpans(Spannable text, int color, boolean underline, boolean bold)
    {
        addPatternSpans(text, LINK_PATTERN, KIND_LINK, color, underline, bold);
        addPatternSpans(text, AT_PATTERN, KIND_AT, color, underline, bold);
        addPatternSpans(text, TAG_PATTERN, KIND_TAG, color, underline, bold);
    }

    private void addPatternSpans(Spannable text, Pattern pattern, int kind, int color, boolean underline, boolean bold)
    {
        Matcher m = pattern.matcher(text);
        while (m.find())
        {
            if (isFree(text, m.start(), m.end()))
            {
                text.setSpan(new LinkSpan(kind, m.group(), color, underline, bold), m.start(), m.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static boolean isFree(Spanned text, int start, int end)
    {
        return text.getSpans(start, end, LinkSpan.class).length == 0;
    }

    private void onLinkClick(int kind, String clicked)
    {
        if (mTextLinkClickListener != null)
        {
            mTextLinkClickListener.onTextLinkClick(this, clicked);
            return;
        }
        Activity act = getActivity();
        if (act == null)
        {
            return;
        }
        switch (kind)
        {
        case KIND_LINK:
            SimpleWebView.jumpToThis(act, clicked);
            break;
        case KIND_AT:
            UserActivity.jumpToThisByUserName(act, clicked.substring(1));
            break;
        case KIND_TAG:
            TagDetailActivity.jumpToThis(act, null, clicked.substring(1, clicked.length() - 1));
            break;
        default:
            // A commenter's name, given as "name" or "name:".
            String name = clicked.trim();
            if (name.endsWith(":") || name.endsWith("\uff1a"))
            {
                name = name.substring(0, name.length() - 1).trim();
            }
            UserActivity.jumpToThisByUserName(act, name);
            break;
        }
    }

    private Activity getActivity()
    {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper)
        {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Away from the links, a view without a click listener of its own does not keep the touch,
     * so the row around it still gets its clicks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isClickable() && !isOnLink(event))
        {
            return false;
        }
        return handled;
    }

    private boolean isOnLink(MotionEvent event)
    {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned))
        {
            return false;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        return ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class).length > 0;
    }

    private class LinkSpan extends ClickableSpan
    {
        private final int mKind;
        private final String mText;
        private final int mColor;
        private final boolean bUnderline;
        private final boolean bBold;

        LinkSpan(int kind, String text, int color, boolean underline, boolean bold)
        {
            mKind = kind;
            mText = text;
            mColor = color;
            bUnderline = underline;
            bBold = bold;
        }

        @Override
        public void onClick(View widget)
        {
            // A click listener set on the view (a message row opening its picture) must not also
            // fire for a link.
            widget.cancelPendingInputEvents();
            onLinkClick(mKind, mText);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setColor(mColor);
            ds.setUnderlineText(bUnderline);
            ds.setFakeBoldText(bBold);
        }
    }
}
