/*
 * Runs the activity under Robolectric through one scenario: tap the home screen's "Open chat"
 * button, check the WebView loads CHAT_URL, check the progress indicator follows page start and
 * finish callbacks, then check that back presses navigate the WebView before removing it. Helpers
 * walk the view tree from the content root and read Compose semantics from the single RootForTest
 * found there.
 */
package com.galrora.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.*
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity by lazy {
        // Paused so frame callbacks run only when the main looper is advanced, which views() does
        // by 100 ms before each lookup.
        ShadowChoreographer.setPaused(true)
        Robolectric.setupActivity(MainActivity::class.java)
    }

    private fun views(): List<View> {
        val content = activity.findViewById<View>(android.R.id.content)
        ShadowLooper.idleMainLooper(100, MILLISECONDS)
        // Follows only the first child at each level, so the WebView or Compose root must sit on
        // that single-child chain.
        return generateSequence(content) { (it as? ViewGroup)?.getChildAt(0) }.toList()
    }

    private fun nodes() = views().filterIsInstance<RootForTest>().single().semanticsOwner.getAllSemanticsNodes(true)

    private fun spinning() = nodes().any { SemanticsProperties.ProgressBarRangeInfo in it.config }

    private fun webView() = views().filterIsInstance<WebView>().singleOrNull()

    @Test
    fun homeOpensChatWithSpinnerAndBack() {
        val button = nodes().single { SemanticsActions.OnClick in it.config }.config
        assertEquals("Open chat", button[SemanticsProperties.Text].single().text)
        button[SemanticsActions.OnClick].action!!()
        val web = webView()!!
        val client = shadowOf(web).webViewClient
        assertEquals(activity.CHAT_URL, shadowOf(web).lastLoadedUrl)
        assertTrue(spinning())
        client.onPageFinished(web, activity.CHAT_URL)
        assertFalse(spinning())
        client.onPageStarted(web, activity.CHAT_URL, null)
        assertTrue(spinning())
        shadowOf(web).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertSame(web, webView())
        shadowOf(web).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        // With no history left, back must drop the WebView from the tree rather than go back
        // again.
        assertNull(webView())
    }
}
