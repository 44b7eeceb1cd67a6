/*
 * Animates a view's layout height between zero and a fixed target, hiding the view after a
 * collapse and showing it before an expand. Both directions build a 300 ms integer ValueAnimator,
 * and each frame writes the animated value into the view's LayoutParams. Completion callbacks are
 * attached through small listener classes before start.
 */
package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/**
 * height is the target size for expand; collapse does not use it.
 */
class HeightAnimator(private val height: Int) {

    private fun createAnimator(view: View, from: Int, to: Int): ValueAnimator {
        return ValueAnimator.ofInt(from, to).apply {
            duration = 300
            addUpdateListener { animation -> updateHeight(view, animation) }
        }
    }

    /**
     * Values run from the view's current height down to 0 through updateHeight. When it ends, the
     * view becomes GONE before action runs.
     */
    fun collapse(view: View, action: () -> Unit) {
        // The start value is the current measured height, so a 120 px view animates 120 down to 0.
        val animator = createAnimator(view, view.height, 0).apply {
            addListener(HideOnEndListener(view, action))
        }
        animator.start()
    }

    fun expand(view: View, action: () -> Unit = {}) {
        // The view is made visible first so the growth from 0 is drawn at all.
        view.visibility = View.VISIBLE
        val animator = createAnimator(view, 0, height).apply {
            addListener(EndActionListener(action))
        }
        animator.start()
    }

    private class HideOnEndListener(
        private val view: View,
        private val action: () -> Unit
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
            action()
        }
    }

    private class EndActionListener(private val action: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            action()
        }
    }

    companion object Factory {
        fun create(height: Int): HeightAnimator {
            return HeightAnimator(height)
        }

        private fun updateHeight(
            view: View,
            animation: ValueAnimator
        ) {
            val newHeight = animation.animatedValue as Int
            val params: ViewGroup.LayoutParams = view.layoutParams
            params.height = newHeight
            // Reassigning layoutParams makes the view request layout; changing the height field
            // alone would not.
            view.layoutParams = params
        }
    }
}
