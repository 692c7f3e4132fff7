/*
 * Shows every drawable in an icon pack as a grid and returns the one the user taps as a bitmap in
 * a result intent under "ICON", then closes the fragment. The pack and filter are set only through
 * newInstance, and onViewCreated needs both. onViewCreated fills the header, sets up the grid and,
 * if the filter's drawable list is not yet verified, verifies it on a background thread before
 * attaching the adapter. The adapter starts one BitmapWorkerTask per bound cell to load that
 * drawable off the main thread. Each view holder keeps a weak reference to its latest task, so
 * recycled cells neither load the same icon twice nor show an icon that arrives late.
 */
package com.selvirex.simplesearchlauncher.appoptions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.LauncherAppState;
import com.selvirex.launcher3.Utilities;
import com.selvirex.recyclerview.widget.GridLayoutManager;
import com.selvirex.recyclerview.widget.RecyclerView;
import com.selvirex.recyclerview.widget.SpringRecyclerView;
import com.selvirex.simplesearchlauncher.fragment.LauncherStackableFragment;
import com.selvirex.simplesearchlauncher.iconpack.IconPack;
import com.selvirex.simplesearchlauncher.iconpack.IconPackFilter;

import java.lang.ref.WeakReference;

public class IconPickerFragment extends LauncherStackableFragment {

	/**
	 * Visible until the drawable list is verified; it is hidden at once if the list is already
	 * verified, otherwise it fades out after verification.
	 */
	private View mLoadingIndicator;
	private SpringRecyclerView mRecyclerView;

	/**
	 * Pack and filter are assigned directly and are not put in an arguments Bundle, so they do not
	 * survive recreation; canSaveInstanceState returns false to match.
	 */
	private IconPack mIconPack;
	private IconPackFilter mIconPackFilter;

	/**
	 * Leaves mIconPack and mIconPackFilter null, and onViewCreated dereferences both, so creation
	 * goes through newInstance.
	 */
	public IconPickerFragment() {
	}

	public static IconPickerFragment newInstance(IconPack iconPack, IconPackFilter
			iconPackFilter) {
		IconPickerFragment fragment = new IconPickerFragment();
		fragment.mIconPack = iconPack;
		fragment.mIconPackFilter = iconPackFilter;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.icon_picker_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Setting a click listener makes the root clickable, so taps on empty areas stop here
		// instead of reaching views underneath.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing for now.
			}
		});

		// Fades the view in from fully transparent; withLayer renders it on a hardware layer while
		// the animation runs.
		view.setAlpha(0f);
		view.animate().alpha(1f).withLayer();

		View headerItem = view.findViewById(com.alronia.jigsaw.R.id.list_item);
		ImageView iconView = (ImageView) headerItem.findViewById(com.alronia.jigsaw.R.id.icon);
		TextView titleTextView = (TextView) headerItem.findViewById(com.alronia.jigsaw.R.id.text);
		TextView countTextView = (TextView) headerItem.findViewById(com.alronia.jigsaw.R.id.text2);

		iconView.setImageDrawable(mIconPack.getIcon());
		titleTextView.setText(mIconPack.getLabel());
		// The count is the size of the drawable list as it is now, before the verification step
		// below runs.
		countTextView.setText(
				getContext().getString(R.string.change_icon_icon_count, mIconPackFilter
						.getDrawableList().size()));

		mLoadingIndicator = view.findViewById(R.id.loading);
		mRecyclerView = (SpringRecyclerView) view.findViewById(R.id.recycler_view);

		// The column count comes from the device profile and is cast to int, which drops any
		// fractional part.
		mRecyclerView.setLayoutManager(new GridLayoutManager(
				getContext(), (int) LauncherAppState.getInstance().getDynamicGrid()
				.getDeviceProfile().numBaseColumns));

		if (mIconPackFilter.isDrawableListVerified()) {
			mLoadingIndicator.setVisibility(View.GONE);
			// The fragment can be detached by the time this runs, above all after the background
			// verification, so the adapter is only attached while an activity is present.
			if (getActivity() != null) {
				mRecyclerView.setAdapter(new IconPickerAdapter());
			}
		} else {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					mIconPackFilter.verifyDrawableList();
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					mLoadingIndicator.animate().alpha(0f).withLayer().withEndAction(new
							Runnable() {
								@Override
								public void run() {
									mLoadingIndicator.setVisibility(View.GONE);
								}
							});
					if (getActivity() != null) {
						mRecyclerView.setAdapter(new IconPickerAdapter());
					}
				}
			}.execute();
		}
	}

	@Override
	public void focusFragment(boolean shouldAnimate) {
	}

	@Override
	public void unfocusFragment(boolean shouldAnimate) {
	}

	@Override
	public void runExitAnimation() {
		// Sends the will-close notice before the close request and plays no animation of its own.
		notifyFragmentWillRequestClose();
		notifyFragmentRequestClose();
	}

	@Override
	public void onPushLauncherStackedAppearance(LauncherStackableFragment.OnFragmentInteractionListener
			launcher) {
		// do nothing for now.
	}

	@Override
	public void onPopLauncherStackedAppearance(FragmentActivity launcher, boolean shouldAnimate) {
		// do nothing for now.
	}

	@Override
	public boolean canSaveInstanceState() {
		return false;
	}

	/**
	 * Creates one cell per name in the filter's drawable list and reports row heights so
	 * SpringRecyclerView can place overscroll positions.
	 */
	private class IconPickerAdapter extends RecyclerView.Adapter implements SpringRecyclerView.SpringItemPositioner {

		/**
		 * Zero until a cell's icon has been laid out and measured.
		 */
		private int mItemHeight;

		class IconViewHolder extends RecyclerView.ViewHolder {

			ImageView mIcon;
			/**
			 * Weak, so the holder does not keep a finished task alive; getBitmapWorkerTask returns
			 * null when no task was set or it has been collected.
			 */
			WeakReference<BitmapWorkerTask> mBitmapWorkerTaskWeakReference;

			public IconViewHolder(View itemView) {
				super(itemView);
				mIcon = (ImageView) itemView.findViewById(com.alronia.jigsaw.R.id.icon);
			}

			public BitmapWorkerTask getBitmapWorkerTask() {
				if (mBitmapWorkerTaskWeakReference == null) {
					return null;
				}
				return mBitmapWorkerTaskWeakReference.get();
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_picker_item, parent, false);
			IconViewHolder iconViewHolder = new IconViewHolder(v);
			iconViewHolder.mIcon.setOnClickListener(mOnClickListener);
			return iconViewHolder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			IconViewHolder vh = (IconViewHolder) holder;

			String resourceName = mIconPackFilter.getDrawableList().get(position);
			// A new load starts only when cancelPotentialWork returns true; the old image is
			// cleared first so a recycled cell never shows the previous icon.
			if (cancelPotentialWork(vh, resourceName)) {
				vh.mIcon.setImageDrawable(null);
				BitmapWorkerTask workerTask = new BitmapWorkerTask(vh);
				vh.mBitmapWorkerTaskWeakReference = new WeakReference<>(workerTask);
				workerTask.execute(resourceName);
			}

			// While the height is still unknown, each bind adds a listener; every listener added
			// keeps running, and any change in icon height updates mItemHeight and recomputes
			// overscroll positions.
			if (mItemHeight == 0) {
				vh.mIcon.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int
							oldLeft, int oldTop, int oldRight, int oldBottom) {
						int height = Math.abs(bottom - top);
						if (mItemHeight != height) {
							mItemHeight = height;
							mRecyclerView.resetOverscrollPositions();
						}
					}
				});
			}
		}

		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView view = (ImageView) v;
				// Before its load finishes the cell holds null (cleared on bind), so taps are
				// ignored; layer 1 is the loaded icon set by BitmapWorkerTask.
				TransitionDrawable drawable = (TransitionDrawable) view.getDrawable();
				// wait for the bitmap to be done
				if (drawable != null && drawable.getDrawable(1) != null) {
					Drawable iconDrawable = drawable.getDrawable(1);
					Bitmap iconBitmap = Utilities.createIconBitmap(iconDrawable, getContext());

					Intent resultIntent = new Intent();
					resultIntent.putExtra("ICON", iconBitmap);
					setResultCode(Activity.RESULT_OK);
					setResultIntent(resultIntent);
					runExitAnimation();
				}

			}
		};

		/**
		 * Example: a holder still running a task for "a" and bound again to "a" returns false and
		 * starts nothing; bound to "b", the "a" task is cancelled and true is returned.
		 * mResourceName is only set once doInBackground starts, so a task that has not started yet
		 * is cancelled even for the same name.
		 */
		public boolean cancelPotentialWork(IconViewHolder vh, String resourceName) {
			boolean result = true;
			BitmapWorkerTask bitmapWorkerTask = vh.getBitmapWorkerTask();
			if (bitmapWorkerTask != null) {
				String taskResourceName = bitmapWorkerTask.mResourceName;
				// If the resource name is not yet set or it differs from the new one
				if (taskResourceName == null || !taskResourceName.equals
						(resourceName)) {
					// Cancel previous task
					bitmapWorkerTask.cancel(true);
				} else {
					// The same work is already in progress
					result = false;
				}
			}
			// No task associated or associated task has different resource name
			return result;

		}

		@Override
		public int getItemCount() {
			return mIconPackFilter.getDrawableList().size();
		}

		@Override
		public boolean hasUniformViewHeight() {
			return false;
		}

		@Override
		public int getItemViewHeightForPosition(int position) {
			// Only the first column of each row reports the height, so every row is counted once:
			// with 4 spans, positions 0, 4 and 8 return mItemHeight and the rest return 0.
			int spanCount = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount
					();
			int column = position % spanCount;
			int row = position / spanCount;

			return column == 0 ? mItemHeight : 0;
		}
	}

	/**
	 * Loads one drawable on a background thread and shows it in its view holder with a short
	 * cross-fade.
	 */
	private class BitmapWorkerTask extends AsyncTask<String, Void, Drawable> {

		private final WeakReference<IconPickerAdapter.IconViewHolder>
				mViewHolderWeakReference;
		/**
		 * Written on the background thread and read by cancelPotentialWork on the main thread;
		 * null until doInBackground begins.
		 */
		private String mResourceName;

		public BitmapWorkerTask(IconPickerAdapter.IconViewHolder viewHolder) {
			mViewHolderWeakReference = new WeakReference<>(viewHolder);
		}

		@Override
		protected Drawable doInBackground(String... params) {
			mResourceName = params[0];
			return mIconPackFilter.loadDrawable(mResourceName);
		}

		@Override
		protected void onPostExecute(Drawable drawable) {
			if (isCancelled() || mViewHolderWeakReference == null || drawable == null) {
				return;
			}

			IconPickerAdapter.IconViewHolder vh = mViewHolderWeakReference.get();
			if (vh != null) {
				BitmapWorkerTask bitmapWorkerTask = vh.getBitmapWorkerTask();
				// If this was the last requested task attached to the ImageView
				if (this == bitmapWorkerTask && vh != null) {
					final Drawable[] layers = new Drawable[2];
					layers[0] = new ColorDrawable(Color.TRANSPARENT);
					layers[1] = drawable;

					// Cross-fades from transparent to the icon over 100 ms; the click handler
					// takes layer 1 as the chosen icon.
					TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
					transitionDrawable.setCrossFadeEnabled(true);

					vh.mIcon.setImageDrawable(transitionDrawable);
					transitionDrawable.startTransition(100);
				}
			}
		}
	}

}
