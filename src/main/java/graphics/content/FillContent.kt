// Stand-in for a Lottie internal (shape content) copied into the app; called members only. No job of
// the app reaches it.
package graphics.content

import com.airbnb.lottie.LottieDrawable
import graphics.layer.BaseLayer
import graphics.shape.ShapeFill

/**
 * The content that fills a shape as fill describes, in layer of drawable.
 */
class FillContent(val drawable: LottieDrawable, val layer: BaseLayer?, val fill: ShapeFill) : Content
