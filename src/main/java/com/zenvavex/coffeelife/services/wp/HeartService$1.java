/*
 * Empty package-private class that declares no fields, methods or constructors.
 */
package com.zenvavex.coffeelife.services.wp;

class HeartService$1 {
}
