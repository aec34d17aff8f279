package com.prinera.goaltracker.GlobalClass

import android.content.Context

object GlobalValues {
    /**
     * True on the app's first launch only: the answer is remembered in SharedPreferences, so every
     * later call gives false.
     */
    fun isFirst(context: Context): Boolean {
        val preferences = context.getSharedPreferences("goal_tracker", Context.MODE_PRIVATE)
        val first = preferences.getBoolean("isFirst", true)
        if (first) {
            preferences.edit().putBoolean("isFirst", false).apply()
        }
        return first
    }
}
