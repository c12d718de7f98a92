/*
 * Hosts the adjust and sample fragments in R.id.container and swaps between them by tag. It always
 * opens on the adjust fragment. systemVersion and plateNumber come from the intent extras and are
 * null when an extra is missing.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.dms

import android.os.Bundle
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.ui.activity.check.CheckBaseActivity

class DMS_AdjustActivity : CheckBaseActivity() {

    private var systemVersion :String? = null
    private var plateNumber: String? = null

    private val sampleTag = "sample"
    private val adjustTag = "adjust"


    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dms_adjustment)

        readIntentExtras()

        setupFragments()
    }

    private fun readIntentExtras() {
        systemVersion = intent.getStringExtra("systemVersion")
        plateNumber = intent.getStringExtra("plateNumber")
    }

    private fun setupFragments() {
        showAdjustFragment()
        // Forces the initial adjust fragment to be added at once in onCreate instead of on a later
        // frame.
        supportFragmentManager.executePendingTransactions()
        supportFragmentManager.isStateSaved()
    }

    fun getPlateNumber() = plateNumber
    /**
     * 显示标定示例视频
     */
    fun showSampleFragment() {
        supportFragmentManager.beginTransaction()
            .apply {
                // Reuses the fragment already registered under the tag, and otherwise creates a
                // new one.
                val frag = supportFragmentManager.findFragmentByTag(sampleTag) ?: AdjustSampleFragment()
                replace(R.id.container, frag, sampleTag)
            }
            .commit()
    }

    fun showAdjustFragment() {
        supportFragmentManager.beginTransaction()
            .apply {
                val frag = supportFragmentManager.findFragmentByTag(adjustTag) ?: DmsAdjustFragment().apply {
                    // A newly created adjust fragment receives the black-box data as a
                    // serializable argument under its own key.
                    arguments = Bundle().apply { putSerializable(DmsAdjustFragment.getDataKey(), getBlackBoxData()) }
                }
                replace(R.id.container, frag, adjustTag)
            }
            .commit()
    }

    override fun onBackPressed() {
        // Back opens the quit dialog instead of finishing the activity directly.
        showQuitDialog(null)
    }


}
