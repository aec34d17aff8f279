package com.prinera.goaltracker.Fragments

import androidx.fragment.app.Fragment

import com.prinera.goaltracker.R

/**
 * The Privacy policy page that the drawer puts into GoalListScreen's rlMain.
 */
class PrivacyFragment : Fragment(R.layout.fragment_privacy)
