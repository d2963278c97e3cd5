// Stand-in for the RichPath library (com.richpath), which no registry here serves: only the members
// that PowerPath and TemplateSketchRepository use. A RichPath is an android.graphics.Path made from a
// Path; pathDataNodes describe its path data where it was parsed from one.
package com.richpath

import android.graphics.Path
import com.richpath.pathparser.PathDataNode

open class RichPath(src: Path) : Path(src) {
    var pathDataNodes: Array<PathDataNode>? = null
}
