package com.velreren.video.player.player.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads to play before a video, in order.
 */
public final class AdData {
    private final List<AdItem> items = new ArrayList<AdItem>();

    final void add(AdItem item) {
        items.add(item);
    }

    public final int getSize() {
        return items.size();
    }

    public final AdItem getItem(int index) {
        return items.get(index);
    }

    /**
     * The play time of all ads, in ms.
     */
    public final int getTotalDuration() {
        int total = 0;
        for (AdItem item : items) {
            total += item.getPlayTime();
        }
        return total;
    }

    @Override
    public final String toString() {
        return "AdData" + items;
    }
}
