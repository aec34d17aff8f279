package com.prinera.goaltracker.Fragments

import android.content.Context

import androidx.fragment.app.Fragment

import com.prinera.goaltracker.R

/**
 * Onboarding page 1 of SplashPagerScreen, built by ViewpagerAdapter with the pager's context.
 */
class FirstFragment(context: Context? = null) : Fragment(R.layout.fragment_first)
