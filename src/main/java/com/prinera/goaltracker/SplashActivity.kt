/*
 * Shows a full-screen splash, initializes the Joda-Time Android library and schedules a repeating
 * broadcast to Receiver. After three seconds it opens either the onboarding pager or the goal
 * list, chosen by GlobalValues.isFirst, and then finishes itself.
 */
package com.prinera.goaltracker

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.prinera.goaltracker.GlobalClass.GlobalValues
import com.prinera.goaltracker.GlobalClass.Receiver
import com.prinera.goaltracker.GoalList.GoalListScreen

import net.danlew.android.joda.JodaTimeAndroid

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        supportActionBar?.hide()
        setContentView(R.layout.activity_splash)

        val context : Context = this@SplashActivity
        // Done at launch so the library is set up before any following screen runs.
        JodaTimeAndroid.init(context)

        val intent = Intent(context, Receiver::class.java)
        // Request code 1 with no flags returns the same PendingIntent on every launch, so
        // setRepeating below replaces the earlier alarm instead of adding another.
        val pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0)
        val alarmManager = (getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The first trigger is now, and RTC_WAKEUP wakes the device for it. After that it repeats
        // every INTERVAL_DAY * 7 = 604,800,000 ms. Because this runs on each launch, the weekly
        // cycle restarts from the latest launch.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent)

        // Both branches wait 3000 ms and then finish this activity, so Back never returns to the
        // splash.
        if (GlobalValues.isFirst(context)) {
            Handler().postDelayed({
                val intent = Intent(this@SplashActivity, SplashPagerScreen::class.java)
                startActivity(intent)
                this@SplashActivity.finish()
            }, 3000)
        }
        else {
            Handler().postDelayed({
                val intent = Intent(this@SplashActivity, GoalListScreen::class.java)
                // The string "false" tells GoalListScreen it was not reached from the onboarding
                // pager.
                intent.putExtra("fromslider", "false")
                startActivity(intent)
                this@SplashActivity.finish()
            }, 3000)
        }
    }
}
