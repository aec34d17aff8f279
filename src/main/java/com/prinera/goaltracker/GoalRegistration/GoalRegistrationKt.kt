/*
 * Private operators: comparing any value with an Int yields 0, and negating an Int yields null.
 */
package com.prinera.goaltracker.GoalRegistration

private operator fun Any?.compareTo(i: Int): Int {
    return 0
}

private inline operator fun Int.not(): Any? {
    return null
}
