/*
 * Base ListView adapter that holds the data list, the list view and its activity; subclasses
 * supply getView. The constructor attaches the adapter to the list right away, and getModel finds
 * the screen's model through ControllerHelper using the activity and the optional fragment.
 */
package base.display;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zalrano.weibocamera.WBCameraModel;

import java.util.List;

/**
 * 使用ListView封装adapter，这里只需要重载getView()
 */
public abstract class BListAdapter extends BaseAdapter{
	protected final String TAG = this.getClass().getSimpleName();
	protected List<?> mList;
	protected ListView mListView;
	private Context mContext;
	private Activity mActivity;
	protected Fragment mFragment; //如果display是fragment，我们记录它的fragment指针下
	public BListAdapter(ListView listView, List<?> dataList) {
		mListView = listView;
		mList = dataList;
		mContext = listView.getContext();
		// The list view's context must be an Activity, otherwise this cast throws.
		mActivity = (Activity)mContext;
		// The list may call getCount during setAdapter, before a subclass constructor body runs
		// and before the fragment constructor sets mFragment; getCount needs only mList, set
		// above.
		mListView.setAdapter(this);
	}
	public BListAdapter(Fragment fragment,ListView listView, List<?> dataList){
		this(listView,dataList);
		mFragment = fragment;
	}
	public Fragment getFragment(){
		return mFragment;
	}
	public final Context getContext() {
		return mContext;
	}

	public final Activity getActivity(){
		return mActivity;
	}
	public List<?> getList() {
		return mList;
	}
	@Override
	public int getCount() {
		return mList == null?0:mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList == null?0:mList.get(position);
	}
	/**
	 * Only swaps the reference; the list shows the new data after notifyDataSetChanged is called.
	 */
	public void setArrayList(List list) {
		mList = list;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change when items are inserted or removed.
		return (long) position;
	}
	
	public WBCameraModel getModel(){
		return ControllerHelper.getModel(getActivity(), getFragment());
	}
}
