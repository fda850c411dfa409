/*
 * Shows one remote image: onViewCreated reads the URL stored under "extra-image-url" in the
 * fragment arguments, starts a load through the shared ImageLoader and hands the request the
 * layout's image view, which is found once per view lifetime through viewCache.
 */
package app.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.net.http.ImageLoader
import app.net.http.ImageRequest
import io.ralbetia.padamvx.R

class ImagePageFragment : Fragment() {
    /**
     * Maps view ids to views found in the current layout; entries are valid only until
     * onDestroyView clears them.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_simple_image, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here so that a later onCreateView inflates a new layout and lookups never return
        // views from the destroyed one.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args: Bundle? = arguments
        if (args != null) {
            val url: String? = args.getString("extra-image-url")
            if (url != null) {
                val request: ImageRequest = ImageLoader.getInstance().load(url)
                // The image view is looked up once and then kept in the view cache
                var imageView: View? = viewCache[R.id.image]
                if (imageView == null) {
                    imageView = getView()?.findViewById<View>(R.id.image)
                    if (imageView != null) {
                        viewCache[R.id.image] = imageView
                    }
                }
                request.into(imageView as ImageView?)
            }
        }
    }
}
