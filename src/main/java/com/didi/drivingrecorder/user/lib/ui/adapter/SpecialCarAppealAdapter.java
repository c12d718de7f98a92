/*
 * Shows appeals and their upload progress in a RecyclerView with a header at row 0 and one row per
 * appeal after it. When the list is null or empty, it shows a single empty-state row instead. View
 * types are 1 for the header, 2 for an appeal and 3 for the empty row. getItemViewType picks them,
 * and onCreateViewHolder and onBindViewHolder switch on the same values. Appeal rows read appeals
 * at position minus one. Callers replace the whole list with replaceAppeals, or copy fresh
 * progress counters onto matching existing beans with mergeProgress. getSubmittedAppealIds
 * collects the ids that are not started or still uploading.
 */
package com.didi.drivingrecorder.user.lib.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.biz.device.DeviceCache;
import com.didi.drivingrecorder.user.lib.biz.net.response.SpecialCarAppealBean;
import com.didi.drivingrecorder.user.lib.ui.listener.MessageListener;
import com.didi.drivingrecorder.user.lib.utils.DateUtils;

import java.util.ArrayList;

public class SpecialCarAppealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Incremented by each replaceAppeals call, read only by EmptyHolder.bind, and never reset.
   */
  private int expandCount = 0;

  private ArrayList<SpecialCarAppealBean> appeals;
  private MessageListener callback;
  private Context context;

  public SpecialCarAppealAdapter(Context context, ArrayList<SpecialCarAppealBean> appeals, MessageListener callback) {
    this.context = context;
    this.appeals = appeals;
    this.callback = callback;
  }

  public void mergeProgress(ArrayList<SpecialCarAppealBean> newAppeals) {
    // Does nothing when either list is null or empty. Otherwise each old bean whose id equals a
    // new bean's id takes that bean's progress, fail, success and total, and old beans with no
    // match keep their values.
    if (appeals == null || appeals.isEmpty()) {
      return;
    }
    if (newAppeals == null || newAppeals.isEmpty()) {
      return;
    }
    for (SpecialCarAppealBean ob: appeals) {
      for (SpecialCarAppealBean nb: newAppeals) {
        // If newAppeals holds the same id twice, the later bean's values win, because the inner
        // loop keeps going after a match.
        if (ob.getAppealId() == nb.getAppealId()) {
          ob.setProgress(nb.getProgress());
          ob.setFail(nb.getFail());
          ob.setSuccess(nb.getSuccess());
          ob.setTotal(nb.getTotal());
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * Swaps in the new list without copying it. A null or empty list switches the adapter to the
   * single empty row.
   */
  public void replaceAppeals(ArrayList<SpecialCarAppealBean> newAppeals) {
    expandCount++;
    appeals = newAppeals;
    notifyDataSetChanged();
  }

  public ArrayList<Long> getSubmittedAppealIds() {
    // Returns null, not an empty list, when there are no appeals. An empty result therefore means
    // appeals exist but none is at progress 0 or 1.
    if (appeals == null || appeals.isEmpty()) {
      return null;
    }
    ArrayList<Long> ids = new ArrayList<>();
    for (SpecialCarAppealBean bean : appeals) {
      if (bean.getProgress() == 0 || bean.getProgress() == 1) {
        ids.add(bean.getAppealId());
      }
    }
    return ids;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 3) {
      View view = LayoutInflater.from(context).inflate(R.layout.view_sc_empty, parent, false);
      return new EmptyHolder(view);
    } else if (viewType == 2) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_sc_appeal, parent, false);
      return new AppealHolder(view);
    } else {
      View view = LayoutInflater.from(context).inflate(R.layout.item_sc_appeal_head, parent, false);
      return new HeaderHolder(view);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The type is recomputed from the position, so each cast matches the holder that
    // onCreateViewHolder built for that type.
    int viewType = getItemViewType(position);
    if (viewType == 3) {
      ((EmptyHolder) holder).bind(position);
    } else if (viewType == 2) {
      ((AppealHolder) holder).bind(position);
    } else {
      ((HeaderHolder) holder).bind(position);
    }
  }

  class HeaderHolder extends RecyclerView.ViewHolder {
    public HeaderHolder(View itemView) {
      super(itemView);
    }

    public void bind(int position) {
    }
  }

  class EmptyHolder extends RecyclerView.ViewHolder {
    public EmptyHolder(View itemView) {
      super(itemView);
    }

    // The empty view stays hidden until the list has been replaced at least once.
    public void bind(int position) {
      if (expandCount < 1) {
        itemView.setVisibility(View.GONE);
      } else {
        itemView.setVisibility(View.VISIBLE);
      }
    }
  }

  class AppealHolder extends RecyclerView.ViewHolder {
    public AppealHolder(View itemView) {
      super(itemView);
      stateView = itemView.findViewById(R.id.appeal_state);
      titleView = itemView.findViewById(R.id.appeal_title);
      reasonView = itemView.findViewById(R.id.appeal_reason);
      uploadButton = itemView.findViewById(R.id.appeal_uploadbtn);
      resultView = itemView.findViewById(R.id.appeal_result);
      progressText = itemView.findViewById(R.id.appeal_uploading_progress);
      progressBar = itemView.findViewById(R.id.progressbar);
    }

    private TextView stateView;
    private TextView titleView;
    private TextView reasonView;
    private TextView uploadButton;
    private TextView resultView;
    private TextView progressText;
    private ProgressBar progressBar;

    private int position;

    private View.OnClickListener uploadClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback == null) {
          return;
        }
        // position is the one last bound to this holder, so the click acts on the appeal currently
        // shown. The lookup result stored in deviceId is a plate number; when it is empty, a
        // generic hint is sent instead of the plate-number message.
        SpecialCarAppealBean bean = appeals.get(position - 1);
        String deviceId = DeviceCache.getInstance().getPlateNumberByDeviceId(bean.getDeviceId());
        if (TextUtils.isEmpty(deviceId)) {
          callback.onMessage(context.getString(R.string.dru_sc_dialog_hint));
        } else {
          callback.onMessage(String.format(context.getString(R.string.dru_sc_dialog_platenum_hint), deviceId));
        }
      }
    };

    // Progress: 0 not started, 1 uploading, 2 succeeded, anything else failed.
    public void bind(int position) {
      // Stored so that uploadClickListener can read the bean when the click happens.
      this.position = position;
      SpecialCarAppealBean bean = appeals.get(position - 1);
      titleView.setText("申诉订单");
      titleView.setText(DateUtils.formatMillis(bean.getDate(), DateUtils.slashDateTimeFormat) + "申诉订单");
      reasonView.setText(bean.getReason());
      if (bean.getProgress() == 0) {
        stateView.setText(context.getString(R.string.dru_sc_appeal_state_notbegin));
        stateView.setTextColor(context.getResources().getColor(R.color.sc_notbegin));
        stateView.setBackgroundResource(R.drawable.bg_sc_notbegin);
        // Only not-started appeals show the upload button and wire its click listener.
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setOnClickListener(uploadClickListener);
        resultView.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
      } else if (bean.getProgress() == 1) {
        stateView.setText(context.getString(R.string.dru_sc_appeal_state_uploading));
        stateView.setTextColor(context.getResources().getColor(R.color.sc_uploading));
        stateView.setBackgroundResource(R.drawable.bg_sc_uploading);
        uploadButton.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // The percentage uses float division before truncating. For example, 3 of 8 successful
        // gives 37.5, shown as 37%. The bar uses the raw counts, with total as its max.
        int percent = (int)((float)bean.getSuccess() / (float)bean.getTotal() * 100);
        progressText.setText(String.format(context.getString(R.string.dru_sc_notice_uploading), percent + "%"));
        progressBar.setMax(bean.getTotal());
        progressBar.setProgress(bean.getSuccess());
      } else if (bean.getProgress() == 2) {
        stateView.setText(context.getString(R.string.dru_sc_appeal_state_success));
        stateView.setTextColor(context.getResources().getColor(R.color.sc_success));
        stateView.setBackgroundResource(R.drawable.bg_sc_success);
        uploadButton.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        resultView.setText(context.getString(R.string.dru_sc_notice_success));
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
      } else {
        stateView.setText(context.getString(R.string.dru_sc_appeal_state_fail));
        stateView.setTextColor(context.getResources().getColor(R.color.sc_fail));
        stateView.setBackgroundResource(R.drawable.bg_sc_fail);
        uploadButton.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        // Failed rows show the bean's own fail reason instead of a fixed string.
        resultView.setText(bean.getFailReason());
        progressText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getItemCount() {
    // One row for the empty view, otherwise one header plus one row per appeal, so 3 appeals give
    // 4 rows.
    if (isListEmpty()) {
      return 1;
    }
    return appeals.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // The empty check runs first, so position 0 becomes the empty view rather than the header when
    // there are no appeals.
    if (isListEmpty()) {
      return 3;
    }
    if (position == 0) {
      return 1;
    }
    return 2;
  }

  private boolean isListEmpty() {
    return appeals == null || appeals.isEmpty();
  }
}
