/*
 * Enumerates the background modes: no change, image, color, video, and one that accepts either an
 * image or a video.
 */
package com.zenvavex.coffeelife.util;

//修改背景的方式
public enum ChangeBacgroundEnum {
    None,
    Image,
    Color,
    ImageOrVideo,
    Video,
    ;
}
