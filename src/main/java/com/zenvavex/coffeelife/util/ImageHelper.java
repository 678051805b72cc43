package com.zenvavex.coffeelife.util;

/**
 * Image helper held by the rank screens (LittleVideoRankActivity, BeautyRankActivity); they call
 * none of its members.
 */
public class ImageHelper {
}
