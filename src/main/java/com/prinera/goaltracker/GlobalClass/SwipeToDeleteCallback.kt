/*
 * Abstract ItemTouchHelper callback for swipeable rows: it allows no drag and only a leftward
 * swipe. Every selection, draw and clear step goes through ItemTouchHelper's default UI util to
 * the holder's view_foreground, so that inner layout slides while the rest of the row stays in
 * place. Each override casts the holder to GoalDetailAdapter.ViewHolder, so the callback must be
 * attached to a RecyclerView whose rows come from that adapter; any other holder type throws
 * ClassCastException. Subclasses still supply onSwiped to act on the swiped row.
 */
package com.prinera.goaltracker.GlobalClass

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.prinera.goaltracker.GoalList.GoalDetailAdapter

 abstract class SwipeToDeleteCallback(mContext: Context) : ItemTouchHelper.Callback()
{
    private val mBackground: ColorDrawable = ColorDrawable()
    private val backgroundColor: Int
    private val mClearPaint: Paint
    private val deleteDrawable: Drawable
    private val intrinsicWidth: Int
    private val intrinsicHeight: Int
    internal var mContext: Context

    init
    {
        backgroundColor = Color.parseColor("#000000")
        mClearPaint = Paint()
        mClearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // The !! makes construction throw a NullPointerException if the platform delete icon
        // cannot be resolved from this context.
        deleteDrawable =
            ContextCompat.getDrawable(mContext, android.R.drawable.ic_delete)!!
        intrinsicWidth = deleteDrawable.intrinsicWidth
        intrinsicHeight = deleteDrawable.intrinsicHeight
        this.mContext = mContext
    }


    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int
    {
        // Drag flags of 0 mean no drag starts, so onMove is not reached through dragging, and LEFT
        // is the only swipe direction allowed.
        return makeMovementFlags(
            0,
            /* 0 for no drag */
            ItemTouchHelper.LEFT
        )
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int)
    {
        // ItemTouchHelper passes null here when the swipe ends and the state returns to idle; that
        // case is skipped, and super is not called in either case.
        if (viewHolder != null)
        {
            val foregroundView =
                (viewHolder as GoalDetailAdapter.ViewHolder).view_foreground
            getDefaultUIUtil().onSelected(foregroundView)
        }
    }

    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int
    {
        return super.convertToAbsoluteDirection(flags, layoutDirection)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    )
    {
        val foregroundView =
            (viewHolder as GoalDetailAdapter.ViewHolder).view_foreground
        getDefaultUIUtil().onDraw(
            c,
            recyclerView,
            foregroundView,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)
    {
        val foregroundView =
            (viewHolder as GoalDetailAdapter.ViewHolder).view_foreground
        getDefaultUIUtil().clearView(foregroundView)
    }

    override fun onChildDrawOver(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    )
    {
        val foregroundView =
            (viewHolder as GoalDetailAdapter.ViewHolder).view_foreground
        getDefaultUIUtil().onDrawOver(
            c,
            recyclerView,
            foregroundView,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }

    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float
    {
        // The row must travel 70% of its width before a release counts as a swipe; for example, a
        // 1000px-wide row needs 700px.
        return 0.7f
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean
    {
        return true
    }
}
