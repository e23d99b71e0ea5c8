/*
 * Helpers that run 500 ms property animations on views, with easing applied through Glider. One
 * helper cross-fades and slides two views in opposite directions. Another slides and fades one
 * dropdown view. Two rotate an arrow by 180 degrees, and one of those also shifts the arrow's
 * tint. Each call builds a new AnimatorSet, plays its animators together and starts at once.
 */
package com.elrilix.whitelabel.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import com.daimajia.easing.Glider
import com.daimajia.easing.Skill

/**
 * When viewIsVisible is true, viewA fades from 0 to 1 and slides from -720 to 0, while viewB fades
 * out and slides from 0 to 720. When it is false, the motion runs in reverse. Both views must be
 * non-null by the time the animation starts, or the listener throws.
 */
fun animateViewToView(viewA: View?, viewB: View?, viewIsVisible: Boolean) {
    val animatorSet = AnimatorSet()

    val aStartAlpha = if(viewIsVisible) 0f else 1f
    val aEndAlpha = if(viewIsVisible) 1f else 0f

    val aStart = if(viewIsVisible) -720f else 0f
    val aEnd = if(viewIsVisible) 0f else -720f

    val bStart = if(viewIsVisible) 0f else 720f
    val bEnd = if(viewIsVisible) 720f else 0f

    val aSkill = if(viewIsVisible) Skill.ElasticEaseOut else Skill.ElasticEaseIn
    val bSkill = if(viewIsVisible) Skill.ElasticEaseIn else Skill.ElasticEaseOut

    animatorSet.playTogether(
            Glider.glide(Skill.Linear, 500F, ObjectAnimator.ofFloat(viewA, "alpha", aStartAlpha, aEndAlpha)),
            Glider.glide(aSkill, 500F, ObjectAnimator.ofFloat(viewA, "translationX", aStart, aEnd)),
            Glider.glide(Skill.Linear, 500F, ObjectAnimator.ofFloat(viewB, "alpha", aEndAlpha, aStartAlpha)),
            Glider.glide(bSkill, 500F, ObjectAnimator.ofFloat(viewB, "translationX", bStart, bEnd))
    )

    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            // Both views are made visible at the start so the outgoing view stays on screen while
            // it moves.
            viewA!!.visibility = View.VISIBLE
            viewB!!.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            // When the animation ends, only one view stays visible: viewA if viewIsVisible is
            // true, otherwise viewB.
            viewA!!.visibility = if (viewIsVisible) View.VISIBLE else View.GONE
            viewB!!.visibility = if (viewIsVisible) View.GONE else View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })

    // AnimatorSet.setDuration applies 500 ms to every child animation; the 500F given to Glider
    // sets how long its easing curve runs.
    animatorSet.setDuration(500)
    animatorSet.start()
}

fun animateDropDown(view: View?, isOpened: Boolean) {
    val animatorSet = AnimatorSet()

    // isOpened true means the view is closing: it slides from 0 to -100 and fades from 1 to 0,
    // then is set to GONE. False slides it from -100 to 0 while it fades in.
    val viewStart = if(isOpened) 0f else -100f
    val viewEnd = if(!isOpened) 0f else -100f

    val viewSkill = if(isOpened) Skill.BackEaseIn else Skill.BackEaseOut

    animatorSet.playTogether(
            Glider.glide(viewSkill, 500F, ObjectAnimator.ofFloat(view, "translationY", viewStart, viewEnd)),
            Glider.glide(Skill.Linear, 500F, ObjectAnimator.ofFloat(view, "alpha", if(isOpened) 1f else 0f, if(!isOpened) 1f else 0f))
    )

    animatorSet.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            view!!.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animator) {
            view!!.visibility = if (isOpened) View.GONE else View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    })

    animatorSet.setDuration(500)
    animatorSet.start()
}

fun animateDropDownArrow(view: View?, isOpened: Boolean) {
    val animatorSet = AnimatorSet()

    // isOpened true rotates the arrow from 180 to 0 degrees; false rotates it from 0 to 180.
    // Visibility is not changed.
    val viewStart = if(isOpened) 180f else 0f
    val viewEnd = if(isOpened) 0f else 180f

    val viewSkill = if(isOpened) Skill.BackEaseIn else Skill.BackEaseOut

    animatorSet.playTogether(
            Glider.glide(viewSkill, 500F, ObjectAnimator.ofFloat(view, "rotation", viewStart, viewEnd))
    )

    animatorSet.setDuration(500)
    animatorSet.start()
}

fun animateDropDownArrowWithColorChange(view: ImageView?, isOpened: Boolean, openedColor: Int, closedColor: Int) {
    val animatorSet = AnimatorSet()

    val viewStart = if(isOpened) 180f else 0f
    val viewEnd = if(isOpened) 0f else 180f

    val viewSkill = if(isOpened) Skill.BackEaseIn else Skill.BackEaseOut

    // isOpened true animates the color from closedColor to openedColor; false animates from
    // openedColor to closedColor.
    val colorValueAnimator = ValueAnimator.ofArgb(if(isOpened) closedColor else openedColor, if(!isOpened) closedColor else openedColor)
    colorValueAnimator.addUpdateListener {
        val color = it.animatedValue as Int
        // On every frame, SRC_IN tints the icon's opaque pixels with the current color. A null
        // view skips this step.
        view?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
    }

    animatorSet.playTogether(
            Glider.glide(viewSkill, 500F, ObjectAnimator.ofFloat(view, "rotation", viewStart, viewEnd)),
            colorValueAnimator
    )

    animatorSet.setDuration(500)
    animatorSet.start()
}
