/*
 * Starts a gallery activity for a result as soon as an instance is constructed. The init block
 * builds an explicit intent to the given activity class with extras taken from the args and hands
 * it to the supplied result launcher. The extension in Factory wraps configs and an optional
 * initial source path into args before constructing.
 */
package gallery

import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.image.gallery.args.GalleryConfigs
import develop.file.gallery.compat.activity.args.GalleryCompatArgs

open class GalleryLauncher(
    private val activity: FragmentActivity,
    private val args: GalleryCompatArgs,
    private val activityClass: Class<*>,
    activityResultLauncher: ActivityResultLauncher<Intent>
) {

    /**
     * Constructor properties are set before init runs, so createIntent can read them here.
     */
    init {
        activityResultLauncher.launch(createIntent())
    }

    private fun createIntent(): Intent {
        val intent = Intent(activity, activityClass)
        intent.putExtras(GalleryCompatArgs.c.b(args))
        return intent
    }

    companion object Factory {

        fun FragmentActivity.launch(
            configs: GalleryConfigs,
            initialSourcePath: Parcelable?,
            clz: Class<*>,
            activityResultLauncher: ActivityResultLauncher<Intent>
        ): GalleryLauncher {
            // initialSourcePath may be null and is passed through as is.
            return GalleryLauncher(
                this,
                args = GalleryCompatArgs(configs, initialSourcePath),
                clz,
                activityResultLauncher
            )
        }
    }
}
