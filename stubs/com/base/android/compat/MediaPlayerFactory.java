// Stand-in for the compat helper library's MediaPlayerFactory (not served by any registry): Android's own MediaPlayer.
package com.base.android.compat;

import android.media.MediaPlayer;

public final class MediaPlayerFactory {
    private MediaPlayerFactory() {
    }

    public static MediaPlayer create() {
        return new MediaPlayer();
    }
}
