/*
 * Feeds a RecyclerView whose row 0 is a header with a switch and a seek bar, and whose other rows
 * show one collision item each. Item rows are offset by one from list indices throughout:
 * getItemCount adds one, binding reads index position minus one, and that index is stored as the
 * view tag so onClick can report it through ItemClickListener. Header state comes from the
 * switchOn flag and whether the list is empty. Both header listeners are pushed into the header on
 * every bind.
 */
package com.didi.drivingrecorder.user.lib.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.drivingrecorder.user.lib.biz.collision.CollisionItem;
import com.didi.drivingrecorder.user.lib.ui.view.CollisionHeaderView;
import com.didi.drivingrecorder.user.lib.ui.view.CollisionItemView;
import com.didi.drivingrecorder.user.lib.ui.view.ThirdSwitchSeekBar;
import com.didi.sdk.view.SwitchBar;

import java.util.ArrayList;
import java.util.List;

public class CollisionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

  public interface ItemClickListener {
    void onItemClick(int position);
  }

  private List<CollisionItem> items = new ArrayList<>();
  private boolean switchOn = false;
  public SwitchBar.OnChangedListener switchChangedListener;
  public ThirdSwitchSeekBar.OnSwitchListener seekTouchListener;
  public ItemClickListener itemClickListener;

  public CollisionAdapter(List<CollisionItem> data) {
    // Keeps the caller's list itself rather than a copy, so appendItems adds into that same list
    // and getItems returns it.
    items = data;
  }

  public void setSwitchOn(boolean switchOn) {
    this.switchOn = switchOn;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 1 comes only from position 0 (see getItemViewType). Only item views get the adapter as
    // their click listener.
    if (viewType == 1) {
      CollisionHeaderView header = new CollisionHeaderView(parent.getContext());
      return new SwitchHolder(header);
    } else {
      CollisionItemView item = new CollisionItemView(parent.getContext());
      item.setOnClickListener(this);
      return new ItemHolder(item);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ItemHolder) {
      // Adapter row 2 maps to items index 1, and the tag stores that index for onClick.
      CollisionItem item = items.get(position - 1);
      if (item != null) {
        ((ItemHolder)holder).itemCard.setTag(position - 1);
        ((ItemHolder)holder).itemCard.bind(item);
      }
    } else if (holder instanceof SwitchHolder) {
      CollisionHeaderView headerView = ((SwitchHolder) holder).switchView;
      headerView.setSwitchChangedListener(switchChangedListener);
      headerView.setSeekTouchListener(seekTouchListener);
      // The second argument tells the header whether the list is empty, for example true right
      // after construction with an empty list.
      headerView.bindData(switchOn, items.size() == 0);
    }
  }

  @Override
  public int getItemCount() {
    return items.size() + 1;
  }

  public void appendItems(List<CollisionItem> newItems) {
    // Every append turns the header switch off before the full refresh, even when newItems is
    // null.
    switchOn = false;
    if (newItems != null) {
      items.addAll(newItems);
    }
    notifyDataSetChanged();
  }

  public List<CollisionItem> getItems() {
    return items;
  }

  public void setSwitchChangedListener(SwitchBar.OnChangedListener l) {
    switchChangedListener = l;
  }

  public void setSeekTouchListener(ThirdSwitchSeekBar.OnSwitchListener l) {
    seekTouchListener = l;
  }

  public void setItemClickListener(ItemClickListener l) {
    itemClickListener = l;
  }

  @Override
  public void onClick(View v) {
    if (itemClickListener != null) {
      // The tag was set to the list index in onBindViewHolder, so the listener receives that index
      // rather than the adapter position.
      itemClickListener.onItemClick((int) v.getTag());
    }
  }

  class SwitchHolder extends RecyclerView.ViewHolder {

    public CollisionHeaderView switchView;

    public SwitchHolder(View itemView) {
      super(itemView);
      switchView = (CollisionHeaderView)itemView;
    }
  }

  class ItemHolder extends RecyclerView.ViewHolder {

    public CollisionItemView itemCard;
    public ItemHolder(View itemView) {
      super(itemView);
      itemCard = (CollisionItemView)itemView;
    }
  }

  // The first row is the switch header, the rest are collision items.
  @Override
  public int getItemViewType(int position) {
    if (position == 0) {
      return 1;
    }
    return 0;
  }
}
