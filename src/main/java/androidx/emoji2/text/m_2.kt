// Stand-in for an obfuscated class that R8 put in emoji2's package, which no served package holds:
// here the holder of a wallet screen's payment information block; called members only.
package androidx.emoji2.text

import android.content.Context
import android.view.ViewGroup

class m_2(val context: Context, val container: ViewGroup)
