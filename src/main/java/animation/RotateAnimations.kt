/*
 * Provides two shared half-turn rotations about the view's centre and an extension that attaches
 * an end callback. rotateIn turns 0 to 180 degrees and rotateOut 180 to 360, each linear over 200
 * ms and holding its final angle. Because both are single instances inside an object, a listener
 * set on one is seen by every user of it.
 */
package animation

import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

object RotateAnimations {

    val rotateIn: RotateAnimation = run {
        RotateAnimation(0F, 180F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = LinearInterpolator()
            duration = 200
            fillAfter = true
        }
    }

    val rotateOut: RotateAnimation = run {
        RotateAnimation(180F, 360F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = LinearInterpolator()
            duration = 200
            fillAfter = true
        }
    }

    /**
     * An Animation holds one listener, so this replaces any earlier one; callbacks left unset
     * default to doing nothing.
     */
    private fun setListeners(
        animation: Animation,
        repeat: (Animation) -> Unit = {},
        end: (Animation) -> Unit = {},
        start: (Animation) -> Unit = {},
    ): Animation {
        animation.setAnimationListener(
            CallbackAnimationListener(repeat, end, start)
        )
        return animation
    }

    /**
     * The same animation is returned so the call can be chained.
     */
    fun Animation.withEndAction(action: (Animation) -> Unit): Animation {
        return setListeners(this, end = action)
    }

    private class CallbackAnimationListener(
        private val repeat: (Animation) -> Unit,
        private val end: (Animation) -> Unit,
        private val start: (Animation) -> Unit,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
            start(animation)
        }

        override fun onAnimationEnd(animation: Animation) {
            end(animation)
        }

        override fun onAnimationRepeat(animation: Animation) {
            repeat(animation)
        }
    }

}
