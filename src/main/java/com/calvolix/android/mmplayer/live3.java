package com.calvolix.android.mmplayer;

/**
 * "Player 2": the same playback as player, for TV and other devices.
 */
public class live3 extends player {
}
