/*
 * Tracks the row being swiped left and paints a red "Delete" strip behind it. onChildDraw records
 * the holder and its offset only while a left swipe is under way, and clearView forgets the
 * holder. onDraw reads both, so it paints nothing unless a swipe is in progress. A finished swipe
 * only hands the row's position to buttonsActions.
 */
package com.prinera.goaltracker.GlobalClass

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the list's rows be swiped left; a completed swipe hands the row's position to
 * buttonsActions. onDraw, called from the list's item decoration, paints the red delete area
 * that the row uncovers while it is being swiped.
 */
class SwipeController(private val buttonsActions: SwipeControllerActions) : ItemTouchHelper.Callback() {

    /**
     * Set by onChildDraw during a left swipe and cleared by clearView; onDraw paints only while it
     * is non-null.
     */
    private var currentItemViewHolder: RecyclerView.ViewHolder? = null
    private var swipedX = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // No drag directions, so rows cannot be reordered; swiping is allowed to the left only.
        return makeMovementFlags(0, ItemTouchHelper.LEFT)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // adapterPosition is RecyclerView.NO_POSITION (-1) if the holder no longer maps to a row.
        buttonsActions.onRightClicked(viewHolder.adapterPosition)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        currentItemViewHolder = if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) viewHolder else null
        swipedX = dX
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        currentItemViewHolder = null
        super.clearView(recyclerView, viewHolder)
    }

    fun onDraw(c: Canvas) {
        val itemView = currentItemViewHolder?.itemView ?: return
        paint.color = Color.RED
        // The strip runs from the row's shifted right edge to its resting one: with right 320 and
        // swipedX -100 it covers 220 to 320.
        c.drawRect(itemView.right + swipedX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), paint)
        paint.color = Color.WHITE
        paint.textSize = itemView.resources.displayMetrics.density * 18
        // Centered in the strip (x 270 in that example), with the baseline half a text size below
        // the row's middle.
        c.drawText("Delete", itemView.right + swipedX / 2, itemView.top + (itemView.height + paint.textSize) / 2, paint)
    }
}
