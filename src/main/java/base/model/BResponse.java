/*
 * Base for server responses that fills and dumps its fields with Gson through GsonUtils and
 * parcels them by reflection through BParcelableDS; its defaults report valid, new and list-free
 * data.
 */
package base.model;

import android.os.Parcel;

import base.utils.GsonUtils;
import base.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BResponse extends BParcelableDS implements IResponse {
   
    protected BResponse(Parcel source) {
        super(source);
    }

    public BResponse() {
        super();
    }

    @Override
    public void convert(JSONObject obj) throws JSONException {
        GsonUtils.convert(obj, this);
    }

    @Override
    public JSONObject reconvertJSONObject() throws JSONException {
        return GsonUtils.reconvert(this);
    }
    
    @Override
    public boolean isInValid() {
        return false;
    }

    @Override
    public boolean hasNew() {
        return true;
    }

    @Override
    public List<? extends IResponse> getList() {
        return null;
    }
    
    @Override
    public String toString() {
        String s;
        try {
            // Shows the Gson-reconverted JSON, or an empty string when reconversion throws.
            s = reconvertJSONObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        Logger.verbose(TAG, "onDestory");
    }

    /**
     * Empty here; BRequest calls it after each conversion with the request and raw JSON, so
     * subclasses may override it.
     */
    @Deprecated
    @Override
    public void onConverted(IRequest request, JSONObject orginalJsonObject) {
    }
}
