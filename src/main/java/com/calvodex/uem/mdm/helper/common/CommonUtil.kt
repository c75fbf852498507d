package com.calvodex.uem.mdm.helper.common

import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph

/**
 * Navigates only when the current destination defines the action and its graph contains the
 * target. Otherwise it does nothing instead of letting navigate throw.
 */
fun NavController.navigateSafely(
    direction: NavDirections
) {
    val navController = this

    val action = navController.currentDestination?.getAction(
        direction.actionId
    )

    val destinationId = action?.destinationId.orEmpty()
    // Zero means the action or the current destination is missing.
    if (destinationId == 0) return

    // When the current destination is itself a graph, that graph is searched. Otherwise its parent
    // graph is searched.
    val parentNavGraph = if (navController.currentDestination is NavGraph)
        navController.currentDestination as NavGraph
    else
        navController.currentDestination?.parent

    parentNavGraph?.findNode(destinationId)?.run {
        navController.navigate(
            direction
        )
    }
}

fun Int?.orEmpty(defaultValue: Int = 0): Int {
    return when {
        this == null -> defaultValue
        else -> this
    }
}
