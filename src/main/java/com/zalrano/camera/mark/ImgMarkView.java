/*
 * Hosts a list of marks (images, stickers, labels) over an image view and lets the user select,
 * drag, resize, rotate and delete them by touch. Marks are drawn in list order, so the last one
 * appears on top; a touched mark is moved to the end so it draws on top and is hit first. A
 * MarkFocusView draws the selection decoration and reports which of its handles a touch lands on,
 * and that handle sets mMode for the rest of the gesture. getViewBitmap renders every mark into an
 * output bitmap, scaling from preview size to bitmap size.
 */
package com.zalrano.camera.mark;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImgMarkView extends ImageView {
    /**
     * Touch modes; MODE_NOTHING means no gesture is active, and the others come from the focus
     * view's hit test or from touching a mark body.
     */
    public static final int MODE_NOTHING = 1;
    public static final int MODE_ASPECTRATIO = 2;
    public static final int MODE_ZOOMROTATE = 4;
    public static final int MODE_DELETE = 8;
    public static final int MODE_DRAG = 16;
    private int mMode = MODE_NOTHING;
    private String TAG = "ImgMarkView";

    private ArrayList<Mark> mMarks = new ArrayList<Mark>();

    /**
     * Set only through setCurrentID; nothing else in this view reads it.
     */
    private int mCurrentId;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * A drag sample is applied only when it lies more than this many pixels inside every view
     * edge.
     */
    private float dragMargin = 10;
    private MarkFocusView mFocusView;

    private Context mctx;

    private int mNewID = 0;
    boolean isDown = false;
    private float xCur;
    private float yCur;

    /**
     * Coordinates and pressure of the sample currently being processed; the *Pre fields hold the
     * previous sample, so each step applies the difference between consecutive samples.
     */
    float xVal;
    float yVal;
    float pVal;

    float xValPre;
    float yValPre;
    float pValPre;

    Mark selectedObject = null;

    public ImgMarkView(Context context) {
        super(context);
        mctx = context;
        init(context);
    }

    public ImgMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mctx = context;
        init(context);
    }

    public ImgMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mctx = context;
        init(context);
    }

    /**
     * An id of 0 advances the counter by one; any other id replaces it.
     */
    private void autoIncreaseID(int id) {
        if (id == 0) {
            mNewID++;
        } else {
            mNewID = id;
        }
    }

    /**
     * The mark is added and onMarkChanged is called only when its image loaded; otherwise null is
     * returned and the list is unchanged.
     */
    public Mark addImg(int id, int type, String file, float cx, float cy, float sx, float sy, float angle) {
        Img markDrawable = null;

        Resources res = mctx.getResources();
        markDrawable = new Img(id, type, file, res, cx, cy, sx, sy, angle);
        if (markDrawable != null && markDrawable.isValid()) {
            mMarks.add(markDrawable);
            onMarkChanged();
        } else {
            markDrawable = null;
        }

        return markDrawable;
    }

    /**
     * Returns a sticker only when the list holds exactly one mark and that mark is a Sticker.
     */
    public Sticker getSingleSticker() {
        if (mMarks == null || mMarks.size() != 1) {
            return null;
        }
        Mark mark = mMarks.get(0);
        if (mark == null || (mark instanceof Sticker) == false) {
            return null;
        }
        return (Sticker)mark;
    }

    public void addSticker(Sticker img) {
        if (img == null || img.isValid() == false) {
            return;
        }
        mMarks.add(img);
        onMarkChanged();
    }

    public Mark addLabel(int id, int type, String label, RectF rect, float textSize, int bgcolor, int textcolor,
            float sx, float sy, float angle) {
        Label markLabel = null;
        Resources res = mctx.getResources();
        markLabel = new Label(id, type, res, label, rect, sx, sy, angle, textSize, bgcolor, textcolor);
        if (markLabel != null) {
            mMarks.add(markLabel);
            onMarkChanged();
        } else {
            markLabel = null;
        }
        return markLabel;
    }

    public void setCurrentID(int id) {
        mCurrentId = id;
    }

    private void init(Context ctx) {
        mFocusView = new MarkFocusView(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setAspectRatio(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;

        int height = mPreviewWidth;
        if (mPreviewWidth < mPreviewHeight) {
            height = mPreviewHeight;
        }
        width = height;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (height > 0) {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMarks != null) {
            for (Mark obj : mMarks) {
                obj.draw(canvas);
            }

            if (mFocusView != null) {
                if (mFocusView.getSelectedObj() != null) {
                    mFocusView.draw(canvas);
                }
            }
        }
    }

    /**
     * Searching from the end of the list means the topmost (last drawn) mark under the point wins.
     */
    private Mark getDraggableObjectAtPoint(float x, float y) {
        int n = mMarks.size();
        for (int i = n - 1; i >= 0; i--) {
            Mark obj = mMarks.get(i);
            if (obj.containsPoint(x, y)) {
                return obj;
            }
        }
        return null;
    }

    // touch point comes down on DraggableObject obj    
    private void upObject(Mark obj, float x, float y) {
        xCur = x;
        yCur = y;

        if (obj != null) {
            mMarks.remove(obj);
            mMarks.add(obj);
        }
        invalidate();
    }

    /**
     * Hook called after marks are added or removed; empty here so subclasses can react.
     */
    protected void onMarkChanged() {
    }

    /**
     * If allocation runs out of memory, the method retries at half the size each time, for example
     * 2000x2000, then 1000x1000, and so on, and gives up with null once a side falls below 150. An
     * invalid size also yields null.
     */
    public Bitmap getViewBitmap(int width, int height, int previewWidth, int previewHeight) {
        // Too small an output, or nothing to draw: no bitmap.
        final int MIN_BMP_SIZE = 150;
        if (width < MIN_BMP_SIZE || height < MIN_BMP_SIZE || getMarkSize() < 1) {
            return null;
        }
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            return getViewBitmap(width/2, height/2, previewWidth, previewHeight);
        } catch (IllegalArgumentException e) {
            return bmp;
        }
        Canvas cs = new Canvas(bmp);
        // Alpha 0 fills the bitmap with fully transparent pixels, so only the marks show.
        cs.drawARGB(0, 0xFF, 0xFF, 0xFF);
        for (Mark m : mMarks) {
            m.draw(cs, width, height, previewWidth, previewHeight);
        }
        return bmp;
    }

    public boolean hasDraggable() {
        return (mMarks != null && mMarks.size() > 0);
    }

    /**
     * A press counts as a double tap when it comes within DOUBLE_TAP_TIME of the previous recorded
     * press. The listener is notified only if the mark under xVal/yVal is the selected one. These
     * coordinates still belong to the last processed sample, because onTouchEvent updates them
     * afterwards. Setting lastDown to -1 keeps a third quick tap from counting again.
     */
    private boolean isDoubleClick(int action) {
        // double click
        long nowDown = 0;
        if (action == MotionEvent.ACTION_DOWN) {
            nowDown = System.currentTimeMillis();
            if (nowDown - lastDown < DOUBLE_TAP_TIME) {
                if (mClickListener != null) {
                    Mark newObj = getDraggableObjectAtPoint(xVal, yVal);
                    if (newObj == selectedObject) {
                        mClickListener.onMarkDoubleClick(selectedObject);
                    }
                    lastDown = -1L;
                    mMode = MODE_NOTHING;
                    return true;
                } else {
                    lastDown = -1L;
                }
            }
            lastDown = nowDown;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int histLen;

        if (hasDraggable() == false) {
            return false;
        }

        int action = event.getAction();

        // Moves batch intermediate samples; the loop below replays each historical sample and then
        // the current one (k == histLen) so motion stays smooth.
        histLen = event.getHistorySize() / 1;

        if (isDoubleClick(action)) {
            //double click
            return true;
        }

        long nowDown = System.currentTimeMillis();

        for (int k = 0; k <= histLen; k++) {
            boolean processingHist;
            processingHist = (k < histLen);

            xVal = processingHist ? event.getHistoricalX(k) : event.getX();
            yVal = processingHist ? event.getHistoricalY(k) : event.getY();
            pVal = processingHist ? event.getHistoricalPressure(k) : event.getPressure();

            // special case for ACTION_POINTER_UP events
            isDown = (action != MotionEvent.ACTION_UP)
                    && ((action & ((1 << ACTION_POINTER_INDEX_SHIFT) - 1)) != ACTION_POINTER_UP)
                    && (action != MotionEvent.ACTION_CANCEL);

            // main drag code
            switch (mMode) {
                case MODE_DRAG:
                    if (selectedObject != null && selectedObject.isDragEnable() && xVal > dragMargin
                            && xVal < getWidth() - dragMargin && yVal > dragMargin && yVal < getHeight() - dragMargin) {
                        selectedObject.dragPos(xVal - xValPre, yVal - yValPre);
                    }

                    // Test whether we clicked the sticker
                    if (action == MotionEvent.ACTION_UP && mClickListener != null && selectedObject != null) {
                        long timeClick = System.currentTimeMillis();
                        long duration = timeClick - lastDown;
                        if (duration < SINGLE_TAP_TIME) {
                            mClickListener.onMarkClick(selectedObject);
                        }
                    }

                    invalidate();
                    break;

                case MODE_ASPECTRATIO:
                    if (selectedObject != null && selectedObject.isDrawAsectRatioEnable()) {
                        selectedObject.adjustAspectRatio(xValPre, yValPre, xVal, yVal);
                    }

                    invalidate();
                    break;

                case MODE_ZOOMROTATE:
                    if (selectedObject != null && selectedObject.isDrawZoomRoateEnable()) {
                        selectedObject.adjustZoomRotate(xValPre, yValPre, xVal, yVal);
                    }

                    invalidate();
                    break;

                // Deletion happens on lift, not on press, and afterwards the first remaining mark,
                // if any, becomes selected.
                case MODE_DELETE:
                    if (action == MotionEvent.ACTION_UP) {
                        if (selectedObject != null && selectedObject.isDrawDeleteEnable()) {
                            mMarks.remove(selectedObject);

                            selectedObject.unload();
                            selectedObject = null;
                            mFocusView.setSelectedObj(null);

                            if (mMarks.size() > 0) {
                                selectedObject = mMarks.get(0);
                                selectedObject.setSelected(true);
                                mFocusView.setSelectedObj(selectedObject);
                            }
                        }

                        isDown = false;
                        mMode = MODE_NOTHING;

                        invalidate();
                        onMarkChanged();
                    }
                    break;

                case MODE_NOTHING:
                    if (isDown) {
                        // just started touching the screen
                        xValPre = xVal;
                        yValPre = yVal;

                        // A press on one of the selected mark's handles switches to that handle's
                        // mode and keeps the current selection; only otherwise is a mark body
                        // hit-tested.
                        if (selectedObject != null && selectedObject.isSelected()) {
                            mMode = mFocusView.getHit(xVal, yVal);
                        }
                        if (mMode != MODE_NOTHING) {
                            lastDown = nowDown;
                            break;
                        }

                        Mark newObj = getDraggableObjectAtPoint(xVal, yVal);
                        if (newObj != selectedObject && selectedObject != null) {
                            selectedObject.setSelected(false);
                        }

                        if (newObj != null) {
                            mMode = MODE_DRAG;
                            upObject(newObj, xVal, yVal);
                            selectedObject = newObj;
                            selectedObject.setSelected(true);
                            mFocusView.setSelectedObj(selectedObject);
                        } else {
                            // Pressing empty space clears selectedObject, but the focus view keeps
                            // its last object until another mark is selected.
                            selectedObject = null;
                            invalidate();
                        }
                    }
                    break;
            }

            // Updating the previous sample after every step makes the next drag or resize use only
            // the movement since this sample.
            xValPre = xVal;
            yValPre = yVal;

            if (!isDown) {
                mMode = MODE_NOTHING;
            }
        }

        return true;
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
    }

    public int getMode() {
        return mMode;
    }

    public int getMarkSize() {
        return mMarks.size();
    }

    /**
     * Joins sticker ids with ";" by list position, so non-stickers leave empty slots: [sticker a,
     * label, sticker b] gives "a;;b".
     */
    public String getStickerIDString() {
        int n = mMarks.size();

        String ret = "";
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                ret += ";";
            }

            Mark obj = mMarks.get(i);
            if (obj != null && (obj instanceof Sticker)) {
                Sticker sticker = (Sticker)obj;
                ret += sticker.getStickerSubIdOnly();
            }
        }
        return ret;
    }

    /**
     * Make the last elem to be seleted.
     */
    public void setCurrentSelectedTrue() {
        // Deselects every mark except the last, then selects the last one (the newest or most
        // recently raised mark) and shows its focus frame.
        int n = mMarks.size();
        for (int i = n - 2; i >= 0; i--) {
            Mark obj = mMarks.get(i);
            obj.setSelected(false);
        }

        if (n > 0) {
            Mark obj = mMarks.get(n - 1);
            obj.setSelected(true);
            selectedObject = obj;
            mFocusView.setSelectedObj(obj);
        }

    }

    public boolean hasImage(int id, int type) {
        for (Mark m : mMarks) {
            if (m.layerId == id && m.type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * remove the mark and close the mark focus view
     */
    public void remove(Mark mark) {
        if (mark == null || mark.isDrawDeleteEnable() == false) {
            return;
        }
        mMarks.remove(mark);
        mark.unload();
        if (mFocusView != null) {
            mFocusView.setSelectedObj(null);
        }
        invalidate();
    }

    /**
     * Walks backwards so removing by index does not shift entries that have not been checked yet.
     * The focus frame is cleared only if a removed mark was selected.
     */
    public void released(int id, int type) {
        int n = mMarks.size();
        for (int i = n - 1; i >= 0; i--) {
            Mark m = mMarks.get(i);
            if (m.layerId == id && m.type == type) {
                m.unload();
                if (m.isSelected()) {
                    selectedObject = null;
                    if (mFocusView != null) {
                        mFocusView.setSelectedObj(selectedObject);
                    }
                }
                mMarks.remove(i);
            }
        }

        invalidate();
        onMarkChanged();
    }

    /**
     * Unloads and removes every mark and clears both the selection and the focus frame; unlike the
     * filtered version, it does not call onMarkChanged.
     */
    public void released() {
        int n = mMarks.size();
        selectedObject = null;
        for (int i = n - 1; i >= 0; i--) {
            Mark m = mMarks.get(i);
            m.unload();
            mMarks.remove(i);
        }
        mMarks.clear();
        if (mFocusView != null) {
            mFocusView.setSelectedObj(selectedObject);
        }

        invalidate();
    }

    /**
     * Same values as the platform MotionEvent pointer-up action and pointer-index shift, used by
     * the isDown mask.
     */
    private static int ACTION_POINTER_UP = 6;
    private static int ACTION_POINTER_INDEX_SHIFT = 8;

    /**
     * Time of the press that started the current gesture, or -1 when there is none; it is shared
     * by the single-tap and double-tap timing.
     */
    protected long lastDown = -1L;
    public static final long SINGLE_TAP_TIME = 200;
    public static final long DOUBLE_TAP_TIME = 300;
    private MarkClickListener mClickListener = null;

    public void setClickListener(MarkClickListener listener) {
        mClickListener = listener;
    }

    public interface MarkClickListener {
        public void onMarkClick(Mark mark);

        public void onMarkDoubleClick(Mark mark);
    }

}
