// The OkHttp callback that AppUtils.sendHttpRequest enqueues, under the name R8 gave its merged
// class in the app's code (package popup): it hands every answer and failure on unchanged to the
// caller's callback.
package popup

import okhttp3.Callback

class PopupManager(private val callback: Callback) : Callback by callback
