/*
 * Holds one process-wide PersistenceHelper, which initialiseSharedPreference must create before
 * any other call, because getInstance throws while it is unset. Sets of strings are stored as one
 * semicolon-joined string and split back on read.
 */
package com.calvodex.uem.mdm.helper.storage

import android.app.Application
import com.calvodex.uem.framework.storage.PersistenceHelper

class MDMPersistenceHelper {
    companion object{
       private var dInstance: PersistenceHelper? = null

        fun getInstance(): PersistenceHelper {
            return dInstance!!
        }

        fun initialiseSharedPreference(
            application: Application,
            dbName: String
        ) {
            // Later calls are ignored even with a different dbName, so the first name wins.
            if (dInstance == null) {
                dInstance = PersistenceHelper(
                    application, dbName
                )
            }
        }


        fun putSetAsString(key: String, value: Set<String>) {
            val setAsString = value.joinToString(";")
            getInstance().putString(key, setAsString)
        }

        fun getSetAsString(key: String, default: Set<String>): Set<String> {
            // A missing or empty stored string gives the default. An empty set saved earlier
            // therefore also reads back as the default.
            if (getInstance().getString(key, "")?.isEmpty() != false) {
                return default
            }
            return getInstance().getString(key, "")?.split(";")!!.toSet()
        }
    }
}
