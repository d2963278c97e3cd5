/*
 * Builds read-only sketches from bundled vector drawables whose names contain "sk_bk_land" or
 * "sk_bk_port". At construction it scans the generated drawable class once per orientation and
 * keeps the last four characters of each match. Later calls choose the list for the current screen
 * orientation, rebuild the resource name from the suffix, and read the pathData of every path
 * element in that XML. Each pathData becomes a PowerPath added to a SmartPathEx whose id is the
 * template's index in that list. getInstance returns one shared instance.
 */
package com.torvino.epiccats.repositories

import android.app.Application
import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Resources
import android.content.res.XmlResourceParser
import androidx.core.graphics.PathParser
import com.torvino.epiccats.R
import com.torvino.epiccats.model.DrawMode
import com.torvino.epiccats.model.PowerPath
import com.torvino.epiccats.model.SmartPathEx
import com.richpath.RichPathView
import org.xmlpull.v1.XmlPullParser

class TemplateSketchRepository(application: Application) : SketchRepository {
    companion object {
        @Volatile
        private var instance: TemplateSketchRepository? = null

        /**
         * Double-checked locking: the volatile field lets callers skip the lock once it is set,
         * and the second check inside synchronized stops two threads from both constructing. The
         * application passed on later calls is ignored.
         */
        fun getInstance(application: Application) =
            instance ?: synchronized(this) {
                instance ?: TemplateSketchRepository(application).also { instance = it }
            }
    }

    private val res: Resources = application.applicationContext.resources
    private val packageName = application.packageName
    private val context: Context = application.applicationContext
    private val rpv = RichPathView(context)
    /**
     * The size check runs after each add, so a size of at least 1 never equals 0. All landscape
     * matches are therefore kept, while portrait stops at 24.
     */
    private val sketchesNamesLand = getSketchesNames("land", 0)
    private val sketchesNamesPort = getSketchesNames("port", 24)

    // Collects the last 4 characters of matching drawable names, stopping once num names are found
    private fun getSketchesNames(orient: String, num: Int): ArrayList<String> {
        val names: ArrayList<String> = ArrayList()
        // Class.getFields returns fields in no particular order, so which portrait names are kept,
        // and the index each gets, depend on that order.
        val fields = R.drawable::class.java.fields
        for (field in fields) {
            val fn = field.name
            if (fn.contains("sk_bk_$orient")) {
                // For example, a field named sk_bk_port_0007 yields 0007. A name shorter than four
                // characters would throw here.
                val suffix = fn.substring(fn.length - 4)
                names.add(suffix)
                if (names.size == num) break
            }
        }

        return names
    }

    private fun templatesLen(): Int {
        return if (res.configuration.orientation == ORIENTATION_LANDSCAPE) sketchesNamesLand.size else sketchesNamesPort.size
    }

    private fun loadTemplateRaw(sketchNumber: Int): Array<String> {
        // The parameter must be a valid index into the current orientation's list, or this throws.
        // It is then shadowed by the four-character suffix.
        val sketchNumber =
            if (res.configuration.orientation == ORIENTATION_LANDSCAPE)  sketchesNamesLand[sketchNumber] else sketchesNamesPort[sketchNumber]
        val plainPathsData = ArrayList<String>()
        val orient: String =
            if (res.configuration.orientation == ORIENTATION_LANDSCAPE) "land" else "port"
        // getIdentifier returns 0 when no such drawable exists, and getXml then throws.
        val templateResId: Int = res.getIdentifier(String.format("sk_%s_%s_%s", "bk", orient, sketchNumber), "drawable", packageName)
        val parser: XmlResourceParser =  context.resources.getXml(templateResId)
        // Moves past START_DOCUMENT before the loop reads the first event.
        parser.next()

        var eventType = parser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> if (parser.name == "path") {
                    parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
                    val pathData = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "pathData")
                    // A path element without android:pathData throws here.
                    plainPathsData.add(pathData!!)
                }
            }
            eventType = parser.next()
        }
        parser.close()
        return plainPathsData.toTypedArray()
    }

    override fun getSketch(sketchId: Int): SmartPathEx? {
        val path = SmartPathEx(sketchId, false, false)
        // Orientation is read on every call, so the same id can give a different template after a
        // rotation.
        for (pathData in loadTemplateRaw(sketchId)) {
            val mPath = PathParser.createPathFromPathData(pathData)
            val pPath = PowerPath(pathData, mPath, DrawMode.Paint, 1.0f, true, false, false)
            path.addPath(pPath)
        }
        return path
    }

    override suspend fun getSketches(): ArrayList<SmartPathEx> {
        val sketches = ArrayList<SmartPathEx>()

        // The count follows the current orientation, so i stays inside the list that
        // loadTemplateRaw reads, as long as the orientation does not change during the loop.
        val len = templatesLen()
        for (i in 0 until  len) {
            val path = SmartPathEx(i, false, false)

            for (pathData in loadTemplateRaw(i)) {
                val mPath = PathParser.createPathFromPathData(pathData)
                val pPath = PowerPath(pathData, mPath, DrawMode.Paint, 1.0f, true, false, false)
                path.addPath(pPath)
            }

            sketches.add(path)
        }

        return sketches
    }

    override suspend fun insertSketch(sketch: SmartPathEx, sketchViewPort: Pair<Int, Int>?) {
        TODO("not implemented")
    }

    override fun updateSketch(sketch: SmartPathEx, sketchViewPort: Pair<Int, Int>?) {
        TODO("not implemented")
    }

    override suspend fun deleteSketch(sketchId: Long) {
        TODO("not implemented")
    }
}
