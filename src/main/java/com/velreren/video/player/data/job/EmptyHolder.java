/*
 * Empty type with no members; AuthTask creates one and keeps it.
 */
package com.velreren.video.player.data.job;

public final class EmptyHolder {
}
