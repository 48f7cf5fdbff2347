// Stand-in for top.zibin.luban.OnCompressListener (Luban, not served by the registry).
package top.zibin.luban

import java.io.File

interface OnCompressListener {
    /** Called on the main thread before compressing starts. */
    fun onStart()

    /** Called on the main thread with the compressed file (or the original when it was small enough). */
    fun onSuccess(file: File)

    /** Called on the main thread when compressing failed. */
    fun onError(e: Throwable)
}
