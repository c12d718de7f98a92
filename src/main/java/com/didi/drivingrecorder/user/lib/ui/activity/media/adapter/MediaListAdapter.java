/*
 * Feeds a three-column RecyclerView grid of media thumbnails grouped under day titles, for either
 * the device list (pageType 1) or the download list (pageType 2). setSourceList rebuilds a flat
 * list of TitleRecycleViewModel rows: an optional emergency card, a title row at each day change,
 * media rows tagged with a column 1 to 3, or a single empty row. View types 1 to 4 map to the four
 * holders, and getSpanSizeAt gives media cells one column and every other row the full width.
 * Selection lives in selectedMap keyed by path and is exposed live through getSelectedMap.
 * Download progress sits in a static map read on bind, while updateProgress patches a visible cell
 * found by its view tag.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.media.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.player.PlayerManager;
import com.didi.drivingrecorder.user.lib.biz.download.MediaDownloadManager;
import com.didi.drivingrecorder.user.lib.biz.model.TitleRecycleViewModel;
import com.didi.drivingrecorder.user.lib.biz.net.ServerConfig;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.wifi.DeviceHolder;
import com.didi.drivingrecorder.user.lib.ui.activity.media.EmergencyActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.cache.MediaListCache;
import com.didi.drivingrecorder.user.lib.ui.activity.player.VideoPlayerActivity;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * path-progress
	 */
	private static final Map<String, Integer> downloadProgress = new HashMap();
	private Context context;
	private int pageType; // 1 设备列表 2 下载列表
	private final HashMap<String, MediaListBean> selectedMap;// path -> mediaListBean
	private final ArrayList<TitleRecycleViewModel> items;
	/**
	 * Drives the grid rows and is handed whole to the player on a non-select click.
	 */
	private CopyOnWriteArrayList<MediaListBean> sourceList;
	private int mode = 1;
	private boolean errorState = false; // 用于空界面的显示,当获取数据失败时，为true
	/**
	 * Feeds only the emergency card: its video count, its first thumbnail and the list passed to
	 * EmergencyActivity.
	 */
	private CopyOnWriteArrayList<MediaListBean> mediaList;
	private boolean selectMode = false;
	private OnSelectListener selectListener;
	/**
	 * Side length in pixels of a square media cell, used as the row height and as the Glide decode
	 * size.
	 */
	private int itemSize;

	public MediaListAdapter(Context context, int pageType) {
		this.context = context;
		this.pageType = pageType;
		this.selectedMap = new HashMap<>();
		this.items = new ArrayList<>();
		// 根据屏幕宽度计算出item的宽高
		int margin = context.getResources().getDimensionPixelSize(R.dimen.medialist_horizontal_padding) * 2;
		// Two gaps sit between three columns, each counted as twice the divider dimension.
		int divider = context.getResources().getDimensionPixelSize(R.dimen.medialist_divider) * 2 * 2;
		// Example: a 1080 px screen with 16 px padding and a 4 px divider gives (1080 - 32 - 16) /
		// 3 = 344; integer division drops any remainder.
		this.itemSize = (ScreenUtils.getScreenWidth(context) - margin - divider) / 3;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Any unknown view type falls back to a media cell.
		switch (viewType) {
			case 1:
				return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.item_mediatitle, parent, false));
			case 2:
				return new MediaHolder(LayoutInflater.from(context).inflate(R.layout.item_medialist, parent, false));
			case 3:
				return new EmergencyHolder(LayoutInflater.from(context).inflate(R.layout.item_media_emergency, parent, false));
			case 4:
				return new EmptyHolder(LayoutInflater.from(context).inflate(R.layout.item_medialist_empty, parent, false));
		}
		return new MediaHolder(LayoutInflater.from(context).inflate(R.layout.item_medialist, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The casts rely on onCreateViewHolder having built the holder for the same view type.
		int viewType = getItemViewType(position);
		switch (viewType) {
			case 1:
				((TitleHolder) holder).bind(position);
				break;
			case 2:
				((MediaHolder) holder).bind(position);
				break;
			case 3:
				((EmergencyHolder) holder).bind(position);
				break;
			case 4:
				((EmptyHolder) holder).bind(position);
				break;
		}
	}

	@Override
	public int getItemCount() {
		if (items == null || items.isEmpty()) {
			return 0;
		}
		return items.size();
	}

	/**
	 * Only stores the list; the emergency card shows it on its next bind.
	 */
	public void setMediaList(CopyOnWriteArrayList<MediaListBean> mediaList) {
		this.mediaList = mediaList;
	}

	public void setSourceList(CopyOnWriteArrayList<MediaListBean> sourceList) {
		this.sourceList = sourceList;
		// Rebuilds items in place without notifying the RecyclerView, so the caller must refresh
		// it afterwards.
		buildItems();
	}

	/**
	 * 构建列表数据
	 */
	private ArrayList<TitleRecycleViewModel> buildItems() {
		items.clear();
		// 如果是设备列表页面（非下载页面），当不是错误页面的时候，才显示紧急车外视频
		if (pageType == 1 && !errorState && !DeviceHolder.getInstance().isModelS()) {
			TitleRecycleViewModel item = new TitleRecycleViewModel(3);
			items.add(item);
		}
		if (this.sourceList != null && !this.sourceList.isEmpty()) {
			// Starting at 0 makes the first bean open a title row unless it falls on the same day
			// as time 0. A title is added whenever the day differs from the previous bean, so
			// input not grouped by day repeats titles.
			long oldDate = 0;
			int horizontalPosition = 0;
			String lastTitle = "";
			for (int position = 0; position < this.sourceList.size(); position++) {
				MediaListBean mediaListBean = this.sourceList.get(position);
				if (!DateUtils.isSameDay(oldDate, mediaListBean.getCreateTime())) {
					oldDate = mediaListBean.getCreateTime();
					TitleRecycleViewModel title = new TitleRecycleViewModel(1);
					title.setRealPosition(-1);
					title.setMediaListBean(null);
					lastTitle = DateUtils.formatDay(oldDate);
					title.setTitleText(lastTitle);
					items.add(title);
					horizontalPosition = 0;
				}
				// Counts cells within the current day and restarts at each title. Example: the 3rd
				// cell gives 3 % 3 = 0, which is column 3; the 4th gives 1, which is column 1.
				horizontalPosition++;
				TitleRecycleViewModel mediaList = new TitleRecycleViewModel(2);
				switch (horizontalPosition % 3) {
					case 1:
						mediaList.setHorizontalPosition(1);
						break;
					case 2:
						mediaList.setHorizontalPosition(2);
						break;
					case 0:
						mediaList.setHorizontalPosition(3);
						break;
				}
				// Index into sourceList, later used as the player start position.
				mediaList.setRealPosition(position);
				mediaList.setMediaListBean(mediaListBean);
				mediaList.setTitleText(lastTitle);
				items.add(mediaList);
			}
		} else {
			// Shown when sourceList is null or empty, after the emergency card if that card was
			// added.
			TitleRecycleViewModel emptyTitle = new TitleRecycleViewModel(4);
			items.add(emptyTitle);
		}
		return items;
	}

	public int getSpanSizeAt(int position) {
		// Positions passed in are one ahead of items indices: grid position 5 reads items[4]. An
		// empty list or a position past the end gets the full width of 3.
		position--;
		if (items == null || items.isEmpty()) {
			return 3;
		}
		if (position >= items.size()) {
			return 3;
		}
		// 媒体项占1列，其余占3列
		if (items.get(position).getViewType() == 2) {
			return 1;
		} else {
			return 3;
		}
	}

	/**
	 * Returns the live map, not a copy, so edits by the caller change the selection bind shows.
	 */
	public HashMap<String, MediaListBean> getSelectedMap() {
		return selectedMap;
	}

	public void clearSelection() {
		selectedMap.clear();
	}

	public void removeSelection(String path) {
		selectedMap.remove(path);
	}

	public void setSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	public void setErrorState(boolean errorState) {
		this.errorState = errorState;
	}

	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * Only records the value; a visible cell changes only through updateProgress or a rebind.
	 */
	public void putProgress(String path, int progress) {
		downloadProgress.put(path, progress);
	}

	public void removeProgress(String path) {
		downloadProgress.remove(path);
	}

	/**
	 * 更新进度
	 */
	public void updateProgress(String path, int progress, RecyclerView recycleView) {
		if (TextUtils.isEmpty(path) || recycleView == null) {
			return;
		}
		// MediaHolder tags its root with ServerConfig.getMediaUrl of the bean path, so the path
		// argument must equal that string for a view to be found.
		View view = recycleView.findViewWithTag(path);
		if (view == null) {
			return;
		}
		ProgressBar progressBar = view.findViewById(R.id.progressbar);
		TextView progressText = view.findViewById(R.id.text_progress);
		if (progressBar == null || progressText == null) {
			return;
		}
		// Negative values leave the bar and the text unchanged.
		if (progress >= 0) {
			progressText.setText(progress + "%");
			progressBar.setProgress(progress);
		}
	}

	/**
	 * Full-width card summarising mediaList; it opens EmergencyActivity when tapped.
	 */
	class EmergencyHolder extends BaseHolder {

		private TextView descText;
		private ImageView emergencyImage;
		private ViewGroup emergencyLayout;
		private TextView normalVideoText;
		private View coverView;

		public EmergencyHolder(View itemView) {
			super(itemView);
			this.viewType = 3;
			emergencyLayout = itemView.findViewById(R.id.layout_emergency);
			emergencyImage = itemView.findViewById(R.id.image_emergency);
			descText = itemView.findViewById(R.id.text_desc);
			normalVideoText = itemView.findViewById(R.id.text_normal_video);
			coverView = itemView.findViewById(R.id.view_cover_blur);
			// Setting even a null listener makes the cover clickable, so in select mode it
			// swallows taps before they reach the card.
			coverView.setOnClickListener(null);
			emergencyLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the mediaList field at click time, so a list set after binding is
					// still the one passed on.
					EmergencyActivity.start(context, mediaList);
				}
			});
		}

		public void bind(int position) {
			item = items.get(position);
			if (mediaList == null || mediaList.isEmpty()) {
				emergencyImage.setImageResource(R.drawable.medialist_emergency_placeholder);
				descText.setText("暂无紧急车外视频");
			} else {
				descText.setText(String.format("%d个视频", mediaList.size()));
				// 显示第一张车外视频的缩略图
				MediaListBean firstMedia = mediaList.get(0);
				// The download page loads the local path directly; otherwise the thumbnail comes
				// from the server's mediapic endpoint for that path.
				String path = pageType == 2 ? firstMedia.getPath() : (ServerConfig.getBaseUrl() + "file/mediapic?path=" + firstMedia.getPath()+"&kind=1");
				Glide.with(context.getApplicationContext())
						.asBitmap()
						.load(path)
						.override(itemSize, itemSize)
						.placeholder(R.drawable.medialist_emergency_placeholder)
						.error(R.drawable.medialist_emergency_placeholder)
						.into(emergencyImage);
			}
			// 选择模式时显示遮挡层
			coverView.setVisibility(selectMode ? View.VISIBLE : View.GONE);
		}
	}

	class EmptyHolder extends BaseHolder {

		private TextView emptyText;
		private ImageView emptyImage;

		public EmptyHolder(View itemView) {
			super(itemView);
			this.viewType = 4;
			emptyImage = itemView.findViewById(R.id.image_empty);
			emptyText = itemView.findViewById(R.id.text_empty);
		}

		public void bind(int position) {
			item = items.get(position);
			emptyImage.setImageResource(pageType == 2 ? R.drawable.medialist_empty_download : R.drawable.medialist_empty_device);
			// The same row serves both a failed load and an empty result; only the text differs.
			emptyText.setText(errorState ? R.string.medialist_error_data : R.string.medialist_empty_data);
		}
	}

	public class TitleHolder extends BaseHolder {
		private TextView dateText;

		@SuppressLint("NewApi")
		public TitleHolder(View itemView) {
			super(itemView);
			viewType = 1;
			dateText = itemView.findViewById(R.id.date);
		}

		@SuppressLint("UseCompatLoadingForDrawables")
		public void bind(int position) {
			// position > 1 说明不是第一个日期，使用白色背景
			if (position > 1) {
				itemView.setBackgroundColor(itemView.getResources().getColor(R.color.white));
			} else {
				itemView.setBackground(itemView.getResources().getDrawable(R.drawable.title_bg));
			}
			item = items.get(position);
			dateText.setText(item.getTitleText());
		}
	}

	public class MediaHolder extends BaseHolder {

		private ImageView mediaImage;
		private TextView timeText;
		private ImageView selectImage;
		private View coverView;
		private TextView downloadTag;
		private TextView emergencyTag;
		private ProgressBar progressBar;
		private TextView progressText;
		private View rootView;
		/**
		 * Saved on each bind because the click listener is created once per holder and reused
		 * across positions.
		 */
		private int position;

		public MediaHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			this.viewType = 2;
			mediaImage = itemView.findViewById(R.id.media_image);
			timeText = itemView.findViewById(R.id.media_time);
			selectImage = itemView.findViewById(R.id.oper_select);
			downloadTag = itemView.findViewById(R.id.text_tag_download);
			emergencyTag = itemView.findViewById(R.id.text_tag_emergency);
			progressBar = itemView.findViewById(R.id.progressbar);
			progressText = itemView.findViewById(R.id.text_progress);
			coverView = itemView.findViewById(R.id.view_cover_blur);
			coverView.setOnClickListener(null);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
			// clickListener is non-null here because field initializers run before the rest of the
			// constructor body.
			itemView.setOnClickListener(clickListener);
		}

		// view的点击事件
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TitleRecycleViewModel model = items.get(position);
				MediaListBean mediaListBean = model.getMediaListBean();
				// 选择模式
				if (selectMode) {
					if (mediaListBean == null) {
						return;
					}
					// Tapping toggles the path in selectedMap and swaps the icon to match, then
					// reports the new size.
					if (selectedMap.containsKey(mediaListBean.getPath())) {
						selectedMap.remove(mediaListBean.getPath());
						selectImage.setImageResource(R.drawable.icon_item_unselected);
					} else {
						selectedMap.put(mediaListBean.getPath(), mediaListBean);
						selectImage.setImageResource(R.drawable.icon_item_selected);
					}

					if (selectListener != null) {
						selectListener.onSelectCountChanged(selectedMap.size());
					}
				} else {
					// The player receives the whole sourceList and starts at realPosition in it;
					// the flag is true only on the download page.
					PlayerManager.getInstance().setMediaList(sourceList);
					VideoPlayerActivity.start(context, model.getRealPosition(), pageType == 2);
				}
			}
		};

		/**
		 * 为ImageView设置加载图片
		 */
		public void bind(int position) {
			this.position = position;
			item = items.get(position);
			MediaListBean mediaListBean = item.getMediaListBean();
			// Title-shaped rows carry no bean, so the cell is cleared and the selector hidden.
			if (mediaListBean == null) {
				mediaImage.setBackgroundResource(0);
				selectImage.setVisibility(View.GONE);
				return;
			}
			// 有Uri时按Uri加载，否则按路径加载
			if(mediaListBean.getUri() != null){
				Glide.with(context.getApplicationContext())
						.asBitmap()
						.load(Uri.parse(mediaListBean.getUri())) // 解析 URI加载
						.override(itemSize, itemSize)
						.placeholder(R.drawable.medialist_image_placeholder)
						.error(R.drawable.medialist_image_placeholder)
						.into(mediaImage);
			}else {
				// Same thumbnail source rule as the emergency card.
				String path = pageType == 2 ? mediaListBean.getPath() : (ServerConfig.getBaseUrl() + "file/mediapic?path=" + mediaListBean.getPath()+"&kind=1");
				Glide.with(context.getApplicationContext())
						.asBitmap()
						.load(path)
						.override(itemSize, itemSize)
						.placeholder(R.drawable.medialist_image_placeholder)
						.error(R.drawable.medialist_image_placeholder)
						.into(mediaImage);
			}
			//文件创建时间
			timeText.setText(DateUtils.formatMillis(mediaListBean.getCreateTime(), DateUtils.timeFormat));
			// 是否为紧急视频
			emergencyTag.setVisibility(MediaListBean.isEmergencyMedia(mediaListBean) ? View.VISIBLE : View.GONE);

			// 是否为下载
			if (pageType == 2) {
				downloadTag.setVisibility(View.GONE);
				if (selectMode) {
					selectImage.setVisibility(View.VISIBLE);
					// 是否已经选择
					if (selectedMap.containsKey(mediaListBean.getPath())) {
						selectImage.setImageResource(R.drawable.icon_item_selected);
					} else {
						selectImage.setImageResource(R.drawable.icon_item_unselected);
					}
				} else {
					selectImage.setVisibility(View.GONE);
				}
			} else {
				String videoUrl = ServerConfig.getMediaUrl(mediaListBean.getPath());
				// This tag is what updateProgress looks up to reach the cell.
				rootView.setTag(videoUrl);
				boolean isCached = MediaListCache.getInstance().containsMedia(mediaListBean);
				boolean downloading = MediaDownloadManager.getInstance().containsPath(mediaListBean.getPath());
				// A cached file wins over an active download when both checks are true.
				if (isCached) {
					downloadTag.setVisibility(View.VISIBLE);
					progressText.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					downloadTag.setText(R.string.medialist_tag_downloaded);
				} else if (downloading) {
					downloadTag.setVisibility(View.VISIBLE);
					progressText.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					downloadTag.setText(R.string.medialist_tag_downloading);
					Integer progress = downloadProgress.get(mediaListBean.getPath());
					// A path that is downloading but has no recorded progress shows 0%.
					progress = progress == null ? 0 : progress;
					if (progress >= 0) {
						progressText.setText(progress + "%");
						progressBar.setProgress(progress);
					}
				} else {
					downloadTag.setVisibility(View.GONE);
					progressText.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}

				// 是否选择模式，已缓存或下载中的视频不能选择
				if (selectMode) {
					// Cached or downloading media cannot be picked; the cover blocks taps on them.
					if (isCached || downloading) {
						// 已下载的从选择列表移除
						if (isCached) {
							// Cached entries are dropped from the selection as their rows bind,
							// without calling selectListener.
							selectedMap.remove(mediaListBean.getPath());
						}

						selectImage.setVisibility(View.GONE);
						coverView.setVisibility(View.VISIBLE);
					} else {
						selectImage.setVisibility(View.VISIBLE);
						coverView.setVisibility(View.GONE);
						// 是否已经选择
						if (selectedMap.containsKey(mediaListBean.getPath())) {
							selectImage.setImageResource(R.drawable.icon_item_selected);
						} else {
							selectImage.setImageResource(R.drawable.icon_item_unselected);
						}
					}
				} else {
					selectImage.setVisibility(View.GONE);
					coverView.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Subclasses set viewType in their constructors and item on each bind.
	 */
	public class BaseHolder extends RecyclerView.ViewHolder {

		// TitleRecycleViewModel自定义的数据格式bean
		protected TitleRecycleViewModel item;
		protected int viewType;

		public BaseHolder(View itemView) {
			super(itemView);
		}

		public TitleRecycleViewModel getItem() {
			return item;
		}

		public int getViewType() {
			return viewType;
		}
	}

	/**
	 * Called with the selectedMap size after each select-mode tap.
	 */
	public interface OnSelectListener {
		void onSelectCountChanged(int count);
	}
}
