package commentsheet

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import comments.BookingListener

/**
 * The sheet where the user writes the comment of a booking for the driver: its view
 * (dialog_comment_booking), the dialog showing it, the length limit its counter shows, and who
 * hears of the change.
 */
class EditCommentDialogController {
    var listener: BookingListener? = null
    var screenName: String? = null
    var view: View? = null
    var dialog: BottomSheetDialog? = null
    var maxLength: Int = 0
}
