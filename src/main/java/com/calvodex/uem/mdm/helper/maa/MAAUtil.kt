/*
 * Keeps the selected app-account instance and the MAA-enabled flag in memory, backed by persistent
 * storage keys. Setters write both memory and storage. Getters load lazily from storage when the
 * in-memory value is null, so a selection survives process restarts.
 */
package com.calvodex.uem.mdm.helper.maa

import com.calvodex.uem.framework.model.datamodels.commondata.multipleappaccounts.AppAccounts
import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper

object MAAUtil {

    /**
     * Null means nothing is loaded yet; getCurrentInstance then tries to rebuild it from the
     * stored id and name.
     */
    private var currentInstance: AppAccounts? = null
    private var cachedMaaEnabled: Boolean? = null

    /**
     * With stored id "abc" and name "X", it builds an AppAccounts holding those values, which also
     * writes them back to storage. With an empty stored id it returns null.
     */
    fun getCurrentInstance(): AppAccounts? {
        // Restore the selected instance from the persisted cache
        if (currentInstance == null) {
            val instanceId = getInstanceIdFromCache()
            if (instanceId.isNotEmpty()) {
                setCurrentInstance(instanceId, getInstanceNameFromCache())
            }
        }
        return currentInstance
    }

    /**
     * Passing null clears only memory; the stored id and name remain, so the next
     * getCurrentInstance restores them.
     */
    fun setCurrentInstance(value: AppAccounts?) {
        currentInstance = value
        value?.let {
            updateInstanceIdInCache(instanceId = value.ENCODED_ID)
            updateInstanceNameInCache(instanceName = value.APPACCOUNT_NAME)
        }
    }

    fun isMAAEnabled(): Boolean {
        return getMaaEnabledState() ?: false
    }

    fun setMAAEnabled(enabled: Boolean) {
        setMaaEnabledState(state = enabled)
    }

    /**
     * The cache is filled only by setMAAEnabled; until then, every call reads storage and defaults
     * to false.
     */
    private fun getMaaEnabledState(): Boolean? {
        return cachedMaaEnabled
            ?: (MDMPersistenceHelper.getInstance().getBoolean("is_maa_enabled", false))
    }

    /**
     * A null state would clear the cache without writing storage; setMAAEnabled always passes a
     * non-null value.
     */
    private fun setMaaEnabledState(state: Boolean?) {
        state?.let {
            MDMPersistenceHelper.getInstance().putBoolean("is_maa_enabled", state)
        }
        cachedMaaEnabled = state
    }

    fun setCurrentInstance(instanceId: String, instanceName: String) {
        setCurrentInstance(value = AppAccounts().also { account ->
            account.APPACCOUNT_NAME = instanceName
            account.ENCODED_ID = instanceId
        })
    }

    /**
     * Returns an empty string when no instance is selected or stored.
     */
    fun getCurrentInstanceId(): String {
        return getCurrentInstance()?.ENCODED_ID ?: ""
    }

    private fun updateInstanceNameInCache(instanceName: String?) {
        MDMPersistenceHelper.getInstance()
            .putString("maa_instance_name", instanceName)
    }

    private fun getInstanceNameFromCache(fallBackString: String = ""): String {
        return MDMPersistenceHelper.getInstance().getString("maa_instance_name", fallBackString)
    }


    private fun updateInstanceIdInCache(instanceId: String?) {
        MDMPersistenceHelper.getInstance().putString("maa_instance_id", instanceId)
    }

    private fun getInstanceIdFromCache(fallBackString: String = ""): String {
        return MDMPersistenceHelper.getInstance()
            .getString("maa_instance_id", fallBackString)
    }
}
