/*
 * Shows a feedback form laid out from intent extras and posts it with ServerApi.feedback. The
 * picked image lives in activity-level Compose state, shared by the picker callback and the form.
 * Content and contact are remembered inside setContent. submit validates the input, builds a map
 * body with the image base64-encoded when one is present, and runs the request in lifecycleScope.
 * Code 20000 closes the screen, any other code shows the server's message, and a failed request
 * shows a fixed toast.
 */
package com.norbelia.total.activity

import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.util.Base64
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.R
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.utils.CoroutineRequestHelper
import network.ServerApi
import network.toNetResponse
import toast.ToastUtils
import ui.AGBack

/**
 * The feedback form, laid out from its extras; when isRequireImage is set, a screenshot is picked
 * with the system picker and must be given.
 */
class AGFeedBackActivity : Hilt_AGFeedBackActivity() {

    /**
     * Being Compose state, the picked name shows on the button as soon as the picker returns. It
     * is not saved, so recreation forgets the image.
     */
    private var image by mutableStateOf<Uri?>(null)

    /**
     * Registering in a property initializer happens before the activity starts, as
     * registerForActivityResult requires. A cancelled pick gives null and keeps the earlier image.
     */
    private val pickImage = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) image = uri
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings, so the form still draws, with blank texts.
        val title = intent.getStringExtra("title") ?: ""
        val desc = intent.getStringExtra("desc") ?: ""
        val contentHint = intent.getStringExtra("contentHint") ?: ""
        val category = intent.getStringExtra("category") ?: ""
        val isRequireImage = intent.getBooleanExtra("isRequireImage", false)
        setContent {
            // The content extra only seeds the field. remember keeps edits across recomposition
            // but not across recreation, which resets the field to the extra.
            var content by remember { mutableStateOf(intent.getStringExtra("content") ?: "") }
            var contact by remember { mutableStateOf("") }
            AGBack(title = title, showBack = true, onBack = { finish() }) {
                Column(Modifier.padding(16.dp)) {
                    Text(desc)
                    OutlinedTextField(
                        value = content,
                        onValueChange = { content = it },
                        placeholder = { Text(contentHint) },
                        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    )
                    OutlinedTextField(
                        value = contact,
                        onValueChange = { contact = it },
                        placeholder = { Text(stringResource(R.string.feedback_contact_hint)) },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Without isRequireImage there is no way to pick, so image stays null and no
                    // image is sent.
                    if (isRequireImage) {
                        TextButton(onClick = { pickImage.launch("image/*") }) {
                            Text(image?.let { imageName(it) } ?: stringResource(R.string.feedback_pick_image))
                        }
                    }
                    // The lambda reads content and contact at tap time. contact may be empty,
                    // because only content is checked.
                    Button(onClick = { submit(category, content, contact, isRequireImage) }) {
                        Text(stringResource(R.string.feedback_submit))
                    }
                }
            }
        }
    }

    private fun submit(category: String, content: String, contact: String, isRequireImage: Boolean) {
        // Only empty content is refused, so whitespace alone passes.
        if (content.isEmpty()) {
            ToastUtils.showToast(R.string.feedback_content_empty)
            return
        }
        // A local copy lets the null check smart-cast it and fixes the image the request will
        // send, even if another pick happens meanwhile.
        val image = image
        if (isRequireImage && image == null) {
            ToastUtils.showToast(R.string.feedback_image_required)
            return
        }
        showLoading()
        CoroutineRequestHelper.launchRequest(
            requestBlock = {
                val body = mutableMapOf<String, Any>("category" to category, "content" to content, "contact" to contact)
                if (image != null) {
                    // The whole image is read into memory before encoding. NO_WRAP keeps the
                    // base64 text free of line breaks.
                    val bytes = contentResolver.openInputStream(image)!!.use { it.readBytes() }
                    body["image"] = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    body["imageName"] = imageName(image)
                }
                ServerApi.create().feedback(body).toNetResponse(Any::class.java)
            },
            successBlock = {
                val response = it as NetResponse
                if (response.code == 20000) {
                    ToastUtils.showToast(R.string.feedback_sent)
                    finish()
                } else {
                    // The screen stays open, so the user can edit the form and submit again.
                    ToastUtils.showText(response.message)
                }
            },
            errBlock = { ToastUtils.showToast(R.string.feedback_failed) },
            finallyBlock = { dismissLoading() },
            coroutineScope = lifecycleScope,
        )
    }

    /** The picked file's display name, or the URI's last segment where the picker gives none. */
    private fun imageName(uri: Uri): String =
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            // Column 0 is the only column requested. An empty cursor gives null, which falls back
            // to the last segment and then to "".
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: ""
}
