/*
 * Turns app files into content URIs through one FileProvider authority and uses them in chooser
 * intents that send images or view a PDF or text file. It also grows a PDF by one image-sized page
 * per imageToPDF call, using the com.lowagie PDF classes.
 */
package com.kc.scan.quick.ui.zsscan

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.lowagie.text.Document
import com.lowagie.text.Image
import com.lowagie.text.Rectangle
import com.lowagie.text.pdf.PdfReader
import com.lowagie.text.pdf.PdfStamper
import com.lowagie.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream

/**
 * Hands files to other apps through the FileProvider of the manifest, and builds PDFs page by page.
 */
object KJShareFileScan {

    /**
     * This must equal the provider authority in the manifest, and each file must lie under a path
     * the provider exposes, or getUriForFile throws IllegalArgumentException.
     */
    private const val AUTHORITY = "com.kc.scan.quick.fileprovider"

    private fun uriOf(context: Context, file: File): Uri = FileProvider.getUriForFile(context, AUTHORITY, file)

    /** Shares one file. */
    fun openFileByApp(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file))
        // The read grant lets the receiving app open the content URI without storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "分享"))
    }

    /** Shares several files at once. */
    fun openFileByApp(context: Context, files: List<File>) {
        val uris = ArrayList<Uri>()
        for (file in files) {
            uris.add(uriOf(context, file))
        }
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.type = "image/*"
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "分享"))
    }

    /** Opens a PDF (or a .txt file, as text) with an app that views it. */
    fun openPdfByApp(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The extension check is case-sensitive, so report.TXT is opened as application/pdf.
        intent.setDataAndType(uriOf(context, file), if (file.extension == "txt") "text/plain" else "application/pdf")
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, "打开PDF"))
    }

    /**
     * Adds the image as the next page of the PDF at pdfPath (a new PDF when there is none yet), so
     * after the last call the file holds every page in the order given. Each page is as large as its
     * image.
     */
    fun imageToPDF(imagePath: String, pdfPath: String) {
        try {
            val file = File(pdfPath)
            val image = Image.getInstance(imagePath)
            val size = Rectangle(image.width, image.height)
            // The page is exactly the image's size, so placing the image at 0,0 fills the page.
            image.setAbsolutePosition(0f, 0f)
            if (file.exists()) {
                // The old PDF is read fully into bytes first, because the FileOutputStream opened
                // next on the same file empties it.
                val reader = PdfReader(file.readBytes())
                val stamper = PdfStamper(reader, FileOutputStream(file))
                // A PDF of 3 pages gets the image on a new page 4, so the pages keep the order of
                // the calls.
                val page = reader.numberOfPages + 1
                stamper.insertPage(page, size)
                stamper.getOverContent(page).addImage(image)
                stamper.close()
                reader.close()
            } else {
                file.parentFile?.mkdirs()
                // Zero margins on all sides leave the image alone on the page.
                val document = Document(size, 0f, 0f, 0f, 0f)
                val writer = PdfWriter.getInstance(document, FileOutputStream(file))
                document.open()
                writer.directContent.addImage(image)
                document.close()
            }
        } catch (e: Exception) {
            // Failures are only printed, and the caller gets no signal that the page was not
            // added.
            e.printStackTrace()
        }
    }
}
