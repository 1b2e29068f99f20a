/*
 * The three actions a media item can take: play, download or share.
 */
package app.media.action;

public enum MediaAction {
    PLAY,
    DOWNLOAD,
    SHARE
}
