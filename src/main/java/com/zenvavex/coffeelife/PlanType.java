/*
 * Enum naming the four plan kinds. Declaration order gives the ordinals 0 to 3.
 */
package com.zenvavex.coffeelife;

/**
 * The kinds of plan the plan screens edit: the big dream, the near target, the countdown and a
 * general (day) plan.
 */
public enum PlanType {
    Dream,
    Target,
    CountDown,
    General
}
