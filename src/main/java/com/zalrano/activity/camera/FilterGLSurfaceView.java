/*
 * Displays one still image through a chain of OpenGL ES 2.0 passes and can export the result as a
 * JPEG. On each frame the base program draws the input texture, with rotation and mirroring, into
 * an offscreen scene texture. An optional smoothing pass and an optional filter pass then
 * alternate between two further textures. The final program combines the scene with the last pass
 * result and draws it to the screen or, for an export frame, into a 720x720 offscreen target whose
 * pixels are saved and reported to a Handler. Rotation and mirror changes act on the base program
 * at once; they are committed with deRotateMirrorOK or rolled back with deRotateMirrorCancel. Most
 * setters need onSurfaceCreated to have run first, because that is where the programs are built.
 */
package com.zalrano.activity.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import base.utils.FileUtil;
import base.utils.ImageLocal;

import com.zalrano.effect.datastructure.zip.BFilterItem;
import com.zalrano.effect.store.wbcamera.SCFilterItem;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.camera.Storage;
import com.zalrano.weibocamera.opengl.BaseProgram;
import com.zalrano.weibocamera.opengl.FBOHelper;
import com.zalrano.weibocamera.opengl.FilterProgram;
import com.zalrano.weibocamera.opengl.FinalProgram;
import com.zalrano.weibocamera.opengl.SmoothProgram;
import com.zalrano.weibocamera.opengl.TextureHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FilterGLSurfaceView extends GLSurfaceView {
    /**
     * Starting aspect ratio, meaning no ratio has been set; setAspectRatio(int, int) leaves the
     * ratio unchanged when either size is zero.
     */
    public static final float DONT_CARE = 0.f;
    
    private FilterRender mRender;
    private float mAspectRatio = DONT_CARE;
    /**
     * Set by setAspectRatio(int, int) and overwritten by onSurfaceChanged with the real surface
     * size; onDrawFrame uses it as the on-screen viewport.
     */
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    /**
     * Committed rotation and mirror state; onSurfaceCreated reapplies it to each new base program,
     * and deRotateMirrorCancel restores it.
     */
    private int mRotationDegree = 0;
    private boolean mMirrorRevert = false;
    /**
     * Fallback image source, read only by onSurfaceCreated, so it must be set before the surface
     * is created to take effect.
     */
    private String mImageUri;
    
    /**
     * The sizes are stored even when zero, but the ratio only changes when both are non-zero; for
     * example 1080x1440 gives 0.75.
     */
    public void setAspectRatio( int nWidth, int nHeight ) {
        mPreviewWidth = nWidth;
        mPreviewHeight = nHeight;
        
        if( nWidth != 0 && nHeight != 0 ) {
            setAspectRatio( (float)nWidth / (float)nHeight );
        }
    }
    
    /**
     * Exact float comparison, so repeating the same ratio does not trigger another layout pass.
     */
    public void setAspectRatio( float aspectRatio ) {
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
            invalidate();
        }
    }
    
    public void setImageUri( String uri ) {
        mImageUri = uri;
    }
    
    public FilterGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public FilterGLSurfaceView(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        // The ES 2.0 context version has to be chosen before setRenderer is called.
        setEGLContextClientVersion( 2 );
        mRender = new FilterRender();
        setRenderer( mRender );
    }

    public int getPreviewWidth() {
        return mPreviewWidth;
    }
    
    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Discards every doRotate and doMirror change made since the last deRotateMirrorOK by pushing
     * the committed values back onto the program.
     */
    public void deRotateMirrorCancel() {
        mRender.getBaseProgram().setRotaionDegree( mRotationDegree );
        mRender.getBaseProgram().setMirrorRevert( mMirrorRevert );
    }
    
    public void deRotateMirrorOK() {
        mRotationDegree = mRender.getBaseProgram().getRotaionDegree();
        mMirrorRevert = mRender.getBaseProgram().isMirrorRevert();
    }
    
    /**
     * Reports only the committed state, not changes that are still pending on the program.
     */
    public boolean isRotate() {
        return mRotationDegree != 0 || mMirrorRevert;
    }
    
    /**
     * Adding 360 before subtracting 90 keeps the value non-negative: 0 gives 270, and 90 gives
     * 360, which wraps to 0. This holds for stored degrees in 0..359.
     */
    public void doRotate() {
        int degree = mRender.getBaseProgram().getRotaionDegree() + 360;
        degree -= 90;
        if( degree >= 360 ) {
            degree -= 360;
        }
        mRender.getBaseProgram().setRotaionDegree( degree );
    }
    
    public void doMirror() {
        boolean mirror = !mRender.getBaseProgram().isMirrorRevert();
        mRender.getBaseProgram().setMirrorRevert( mirror );
    }
    
    /**
     * The level is applied only when the item differs from the current one; use doFilterLevel to
     * change the level of the same filter.
     */
    public void doFilter( SCFilterItem item, float nLevel ) {
        mRender.loadFilterProgram( item, nLevel );
    }
    
    public void doFilterLevel( float nLevel ) {
        mRender.doFilterLevel( nLevel );
    }
    
    public String getFilterID() {
        return mRender.getFilterID();
    }
    
    /**
     * The smoothing program is created on first use and kept; later calls only change its level
     * and on/off state.
     */
    public void doSmooth( boolean bSmooth, float nLevel ) {
        SmoothProgram sprogram = mRender.loadSmoothProgram();
        sprogram.setLevel( nLevel );
        sprogram.setRun( bSmooth );
    }
    
    /**
     * Returns "1" while smoothing is on, and "0" when it is off or was never created.
     */
    public String useBeauty() {
        SmoothProgram sProgram = mRender.getSmoothProgram();
        boolean bUseBeauty = false;
        if (sProgram != null) {
            bUseBeauty = sProgram.isRun();
        }

        return bUseBeauty ? "1" : "0";
    }
    
    /**
     * Returns "0.0" unless smoothing exists and is running.
     */
    public String getBeautyValue() {
        SmoothProgram sProgram = mRender.getSmoothProgram();
        float fLevel = 0.0f;
        if (sProgram != null && sProgram.isRun()) {
            fLevel = sProgram.getLevel();
        }

        return String.valueOf(fLevel);
    }
    
    /**
     * Schedules a one-shot export; the image is written during the next onDrawFrame.
     */
    public void doOutput( Handler handler, Bitmap bitmapStickerLayer ) {
        mRender.doOutput( handler, bitmapStickerLayer );
    }
    
    /**
     * GLSurfaceView.Renderer that owns the GL programs and the offscreen buffers, and carries out
     * the pass chain and the export.
     */
    private class FilterRender implements Renderer {
        /**
         * Indices into the FBO helper's textures. SCENE holds the base pass, and OUT_1 and OUT_2
         * take turns as targets for smoothing and filtering.
         */
        private static final int TEX_IDX_SCENE = 0;
        private static final int TEX_IDX_OUT_1 = 1;
        private static final int TEX_IDX_OUT_2 = 2;
        /**
         * Replaced by the size of the loaded input bitmap.
         */
        private int mBitmapWidth = 720;
        private int mBitmapHeight = 720;
        private int inputImageTexture;
        private BaseProgram baseProgram;
        private FilterProgram filterProgram;
        private SCFilterItem mSCFilterItem;
        private SmoothProgram smoothProgram;
        private FBOHelper fboHelper;
        /**
         * Fixed export size, used for the export viewport, glReadPixels and the bitmap.
         */
        private final int mOutputWidth = 720;
        private final int mOutputHeight = 720;
        private FinalProgram finalProgram;
        /**
         * Kept here so onSurfaceCreated can reapply it to a rebuilt final program.
         */
        private float filterLevel = 1.0f;
        /**
         * One-shot export flag. doOutput sets it, and it is cleared after the export frame and
         * again in onSurfaceCreated.
         */
        private boolean bOutput = false;
        /**
         * GL texture name of the sticker uploaded for a pending export, or 0 when there is none;
         * it is deleted after the export frame.
         */
        private int mStickerTexture = 0;
        /**
         * Receives message 1001 with the saved Uri, or 1002 when saving fails.
         */
        private Handler mMainHandler;
        
        public BaseProgram getBaseProgram() {
            return baseProgram;
        }
        
        public FilterProgram getFilterProgram() {
            return filterProgram;
        }
        
        public SmoothProgram getSmoothProgram() {
            return smoothProgram;
        }
        
        /**
         * Falls back to "100" when no filter has been chosen; otherwise returns the filterId of
         * the item's zip data.
         */
        public String getFilterID() {
            String filterId = "100";
            if( mSCFilterItem != null ) {
                BFilterItem ds = mSCFilterItem.mZipDS;
                filterId = ds.filterId;
            }
            return filterId;
        }
        
        /**
         * Items are compared by reference, so passing the current item again does nothing. For the
         * filter with id "100" no program is loaded and the level is left unchanged, and
         * onDrawFrame skips the filter pass.
         */
        public FilterProgram loadFilterProgram( SCFilterItem item, float nLevel ) {
            if( item != mSCFilterItem ) {
                mSCFilterItem = item;
                
                if( !isOrignalFilter() ) {
                    filterProgram.loadProgram( item );
                    filterLevel = nLevel;
                    finalProgram.setLevle( filterLevel );
                }
            }
            
            return filterProgram;
        }
        
        public void doFilterLevel( float nLevel ) {
            filterLevel = nLevel;
            finalProgram.setLevle( filterLevel );
        }
        
        /**
         * If uploading the sticker fails, only the stack trace is printed and the export still
         * goes ahead without the sticker layer.
         */
        public void doOutput( Handler handler, Bitmap bitmapStickerLayer ) {
            bOutput = true;
            mMainHandler = handler;
        
            if( bitmapStickerLayer != null && !bitmapStickerLayer.isRecycled() ) {
                try {
                    int stickerLayerTexture = TextureHelper.loadTextureFromBitmap( bitmapStickerLayer );
                    finalProgram.setInputImageTexture3( stickerLayerTexture );
                    mStickerTexture = stickerLayerTexture;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        public SmoothProgram loadSmoothProgram() {
            if( smoothProgram == null ) {
                smoothProgram = new SmoothProgram();
                smoothProgram.loadProgram();
            }
            return smoothProgram;
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new context has none of the old GL objects, so any pending export and sticker
            // texture name are dropped.
            bOutput = false;
            mStickerTexture = 0;
            
            fboHelper = new FBOHelper();
            baseProgram = new BaseProgram();
            baseProgram.load( R.raw.vshaderbase_enc, R.raw.fshaderbase_enc );
            baseProgram.setupProgram();
            // Applies the committed values, not changes that were never confirmed with
            // deRotateMirrorOK.
            baseProgram.setRotaionDegree( mRotationDegree );
            baseProgram.setMirrorRevert( mMirrorRevert );
            
            loadInputTextureFromUri();
            baseProgram.setInputImageTexture( inputImageTexture );
            
            // Three textures, matching indices 0 to 2 used by onDrawFrame.
            fboHelper.init( 1024, 1024, 3 );
            
            filterProgram = new FilterProgram();
            
            finalProgram = new FinalProgram();
            finalProgram.loadProgram();
            
            // Programs were just rebuilt, so a filter chosen before the surface was recreated is
            // loaded again with its level.
            if( mSCFilterItem != null && !isOrignalFilter() ) {
                filterProgram.loadProgram( mSCFilterItem );
                finalProgram.setLevle( filterLevel );
            }
            
            // The old smoothing program belongs to the previous context. It is rebuilt with the
            // same level only if it was running; otherwise it is dropped, so useBeauty then
            // returns "0".
            if( smoothProgram != null ) {
                if( smoothProgram.isRun() ) {
                    float level = smoothProgram.getLevel();
                    smoothProgram = null;
                    
                    loadSmoothProgram();
                    if( smoothProgram != null ) {
                        smoothProgram.setLevel( level );
                        smoothProgram.setRun( true );
                    }
                } else {
                    smoothProgram = null;
                }
            }   
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            
            // Base pass into the scene texture. The vertical flip is on for preview frames and off
            // only for the export frame.
            fboHelper.bind();
            fboHelper.bindTexture(TEX_IDX_SCENE);
            GLES20.glClearColor(0, 0, 0, 1);
            if( bOutput ) {
                baseProgram.setRevertUpDown( false );
            } else {
                baseProgram.setRevertUpDown( true );
            }
            baseProgram.doDrawFrame(gl);
            
            // inputTexture always names the last texture written, and outputTexture the next free
            // one. With both smoothing and filtering the chain is SCENE, then OUT_1, then OUT_2,
            // leaving input OUT_2 and output OUT_1.
            int inputTexture = TEX_IDX_SCENE;
            int outputTexture = TEX_IDX_OUT_1;
            boolean bFilter = false;

            if (smoothProgram != null && smoothProgram.isRun()) {
                fboHelper.bind();
                fboHelper.bindTexture(outputTexture);
                smoothProgram.setInputImageTexture(fboHelper.getTexture(inputTexture));
                smoothProgram.doDrawFrame(gl);
                
                inputTexture = outputTexture;
                outputTexture = (outputTexture == TEX_IDX_OUT_1) ? TEX_IDX_OUT_2 : TEX_IDX_OUT_1;
                bFilter = true;
            }
            
            if( mSCFilterItem != null && !isOrignalFilter() ) {
                fboHelper.bind();
                fboHelper.bindTexture( outputTexture );
                filterProgram.setInputImageTexture( fboHelper.getTexture( inputTexture ) );
                filterProgram.doDrawFrame(gl);
                
                inputTexture = outputTexture;
                outputTexture = ( outputTexture == TEX_IDX_OUT_1 ) ? TEX_IDX_OUT_2 : TEX_IDX_OUT_1;
                bFilter = true;
            }
            
            // Preview frames draw to the default framebuffer at surface size. The export frame
            // draws into the free offscreen texture at 720x720, so glReadPixels later reads from
            // it.
            if( !bOutput ) {
                GLES20.glBindFramebuffer( GLES20.GL_FRAMEBUFFER, 0 );
                GLES20.glViewport(0, 0, mPreviewWidth, mPreviewHeight );
            } else {
                fboHelper.bind();
                fboHelper.bindTexture( outputTexture );
                GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight );
            }

            // The final program always gets the untouched scene; the processed result goes in as
            // the second input only if at least one pass ran, and -1 otherwise.
            finalProgram.setInputImageTexture( fboHelper.getTexture( TEX_IDX_SCENE ) );
            if( bFilter ) {
                finalProgram.setInputImageTexture2( fboHelper.getTexture( inputTexture ) );
            } else {
                finalProgram.setInputImageTexture2(  -1 );
            }
            
            finalProgram.doDrawFrame(gl);
            
            // Runs after the final pass, while the export target is still bound. It reads the
            // pixels, then clears the flag, detaches the sticker input and deletes its texture.
            if( bOutput ) {
                outPutBitmap();
                bOutput = false;
                finalProgram.setInputImageTexture3( -1 );
                if( mStickerTexture != 0 ) {
                    GLES20.glDeleteTextures( 1, new int[] { mStickerTexture }, 0 );
                    mStickerTexture = 0;
                }
            }
            
        }
        
        /**
         * Runs on the GL thread in the middle of onDrawFrame. It copies the RGBA pixels of the
         * bound framebuffer into an ARGB_8888 bitmap, saves them as a JPEG at quality 95 and posts
         * 1001 with the Uri. Any exception posts 1002 instead.
         */
        private void outPutBitmap() {
            Bitmap bitmap = null;
            // 720 x 720 x 4 bytes = 2,073,600 bytes, one RGBA byte per channel per pixel.
            ByteBuffer mPixelBuf = ByteBuffer.allocateDirect(mOutputWidth*mOutputHeight*4);
            mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);
            mPixelBuf.rewind();
            GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuf);
            
            ByteArrayOutputStream baos = null;
            try {
                bitmap = Bitmap.createBitmap( mOutputWidth, mOutputHeight, Bitmap.Config.ARGB_8888 );

                // Rewound so the copy starts from the first pixel of the buffer.
                mPixelBuf.rewind();
                bitmap.copyPixelsFromBuffer(mPixelBuf);

                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
                byte[] data = baos.toByteArray();
                Uri saveUri = Storage.saveImage(FilterGLSurfaceView.this.getContext().getContentResolver(),
                                data, null, bitmap.getWidth(), bitmap.getHeight());
                if (mMainHandler != null) {
                    Message msg = mMainHandler.obtainMessage(1001, saveUri);
                    mMainHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                            e.printStackTrace();
                if (mMainHandler != null) {
                    Message msg = mMainHandler.obtainMessage(1002);
                    mMainHandler.sendMessage(msg);
                }
            } finally {
                try {
                    if( baos != null ) {
                        baos.close();
                    }
                    // The bitmap is only needed to produce the JPEG bytes, so it is recycled
                    // whether saving succeeded or failed.
                    if( bitmap != null && !bitmap.isRecycled() ) {
                        bitmap.recycle();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * True only when the current item's id equals "100"; false when there is no item or its id
         * is empty.
         */
        private boolean isOrignalFilter() {
            if (mSCFilterItem != null) {
                if (!TextUtils.isEmpty(mSCFilterItem.getFilterId())) {
                    String strFilterId1 = "100";
                    return strFilterId1.compareTo(mSCFilterItem.getFilterId()) == 0;
                }
            }

            return false;
        }
        
        /**
         * Prefers the bitmap cached in memory under "processimage" and falls back to decoding the
         * file behind mImageUri. If neither gives a bitmap, or the upload throws,
         * inputImageTexture keeps its previous value.
         */
        private void loadInputTextureFromUri() {
            
            Bitmap inputBitmap = ImageLocal.getInstance().getBitmapFromMemCache("processimage");
            if (inputBitmap != null && !inputBitmap.isRecycled()) {
                mBitmapWidth = inputBitmap.getWidth();
                mBitmapHeight = inputBitmap.getHeight();
                try {
                    inputImageTexture = TextureHelper.loadTextureFromBitmap(inputBitmap , false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if( mImageUri != null ) {
                Uri uri = Uri.parse( mImageUri );
                String imagePath = FileUtil.getPathFromUri( getContext(), uri );
                Bitmap bitmap = TextureHelper.getBitmapFromAssetsOrFile( imagePath );
                if( bitmap != null ) {
                    mBitmapWidth = bitmap.getWidth();
                    mBitmapHeight = bitmap.getHeight();
                    try {
                        inputImageTexture = TextureHelper.loadTextureFromBitmap( bitmap, true );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } 

        }
        
    }
}
