// Stand-in for RichPath's path data node (com.richpath.pathparser): one command letter (kept in the
// private field type) and its parameters.
package com.richpath.pathparser

class PathDataNode(private val type: Char, val params: FloatArray)
