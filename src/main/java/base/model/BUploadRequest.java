/*
 * Abstract upload request whose payload is a LinkedHashMap of post items, together with the
 * parcelable media item types that can go in it. Its key and validity come from the post items
 * rather than the JSON body. A transient upload status, starting at INITIALIZE, is held for
 * callers to set and read.
 */
package base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * for upload  
 * see {@link BUploadModel}
 *
 */
public abstract class BUploadRequest extends BRequest {

    public static class USimpleAudio extends AUSimpleMediaItem {

        public USimpleAudio(File file) {
            super(file);
        }

        public USimpleAudio(Parcel in) {
            super(in);
        }

        public static Parcelable.Creator<USimpleAudio> CREATOR = new Parcelable.Creator<USimpleAudio>() {

            @Override
            public USimpleAudio[] newArray(int size) {
                return new USimpleAudio[size];
            }

            @Override
            public USimpleAudio createFromParcel(Parcel source) {
                return new USimpleAudio(source);
            }
        };

        @Override
        public String getContentType() {
            return CONTENT_TYPE_AUDIO_AMR_NB;
        }

        public USimpleAudio() {
            super();
        }
    }

    public static class USimpleImage extends AUSimpleMediaItem {

        public USimpleImage(File file) {
            super(file);
        }

        public USimpleImage(Parcel in) {
            super(in);
        }

        @Override
        public String getContentType() {
            return CONTENT_TYPE_IMAGE;
        }

        public USimpleImage() {
            super();
        }

        public static Parcelable.Creator<USimpleImage> CREATOR = new Parcelable.Creator<USimpleImage>() {

            @Override
            public USimpleImage[] newArray(int size) {
                return new USimpleImage[size];
            }

            @Override
            public USimpleImage createFromParcel(Parcel source) {
                return new USimpleImage(source);
            }
        };
    }

    /**
     * A file to upload, held only as its name and path strings, which BParcelableDS parcels by
     * reflection; the file contents are not parcelled.
     */
    public static abstract class AUSimpleMediaItem extends BParcelableDS implements IUMediaItem {
        public String mName;
        public String mPath;

        public AUSimpleMediaItem(File file) {
            // The file must be non-null; example: /sdcard/a.jpg gives name a.jpg and path
            // /sdcard/a.jpg.
            this.mName = file.getName();
            this.mPath = file.getPath();
        }

        public AUSimpleMediaItem(Parcel in) {
            super(in);
        }

        public AUSimpleMediaItem() {
            super();
        }

        public String getName() {
            return mName;
        }

        public String getPath() {
            return mPath;
        }

        @Override
        public String toString() {
            // Example: an image at /sdcard/a.jpg prints image/jpeg_/sdcard/a.jpg_a.jpg, and this
            // text enters the request key when the item is in getPostItems.
            return getContentType() + SPLITER + getPath() + SPLITER + getName();
        }
    }

    public static interface IUMediaItem {
        public static final String CONTENT_TYPE_IMAGE = "image/jpeg";
        public static final String CONTENT_TYPE_AUDIO_AMR_NB = "audio/amr_nb";

        /**
         * Name of the file to upload.
         * 
         * @return
         */
        public String getName();

        /**
         * Path of the file to upload.
         * 
         * @return
         */
        public String getPath();

        /**
         * 待上传的文件的类型
         * 
         * @return
         */
        public String getContentType();
    }

    public enum EUploadStatus {
        INITIALIZE, UPLOADING, UPLOAD_FAILED, UPLOAD_SUCCESS, UPLOAD_FINISH
    }

    public static final String POST_KEY_JSON = "json";

    // default is INITIALIZE
    private transient EUploadStatus mUploadStatus = EUploadStatus.INITIALIZE;

    public BUploadRequest(Parcel in) {
        super(in);
    }

    @Override
    public boolean isInValid() {
        // Replaces BRequest's command and body check: only a null or empty post-item map makes the
        // request invalid.
        return getPostItems() == null || getPostItems().size() == 0;
    }

    public abstract LinkedHashMap<String, Object> getPostItems();

    /**
     * weight = 90
     */
    public int getWeight() {
        return 90;
    }

    /**
     * Return the key of this request.
     * 将getPostItems() 的内容也考虑在内。
     */
    @Override
    public String getKey() {
        // The map's toString lists entries in insertion order, so the same items added in another
        // order give a different key; getId and toString return this key.
        return this.getClass().getName() + SPLITER + getCommand() + SPLITER + getPostItems();
    }

    public String getId() {
        return getKey();
    }

    /**
     * The status is transient, so it is left out of the parcel and the Gson body, and a copy
     * rebuilt from a parcel starts again at INITIALIZE.
     */
    public void setUploadStatus(EUploadStatus status) {
        this.mUploadStatus = status;
    }

    public EUploadStatus getUploadStatusStatus() {
        return mUploadStatus;
    }

    public BUploadRequest() {
        super();
    }

    @Override
    public String toString() {
        return getId();
    }
}
