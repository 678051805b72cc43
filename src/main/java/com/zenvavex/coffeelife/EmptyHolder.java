/*
 * Final class with no members, holding no state or behaviour.
 */
package com.zenvavex.coffeelife;

public final class EmptyHolder {
}
