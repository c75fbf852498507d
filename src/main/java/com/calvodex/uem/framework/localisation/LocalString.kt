/*
 * Resolves shared string resources to text for a given Context. The top-level getLocalString does
 * the work, and the SharedRes, Context and Fragment extensions all route to it. Plurals go through
 * PluralFormatted, with the quantity both choosing the form and filling the placeholder.
 */
package com.calvodex.uem.framework.localisation

import android.content.Context
import androidx.fragment.app.Fragment
import com.calvodex.uem.framework.localisation.resources.SharedRes
import dev.icerock.moko.resources.PluralsResource
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.PluralFormatted
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.ResourceFormatted
import dev.icerock.moko.resources.desc.StringDesc

/** The string in the context's language, its format arguments filled from args. */
fun getLocalString(context: Context, res: StringResource, args: List<Any> = emptyList()): String =
    (if (args.isEmpty()) StringDesc.Resource(res) else StringDesc.ResourceFormatted(res, args)).toString(context)

/**
 * The full package name sends this call to the top-level function instead of resolving back to
 * this extension.
 */
fun SharedRes.getLocalString(context: Context, res: StringResource, args: List<Any> = emptyList()): String =
    com.calvodex.uem.framework.localisation.getLocalString(context, res, args)

/** The plural form for quantity, with the quantity as its argument. */
fun SharedRes.getPluralString(context: Context, res: PluralsResource, quantity: Int): String =
    StringDesc.PluralFormatted(res, quantity, quantity).toString(context)

fun Context.getLocalString(res: StringResource): String = getLocalString(this, res)

/**
 * requireContext throws IllegalStateException when the fragment is not attached.
 */
fun Fragment.getLocalString(res: StringResource): String = getLocalString(requireContext(), res)
