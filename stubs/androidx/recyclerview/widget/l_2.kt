// Stand-in for an obfuscated class that R8 put in RecyclerView's package, which no served package
// holds: here the divider drawn between the rows of a vertical list (the address suggestions);
// called members only.
package androidx.recyclerview.widget

import android.content.Context

class l_2(context: Context) : DividerItemDecoration(context, VERTICAL)
