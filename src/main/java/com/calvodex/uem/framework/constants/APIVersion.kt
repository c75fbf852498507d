/*
 * Holds a single constant, by which common calls choose their API family.
 */
package com.calvodex.uem.framework.constants

/** Which API family a common call goes to; EMS_API is the versioned "api/v1/" family. */
enum class APIVersion {
    EMS_API
}
