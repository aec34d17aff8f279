/*
 * Adapter that shows a mutable list of GoalDetails as raw_goallist rows, loading each goal image
 * with Glide and filling the title, amounts and a progress bar. Tapping a row copies that goal's
 * fields into Intent extras and starts GoalPageScreen. removeItem and restoreItem edit the list in
 * place and notify the RecyclerView, and their range-changed calls rebind the following rows so
 * those rows' click listeners pick up their new positions. The list may be declared null, but
 * getItemCount and both edit methods dereference it with !!, so a null list throws.
 */
package com.prinera.goaltracker.GoalList

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prinera.goaltracker.GoalPage.GoalPageScreen
import com.prinera.goaltracker.R
import com.prinera.goaltracker.SqliteDatabase.Model.GoalDetails
import de.hdodenhof.circleimageview.CircleImageView

class GoalDetailAdapter(
    var items: MutableList<GoalDetails>?,
    val context: Context
) : RecyclerView.Adapter<GoalDetailAdapter.ViewHolder>()
{

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        // app_icon is shown while Glide loads profileImage.
        Glide.with(context)
            .load(items?.get(position)?.profileImage)
            .placeholder(R.drawable.app_icon)
            .into(holder.imgViewGoal)
        holder.lblGoalTitle.text = items?.get(position)?.goalName
        holder.lblGoalAmount.text = items?.get(position)?.goalAmount
        holder.lblAmount1.text = items?.get(position)?.goalsavedamt
        holder.lblAmount2.text = items?.get(position)?.goalremainingamt
        // The !! throws NullPointerException when goalprogress is null, so every goal needs a
        // progress value.
        holder.progress.progress = items?.get(position)?.goalprogress!!.toInt()
        // The listener captures position at bind time, and it is refreshed when removeItem or
        // restoreItem rebinds the later rows.
        holder.mainLayout.setOnClickListener {
             val intent = Intent(context, GoalPageScreen::class.java)
            Log.e("id",items?.get(position)?.id.toString())
            // The id is sent as a String, and a null id becomes the text "null" because toString
            // is called on the nullable value.
            intent.putExtra("id",items?.get(position)?.id.toString())
            intent.putExtra("image",items?.get(position)?.profileImage)
            intent.putExtra("title",items?.get(position)?.goalName)
            intent.putExtra("desc",items?.get(position)?.goalDescription)
            intent.putExtra("amount",items?.get(position)?.goalAmount)
            intent.putExtra("savedamt",items?.get(position)?.goalsavedamt)
            intent.putExtra("remainingamt",items?.get(position)?.goalremainingamt)
            intent.putExtra("goalprogress",items?.get(position)?.goalprogress)
            intent.putExtra("goalstartdate",items?.get(position)?.goalStartDate)
             intent.putExtra("goalenddate",items?.get(position)?.goalEndDate)
             context.startActivity(intent)
             }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflatedView: View = LayoutInflater.from(context).inflate(R.layout.raw_goallist, parent, false)
        return ViewHolder(inflatedView)
    }
    override fun getItemCount(): Int {
        return items!!.size
    }
    fun removeItem(position:Int) {
        items?.removeAt(position)
        notifyItemRemoved(position)
        // For example, after index 1 is removed from five items, rows from index 1 onward are
        // rebound so their listeners capture their shifted positions.
        notifyItemRangeChanged(position, items!!.size)
    }

    fun restoreItem(item:GoalDetails,position:Int) {
        // position must lie between 0 and the current size, or add throws
        // IndexOutOfBoundsException.
        items?.add(position,item)
        notifyItemInserted(position)
        notifyItemRangeChanged(position, items!!.size)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var imgViewGoal: CircleImageView = itemView.findViewById<View>(R.id.imgViewGoal) as CircleImageView
        val lblGoalTitle:TextView = view.findViewById<View>(R.id.lblGoalTitle) as TextView
        val lblGoalAmount:TextView = view.findViewById<View>(R.id.lblGoalAmount) as TextView
        val progress: ContentLoadingProgressBar = view.findViewById(R.id.my_progressBar) as ContentLoadingProgressBar
        val lblAmount1:TextView = view.findViewById<View>(R.id.lblAmount1) as TextView
        val lblAmount2:TextView = view.findViewById<View>(R.id.lblAmount2) as TextView
        val mainLayout: FrameLayout = view.findViewById<View>(R.id.mainlayout) as FrameLayout
        var view_foreground: RelativeLayout = view.findViewById<View>(R.id.view_foreground) as RelativeLayout
        fun getSwipableView(): View {
            return mainLayout
        }
    }
}
