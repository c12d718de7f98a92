package com.didi.drivingrecorder.user.lib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.net.response.MediaListBean;
import com.didi.drivingrecorder.user.lib.biz.player.PlayerManager;
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.MediaLocalActivity;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.MediaContract;
import com.didi.drivingrecorder.user.lib.ui.activity.media.presenter.MediaDeletePresenter;
import com.didi.drivingrecorder.user.lib.ui.activity.player.VideoPlayerActivity;
import com.didi.drivingrecorder.user.lib.ui.selection.SelectableFragment;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The videos downloaded to the phone of one kind (argument "type_local": 1 normal, 2 marked, 3
 * collision). A tap plays a video; in select mode taps pick videos and the delete button removes
 * them from the phone.
 */
public class LocalMediaFragment extends SelectableFragment implements MediaContract.RefreshableMediaView {
    private final List<MediaListBean> shown = new ArrayList<>();
    private final LinkedHashMap<String, MediaListBean> picked = new LinkedHashMap<>();
    private int selectMode = 1;
    private MediaDeletePresenter presenter;
    private MediaAdapter adapter;
    private View deleteButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_media, container, false);
        ListView list = view.findViewById(R.id.local_media_list);
        list.setEmptyView(view.findViewById(R.id.local_media_empty));
        adapter = new MediaAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MediaListBean media = shown.get(position);
                if (selectMode == 2) {
                    if (picked.remove(media.getPath()) == null) {
                        picked.put(media.getPath(), media);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    PlayerManager.getInstance().setMediaList(new CopyOnWriteArrayList<>(shown));
                    VideoPlayerActivity.start(getActivity(), position, true);
                }
            }
        });
        deleteButton = view.findViewById(R.id.local_media_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!picked.isEmpty()) {
                    presenter.deleteMedia(new LinkedHashMap<>(picked));
                }
            }
        });
        presenter = new MediaDeletePresenter(this);
        presenter.load(false);
        return view;
    }

    /** The media type of this page's kind: 0 normal, 2 marked, 1 collision. */
    private int mediaType() {
        int kind = getArguments() == null ? 1 : getArguments().getInt("type_local", 1);
        return kind == 3 ? MediaListBean.TYPE_EMERGENCY : kind == 2 ? 2 : 0;
    }

    @Override
    public void showMediaList(List<MediaListBean> mediaList) {
        shown.clear();
        if (mediaList != null) {
            for (MediaListBean media : mediaList) {
                if (media.getType() == mediaType()) {
                    shown.add(media);
                }
            }
        }
        adapter.notifyDataSetChanged();
        if (getActivity() instanceof MediaLocalActivity) {
            ((MediaLocalActivity) getActivity()).updateSelectButton();
        }
    }

    @Override
    public void refreshList(List<MediaListBean> mediaList) {
        exitSelectMode();
        showMediaList(mediaList);
    }

    @Override
    public void showError(String errorMsg) {
        ((BaseActivity) getActivity()).showToast(errorMsg);
    }

    @Override
    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public void enterSelectMode() {
        selectMode = 2;
        deleteButton.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void exitSelectMode() {
        selectMode = 1;
        picked.clear();
        deleteButton.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isSelectDisabled() {
        return shown.isEmpty();
    }

    @Override
    public Context getHostContext() {
        return getActivity();
    }

    @Override
    public void showLoading(String txt) {
        ((BaseActivity) getActivity()).showLoading(txt);
    }

    @Override
    public void showLoadingRes(int resid) {
        ((BaseActivity) getActivity()).showLoadingRes(resid);
    }

    @Override
    public void dismissLoading() {
        ((BaseActivity) getActivity()).dismissLoading();
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_media, parent, false);
            MediaListBean media = shown.get(position);
            ((TextView) row.findViewById(R.id.local_media_time)).setText(DateUtils.formatMillis(media.getCreateTime(), DateUtils.dateTimeFormat));
            row.findViewById(R.id.local_media_picked).setVisibility(selectMode == 2 && picked.containsKey(media.getPath()) ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
