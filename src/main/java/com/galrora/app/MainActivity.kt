/*
 * Starts the app by setting Compose content from MainActivityContent, which receives this activity
 * itself.
 */
package com.galrora.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    /**
     * The test compares the WebView's last loaded URL with this value.
     */
    val CHAT_URL = "https://chat.galrora.com/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MainActivityContent(this).Content() }
    }
}
