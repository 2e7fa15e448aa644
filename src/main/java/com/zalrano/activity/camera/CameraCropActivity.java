/*
 * Shows one image chosen by URI for cropping and editing, then hands the result to FilterActivity.
 * onCreate loads a downscaled, EXIF-rotated bitmap into a TouchImageView. Pressing OK compresses
 * the edited bitmap to JPEG, copies EXIF and current-location data into the upload info, and
 * stores the JPEG through Storage. It then caches the bitmap and starts FilterActivity with
 * request code 2002. If that activity returns cancelled with a "URI" extra, the stored copy is
 * deleted again. Location recording follows onResume and onPause.
 */
package com.zalrano.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import base.utils.FileUtil;
import base.utils.ImageLocal;

import com.zalrano.model.response.DTagSystem;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.camera.Exif;
import com.zalrano.weibocamera.camera.LocationManager;
import com.zalrano.weibocamera.camera.Storage;
import com.zalrano.weibocamera.camera.Util;
import com.zalrano.weibocamera.camera.ui.TouchImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraCropActivity extends WBCameraActivity {
    private TouchImageView cropView;
    private Bitmap mBitmap;
    private RUPictureZalrano ruPictureZalrano;
    private DTagSystem mTagSystemAuto;
    private LocationManager mLocationManager;
    private View okBtn, prevBtn;
    private Exif mExif = null;
    private String _uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cameracrop);
        // A fresh launch reads the URI and auto tag data from the intent. A recreated activity
        // restores them, along with the upload info filled so far, from the bundle written in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            _uri = getIntent().getExtras().getString("URI");
            ruPictureZalrano = new RUPictureZalrano();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mTagSystemAuto = bundle.getParcelable("IMAGETAGSYSTEMAUTO");

            }
        } else {
            _uri = savedInstanceState.getString("URI");
            ruPictureZalrano = savedInstanceState.getParcelable("IMAGEINFO");
            mTagSystemAuto = savedInstanceState.getParcelable("IMAGETAGSYSTEMAUTO");
        }
        cropView = (TouchImageView) findViewById(R.id.cropview);
        prevBtn = findViewById(R.id.camera_crop_eidtor_top_cancel);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraCropActivity.this.finish();
            }
        });
        okBtn = findViewById(R.id.cropok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Width and height come from the edited bitmap before compression and are passed
                // to saveImage as the stored image size.
                Bitmap bitmap = cropView.getBitmapEffect();
                ByteArrayOutputStream baos = null;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                byte[] data = null;
                try {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 98, baos);
                    data = baos.toByteArray();
                    Location location = null;
                    // Must run before the bundle is built, because the same RUPictureZalrano
                    // object is put into it below.
                    setImageInfo();

                    // The returned content Uri goes to FilterActivity as "URI". The same key comes
                    // back in onActivityResult to find this copy for deletion.
                    Uri uri = saveImage(data, location, w, h);

                    // Stored under the key "processimage", replacing any bitmap cached there
                    // earlier.
                    ImageLocal.getInstance().addBitmapToCacheInsteadofOld("processimage", bitmap);
                    Intent intent = new Intent(CameraCropActivity.this, FilterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("URI", uri.toString());
                    bundle.putParcelable("IMAGEINFO", ruPictureZalrano);
                    if (mTagSystemAuto != null) {
                        bundle.putParcelable("IMAGETAGSYSTEMAUTO", mTagSystemAuto);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2002);
                } finally {
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        mBitmap = getBitmap(_uri);
        // getBitmap returns null when the URI is missing or the stream cannot be opened. The
        // activity then shows a toast and closes.
        if (mBitmap == null) {
            Toast.makeText(this, getResources().getString(R.string.open_album_image_wrong),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            cropView.setImageBitmap(mBitmap);
            // Created only after a successful load. The null checks in setImageInfo, onResume and
            // onPause skip location work otherwise.
            mLocationManager = new LocationManager(this, null);
        }
    }

    private void setImageInfo() {
        // mExif is set only when getBitmap resolves the URI to a file path. Without a path,
        // setImageInfo returns early, so is_album and the EXIF fields stay unset.
        if (ruPictureZalrano == null || mExif == null) {
            return;
        }
        ruPictureZalrano.is_album = "1";
        // Coordinates from the file's EXIF go into exif_info. The device's current fix goes
        // separately into lat and longitude.
        if(Exif.isValidLocation(mExif.latitude, mExif.longitude)){
            try {
                ruPictureZalrano.exif_info.latitude = String.valueOf(mExif.latitude);
                ruPictureZalrano.exif_info.longitude = String.valueOf(mExif.longitude);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
      
        if (mLocationManager != null) {
            Location loc =  mLocationManager.getCurrentLocation();
            if(loc!=null&&Exif.isValidLocation(loc.getLatitude(), loc.getLongitude())){
                try {
                    ruPictureZalrano.lat = String.valueOf(loc.getLatitude());
                    ruPictureZalrano.longitude = String.valueOf(loc.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
        }
        // Copied without checks. This replaces the file-modified time that getBitmap wrote into
        // datetime with the EXIF value.
        ruPictureZalrano.exif_info.aperture_value = mExif.aperture;
        ruPictureZalrano.exif_info.datetime = mExif.dateTime;
        ruPictureZalrano.exif_info.exposure_mode = mExif.exposureTime;
        ruPictureZalrano.exif_info.focal_length = mExif.focalLength;
        ruPictureZalrano.exif_info.iso_speed_ratings = String.valueOf(mExif.iso);
        ruPictureZalrano.exif_info.make = mExif.make;
        ruPictureZalrano.exif_info.model = mExif.model;
        ruPictureZalrano.exif_info.white_balance = mExif.whiteBalance;

    }

    private Uri saveImage(byte[] data, Location loc, int width, int height) {
        // The fix is copied so the stored location is independent of the caller's object, and null
        // stays null. The click handler always passes null here.
        Location location = loc == null ? null : new Location(loc);
        long dateTaken = System.currentTimeMillis();
        String title = Util.createJpegName(dateTaken);
        // Orientation is read from the JPEG bytes, so it reflects the compressed bitmap rather
        // than the source file.
        int orientation = Exif.getOrientation(data);
        Uri uri = Storage.addImage(getContentResolver(), title, dateTaken, location, orientation, data, width, height);
        return uri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded bitmap unless it was already recycled.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLocationManager != null) {
            // Location recording runs only while the activity is in the foreground.
            mLocationManager.recordLocation(true);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationManager != null) {
            mLocationManager.recordLocation(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("URI", _uri);
        outState.putParcelable("IMAGEINFO", ruPictureZalrano);
        if (mTagSystemAuto != null) {
            outState.putParcelable("IMAGETAGSYSTEMAUTO", mTagSystemAuto);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result from request 2002 that carries a "URI" extra deletes the saved
        // intermediate image. All other results leave it in storage.
        if (requestCode == 2002) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    String imagepath = data.getStringExtra("URI");
                    if (null != imagepath) {
                        Storage.delImage(getContentResolver(), Uri.parse(imagepath));
                    }
                }
            }
        }
    }

    private Uri getImageUri(String uri) {
        if (uri == null) {
            return null;
        }
        return Uri.parse(uri);
    }

    private Bitmap getBitmap(String uri) {
        Bitmap resultb = null;
        Uri inputfile = getImageUri(uri);
        if(inputfile != null){
            // The path is used for the EXIF read and the file timestamp. If the path is empty,
            // both are skipped and the bitmap is still decoded from the Uri.
            String realPath = FileUtil.getPathFromUri(this, inputfile);
            if(!TextUtils.isEmpty(realPath)){
                mExif = new Exif(realPath);
                mExif.isCamera = false;
                File file = new File(realPath);
                if (file != null || !file.exists()) {
                    long modifiedTime = file.lastModified();
                    // The file's last-modified time, formatted as "yyyy-MM-dd HH:mm:ss", becomes
                    // the default capture time. setImageInfo can overwrite it later.
                    SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(modifiedTime);
                    String time = myFmt.format(date);
                    ruPictureZalrano.exif_info.datetime = time;
                }
            }
            InputStream resultin = null;
            try {
                resultin = getContentResolver().openInputStream(inputfile);

                BitmapFactory.Options opt = new BitmapFactory.Options();
                // This pass only measures: no pixels are decoded and the stream is used up. The
                // overload then opens its own stream for the real decode.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(resultin, null, opt);
                // Target length for the longer side, passed on to the sampling overload.
                int image_size = 1024;
                resultb = getBitmap(inputfile, image_size, opt.outWidth, opt.outHeight);

            } catch (FileNotFoundException e) {
                resultb = null;
                e.printStackTrace();
            } finally {
                if (resultin != null) {
                    try {
                        resultin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return resultb;
    }

    private Bitmap getBitmap(Uri inputfile, int max_size, int srcW, int srcH) {
        Bitmap resultb = null;
        InputStream resultin = null;
        boolean isOOM = false;
        // Sizes below 256 are rejected. Because of the halving retry below, an image that still
        // runs out of memory at 256 causes a call with 128, which throws here.
        if (max_size < 256) {
            throw new IllegalArgumentException(
                    "Argument what is max_size value incurrent. It must great than 256.");
        }
        try {
            int inSampleSize = 1;
            if (srcH > max_size || srcW > max_size) {
                // 计算出实际宽高和目标宽高的比率
                double ratio = (double) max_size / Math.max(srcH, srcW);
                // Rounds the shrink factor to the nearest power of two. For 4000×3000 and 1024:
                // ratio = 0.256, log(0.256)/log(0.5) ≈ 1.97, rounded to 2, so inSampleSize = 4 and
                // the width becomes 1000. Because of rounding, a side can stay above max_size: a
                // 2500-pixel side gives 1.29, rounded to 1, so the factor is 2 and the side is
                // 1250.
                inSampleSize = (int) Math.pow(2, (int) Math.round(Math.log(ratio) / Math.log(0.5)));
            }

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = inSampleSize;
            resultin = getContentResolver().openInputStream(inputfile);
            resultb = BitmapFactory.decodeStream(resultin, null, opt);

            String uriPath = FileUtil.getPathFromUri(this, inputfile);
            // Applies the rotation implied by the file's EXIF orientation. createBitmap can return
            // the same object for an identity matrix, so the source is recycled only when a new
            // bitmap was made.
            Matrix matrix = FileUtil.getExifInterfaceMatrix(uriPath);
            if (matrix != null) {
                Bitmap bm = resultb;
                resultb = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                if (!bm.equals(resultb)) {
                    bm.recycle();
                }
            }
        } catch (FileNotFoundException e) {
            throw new NullPointerException(e.getMessage());
        } catch (OutOfMemoryError e) {
            // Closes the stream first, then retries with half the target size. The flag stops the
            // finally block from closing it a second time.
            isOOM = true;
            if (resultin != null) {
                try {
                    resultin.close();
                } catch (IOException ex) {
                }
            }
            resultin = null;
            // Retry with half the target size
            resultb = getBitmap(inputfile, max_size / 2, srcW, srcH);
        } catch (Exception e) {
            resultb = null;
            e.printStackTrace();
        } finally {
            if (!isOOM) {
                if (resultin != null) {
                    try {
                        resultin.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
        return resultb;
    }
}
