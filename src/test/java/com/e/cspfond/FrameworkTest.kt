/*
 * Tests the framework's NotificationUtils and VersionControl inside the app test base. One test
 * posts four notifications and checks their title, text and picture through the notification
 * manager's shadow. The others check version comparison, the stored minimum version together with
 * its update broadcast, and which intent openGP starts with and without an app that resolves a
 * market intent.
 */
package com.e.cspfond

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import org.robolectric.RuntimeEnvironment
import beta.framework.android.util.NotificationUtils
import beta.framework.android.util.VersionControl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.nio.file.Files
import java.util.Base64

class FrameworkTest : AppTestBase() {

    /**
     * The Robolectric application, used for system services and for the shadows that record
     * started activities and sent broadcasts.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun notificationsArePostedWithTheirTextAndAFetchedPicture() {
        // Image bytes written to pic.png under a directory named after the picture host; the file
        // is also posted by its file URI below.
        val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        val file = folder.root.toPath().resolve("img.scp-wiki.net/pic.png")
        Files.createDirectories(file.parent)
        Files.write(file, png)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val icon = android.R.drawable.ic_dialog_info

        // Four notifications are posted with ids 7 to 10, passed as strings and looked up below as
        // ints: plain text, a URL without a scheme, an http picture URL and a file URI.
        NotificationUtils.sendNotification(app, icon, "Plain", "Just text", Intent(), null, "7")
        NotificationUtils.sendNotification(app, icon, "Bare", "No scheme", "img.scp-wiki.net/pic.png", null, null, "9")
        NotificationUtils.sendNotification(app, icon, "Picture", "With image", "http://img.scp-wiki.net/pic.png", null, null, "8")
        NotificationUtils.sendNotification(app, icon, "File", "Local picture", file.toUri().toString(), null, null, "10")
        // These three are read at once and carry no EXTRA_PICTURE; of the four, only the http URL
        // gives a picture here.
        for ((id, title, text) in listOf(Triple(7, "Plain", "Just text"), Triple(9, "Bare", "No scheme"), Triple(10, "File", "Local picture"))) {
            val extras = manager.getNotification(id).extras
            assertEquals(title, extras.getCharSequence(Notification.EXTRA_TITLE).toString())
            assertEquals(text, extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            assertNull(extras.get(Notification.EXTRA_PICTURE))
        }

        // The http picture arrives later, so notification 8 is polled for rather than read at
        // once.
        waitFor("picture notification") { manager.getNotification(8) != null }
        val extras = manager.getNotification(8).extras
        assertEquals("Picture", extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(1, (extras.get(Notification.EXTRA_PICTURE) as Bitmap).width)
        // Four posts give four notifications, so none of them replaced another.
        assertEquals(4, manager.allNotifications.size)
    }

    @Test
    fun compareVersionsTellsAnOutdatedVersion() {
        // These cases fix the rules as tested: parts compare as numbers (1.10 against 1.9 is true)
        // and 2.3.8 against 2.3.9 is false. A trailing .0 makes 3.2.0 count above 3.2 but not the
        // reverse, and a non-numeric part such as 4.x gives false.
        assertTrue(VersionControl.compareVersions("1.10", "1.9"))
        assertFalse(VersionControl.compareVersions("2.3.8", "2.3.9"))
        assertTrue(VersionControl.compareVersions("3.2.0", "3.2"))
        assertFalse(VersionControl.compareVersions("3.2", "3.2.0"))
        assertFalse(VersionControl.compareVersions("4.x", "4.1"))
    }

    @Test
    fun checkVersionStoresTheMinimumAndBroadcastsOnlyWhenOutdated() {
        // Counts the update broadcasts sent so far, so the second check can expect exactly one.
        val updates = { shadowOf(app).broadcastIntents.count { it.action == "broadcast_update_app_version" } }
        // As asserted, a minimum of 0.9.7 passes, leaves the version valid and sends nothing. A
        // minimum of 7.0.3 fails, marks the version invalid and sends one broadcast.
        assertTrue(VersionControl.checkVersion("0.9.7"))
        assertFalse(VersionControl.isVersionInvalid())
        assertEquals(0, updates())

        assertFalse(VersionControl.checkVersion("7.0.3"))
        assertTrue(VersionControl.isVersionInvalid())
        assertEquals(1, updates())
    }

    @Test
    fun openGPOpensTheStorePage() {
        VersionControl.openGP()
        // nextStartedActivity takes the started intents in order, so each call sees the intent
        // openGP just started.
        var started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.e.cspfond", started.dataString)

        // Registering a resolver for the market intent makes the package manager report an app
        // that handles it. openGP then starts the market URI aimed at that app's package, where
        // before it opened the store page on the web.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.e.cspfond"))
        shadowOf(app.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                name = "Store"
                packageName = "com.android.vending"
                applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
            }
        })
        VersionControl.openGP()
        started = shadowOf(app).nextStartedActivity
        assertEquals(market.data, started.data)
        assertEquals("com.android.vending", started.component!!.packageName)
    }
}
