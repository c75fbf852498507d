/*
 * Holds one string constant, Mdm_instance, named MAAInstanceKey.
 */
package com.calvodex.uem.module.mdm.network

object MDMHeaderConstants {

    const val  MAAInstanceKey = "Mdm_instance"

}
