/*
 * Error payload with code, level and message, filled by Gson from failed responses and parcelled
 * by hand rather than by reflection. isNeedForceLogOut flags three specific codes.
 */
package base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FailedResponseDS extends BResponse {

    public static final Parcelable.Creator<FailedResponseDS> CREATOR = new Parcelable.Creator<FailedResponseDS>() {
        public FailedResponseDS createFromParcel(Parcel in) {
            return new FailedResponseDS(in);
        }

        public FailedResponseDS[] newArray(int size) {
            return new FailedResponseDS[size];
        }
    };
    static final String CODE_ILLEGAL_MINUS_1 = "-1";
    static final String CODE_FAILED_0 = "0";
    static final String CODE_SUCCESS_1 = "1";
    static final String CODE_LOGIN_FAILED_FORCE_OUT_000001 = "000001";
    static final String CODE_FORCE_EXIT_1001 = "10001";

    /**
     * Overridden empty, so neither the BParcelableDS list clearing nor the BResponse logging runs.
     */
    @Override
    public void onDestory() {

    }

    public String getMessage() {
        return msg;
    }

    public int getLevel() {

        return level;
    }

    private String code;
    private int level;
    private String msg;

    public String getCode() {
        return code;
    }

    public boolean isNeedForceLogOut() {
        // Calls equals on the constants, so a null code yields false.
        return CODE_ILLEGAL_MINUS_1.equals(code)
                || CODE_LOGIN_FAILED_FORCE_OUT_000001.equals(code)
                || CODE_FORCE_EXIT_1001.equals(code);
    }

    public FailedResponseDS() {

    }

    public FailedResponseDS(String msg) {
        this.msg = msg;
    }

    public FailedResponseDS(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes code, level and message in the order readFromParcel reads them.
        dest.writeString(getCode());
        dest.writeInt(getLevel());
        dest.writeString(getMessage());

    }

    /**
     * The BParcelableDS Parcel constructor calls this override, and the three fields have no
     * initializers, so the values read here survive construction.
     */
    @Override
    public void readFromParcel(Parcel source) {
        code = source.readString();
        level = source.readInt();
        msg = source.readString();
    }
}
