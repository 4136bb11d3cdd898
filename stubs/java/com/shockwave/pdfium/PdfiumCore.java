package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for pdfium-android's PdfiumCore, the native PDF core that android-pdf-viewer calls and
 * that can't load on the JVM. Only the members the viewer calls: PDFBox parses the document, gives
 * the page count and sizes and renders page parts into the viewer's bitmaps. Sizes are in pixels
 * at the screen's density, as the viewer expects (points * dpi / 72).
 */
public class PdfiumCore {
    private static final String TAG = PdfiumCore.class.getSimpleName();
    private final int currentDpi;

    public PdfiumCore(Context context) {
        currentDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The file is read whole at once; closing the stream closes the descriptor, as pdfium does when done. */
    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        try (InputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return open(in, password);
        }
    }

    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.document = password == null ? PDDocument.load(data) : PDDocument.load(data, password);
        return document;
    }

    private static PdfDocument open(InputStream in, String password) throws IOException {
        PdfDocument document = new PdfDocument();
        document.document = password == null ? PDDocument.load(in) : PDDocument.load(in, password);
        return document;
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /** Pages need no opening here; the index stands for the page. */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public Size getPageSize(PdfDocument doc, int index) {
        PDRectangle box = doc.document.getPage(index).getCropBox();
        int rotation = doc.document.getPage(index).getRotation();
        int width = (int) (box.getWidth() * currentDpi / 72);
        int height = (int) (box.getHeight() * currentDpi / 72);
        return rotation % 180 == 0 ? new Size(width, height) : new Size(height, width);
    }

    /**
     * Draws the page scaled to sizeX x sizeY and moved by (startX, startY) into the bitmap, as the
     * viewer asks for one part of a zoomed page at a time.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        try {
            PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
            int rotation = doc.document.getPage(pageIndex).getRotation();
            float pageWidth = rotation % 180 == 0 ? box.getWidth() : box.getHeight();
            float pageHeight = rotation % 180 == 0 ? box.getHeight() : box.getWidth();
            BufferedImage image = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // PDFBox clears the page to the background colour before drawing it: white, as a page is
            graphics.setBackground(java.awt.Color.WHITE);
            graphics.setColor(java.awt.Color.WHITE);
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            graphics.translate(startX, startY);
            graphics.scale(drawSizeX / pageWidth, drawSizeY / pageHeight);
            new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics);
            graphics.dispose();
            int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
            bitmap.setPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        } catch (IOException e) {
            // As the native core does, a page that can't be drawn (its document already closed by
            // a newer load) leaves the bitmap as it was.
            Log.w(TAG, "page " + pageIndex + " not rendered", e);
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PDDocumentInformation info = doc.document.getDocumentInformation();
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = info.getTitle();
        meta.author = info.getAuthor();
        meta.subject = info.getSubject();
        meta.keywords = info.getKeywords();
        meta.creator = info.getCreator();
        meta.producer = info.getProducer();
        return meta;
    }

    /** The viewer only hands the outline on; none is read here. */
    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        return new ArrayList<>();
    }

    /** Links are not read from the page here: the viewer then draws no link areas. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        return new ArrayList<>();
    }

    /** Maps a rectangle in page points to device pixels of the page drawn at (startX, startY, sizeX, sizeY). */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        PDRectangle box = doc.document.getPage(pageIndex).getCropBox();
        float scaleX = sizeX / box.getWidth();
        float scaleY = sizeY / box.getHeight();
        return new RectF(startX + coords.left * scaleX, startY + (box.getHeight() - coords.top) * scaleY,
                startX + coords.right * scaleX, startY + (box.getHeight() - coords.bottom) * scaleY);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
            // the document is gone either way
        }
    }
}
