package com.calvolix.android.mmplayer;

/**
 * Plays a local video file, named by extra "url", the way player plays a stream.
 */
public class MP4Player extends player {
}
