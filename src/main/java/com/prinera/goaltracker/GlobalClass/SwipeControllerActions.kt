package com.prinera.goaltracker.GlobalClass

/**
 * What SwipeController does with a row once it is swiped away; GoalListScreen asks there whether
 * to delete the goal.
 */
abstract class SwipeControllerActions {
    open fun onRightClicked(position: Int) {}
}
