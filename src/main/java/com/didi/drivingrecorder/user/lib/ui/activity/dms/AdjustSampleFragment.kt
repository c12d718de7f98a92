/*
 * Plays a sample video inside DMS_AdjustActivity. initViews runs from onViewCreated and sets the
 * title. It wires the back icon to switch the activity to the adjust fragment, builds a
 * SimpleExoPlayer and attaches it to the PlayerView. It then starts progressive playback of a
 * fixed remote video. The other lifecycle callbacks only log, except onDetach, which releases the
 * player.
 */
package com.didi.drivingrecorder.user.lib.ui.activity.dms

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.didi.drivingrecorder.user.lib.R
import com.didi.drivingrecorder.user.lib.widget.view.TitleBar
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

class AdjustSampleFragment : Fragment() {
    /**
     * Created in initViews. onDetach checks isInitialized before releasing, in case the view was
     * never created.
     */
    lateinit var player: SimpleExoPlayer
    private val logTag = "DMS_AdjustSample"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dms_sample_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private lateinit var titleBar: TitleBar
    private lateinit var videoView: PlayerView
    private fun initViews(view: View) {
        titleBar = view.findViewById(R.id.titlebar)
        videoView = view.findViewById(R.id.video_view)
        titleBar.titleText.visibility = View.VISIBLE
        titleBar.titleText.text =
            getString(R.string.dms_fragment_simple_title)
        titleBar.leftImageView.setOnClickListener {
            (activity as DMS_AdjustActivity).showAdjustFragment()
        }
        player = SimpleExoPlayer.Builder(requireContext()).build()
        videoView.player = player

        // The data source factory uses a user agent built from the context and the string
        // "MyApplication".
        val dataSourceFactory = DefaultDataSourceFactory(
            requireContext(),
            Util.getUserAgent(requireContext(), "MyApplication")
        )

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse("https://media.example/static/dms/sample_mask.mp4"))

        // Preparing and then setting playWhenReady makes playback start by itself once enough data
        // is buffered.
        player.prepare(mediaSource)
        player.playWhenReady = true
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.i(logTag, "onHiddenChanged")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.i(logTag, "onAttach")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(logTag, "onCreate")
    }

    override fun onStart() {
        super.onStart()
        Log.i(logTag, "onStart")
    }

    override fun onResume() {
        super.onResume()
        Log.i(logTag, "onResume")
    }

    override fun onPause() {
        super.onPause()
        Log.i(logTag, "onPause")
    }

    override fun onStop() {
        super.onStop()
        Log.i(logTag, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(logTag, "onDestroy")
    }


    override fun onDetach() {
        super.onDetach()
        Log.i(logTag, "onDetach")

        // Releasing here frees the player's decoders and network resources when the fragment
        // leaves the activity.
        if (this::player.isInitialized) player.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
