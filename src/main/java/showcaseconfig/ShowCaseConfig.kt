package showcaseconfig

import app.popup.PopupManager
import showcase.ShowCaseShape
import showcaseevents.ShowCaseListener

/**
 * How a showcase looks: the focus (the view held by [popupManager]), its shape, the background
 * and the custom view laid over it.
 */
class ShowCaseConfig {
    var popupManager: PopupManager? = null
    var closeOnTouch = true
    var fitSystemWindows = false
    var backgroundColor = 0
    var titleGravity = 0
    var titleStyle = 0
    var title: String? = null
    var focusShape = ShowCaseShape.CIRCLE
    var roundRectRadius = 0
    var focusAnimationEnabled = false
    var viewInflateListener: ShowCaseListener? = null
    var customViewRes = 0
}
