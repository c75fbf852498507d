package com.zoho.assist.ui.streaming.streaming.options.filetransfer.viewmodel

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.airbnb.lottie.LottieAnimationView

@BindingAdapter("android:src")
fun setImageResource(imageView: ImageView, resource: Int) {
    // Zero is never a valid resource ID, so a zero value leaves the current image in place.
    if (resource != 0) {
        imageView.setImageResource(resource)
    }
}

@BindingAdapter("lottie_playAnimation")
fun setLottiePlay(lottieView: LottieAnimationView, play: Boolean) {
    if (play) {
        lottieView.playAnimation()
    } else {
        lottieView.pauseAnimation()
    }
}
