/*
 * Describes a parcelable response that fills itself from a JSONObject and can rebuild one, exposes
 * a child list, validity and newness checks, and conversion and teardown hooks.
 */
package base.model;

import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface IResponse extends Parcelable{
    public void convert(JSONObject aJson) throws JSONException;
    public  List<? extends IResponse> getList();

    JSONObject reconvertJSONObject() throws JSONException;

    public boolean isInValid();
	public void onConverted(IRequest aRequest,JSONObject aJson);
    public boolean hasNew();
    public void onDestory();
}
