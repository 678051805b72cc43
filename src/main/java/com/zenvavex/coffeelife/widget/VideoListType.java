/*
 * Tells VideoAdapter and VideoViewHolder which row variant to render.
 */
package com.zenvavex.coffeelife.widget;

public enum VideoListType {
    VideoList,
    MyWorks,
    ImageBeautyList
}
