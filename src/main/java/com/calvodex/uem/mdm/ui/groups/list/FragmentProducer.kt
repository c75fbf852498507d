/*
 * Wraps a fragment as a producer that always returns that same fragment.
 */
package com.calvodex.uem.mdm.ui.groups.list

import androidx.fragment.app.Fragment

class FragmentProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
