/*
 * Runs the onboarding flow: a ViewPager filled by ViewpagerAdapter and linked to a
 * CircleIndicator. The Next button moves the pager 0→1→2 and, on the last page, opens
 * GoalListScreen with "fromslider" set to "true". initWidgets must run before the adapter is
 * built, because it sets the context passed to it.
 */
package com.prinera.goaltracker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.prinera.goaltracker.GoalList.GoalListScreen

import me.relex.circleindicator.CircleIndicator

class SplashPagerScreen : AppCompatActivity(), ViewPager.OnPageChangeListener {

    private var pager: ViewPager? = null
    private var indicator: CircleIndicator? = null
    private var btnNext: Button? = null
    /**
     * Null until initWidgets assigns it. It is handed to ViewpagerAdapter, so it must be set
     * first.
     */
    private var context: Context? = null

    private var pagerAdapter: ViewpagerAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        supportActionBar?.hide()
        setContentView(R.layout.activity_splashscreen)

        initWidgets()

        //Set Adapter
        pagerAdapter = ViewpagerAdapter(supportFragmentManager, context)
        pager?.adapter = pagerAdapter

        //Linking
        indicator?.setViewPager(pager)

        // While a fake drag is active, ViewPager consumes real touch events without acting on
        // them. Page changes here therefore come from the Next button setting currentItem.
        pager?.beginFakeDrag()

        //OnPage Change Listener for Paging
        pager?.addOnPageChangeListener(this)

        btnNext!!.setOnClickListener {

            // From page 0 the button goes to page 1, and from page 1 to page 2. Any other page, in
            // practice 2, opens the goal list.
            if (pager?.currentItem == 0) {
                pager?.currentItem = 1
            }
            else if (pager?.currentItem == 1) {
                pager?.currentItem = 2
            }
            else {
                // This reassigns the activity's own intent property. The activity is not finished,
                // so it stays beneath GoalListScreen.
                intent = Intent(this, GoalListScreen::class.java)
                intent.putExtra("fromslider", "true")
                startActivity(intent)
            }
        }
    }

    private fun initWidgets() {
        context = this@SplashPagerScreen
        pager = findViewById<View>(R.id.pager) as? ViewPager
        indicator = findViewById<View>(R.id.indicator) as? CircleIndicator
        // This is a hard cast, unlike the two above, so a missing btnNext view throws here.
        btnNext = findViewById<View>(R.id.btnNext) as Button
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
