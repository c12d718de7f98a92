/*
 * Binds each rescue record to a row that shows its client time and a status badge chosen from the
 * record's data code. The activity creates the adapter with its own list. After each change it
 * calls setDataList and notifyDataSetChanged, so the rows read that list.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.onehelp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.net.response.OneHelpListModel

class OneHelpListAdapter(
    private val context: Context,
    private var dataList: List<OneHelpListModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.item_one_help_list, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * A null argument becomes an empty list, so getItemCount and bind never see null.
     */
    fun setDataList(list: List<OneHelpListModel>?) {
        this.dataList = if (list == null) ArrayList() else list
    }

    /**
     * Returns the list size; an empty list gives 0 either way.
     */
    override fun getItemCount(): Int {
        return if (dataList.isNotEmpty()) {
            dataList.size
        } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            holder.bind(context, dataList, position)
        }
    }

    class ItemViewHolder(private var view: View) : RecyclerView.ViewHolder(view) {
        private val orderText: TextView = view.findViewById(R.id.text_order)
        private val dateText: TextView = view.findViewById(R.id.text_date)
        private val lineView: View = view.findViewById(R.id.view_line)

        fun bind(context: Context, dataList: List<OneHelpListModel>, position: Int) {
            // Guards against a position past the end if the list shrank before rebinding.
            if (position >= dataList.size) {
                return
            }

            val model: OneHelpListModel = dataList[position]
            dateText.setText(model.clientTime)
            // Codes "1" and "3" share the in-order badge and "2" gets the out-order badge; any
            // other code or null hides the badge with INVISIBLE, which keeps its space in the row.
            if (model.data != null) {
                when (model.data) {
                    "1", "3" -> {
                        orderText.setVisibility(View.VISIBLE)
                        orderText.setText(R.string.one_help_in_order)
                        orderText.setTextColor(context.resources.getColor(R.color.one_help_in_order_text))
                        orderText.setBackgroundResource(R.drawable.bg_one_help_in_order)
                        // Holders are recycled, so every branch sets both the badge and the
                        // divider; the divider is hidden only on the last row, e.g. position 4 of
                        // 5.
                        lineView.setVisibility(if (position == dataList.size - 1) View.GONE else View.VISIBLE)
                    }
                    "2" -> {
                        orderText.setVisibility(View.VISIBLE)
                        orderText.setText(R.string.one_help_out_order)
                        orderText.setTextColor(context.resources.getColor(R.color.one_help_out_order_text))
                        orderText.setBackgroundResource(R.drawable.bg_one_help_out_order)
                        lineView.setVisibility(if (position == dataList.size - 1) View.GONE else View.VISIBLE)
                    }
                    else -> {
                        orderText.setVisibility(View.INVISIBLE)
                        lineView.setVisibility(if (position == dataList.size - 1) View.GONE else View.VISIBLE)
                    }
                }
            } else {
                orderText.setVisibility(View.INVISIBLE)
                lineView.setVisibility(if (position == dataList.size - 1) View.GONE else View.VISIBLE)
            }
        }
    }
}
