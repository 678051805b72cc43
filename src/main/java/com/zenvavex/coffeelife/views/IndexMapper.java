/*
 * Single-method interface that maps one int index to another int index.
 */
package com.zenvavex.coffeelife.views;

interface IndexMapper {

    int mapIndex(int index);
}
