package com.calvodex.uem.framework.localisation.resources

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.StringDesc

/**
 * Entry point for the framework's localised strings; the string resources come from the module hubs
 * (MDMFWResHub). The context-taking forms are the extensions in com.calvodex.uem.framework.localisation.
 */
object SharedRes {
    /** The string, resolved later with toString(context). */
    fun getLocalString(res: StringResource): StringDesc = StringDesc.Resource(res)
}
