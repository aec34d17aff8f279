package com.prinera.goaltracker.Fragments

import android.content.Context

import androidx.fragment.app.Fragment

import com.prinera.goaltracker.R

/**
 * Onboarding page 2 of SplashPagerScreen, built by ViewpagerAdapter with the pager's context.
 */
class SecondFragment(context: Context? = null) : Fragment(R.layout.fragment_second)
