/*
 * Shows one item's name and pages through its photos in a ViewPager. onViewCreated takes the item
 * from saved state, or else from the arguments under MY_SHOPPING_LIST_ITEM_PHOTO, and setupView
 * binds a PhotoAdapter over item.getPhotos(). PhotoAdapter inflates one page per photo path and
 * loads it with CustomImageLoader without caching. A path starting with "http" is used as it is,
 * and any other path is turned into a file URI. The share button is hidden as soon as the view is
 * built.
 */
package com.galtenia.touregopublic.myshoppinglist.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.CallbackManager;
import com.galtenia.apps.fragment.CustomViewFragment;
import com.galtenia.model.MyShoppingListItemResponseModel;
import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.myshoppinglist.interfaces.IFacebookCallbackManager;
import com.galtenia.utils.CustomImageLoader;
import com.galtenia.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;

public class MyShoppingListItemPhotoFragment extends CustomViewFragment implements View.OnClickListener {

	/**
	 * Bundle key for the item in both the arguments and the saved state.
	 */
	public static final String		MY_SHOPPING_LIST_ITEM_PHOTO	= "MY_SHOPPING_LIST_ITEM_PHOTO";
	private TextView				tvItemName, tvShare;
	private ViewPager				vpPhoto;
	private PhotoAdapter			adapter;
	private MyShoppingListItemResponseModel	item;

	private CallbackManager		callbackManager;

	/**
	 * Creates a new instance of this fragment
	 * @return MyShoppingListItemPhotoFragment
	 */
	public static MyShoppingListItemPhotoFragment newInstance(Context context) {
		return (MyShoppingListItemPhotoFragment) Fragment.instantiate(context, MyShoppingListItemPhotoFragment.class.getName());
	}

	/**
	 * Call getting facebook callback manager
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (mActivity instanceof IFacebookCallbackManager) {
			IFacebookCallbackManager iFacebookCallbackManager = (IFacebookCallbackManager) mActivity;
			callbackManager = iFacebookCallbackManager.getFacebookCallbackManager();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the item even when it is null; on restore, a null item makes onViewCreated skip
		// setup.
		outState.putParcelable(MY_SHOPPING_LIST_ITEM_PHOTO, item);
		super.onSaveInstanceState(outState);
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_shopping_list_item_photo, container, false);

		tvItemName = (TextView) v.findViewById(R.id.my_shopping_list_item_photo_item_name);
		tvShare = (TextView) v.findViewById(R.id.my_shopping_list_item_photo_item_share);
		vpPhoto = (ViewPager) v.findViewById(R.id.my_shopping_list_item_photo_list);

		tvShare.setVisibility(View.GONE);
		tvShare.setOnClickListener(this);

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// On restore, the view is set up only when an item came back. With no saved state and no
		// arguments, nothing is set up and the pager stays empty.
		if (savedInstanceState != null) {
			item = savedInstanceState.getParcelable(MY_SHOPPING_LIST_ITEM_PHOTO);
			if (item != null) {
				setupView(item);
			}
		} else {
			Bundle bundle = getArguments();
			// With arguments present, setupView runs whatever the bundle holds, so the arguments
			// must carry the item under the key.
			if (bundle != null) {
				item = bundle.getParcelable(MY_SHOPPING_LIST_ITEM_PHOTO);
				setupView(item);
			}
		}
	}

	private void setupView(MyShoppingListItemResponseModel item) {
		tvItemName.setText(item.getItemName());

		adapter = new PhotoAdapter(mActivity, item.getPhotos());
		vpPhoto.setAdapter(adapter);
	}

	/**
	 * Set the title name of the toolbar
	 */
	@Override
	protected void setTitleName() {
		setTitleName(R.string.my_shopping_list_item_photo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.my_shopping_list_item_photo_item_share:

				break;
		}
	}

	/**
	 * Pager adapter over photo path strings. Each page's view is itself the key object, so
	 * isViewFromObject compares by identity.
	 */
	private class PhotoAdapter extends PagerAdapter {

		private Context				context;
		private ArrayList<String>	photos;

		public PhotoAdapter(Context context, ArrayList<String> photos) {
			this.context = context;
			this.photos = photos;
		}

		@Override
		public int getCount() {
			// One page per photo path; for example, three paths give three swipeable pages.
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View itemView = inflater.inflate(R.layout.item_my_shopping_list_photo_list, container, false);

			ImageView imvPhoto = (ImageView) itemView.findViewById(R.id.photo_item);

			String photoPath = photos.get(position);
			// Paths beginning with "http" go to the loader unchanged. Any other value is treated
			// as a local file path and turned into a file URI string first.
			if (photoPath.startsWith("http")) {
				CustomImageLoader.display(photoPath, imvPhoto, ImageUtil.getNoCacheOption());
			} else {
				CustomImageLoader.display(Uri.fromFile(new File(photos.get(position))).toString(), imvPhoto, ImageUtil.getNoCacheOption());
			}
			container.addView(itemView);

			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same page view that instantiateItem added and returned.
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping the
			// old page views.
			return PagerAdapter.POSITION_NONE;
		}
	}

}
