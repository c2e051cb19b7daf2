/*
 * Robolectric shadows for screens that turn a loaded HTML page into a PDF.
 * TextWebView.capturePicture reads the HTML last passed to loadDataWithBaseURL and records one
 * line of text per text run on a Picture. JpegPdfDocument keeps a bitmap for the page, and the
 * caller draws into it through the Canvas of the Page that startPage returns. writeTo then encodes
 * that bitmap as JPEG inside a hand-built five-object PDF. startPage must run before writeTo, and
 * only the most recently started page is kept.
 */
package com.cyralia.tableorderpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The host's part for the screens that share a page as PDF: Robolectric has neither a web engine
 * (capturePicture gives null) nor PdfDocument's native writer. These stand in for both, plainly:
 * the page is drawn as the lines of text of the loaded HTML, and the PDF holds the drawn page as
 * one JPEG image.
 */
public final class PageShadows {

    private PageShadows() {
    }

    @Implements(WebView.class)
    public static class TextWebView extends ShadowWebView {

        @Implementation
        protected Picture capturePicture() {
            // (?s) lets the greedy .* cross newlines, so everything from the first <head> to the
            // last </head> goes, and every other tag becomes a newline. Splitting on a newline
            // with the whitespace around it merges blank runs: "<p>Tea</p><p>10</p>" gives the
            // lines "Tea" and "10".
            String[] lines = getLastLoadDataWithBaseURL().data
                    .replaceAll("(?s)<head>.*</head>|<[^>]*>", "\n").trim().split("\\s*\n\\s*");
            Picture picture = new Picture();
            // The picture is 360 wide and 20 high per line plus a 20 margin; with 3 lines it is 80
            // high, with baselines at 20, 40 and 60.
            Canvas canvas = picture.beginRecording(360, 20 * lines.length + 20);
            for (int i = 0; i < lines.length; i++) {
                canvas.drawText(lines[i], 10, 20 * i + 20, new Paint());
            }
            picture.endRecording();
            return picture;
        }
    }

    @Implements(PdfDocument.class)
    public static class JpegPdfDocument {

        /**
         * Each startPage call replaces this bitmap, so it holds only the last page.
         */
        private Bitmap page;

        /**
         * An empty body, so constructing the document does nothing.
         */
        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            // The Page wraps a Canvas that draws straight into the bitmap, and it is built through
            // reflection.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new Canvas(page)),
                    ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * Nothing to do here: drawing already went into the bitmap.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page finished) {
        }

        @Implementation
        protected void close() {
        }

        /** One page of the document's size, showing the page as a JPEG image. */
        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // JPEG at quality 90; its byte count becomes the image object's /Length.
            page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            int w = page.getWidth(), h = page.getHeight();
            // The content stream scales the unit-square image to w by h points at the origin.
            String draw = "q " + w + " 0 0 " + h + " 0 0 cm /Im Do Q";
            // Objects are numbered index + 1, which is what the "2 0 R", "3 0 R", "4 0 R" and "5 0
            // R" references rely on. Object 4 ends with "stream\n" so the raw JPEG bytes can
            // follow it.
            String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "]"
                            + " /Resources << /XObject << /Im 4 0 R >> >> /Contents 5 0 R >>",
                    "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /ColorSpace /DeviceRGB"
                            + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>\nstream\n",
                    "<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream"};
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            // Six xref entries: the free entry for object 0 plus the five objects.
            StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
            write(pdf, "%PDF-1.4\n");
            for (int i = 0; i < objects.length; i++) {
                // Each object's byte offset is recorded before it is written, as ten zero-padded
                // digits.
                xref.append(String.format("%010d 00000 n \n", pdf.size()));
                write(pdf, (i + 1) + " 0 obj\n" + objects[i]);
                if (i == 3) {
                    jpeg.writeTo(pdf);
                    write(pdf, "\nendstream");
                }
                write(pdf, "\nendobj\n");
            }
            // startxref must be the offset where the xref starts, which is the buffer size before
            // the xref is written.
            xref.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(pdf.size()).append("\n%%EOF\n");
            write(pdf, xref.toString());
            pdf.writeTo(out);
        }

        private static void write(ByteArrayOutputStream pdf, String text) {
            // US-ASCII gives one byte per character, so byte offsets and the content stream's
            // draw.length() agree.
            pdf.writeBytes(text.getBytes(StandardCharsets.US_ASCII));
        }
    }
}
