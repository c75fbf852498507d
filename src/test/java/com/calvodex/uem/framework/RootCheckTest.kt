/*
 * Checks that RootCheck.isDeviceRooted returns true when the build tags are set to test-keys
 * through ShadowBuild, with no other root signal set up.
 */
package com.calvodex.uem.framework

import com.calvodex.uem.framework.security.RootCheck
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class RootCheckTest {
    @Test
    fun buildSignedWithTestKeysCountsAsRooted() {
        ShadowBuild.setTags("test-keys")
        assertTrue(RootCheck.isDeviceRooted())
    }
}
