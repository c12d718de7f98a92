/*
 * Shows a paged list of rescue records for the device passed in the intent, with a scaled header
 * image, a title bar and a message view for the loading and empty states. onCreate builds the
 * presenter and the views, then requests the first page. Later pages are requested on load-more.
 * The presenter answers through showList or showError, which merge results into dataList, the same
 * list the adapter reads, and then switch between the list and the message view.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.onehelp

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.biz.net.response.Device
import com.didi.drivingrecorder.user.lib.biz.net.response.OneHelpListModel
import com.didi.drivingrecorder.user.lib.ui.activity.BaseActivity
import com.didi.drivingrecorder.user.lib.ui.activity.WebViewActivity
import com.didi.drivingrecorder.user.lib.ui.activity.onehelp.adapter.OneHelpListAdapter
import com.didi.drivingrecorder.user.lib.ui.activity.onehelp.presenter.OneHelpContract
import com.didi.drivingrecorder.user.lib.ui.activity.onehelp.presenter.OneHelpListPresenter
import com.didi.drivingrecorder.user.lib.utils.ScreenUtils
import com.didi.drivingrecorder.user.lib.utils.StatusBarUtils2
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar
import com.didi.drivingrecorder.user.lib.widget.view.xrecyclerview.XRecyclerView
import com.didi.unifylogin.core.ServiceRegistry

// 详单信息拉取-一键救援 页面
class OneHelpListActivity : BaseActivity(), OneHelpContract.OneHelpView {

    /**
     * Assigned in onCreate before initViews, because the load-more listener and loadData call it;
     * reading it earlier throws.
     */
    lateinit var presenter: OneHelpContract.OneHelpPresenter

    val mTitleBar: TitleBar by bindView(R.id.title_bar)

    val mImageHead: ImageView by bindView(R.id.image_head)

    val mTextNoData: TextView by bindView(R.id.text_empty)

    val mRecyclerView: XRecyclerView by bindView(R.id.recyclerview)
    private lateinit var adapter: OneHelpListAdapter

    /**
     * The single backing list for the screen; the adapter gets this same instance, so it is filled
     * in place rather than replaced.
     */
    private val dataList: ArrayList<OneHelpListModel> = ArrayList()


    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onehelp_list)
        StatusBarUtils2.setTransparent(this)
        // The safe cast hands the presenter null when the "device" extra is absent or of another
        // type.
        presenter = OneHelpListPresenter(this, intent.getSerializableExtra("device") as? Device)
        initViews()
        // The first page is requested only when the stored uid is not "-1"; otherwise no request
        // is made here.
        if ("-1" != ServiceRegistry.getStoreApi().uid) {
            loadData()
        }
    }

    /**
     * Switches the message view to loading and clears any empty-state icon left by
     * updateEmptyState, then starts a first-page request answered by showList or showError.
     */
    protected fun loadData() {
        mTextNoData.setVisibility(View.VISIBLE)
        mTextNoData.setText(R.string.loading)
        mTextNoData.setCompoundDrawables(null, null, null, null)
        presenter.refresh()
    }

    private fun initViews() {
        val head = resources.getDrawable(R.drawable.onehelp_list_head_bg)
        val width = ScreenUtils.getScreenWidth(this)
        // Scales the header to screen width while keeping the drawable's aspect ratio; multiplying
        // before dividing limits integer truncation, e.g. 300 * 1080 / 750 = 432.
        val height = head.intrinsicHeight * width / head.intrinsicWidth
        if (mImageHead.layoutParams != null) {
            mImageHead.layoutParams.height = height
        }
        mTitleBar.setBackgroundColor(Color.TRANSPARENT)
        mTitleBar.setTitleText(R.string.one_help_list_title)
        mTitleBar.setLeftImageClick(View.OnClickListener { finish() })

        mTitleBar.setRightText(R.string.one_help_list_introduce)
        mTitleBar.setRightTextClick(View.OnClickListener {
            //一键救援介绍链接
            WebViewActivity.start(this@OneHelpListActivity, "https://links.example/onehelp-intro")
        })

        mRecyclerView.setFooterView(getString(R.string.loading),
            resources.getString(R.string.one_help_footer))
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.setLayoutManager(layoutManager)
        mRecyclerView.setRefreshProgressStyle(28)
        mRecyclerView.setLoadingMoreProgressStyle(0)
        mRecyclerView.setPullRefreshEnabled(false)
        mRecyclerView.setLoadingMoreEnabled(true)
        mRecyclerView.setNoMore(false)
        mRecyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
            }

            override fun onLoadMore() {
                presenter.loadMore()
            }
        })

        // Cleared before wrapping so the adapter starts empty; it holds a reference to this list,
        // not a copy.
        dataList.clear()
        adapter = OneHelpListAdapter(this, dataList)
        mRecyclerView.setAdapter(adapter)
    }

    /**
     * Stops both progress indicators and sets the no-more flag from hasMore before merging, so the
     * footer reflects this response.
     */
    override fun showList(page: Int, hasMore: Boolean, list: List<OneHelpListModel>) {
        mRecyclerView.setVisibility(View.VISIBLE)
        mRecyclerView.refreshComplete()
        mRecyclerView.loadMoreComplete()
        mRecyclerView.setNoMore(!hasMore)

        // Page 1 or lower replaces the current items; any later page is appended, e.g. a page 2 of
        // 10 items after 10 gives 20.
        if (page <= 1) {
            dataList.clear()
        }
        dataList.addAll(list)

        val emptyText = resources.getString(R.string.one_help_list_empty)
        updateEmptyState(emptyText)
        refreshAdapter()
    }

    /**
     * Existing items are kept on error; with uid "-1" the list is only hidden, otherwise the
     * indicators stop and the empty message shows only if nothing has loaded yet.
     */
    override fun showError(message: String) {
        if ("-1" == ServiceRegistry.getStoreApi().uid) {
            mRecyclerView.setVisibility(View.GONE)
        } else {
            mRecyclerView.setVisibility(View.VISIBLE)
            mRecyclerView.refreshComplete()
            mRecyclerView.loadMoreComplete()

            val emptyText = resources.getString(R.string.one_help_list_empty)
            updateEmptyState(emptyText)
        }
    }

    fun refreshAdapter() {
        adapter.setDataList(dataList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Afterwards exactly one of the message view and the list is visible; the icon set here is
     * what loadData clears when loading restarts.
     */
    private fun updateEmptyState(text: String) {
        if (dataList.isEmpty()) {
            mTextNoData.setVisibility(View.VISIBLE)
            mRecyclerView.setVisibility(View.GONE)
            mTextNoData.setCompoundDrawablesWithIntrinsicBounds(
                0, R.drawable.one_help_empty, 0, 0
            )
            mTextNoData.setText(text)
        } else {
            mTextNoData.setVisibility(View.GONE)
            mRecyclerView.setVisibility(View.VISIBLE)
        }
    }

    // Lazily looks the view up on first access
    fun <V : View> Activity.bindView(id: Int): Lazy<V> = lazy { viewFinder(id) as V }

    /**
     * The view properties above look themselves up on first read, so they must not be read before
     * setContentView runs in onCreate.
     */
    private val Activity.viewFinder: Activity.(Int) -> View?
        get() = { findViewById(it) }
}
