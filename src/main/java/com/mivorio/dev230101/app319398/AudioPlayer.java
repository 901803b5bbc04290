/*
 * Names the playback states that broadcasts report by their enum name.
 */
package com.mivorio.dev230101.app319398;

public final class AudioPlayer {
    private AudioPlayer() {
    }

    public enum PlaybackState {
        Playing,
        Paused
    }
}
