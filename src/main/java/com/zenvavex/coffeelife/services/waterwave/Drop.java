/*
 * Holds one queued touch drop: its position in clip space, and a radius and strength that both
 * default to 0.01.
 */
package com.zenvavex.coffeelife.services.waterwave;

class Drop {
    public float x;
    public float y;
    public float radius = 0.01f;
    public float strength = 0.01f;
}
