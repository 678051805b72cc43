/*
 * An empty package-private class that declares no fields, constructors or methods.
 */
package com.zenvavex.coffeelife.services.wallpaper;

class SunShineService$1
{
}
