package com.prinera.goaltracker.Fragments

import androidx.fragment.app.Fragment

import com.prinera.goaltracker.R

/**
 * The Terms and conditions page that the drawer puts into GoalListScreen's rlMain.
 */
class TermsConditionFragment : Fragment(R.layout.fragment_terms)
