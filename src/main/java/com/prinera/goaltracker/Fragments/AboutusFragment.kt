package com.prinera.goaltracker.Fragments

import androidx.fragment.app.Fragment

import com.prinera.goaltracker.R

/**
 * The About us page that the drawer puts into GoalListScreen's rlMain.
 */
class AboutusFragment : Fragment(R.layout.fragment_aboutus)
