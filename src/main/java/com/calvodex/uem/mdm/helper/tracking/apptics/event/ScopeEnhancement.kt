/*
 * Holds fixed string labels for the three scope enhancement stages: initiated, completed and
 * failed.
 */
package com.calvodex.uem.mdm.helper.tracking.apptics.event

object ScopeEnhancement {
    const val SCOPE_ENHANCEMENT_INITIATED = "Scope_Enhancement_Initiated"
    const val SCOPE_ENHANCEMENT_COMPLETED = "Scope_Enhancement_Completed"
    const val SCOPE_ENHANCEMENT_FAILED = "Scope_Enhancement_Failed"
}
