/*
 * Holds resource ids for one onboarding page's image, title and description.
 */
package com.calvodex.uem.mdm.ui.onboarding

data class ViewPagerModel(val imageId: Int, val title: Int, val description: Int)
