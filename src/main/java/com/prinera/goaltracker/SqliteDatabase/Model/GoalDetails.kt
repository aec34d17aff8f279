package com.prinera.goaltracker.SqliteDatabase.Model

/**
 * One row of the "notes" table. The constructor takes the names that DatabaseHelper.allNotes
 * passes; the properties carry the names that the list and its adapter read.
 */
class GoalDetails(
    val id: Int?,
    val profileImage: String?,
    goalname: String?,
    goaldesc: String?,
    goaltype: String?,
    goalamount: String?,
    goalstartdate: String?,
    goalenddate: String?,
    goalsavedamount: String?,
    goalremainingamount: String?,
    val goalprogress: String?
) {
    val goalName = goalname
    val goalDescription = goaldesc
    val goalAmount = goalamount
    val goalStartDate = goalstartdate
    val goalEndDate = goalenddate
    val goalsavedamt = goalsavedamount
    val goalremainingamt = goalremainingamount
}
