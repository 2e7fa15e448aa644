/*
 * Fills one square-wall list row that holds a title block and up to six pictures, laid out in one
 * of three grids. A caller picks the grid with initViewMode. That call shows or hides the vertical
 * row and the two horizontal rows, and stores the mode. updateView later reads the stored mode to
 * route the DWallList items into the matching picture slots. The title goes to a nested
 * VSquareTitleLayout holder, which is built once in onInitiateViews.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.model.response.DWallList;
import com.zalrano.view.CustomPictureView;
import com.zalrano.weibocamera.R;

public class VPicSquareComponent extends BViewHolder {
	/**
	 * These are the mode values passed to initViewMode: MODE_3V is 2, MODE_3H is 4, MODE_3V_3H is
	 * 1 and MODE_3H_3H is 3. Neither switch has a case for MODE_3V, so it falls to the no-op
	 * default.
	 */
	final static int MODE_3V					= 1<<1;
	final static int MODE_3H					= 1<<2;
	final static int MODE_3V_3H					= 1;
	final static int MODE_3H_3H					= 3;
	
	/**
	 * Starts at MODE_3V, which updateView does not route. Until initViewMode stores 1, 3 or 4, a
	 * bind fills only the title.
	 */
	private int mCurrentMode					= MODE_3V;
	
	private VSquareTitleLayout mTitleVH;
	
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout1)
	private View m3HLayout1;
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout1_1st)
	private CustomPictureView m3HLayout1_H1;
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout1_2st)
	private CustomPictureView m3HLayout1_H2;
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout1_3st)
	private CustomPictureView m3HLayout1_H3;
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout2)
	private View m3HLayout2;
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout2_1st)
	private CustomPictureView m3HLayout2_H1;
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout2_2st)
	private CustomPictureView m3HLayout2_H2;
	@InjectView(R.id.square_wall_horizontal_1h_1h_1h_layout2_3st)
	private CustomPictureView m3HLayout2_H3;
	@InjectView(R.id.square_wall_1v_1v_1v_3h_layout)
	private View m3VLayout;
	@InjectView(R.id.square_wall_1v_1v_1v_3h_1st)
	private CustomPictureView m3VLayoutV1;
	@InjectView(R.id.square_wall_1v_1v_1v_3h_2st)
	private CustomPictureView m3VLayoutV2;
	@InjectView(R.id.square_wall_1v_1v_1v_3h_3st)
	private CustomPictureView m3VLayoutV3;
	
	
	public VPicSquareComponent(Context context, Fragment frag) {
		super(context,R.layout.square_wall_item_pic,frag);
	}

	public VPicSquareComponent(View root, Fragment frag) {
		super(root,frag);
	}
	
	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// The title sub-holder wraps this row's square_title_layout child and shares the host
		// fragment.
		mTitleVH = new VSquareTitleLayout(getRootView().findViewById(R.id.square_title_layout),getFragment());
	}
	
	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		// Objects of any other type leave both the title and the pictures untouched.
		if (dataObject instanceof DWallList) {
			mTitleVH.updateView(dataObject, position);
			DWallList data = (DWallList)dataObject;
			switch(mCurrentMode) {
				case MODE_3V_3H:{
					updateView3V_3H(data,position);
					break;
				}
				// The two modes differ only in which rows initViewMode left visible.
				// updateView3H_3H can still re-show the second row on its own.
				case MODE_3H_3H:
					/** 这两个一样 **/
				case MODE_3H:{
					updateView3H_3H(data,position);
					break;
				}
				default:{
					/** no-op **/
					break;
				}
			}
		}
	}

	/**
	 * Sets the visibility of the three row containers for the chosen grid and records the mode. A
	 * value with no case changes neither the visibility nor mCurrentMode.
	 */
	public void initViewMode(int mode) {
		switch(mode) {
			case MODE_3V_3H:{
				m3VLayout.setVisibility(View.VISIBLE);
				m3HLayout1.setVisibility(View.VISIBLE);
				m3HLayout2.setVisibility(View.GONE);
				mCurrentMode = mode;
				break;
			}
			case MODE_3H_3H:{
				m3VLayout.setVisibility(View.GONE);
				m3HLayout1.setVisibility(View.VISIBLE);
				m3HLayout2.setVisibility(View.VISIBLE);
				mCurrentMode = mode;
				break;
			}
			case MODE_3H:{
				m3VLayout.setVisibility(View.GONE);
				m3HLayout1.setVisibility(View.VISIBLE);
				m3HLayout2.setVisibility(View.GONE);
				mCurrentMode = mode;
				break;
			}
			default:{
				/** no-op **/
				break;
			}
		}
	}
	
	public void updateView3V_3H(DWallList dataObject,int position) {
		int size = dataObject.getListSize();
		// Fills at most six slots in list order. Items 0 to 2 go to the vertical views with flag
		// true, and items 3 to 5 go to the first horizontal row with flag false. A list of 8 stops
		// after index 5, and a list of 2 fills only V1 and V2.
		for(int i=0;i<size && i < 6;++i) {
			switch(i) {
				case 0:{
					m3VLayoutV1.updateView(dataObject.getList().get(i),true);
					break;
				}
				case 1:{
					m3VLayoutV2.updateView(dataObject.getList().get(i),true);
					break;
				}
				case 2:{
					m3VLayoutV3.updateView(dataObject.getList().get(i),true);
					break;
				}
				case 3:{
					m3HLayout1_H1.updateView(dataObject.getList().get(i),false);
					break;
				}
				case 4:{
					m3HLayout1_H2.updateView(dataObject.getList().get(i),false);
					break;
				}
				case 5:{
					m3HLayout1_H3.updateView(dataObject.getList().get(i),false);
					break;
				}
				default:{
					/** no-op **/
					break;
				}
			}
		}
	}
	
	public void updateView3H_3H(DWallList dataObject,int position) {
		int size = dataObject.getListSize();
		// The second row is shown only when there are items for it: size 4 shows it, size 3 hides
		// it. This overrides the GONE that initViewMode set for MODE_3H.
		if (size > 3) {
			m3HLayout2.setVisibility(View.VISIBLE);
		} else {
			m3HLayout2.setVisibility(View.GONE);
		}
		// Indexes 0 to 2 fill the first horizontal row and 3 to 5 fill the second, always with
		// flag false. Items past index 5 are ignored.
		for(int i=0;i<size && i < 6;++i) {
			switch(i) {
				case 0:{
					m3HLayout1_H1.updateView(dataObject.getList().get(i),false);
					break;
				}
				case 1:{
					m3HLayout1_H2.updateView(dataObject.getList().get(i),false);
					break;
				}
				case 2:{
					m3HLayout1_H3.updateView(dataObject.getList().get(i),false);
					break;
				}
				case 3:{
					m3HLayout2_H1.updateView(dataObject.getList().get(i),false);
					break;
				}
				case 4:{
					m3HLayout2_H2.updateView(dataObject.getList().get(i),false);
					break;
				}
				case 5:{
					m3HLayout2_H3.updateView(dataObject.getList().get(i),false);
					break;
				}
				default:{
					/** no-op **/
					break;
				}
			}
		}
	}
}
