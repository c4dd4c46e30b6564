/*
 * Shows either a home screen with a single button or a full-screen WebView that loads the
 * activity's chat URL, switched by a remembered screen string. The button sets the loading flag
 * and switches to the chat branch. There, the WebView factory configures the view, stores it for
 * the back handler and starts loading. ChatWebViewClient then flips the shared loading flag on
 * each page start and finish, which shows or hides a spinner overlay. Pressing back steps through
 * web history, then returns home, which releases and destroys the view.
 */
package com.galrora.app

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

class MainActivityContent(private val activity: MainActivity) {
    @Composable
    fun Content() {
        // Only "HOME" is tested, so any other value, such as the "CHAT" the button sets, shows the
        // web view branch.
        val currentScreen = remember { mutableStateOf("HOME") }
        // Null before the view exists and after release, so the back handler must check it.
        val webViewRef = remember { mutableStateOf<WebView?>(null) }
        val isLoading = remember { mutableStateOf(false) }

        if (currentScreen.value == "HOME") {
            Scaffold(
                topBar = { HomeTopBar() },
                content = { innerPadding -> ScaffoldContent(activity, isLoading, currentScreen, innerPadding) }
            )
        } else {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Keyed on activity, so the same factory lambda is kept across recompositions.
                val createWebView = remember(activity) {
                    { ctx: Context ->
                        WebView(ctx).apply {
                            // Stored before loading starts, so a back press during the first load
                            // already reaches this view.
                            webViewRef.value = this
                            webViewClient = ChatWebViewClient(activity, isLoading)
                            webChromeClient = WebChromeClient()
                            settings.javaScriptEnabled = true
                            settings.domStorageEnabled = true
                            settings.useWideViewPort = true
                            settings.loadWithOverviewMode = true
                            settings.setSupportZoom(false)
                            // An https page will not load http subresources.
                            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                            loadUrl(activity.CHAT_URL)
                        }
                    }
                }

                // onRelease runs when this branch leaves composition, for example when back
                // returns to HOME. Clearing the reference before destroy stops the back handler
                // from touching a destroyed view.
                AndroidView(
                    factory = createWebView,
                    onRelease = { webViewRef.value = null; it.destroy() },
                    modifier = Modifier.fillMaxSize()
                )

                // Declared after the web view in the Box, so the spinner draws on top of it.
                if (isLoading.value) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator()
                    }
                }
            }

            // Navigate back inside the web view first, otherwise return to the home screen
            BackHandler(enabled = true) {
                val wv = webViewRef.value
                // After following two links, two presses step back through them and a third press
                // goes home.
                if (wv != null && wv.canGoBack()) {
                    wv.goBack()
                } else {
                    currentScreen.value = "HOME"
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeTopBar() {
    TopAppBar(title = { Text("Galrora") })
}

@Composable
fun ScaffoldContent(activity: MainActivity, isLoading: MutableState<Boolean>, currentScreen: MutableState<String>, innerPadding: PaddingValues) {
    // Setting the flag before switching shows the spinner at once, before onPageStarted fires.
    Button(modifier = Modifier.padding(innerPadding), onClick = {
        isLoading.value = true
        currentScreen.value = "CHAT"
    }) { Text("Open chat") }
}

/**
 * Writes the same state that Content reads, so each page callback recomposes the overlay.
 */
class ChatWebViewClient(activity: MainActivity, private val isLoading: MutableState<Boolean>) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) { isLoading.value = true }

    override fun onPageFinished(view: WebView?, url: String?) { isLoading.value = false }
}
