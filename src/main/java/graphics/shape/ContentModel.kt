// Stand-in for a Lottie internal (shape content) copied into the app; called members only. No job of
// the app reaches it.
package graphics.shape

import com.airbnb.lottie.LottieDrawable
import graphics.content.Content
import graphics.layer.BaseLayer

/**
 * Shape data that makes the content which draws it.
 */
interface ContentModel {
    fun createContent(drawable: LottieDrawable, layer: BaseLayer?): Content
}
