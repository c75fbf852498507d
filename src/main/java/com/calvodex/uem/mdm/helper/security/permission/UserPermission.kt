/*
 * Answers whether the user holds a read, write or admin grant on a module by looking up a composed
 * key in one of three string sets loaded from persistent storage. The sets are read once, when the
 * single lazily created instance is built, and nothing in the class reloads them. checkPermission
 * turns the module into a prefix, appends "_" and the permission word, and searches only the set
 * that matches the permission.
 */
package com.calvodex.uem.mdm.helper.security.permission

import com.calvodex.uem.mdm.helper.storage.MDMPersistenceHelper

class UserPermission {

    private var readPermissions: Set<String> = MDMPersistenceHelper.getSetAsString("ReadPermission", mutableSetOf())
    private var writePermissions: Set<String> = MDMPersistenceHelper.getSetAsString("WritePermission", mutableSetOf())
    private var adminPermissions: Set<String> = MDMPersistenceHelper.getSetAsString("AdminPermission", mutableSetOf())

    enum class Permission { READ, WRITE, ADMIN }
    enum class Module { MDM_INVENTORY, COMMON, MDM_ENROLLMENT, MDM_GROUP_MGMT, MDM_CONFIGURATION, DEPROVISION }

    companion object {
        private val userPermission: UserPermission by lazy {
            UserPermission()
        }
        val instance: UserPermission
            get() = userPermission
    }

    /**
     * Example: WRITE on MDM_CONFIGURATION builds "MDM_Configurations_Write" and returns true only
     * if writePermissions holds that exact string, so an ADMIN grant does not imply READ or WRITE.
     */
    fun checkPermission(permission: Permission, module: Module): Boolean {
        val moduleName = when (module) {
            Module.MDM_INVENTORY -> "MDM_Inventory"
            Module.COMMON -> "Common"
            Module.MDM_ENROLLMENT -> "MDM_Enrollment"
            Module.MDM_GROUP_MGMT -> "MDM_GroupMgmt"
            Module.MDM_CONFIGURATION -> "MDM_Configurations"
            Module.DEPROVISION -> "MDM_Deprovision"
        } + "_"
        when (permission) {
            Permission.READ -> {
                if (readPermissions.contains(moduleName + "Read")) return true
            }
            Permission.WRITE -> {
                if (writePermissions.contains(moduleName + "Write")) return true
            }
            Permission.ADMIN -> {
                if (adminPermissions.contains(moduleName + "Admin")) return true
            }
        }
        return false
    }
}
