/*
 * Shows a horizontally scrolling row of recommended users under a title and a more link, and
 * routes both that link and a trailing more tile to a fuller user list. updateView appends a
 * shared sentinel DUser to the bound list, the nested adapter binds each element through
 * RecyclerViewHolder, and that holder draws the sentinel as the more tile. Titles and destinations
 * depend on whether the hosting fragment is a SquareFragmentPeople or a SquareFragmentWall.
 */
package com.zalrano.activity.square;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.speeader.Injector;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.model.response.DUser;
import com.zalrano.model.response.DUserList;
import base.utils.Logger;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

import java.util.List;

public class VSquareUserRecommend extends BViewHolder implements View.OnClickListener {

    static final String TAG = VSquareUserRecommend.class.getSimpleName();

    /**
     * A single shared instance marks the end-of-row tile; the holder recognises it by its
     * bLastItemTag flag and updateView recognises it by identity.
     */
    static DUser LastItem = new DUser();
    static {
        LastItem.bLastItemTag = true;
    }

    static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
        private List<?> mList;

        private Fragment mFragment;
        private Context mContext;
        private RecyclerView mView;

        public void setList(List<?> list) {
            mList = list;
        }

        public List<?> getList() {
            return mList;
        }

        public Fragment getFragment() {
            return mFragment;
        }

        public Context getContext() {
            return mContext;
        }

        /**
         * The adapter attaches itself to the given RecyclerView and takes its context from it, so
         * constructing it is enough to wire the list.
         */
        public RecyclerViewAdapter(RecyclerView view, Fragment f) {
            mView = view;
            mContext = mView.getContext();
            mFragment = f;
            view.setAdapter(this);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, giving zero items rather than failing.
            return getList() == null ? 0 : getList().size();
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder viewHolder, int position) {
            viewHolder.updateView(getList().get(position), position);
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerViewHolder(getContext(), getFragment());
        }

    }

    static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Activity mActivity;
        private Context mContext;
        private Fragment mFragment;

        public Activity getActivity() {
            return mActivity;
        }

        public Fragment getFragment() {
            return mFragment;
        }

        public RecyclerViewHolder(Context context, Fragment fragment) {
            // Inflating with a null parent means the item root's layout params from XML are not
            // resolved against the RecyclerView.
            this(LayoutInflater.from(context).inflate(R.layout.square_user_recommend_item, null), fragment);
        }

        public RecyclerViewHolder(View itemView, Fragment fragment) {
            super(itemView);
            mFragment = fragment;
            mContext = itemView.getContext();
            // The cast requires the item view's context to be an Activity; getActivity returns
            // this value.
            mActivity = (Activity) mContext;
            mHead = (CustomUserHeadView) itemView.findViewById(R.id.user_head);
            mName = (TextView) itemView.findViewById(R.id.user_name);
            mMore = itemView.findViewById(R.id.user_more);
            mMore.setOnClickListener(this);
        }

        public CustomUserHeadView mHead;

        public TextView mName;

        private View mMore;

        public void updateView(Object dataObj, int position) {
            Logger.verbose(TAG, "updateView -> " + dataObj + " position -> " + position);
            if(dataObj instanceof DUser){
                DUser data = (DUser) dataObj;
                // The sentinel shows a fixed drawable, an empty name and the more button; real
                // users hide the button again, since holders are reused across positions.
                if(data.bLastItemTag){
                    mHead.updateViewResouce(R.drawable.square_user_item_more);
                    mMore.setVisibility(View.VISIBLE);
                    mName.setText("");
                }else{
                    mMore.setVisibility(View.GONE);
                    // Inside the people fragment the head view is given 3 and the position as
                    // extra arguments; elsewhere it gets only the user.
                    if(mFragment instanceof SquareFragmentPeople){
                        mHead.updateView(data, 3, position);
                    }else{
                        mHead.updateView(data);
                    }
                    mName.setText(data.getDisplayName());
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The tile performs a click on the view with id more found in the fragment's view, so
            // it acts like that link; fragments of other types get no action.
            switch(v.getId()){
                case R.id.user_more:
                    if(getFragment() instanceof SquareFragmentPeople){
                        getFragment().getView().findViewById(R.id.more).performClick();
                    }else if(getFragment() instanceof SquareFragmentWall){
                        getFragment().getView().findViewById(R.id.more).performClick();
                    }
                    break;
            }
        }

    }

    public RecyclerViewAdapter mAdapter;

    @InjectView(R.id.title)
    private TextView mTitle;

    @InjectView(R.id.more)
    private TextView mMore;

    @InjectView(R.id.recycle_view)
    private RecyclerView mRecycleView;

    public VSquareUserRecommend(View root, Fragment f) {
        super(root, f);
    }

    public VSquareUserRecommend(Context context, Fragment f) {
        super(context, R.layout.square_user_recommend, f);
    }

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();
        Injector.get(this, getRootView()).inject();
        mMore.setOnClickListener(this);
        mRecycleView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycleView.setLayoutManager(layoutManager);

        mAdapter = new RecyclerViewAdapter(mRecycleView, getFragment());
        // The people fragment gets its own title and link text; other fragments keep the text from
        // the layout.
        if(getFragment() instanceof SquareFragmentPeople){
            mTitle.setText(R.string.value_square_people_rating);
            mMore.setText(R.string.value_square_people_more);
        }

    }

    @Override
    public <T> void updateView(T dataObject, int position) {
        super.updateView(dataObject, position);
        if(dataObject instanceof DUserList){
            DUserList data = (DUserList) dataObject;
            Logger.verbose(TAG, "\t data.size -> " + data.getListSize());
            // The sentinel is appended to the model's own list unless it is already last, so
            // binding the same list again adds it only once; an empty list becomes just the more
            // tile, and a null list is passed on and shows nothing.
            if(data.getList() != null
                    && (data.getList().isEmpty() || data.getList().get(data.getList().size() - 1) != LastItem)){
                data.getList().add(LastItem);
            }
            mAdapter.setList(data.getList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.more:
                // From the wall fragment the link opens MainActivity with SQUARE_PEOPLE; from the
                // people fragment it opens the rating list with RATING_24H; other fragments get no
                // action.
                if(getFragment() instanceof SquareFragmentWall){
                    MainActivity.jumpToThis(getActivity(), getFragment(), MainViewHolder.ECmd.SQUARE_PEOPLE);
                }else if(getFragment() instanceof SquareFragmentPeople){
                    SquarePeopleRatingActivity.jumpToThis(getActivity(), getFragment(), SquarePeopleListFragment.ECmd.RATING_24H);
                }
                break;
        }
    }

}
