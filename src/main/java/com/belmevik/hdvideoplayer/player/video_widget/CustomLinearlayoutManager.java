/*
 * A LinearLayoutManager that only passes its constructor arguments through and adds no behaviour.
 */
package com.belmevik.hdvideoplayer.player.video_widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CustomLinearlayoutManager extends LinearLayoutManager {

    public CustomLinearlayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
