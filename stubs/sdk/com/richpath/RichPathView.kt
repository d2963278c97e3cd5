// Stand-in for RichPath's view (com.richpath): a plain View.
package com.richpath

import android.content.Context
import android.view.View

class RichPathView(context: Context) : View(context)
