/*
 * Gives the onboarding pager exactly three fragments, one per position, each built with the given,
 * possibly null, context.
 */
package com.prinera.goaltracker

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prinera.goaltracker.Fragments.FirstFragment
import com.prinera.goaltracker.Fragments.SecondFragment
import com.prinera.goaltracker.Fragments.ThirdFragment

class ViewpagerAdapter(fm: FragmentManager, val context: Context?): FragmentPagerAdapter(fm) {

    /**
     * Positions 0, 1 and 2 map to FirstFragment, SecondFragment and ThirdFragment. Any other
     * position leaves fragment null, and the !! throws.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = null
        when (position) {
            0 ->fragment = FirstFragment(context)
            1 ->fragment = SecondFragment(context)
            2 ->fragment = ThirdFragment(context)
        }
        return fragment!!
    }

    override fun getCount(): Int {
        // This must match the three branches in getItem, or getItem throws.
        return 3
    }
}
