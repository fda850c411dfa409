/*
 * Holds one fill's settings (fill rule, animated color and opacity, enabled and hidden flags) and,
 * as a ContentModel, turns them into a FillContent tied to a drawable and layer.
 */
package graphics.shape

import android.graphics.Path
import com.airbnb.lottie.LottieDrawable
import graphics.content.Content
import graphics.content.FillContent
import graphics.animatable.AnimatableColorValue
import graphics.layer.BaseLayer

/**
 * Fill content data.
 */
class ShapeFill(
    val name: String,
    val isFillEnabled: Boolean,
    val fillType: Path.FillType,
    val color: AnimatableColorValue,
    val opacity: AnimatableColorValue,
    val isHidden: Boolean) :
    ContentModel {
  /**
   * The layer may be null; it goes to FillContent as given, with this model as its data.
   */
  override fun createContent(drawable: LottieDrawable, layer: BaseLayer?): Content {
    return FillContent(drawable, layer, this)
  }

  override fun toString(): String {
    return "ShapeFill{" +
        "color=, fillEnabled=" + isFillEnabled +
        '}'
  }

}
