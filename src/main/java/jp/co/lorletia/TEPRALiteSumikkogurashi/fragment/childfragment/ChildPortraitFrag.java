/*
 * Shows a five-column grid of portrait parts for one category and reports taps to the parent
 * fragment through the onTapToPart callbacks. onCreate reads Part and Image rows from Realm once
 * and builds the shared partData list, one entry per grid cell. Clicks, undo events and tab resets
 * all change that list's select, history and order flags and then redraw the grid, and the bind
 * code turns those flags into borders. Category 150013 lets several parts be chosen, each with a
 * rising order number, while the other categories keep one selection. The parent fragment must
 * implement the callbacks, and undo events arrive only between onStart and onStop.
 */
package jp.co.lorletia.TEPRALiteSumikkogurashi.fragment.childfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import jp.co.lorletia.TEPRALiteSumikkogurashi.R;
import jp.co.lorletia.TEPRALiteSumikkogurashi.app.DefineClass;
import jp.co.lorletia.TEPRALiteSumikkogurashi.event.UndoEvent;
import jp.co.lorletia.TEPRALiteSumikkogurashi.interfaces.FragmentLifecycle;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.CustomTool;
import jp.co.lorletia.TEPRALiteSumikkogurashi.misc.LogUtil;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.MultiImageView;
import jp.co.lorletia.TEPRALiteSumikkogurashi.model.PartData;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Image;
import jp.co.lorletia.TEPRALiteSumikkogurashi.realmModel.Part;
import jp.co.lorletia.TEPRALiteSumikkogurashi.view.GridSpacingItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildPortraitFrag extends Fragment implements FragmentLifecycle {

	/**
	 * Callbacks that the parent fragment must implement; onCreate casts getParentFragment() to
	 * this type and every grid tap goes through it.
	 */
	public interface onTapToPart {
		void onTapToPartCallBack(int category, String fileName, int selected);

		void onTapToTwoPartCallBack(int category, String leftFileName, String rightFileName, int selected);

		void onMultiTapToPartCallBack(int category, String fileName, int last, int order);

		void onRemoveAPartCallBack(int order, int lastSelectOrder);

		int onCountMulti();

		void onSetOrderControl(int order);

		void onDisableUndoBtn(boolean isDisable);

		void onDisabledBackBtn();

		MultiImageView getLastIndexMole();

		void onResetSelect(int category, int selected);
	}

	/**
	 * Set in onCreate, so any click, reset or undo that reaches the parent relies on onCreate
	 * having run first.
	 */
	onTapToPart tapToPartListener;
	RecyclerView partsRecyclerViewId;
	PartsPortraitAdapter adapter;
	/**
	 * Adapter position equals list index, so the adapter, refreshRecyclerView, resetCurrentTab and
	 * the order helpers all index this one list directly.
	 */
	ArrayList<PartData> partData;
	private int categoryOrder;

	/**
	 * In category 150013, an undo lowers this by one for each selected entry it clears, and a tab
	 * reset sets it back to -1.
	 */
	int selectPosition = -1;


	/**
	 * Instantiates a new Child portrait frag.
	 */
	public ChildPortraitFrag() {
	}

	/**
	 * Returns empty extras, so default ViewModel creation gets none of this fragment's arguments
	 * or saved state.
	 */
	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	/**
	 * New instance of ChildPortraitFrag
	 *
	 * @param categoryOrder category shown by the fragment
	 * @return ChildPortraitFrag
	 */
	public static ChildPortraitFrag newInstance(int categoryOrder) {

		// onCreate reads the category back under the same "categoryOrder" key; a fragment made
		// with the bare constructor has no arguments and fails in onCreate.
		ChildPortraitFrag fragment = new ChildPortraitFrag();
		Bundle args = new Bundle();
		args.putInt("categoryOrder", categoryOrder);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		categoryOrder = getArguments().getInt("categoryOrder");

		try {
			// The cast throws unless the parent implements onTapToPart, and the rethrown message
			// names the parent so the cause is clear.
			tapToPartListener = (onTapToPart) getParentFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException(getParentFragment().toString() + " must implement onTapToPart");
		}

		// Only plain strings and ids are copied out of the Realm objects into PartData, so the
		// list stays usable after the instance is closed at the end of onCreate.
		Realm realm = Realm.getDefaultInstance();

		RealmQuery<Part> queryPartSort = realm.where(Part.class);
		queryPartSort.equalTo("categoryLink", categoryOrder);
		// Sorting by viewIndex ascending fixes the grid order; index i here is the i-th part in
		// that order.
		RealmResults<Part> partsSortArray = queryPartSort.findAll().sort("viewIndex", Sort.ASCENDING);

		int lengthPart = partsSortArray.size();

		partData = new ArrayList<>();
		// For every category except 150001 and 150013, position 0 becomes an extra entry built
		// from the two flags alone, and parts start at position 1.
		if (categoryOrder != 150001 && categoryOrder != 150013) {
			partData.add(new PartData(true, true));
		}

		// One-image parts load from "one/", two-image parts from "two/", and a separate thumbnail
		// of a two-image part from "thumb/".
		String imgRoot = "portrait/";

		// the right link is kept from the previous part when the current part has no right image
		String rightLink = "";

		for (int i = 0; i < lengthPart; i++) {
			String leftLink, thumbLink;

			// A link of 0 means no image. A right link picks the two-image layout, and a thumb
			// link picks a separate thumbnail; for example, right 0 and thumb 0 make both the
			// thumbnail and the left link "portrait/one/" plus the left image name.
			if (partsSortArray.get(i).getRightImageLink() == 0) {
				if (partsSortArray.get(i).getThumbImageLink() == 0) {
					RealmQuery<Image> queryOneImg = realm.where(Image.class);
					queryOneImg.equalTo("id", partsSortArray.get(i).getLeftImageLink());
					Image imgLeftObj = queryOneImg.findFirst();

					// findFirst is dereferenced at once, so every linked image id needs a matching
					// Image row or onCreate throws.
					thumbLink = imgRoot + "one/" + imgLeftObj.getName();
					leftLink = thumbLink;
				} else {
					RealmQuery<Image> queryOneImg = realm.where(Image.class);
					queryOneImg.equalTo("id", partsSortArray.get(i).getThumbImageLink());
					Image imgThumbObj = queryOneImg.findFirst();
					RealmQuery<Image> queryLeftImg = realm.where(Image.class);
					queryLeftImg.equalTo("id", partsSortArray.get(i).getLeftImageLink());
					Image leftThumb = queryLeftImg.findFirst();

					// A one-image part keeps its own thumbnail under "one/", unlike the two-image
					// case, which uses "thumb/".
					thumbLink = imgRoot + "one/" + imgThumbObj.getName();
					leftLink = imgRoot + "one/" + leftThumb.getName();
				}
			} else {

				if (partsSortArray.get(i).getThumbImageLink() == 0) {
					RealmQuery<Image> queryLeftImg = realm.where(Image.class);
					queryLeftImg.equalTo("id", partsSortArray.get(i).getLeftImageLink());
					Image leftImg = queryLeftImg.findFirst();
					RealmQuery<Image> queryRightImg = realm.where(Image.class);
					queryRightImg.equalTo("id", partsSortArray.get(i).getRightImageLink());
					Image rightImg = queryRightImg.findFirst();

					// With no thumbnail, a two-image part's cell shows its left image.
					leftLink = imgRoot + "two/" + leftImg.getName();
					thumbLink = imgRoot + "two/" + leftImg.getName();
					rightLink = imgRoot + "two/" + rightImg.getName();
				} else {
					RealmQuery<Image> queryThumbImg = realm.where(Image.class);
					queryThumbImg.equalTo("id", partsSortArray.get(i).getThumbImageLink());
					Image imgThumbObj = queryThumbImg.findFirst();
					RealmQuery<Image> queryLeftImg = realm.where(Image.class);
					queryLeftImg.equalTo("id", partsSortArray.get(i).getLeftImageLink());
					Image imgLeftObj = queryLeftImg.findFirst();
					RealmQuery<Image> queryRightImg = realm.where(Image.class);
					queryRightImg.equalTo("id", partsSortArray.get(i).getRightImageLink());
					Image rightImg = queryRightImg.findFirst();

					leftLink = imgRoot + "two/" + imgLeftObj.getName();
					thumbLink = imgRoot + "thumb/" + imgThumbObj.getName();
					rightLink = imgRoot + "two/" + rightImg.getName();
				}
			}


			// In category 150001 there is no leading extra entry, so the first real part takes the
			// flagged position 0 and, through onCreateViewHolder, gets a part card rather than the
			// empty card.
			if (categoryOrder == 150001 && i == 0) {
				partData.add(new PartData(partsSortArray.get(i).getId(), thumbLink, leftLink, rightLink, true, true));
			} else {
				partData.add(new PartData(partsSortArray.get(i).getId(), thumbLink, leftLink, rightLink, false, false));
			}

		}


		realm.close();
	}

	/**
	 * Trigger to Click on Tab
	 */
	@Override
	public void onResumeFragment(boolean isTap) {
		// A tab click resets this tab through resetCurrentTab, the same path onClearPart uses.
		resetCurrentTab(isTap);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUndoEvent(UndoEvent event) {
		// Every registered instance gets each undo event, so only the fragment whose category
		// matches reacts.
		if (event.getmCategory() == categoryOrder) {
			refreshRecyclerView(event.getmSelected());
		}

	}

	/**
	 * Clears every selection and marks only mSelected; in 150013 each selected entry also loses
	 * its history flag and order. For example, an undo with mSelected 3 leaves only entry 3
	 * orange.
	 */
	public void refreshRecyclerView(int mSelected) {
		int lengthPartData = partData.size();

		if (categoryOrder == 150013) {

			for (int i = 0; i < lengthPartData; i++) {
				if (partData.get(i).isSelect()) {
					partData.get(i).setHistory(false);
					partData.get(i).setOrder(-1);
					selectPosition--;
				}
				partData.get(i).setSelect(false);
			}
		} else {
			for (int i = 0; i < lengthPartData; i++) {
				partData.get(i).setSelect(false);
			}
		}

		// mSelected must be a valid index into partData, or this throws.
		partData.get(mSelected).setSelect(true);

		// Events arrive only after onStart, which runs after onCreateView has created the adapter.
		adapter.notifyDataSetChanged();
	}


	@Override
	public android.view.View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {

		android.view.View rootView = inflater.inflate(R.layout.child_parts_portrait_fragment_layout, container, false);
		partsRecyclerViewId = rootView.findViewById(R.id.partsRecyclerViewId);
		partsRecyclerViewId.setHasFixedSize(true);

		// One percent of the screen width, truncated; a width of 1080 gives 10 pixels between
		// cells.
		int spacesDecoration = (int) (DefineClass.SCREEN_WIDTH * 0.01);
		// The decoration's span count of 5 must match the GridLayoutManager's 5, or the spacing
		// would not line up with the columns.
		partsRecyclerViewId.addItemDecoration(new GridSpacingItemDecoration(5, spacesDecoration, true));
		partsRecyclerViewId.setLayoutManager(new GridLayoutManager(getActivity(), 5));

		adapter = new PartsPortraitAdapter();
		partsRecyclerViewId.setAdapter(adapter);

		return rootView;
	}

	/**
	 * Has two holder kinds: an empty "no select" card and a part image card, chosen by view type.
	 */
	public class PartsPortraitAdapter extends RecyclerView.Adapter {

		public class EmptyViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
			CardView card_view;
			TextView noTxtView;

			public EmptyViewHolder(android.view.View itemView) {
				super(itemView);
				card_view = itemView.findViewById(R.id.part_card_view);
				noTxtView = itemView.findViewById(R.id.noTxtView);
				card_view.setOnClickListener(this);
			}

			@Override
			public void onClick(android.view.View v) {
				int lengthPartData = partData.size();
				// Tapping the empty slot does nothing in 150013, nor while the list is being re-laid
				// out (position -1).
				if (categoryOrder != 150013 && getAdapterPosition() >= 0) {
					// If nothing was selected the previous index is reported as 0, the leading
					// empty entry.
					int lastSelectList = 0;
					for (int i = 0; i < lengthPartData; i++) {
						if (partData.get(i).isSelect()) {
							lastSelectList = i;
						}
						partData.get(i).setSelect(false);
					}

					// The parent hears the previous selection before the empty slot becomes the
					// new one.
					tapToPartListener.onResetSelect(categoryOrder, lastSelectList);
					partData.get(getAdapterPosition()).setSelect(true);

					PartsPortraitAdapter.this.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Create View Holder.
		 */
		public class PartRecyclerViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {
			ImageView img;
			CardView card_view;

			public PartRecyclerViewHolder(android.view.View itemView) {
				super(itemView);
				card_view = itemView.findViewById(R.id.part_card_view);
				img = itemView.findViewById(R.id.imageView);
				card_view.setOnClickListener(this);
			}

			/**
			 * On click.
			 *
			 * @param v the v
			 */
			@Override
			public void onClick(android.view.View v) {

				// getAdapterPosition() gives -1 while a layout is pending, and the tap is then
				// ignored instead of indexing with -1.
				int pos = getAdapterPosition();

				if (pos >= 0) {
					PartData partDataObj = partData.get(pos);

					int lengthPartData = partData.size();
					int lastSelectList;

					// Categories 150004, 150005, 150006 and 150009 send left and right images,
					// 150013 handles several parts at once, and all others send one image.
					switch (categoryOrder) {
						case 150004:
						case 150005:
						case 150006:
						case 150009:
							lastSelectList = 0;
							for (int i = 0; i < lengthPartData; i++) {
								if (partData.get(i).isSelect()) {
									lastSelectList = i;
								}
								partData.get(i).setSelect(false);
							}
							partDataObj.setSelect(true);

							String leftPartName = partDataObj.getLeftLink();
							String rightPartName = partDataObj.getRightLink();

							tapToPartListener.onTapToTwoPartCallBack(categoryOrder, leftPartName, rightPartName, lastSelectList);

							PartsPortraitAdapter.this.notifyDataSetChanged();
							break;
						case 150013:
							// There are three cases: a part not yet chosen is added, the current
							// chosen part is removed, and an earlier chosen part becomes current
							// again.
							if (!(partDataObj.isSelect()) && !partDataObj.isHistory()) {
								int limitPart = tapToPartListener.onCountMulti();
								// The parent's count decides the limit; once it reaches 10 a toast
								// shows and nothing changes.
								if (limitPart < 10) {

									// Unlike the single-choice branches, this one reports -1 when
									// nothing was selected.
									lastSelectList = -1;
									for (int i = 0; i < lengthPartData; i++) {
										if (partData.get(i).isSelect()) {
											lastSelectList = i;
										}
										partData.get(i).setSelect(false);
									}

									// New parts get one above the highest order, and with no
									// ordered entries getMaxOrder gives -1, so the first part gets
									// 0; with orders 0 and 1 the next gets 2.
									int higerOrder = getMaxOrder() + 1;

									partDataObj.setOrder(higerOrder);
									partDataObj.setHistory(true);
									partDataObj.setSelect(true);

									tapToPartListener.onMultiTapToPartCallBack(categoryOrder, partDataObj.getLeftLink(), lastSelectList, higerOrder);


									PartsPortraitAdapter.this.notifyDataSetChanged();

								} else {
									CustomTool.showToast(getResources().getString(R.string.limit_part));
								}

							} else if (partDataObj.isHistory() && partDataObj.isSelect()) {

								// The order is read before it is cleared so the parent learns
								// which layer to drop. Then the highest remaining order becomes
								// current; removing 2 from 0, 1, 2 reports (2, 1). Orders are not
								// renumbered here; decreaseOrder does that.
								int order = partDataObj.getOrder();
								partDataObj.setHistory(false);
								partDataObj.setSelect(false);
								partDataObj.setOrder(-1);

								int higerOrder = getMaxOrder();

								int newLastSelect = -1;
								if (higerOrder > -1) {
									PartData result = gePartDataByOrder(higerOrder);
									result.setHistory(true);
									result.setSelect(true);
									newLastSelect = result.getOrder();
								}
								tapToPartListener.onRemoveAPartCallBack(order, newLastSelect);

								PartsPortraitAdapter.this.notifyDataSetChanged();
								break;
							} else if (partDataObj.isHistory() && !partDataObj.isSelect()) {
								for (int i = 0; i < lengthPartData; i++) {
									partData.get(i).setSelect(false);
								}
								partDataObj.setHistory(true);
								partDataObj.setSelect(true);
								tapToPartListener.onDisableUndoBtn(false);
								tapToPartListener.onSetOrderControl(partDataObj.getOrder());
								PartsPortraitAdapter.this.notifyDataSetChanged();
							}
							break;
						default:
							// Single-choice categories report the left image link together with
							// the index that was selected before.
							lastSelectList = 0;
							for (int i = 0; i < lengthPartData; i++) {
								if (partData.get(i).isSelect()) {
									lastSelectList = i;
								}
								partData.get(i).setSelect(false);
							}
							partDataObj.setSelect(true);

							tapToPartListener.onTapToPartCallBack(categoryOrder, partDataObj.getLeftLink(), lastSelectList);

							PartsPortraitAdapter.this.notifyDataSetChanged();
							break;
					}
				}

			}
		}

		/**
		 * On create.
		 *
		 * @param viewGroup the parent
		 * @param viewType  the view type
		 * @return the recycler view . view holder
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			android.view.View v;

			// View type 0 is a part card only in 150001; in other categories it gets the empty
			// card. Type 1 always gets a part card.
			if (categoryOrder == 150001 && viewType == 0) {
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.parts_item_cardview, viewGroup, false);
				return new PartRecyclerViewHolder(v);
			} else if (viewType == 1) {
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.parts_item_cardview, viewGroup, false);
				return new PartRecyclerViewHolder(v);

			} else {
				v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.empty_item_cardview, viewGroup, false);
				return new EmptyViewHolder(v);
			}

		}

		@Override
		public int getItemViewType(int position) {
			int viewType = 1;
			// An entry's isFirst flag alone sets view type 0, so resetCurrentTab's setFirst calls
			// also decide which holder a position gets.
			if (partData.get(position).isFirst()) {
				return 0;
			}

			return viewType;
		}


		/**
		 * Binds the part data to the holder.
		 *
		 * @param holder   the recycler view . view holder
		 * @param position the position
		 */

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof PartRecyclerViewHolder) {
				PartRecyclerViewHolder partRecyclerViewHolder = (PartRecyclerViewHolder) holder;

				// An entry without a thumbnail shows its left image instead.
				if (partData.get(position).getThumbLink().equals("")) {

					Bitmap b = CustomTool.loadBitmapFromAssets(partData.get(position).getLeftLink());

					partRecyclerViewHolder.img.setImageBitmap(b);

					if (partData.get(position).isSelect()) {
						partRecyclerViewHolder.img.setBackgroundResource(R.drawable.orange_selected_portrait_border);
					} else {
						partRecyclerViewHolder.img.setBackgroundResource(R.drawable.unselect_portrait_border);
					}

				} else if (categoryOrder != 150013) {

					Bitmap b = CustomTool.loadBitmapFromAssets(partData.get(position).getThumbLink());

					partRecyclerViewHolder.img.setImageBitmap(b);

					if (partData.get(position).isSelect()) {
						partRecyclerViewHolder.img.setBackgroundResource(R.drawable.orange_selected_portrait_border);
					} else {
						partRecyclerViewHolder.img.setBackgroundResource(R.drawable.unselect_portrait_border);
					}
				} else {

					// In 150013 a part that is chosen and current gets the orange border, a chosen
					// but not current part gets the selected border, and all others get the
					// unselected border.
					Bitmap b = CustomTool.loadBitmapFromAssets(partData.get(position).getThumbLink());


					partRecyclerViewHolder.img.setImageBitmap(b);

					if (partData.get(position).isHistory() && partData.get(position).isSelect()) {
						partRecyclerViewHolder.img.setBackgroundResource(R.drawable.orange_selected_portrait_border);
					} else if (partData.get(position).isHistory()) {
						partRecyclerViewHolder.img.setBackgroundResource(R.drawable.selected_portrait_border);
					} else {
						if (partData.get(position).isSelect()) {
							partRecyclerViewHolder.img.setBackgroundResource(R.drawable.unselect_portrait_border);
						} else {
							partRecyclerViewHolder.img.setBackgroundResource(R.drawable.unselect_portrait_border);
						}
					}
				}
			}

			// fill data to empty view holder
			if (holder instanceof EmptyViewHolder) {
				EmptyViewHolder partRemovePartViewHolder = (EmptyViewHolder) holder;

				// The text is the same in both branches; only the border shows the selection.
				if (partData.get(position).isSelect()) {
					partRemovePartViewHolder.noTxtView.setText(getString(R.string.no_select));
					partRemovePartViewHolder.card_view.setBackgroundResource(R.drawable.orange_selected_portrait_border);
				} else {
					partRemovePartViewHolder.noTxtView.setText(getString(R.string.no_select));
					partRemovePartViewHolder.card_view.setBackgroundResource(R.drawable.unselect_portrait_border);
				}
			}

		}

		/**
		 * Gets item count.
		 *
		 * @return the item count
		 */
		@Override
		public int getItemCount() {
			// partData is null until onCreate runs, so a count asked for before then is 0.
			return (null != partData ? partData.size() : 0);
		}

		/**
		 * Returns the first selected entry, or null when none is selected.
		 */
		private PartData getOrange() {
			PartData orangePartData = null;
			for (PartData mPartData : partData) {
				if (mPartData.isSelect()) {
					orangePartData = mPartData;
					return orangePartData;
				}
			}
			return orangePartData;
		}

		/**
		 * Returns the index of the first selected entry, or -1 when none is selected.
		 */
		private int getOrangeByIndex() {
			int orangePart = -1;
			int lengthPartData = partData.size();
			for (int i = 0; i < lengthPartData; i++) {
				if (partData.get(i).isSelect()) {
					orangePart = i;
					return orangePart;
				}
			}
			return orangePart;
		}
	}

	@Override
	public void onPauseFragment() {
		// Pausing only logs the category; no state changes.
		LogUtil.LogI("onPauseFragment: " + categoryOrder);
	}

	/**
	 * Acts only when isTap is true. It clears every flag and order, then makes entry 0 the first
	 * and selected entry in every category except 150013. In 150013 no entry is left first, so
	 * every cell binds as a part card.
	 */
	public void resetCurrentTab(boolean isTap) {
		if (isTap) {
			if (partData != null) {
				for (PartData partData : partData) {
					partData.setSelect(false);
					partData.setHistory(false);
					partData.setFirst(false);
					partData.setOrder(-1);
				}


				if (categoryOrder != 150013) {
					partData.get(0).setFirst(true);
					partData.get(0).setSelect(true);
				} else {
					selectPosition = -1;

					// The parent is told to reset 150013 with index 0, since nothing is left
					// selected.
					tapToPartListener.onResetSelect(categoryOrder, 0);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClearPart(boolean isTap) {
		resetCurrentTab(isTap);
	}

	/**
	 * Gives -1 when no entry has an order; with orders -1, 0 and 2 it gives 2.
	 */
	public int getMaxOrder() {
		int maxOrder = -1;

		for (PartData partData : partData) {
			maxOrder = Math.max(maxOrder, partData.getOrder());
		}
		return maxOrder;
	}

	/**
	 * Returns the first entry with the given order, or null when none has it.
	 */
	public PartData gePartDataByOrder(int order) {
		PartData result = null;
		int lengthPartData = partData.size();
		for (int i = 0; i < lengthPartData; i++) {
			if (partData.get(i).getOrder() == order) {
				result = partData.get(i);
				return result;
			}
		}
		return result;
	}

	/**
	 * Removes one order and closes the gap above it: orders 0, 1, 2, 3 with order 1 become 0, -1,
	 * 1, 2.
	 */
	public void decreaseOrder(int order) {
		int lengthPartData = partData.size();
		for (int i = 0; i < lengthPartData; i++) {
			int currentOrder = partData.get(i).getOrder();

			if (currentOrder == order) {
				partData.get(i).setOrder(-1);
			} else if (currentOrder > order) {
				partData.get(i).setOrder(currentOrder - 1);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		//*register the event*/
		if (!EventBus.getDefault()
				.isRegistered(this)) {
			EventBus.getDefault()
					.register(this);
		}
	}

	@Override
	public void onStop() {
		// Pairs with the registration in onStart; undo events posted while the fragment is stopped
		// are not received.
		super.onStop();
		/*Unregister the event*/
		EventBus.getDefault().unregister(this);
	}
}
