/*
 * Declares three file-level extension functions, on ByteArray, List and RoundedImageView, two of
 * them private.
 */
package com.prinera.goaltracker.GoalList

import com.makeramen.roundedimageview.RoundedImageView

private fun ByteArray.invoke(): ByteArray? = null

internal fun <E> List<E>.plus(position: Int,item: E)
{

}

private fun RoundedImageView.setImageResource() {}
