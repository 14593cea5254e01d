/*
 * Reads and writes Windows BMP images held as a BufferedImage. readBitmap parses the 14-byte file
 * header and the 40-byte info header into the fields below. It then decodes uncompressed 24-bit or
 * 8-bit palette pixel data into ARGB ints, which ImageUtil turns into the image. writeBitmap goes
 * the other way: it rebuilds the header fields from the current image and writes 24-bit rows
 * bottom up. The header fields are state shared by both methods and each call overwrites them;
 * getImage and setImage expose the image that is read or written.
 */
package br.com.r4j.image;

import br.com.r4j.commons.util.ImageUtil;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BitmapImage {

   private static Log log = LogFactory.getLog(BitmapImage.class.getName());


   // BitmapFileHeader constants
   private static final int BITMAPFILEHEADER_SIZE = 14;

   // BitmapInfoHeader constants
   private static final int BITMAPINFOHEADER_SIZE = 40;
   // Raw data vars ...

   // Bitmap File Header
   private byte[] bitmapFileHeader = new byte[BITMAPFILEHEADER_SIZE];
   private byte[] bfType = new byte[] { 66, 77 };
   private int bfSize = 0;
   private int bfReserved1 = 0;
   private int bfReserved2 = 0;
   /**
    * Pixel data starts right after both headers, 54 bytes in; writeBitmap writes this value and
    * readBitmap never changes it.
    */
   private int bfOffBits = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
   // Bitmap Info Header
   private byte[] bitmapInfoHeader = new byte[BITMAPINFOHEADER_SIZE];
   private int biSize = BITMAPINFOHEADER_SIZE;
   private int biWidth = 0;
   private int biHeight = 0;
   private int biPlanes = 1;
   private int biBitCount = 24;
   private int biCompression = 0;
   private int biSizeImage = 0x030000;
   private int biXPelsPerMeter = 0x0;
   private int biYPelsPerMeter = 0x0;
   private int biClrUsed = 0;
   private int biClrImportant = 0;
   // I write 24 bit images so there is no palette

   // DATA ...

   // Image
   private BufferedImage imgBMP = null;


   /**
    * Expects the stream to be at the start of the file and reads both headers whole, so a stream
    * shorter than 54 bytes fails with EOFException from readFully. Multi-byte header fields are
    * little-endian: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710 = 10000.
    */
   public void readBitmap(InputStream in) throws IOException {
      /* Read the BITMAPFILEHEADER */
      new DataInputStream(in).readFully(bitmapFileHeader, 0, BITMAPFILEHEADER_SIZE);
      /* Read the BITMAPINFOHEADER */
      new DataInputStream(in).readFully(bitmapInfoHeader, 0, BITMAPINFOHEADER_SIZE);
      /* Copy the data into the vars */
      bfType[0] = bitmapFileHeader[0];
      bfType[1] = bitmapFileHeader[1];
      bfSize = (((int) bitmapFileHeader[5] & 0xff) << 24) | (((int) bitmapFileHeader[4] & 0xff) << 16)
            | (((int) bitmapFileHeader[3] & 0xff) << 8) | (((int) bitmapFileHeader[2] & 0xff));
      int nbisize = (((int) bitmapInfoHeader[3] & 0xff) << 24) | (((int) bitmapInfoHeader[2] & 0xff) << 16)
            | (((int) bitmapInfoHeader[1] & 0xff) << 8) | ((int) bitmapInfoHeader[0] & 0xff);
      // Info headers larger than 40 bytes have their extra bytes skipped, so the palette or pixel
      // data is read from the right place; a declared size of 40 or less skips nothing.
      if (nbisize > BITMAPINFOHEADER_SIZE)
         in.skipNBytes(nbisize - BITMAPINFOHEADER_SIZE);
      biWidth = (((int) bitmapInfoHeader[7] & 0xff) << 24) | (((int) bitmapInfoHeader[6] & 0xff) << 16)
            | (((int) bitmapInfoHeader[5] & 0xff) << 8) | ((int) bitmapInfoHeader[4] & 0xff);
      biHeight = ((int) (bitmapInfoHeader[11] & 0xff) << 24) | (((int) bitmapInfoHeader[10] & 0xff) << 16)
            | (((int) bitmapInfoHeader[9] & 0xff) << 8) | ((int) bitmapInfoHeader[8] & 0xff);
      biPlanes = (((int) bitmapInfoHeader[13] & 0xff) << 8) | ((int) bitmapInfoHeader[12] & 0xff);
      biBitCount = (((int) bitmapInfoHeader[15] & 0xff) << 8) | ((int) bitmapInfoHeader[14] & 0xff);
      biCompression = ((int) bitmapInfoHeader[19] << 24) | ((int) bitmapInfoHeader[18] << 16)
            | ((int) bitmapInfoHeader[17] << 8) | (int) bitmapInfoHeader[16];
      biSizeImage = (((int) bitmapInfoHeader[23] & 0xff) << 24) | (((int) bitmapInfoHeader[22] & 0xff) << 16)
            | (((int) bitmapInfoHeader[21] & 0xff) << 8) | ((int) bitmapInfoHeader[20] & 0xff);
      biXPelsPerMeter = (((int) bitmapInfoHeader[27] & 0xff) << 24) | (((int) bitmapInfoHeader[26] & 0xff) << 16)
            | (((int) bitmapInfoHeader[25] & 0xff) << 8) | ((int) bitmapInfoHeader[24] & 0xff);
      biYPelsPerMeter = (((int) bitmapInfoHeader[31] & 0xff) << 24) | (((int) bitmapInfoHeader[30] & 0xff) << 16)
            | (((int) bitmapInfoHeader[29] & 0xff) << 8) | ((int) bitmapInfoHeader[28] & 0xff);
      biClrUsed = (((int) bitmapInfoHeader[35] & 0xff) << 24) | (((int) bitmapInfoHeader[34] & 0xff) << 16)
            | (((int) bitmapInfoHeader[33] & 0xff) << 8) | ((int) bitmapInfoHeader[32] & 0xff);
      biClrImportant = (((int) bitmapInfoHeader[39] & 0xff) << 24) | (((int) bitmapInfoHeader[38] & 0xff) << 16)
            | (((int) bitmapInfoHeader[37] & 0xff) << 8) | ((int) bitmapInfoHeader[36] & 0xff);
      /* Read the image data */
      if (biCompression != 0)
         return; // only uncompressed bitmaps are read
      if (biBitCount == 24)// 24 bpp?
      {
         try {
            int nindex = 0;
            // setta o pad (para complementar/ajustar para multiplo de 4)
            int pad = (4 - (biWidth * 3) % 4);
            // Each 24-bit row holds width*3 bytes padded to a multiple of 4. Width 5 gives 15
            // bytes, 4 - 15 % 4 = 1 pad byte, and a 16-byte row; width 4 gives 12 bytes and a
            // computed pad of 4, which is reset to 0 here.
            if (pad == 4)
               pad = 0;
            // Rejects zero or negative sizes, including the negative heights of top-down bitmaps,
            // before any buffer is allocated.
            checkImageSize(biWidth, biHeight, 3, pad);
             
            // Ajusta o tamanho
            if (biSizeImage == 0)
               biSizeImage = (biWidth * 3 + pad) * biHeight;
            int[] data = new int[biHeight * biWidth];
            byte[] bitmap = new byte[(biWidth * 3 + pad) * biHeight];
            // Reads all padded rows at once; the header's biSizeImage does not size this buffer.
            new DataInputStream(in).readFully(bitmap, 0, bitmap.length);

            // Rows are stored bottom up, so file row j goes to image row biHeight - j: with height
            // 3 the first row read fills row 2 and the last fills row 0. Each pixel is stored as
            // blue, green, red and becomes an opaque ARGB int.
            for (int j = 1; j <= biHeight; j++) {
               for (int i = 0; i < biWidth; i++) {
                  data[biWidth * (biHeight - j) + i] = 0xff000000 // Alpha
                        | (((int) bitmap[nindex + 2] & 0xff) << 16) // Red
                        | (((int) bitmap[nindex + 1] & 0xff) << 8) // Green
                        | ((int) bitmap[nindex] & 0xff); // Blue
                  nindex += 3;
               }
               // Skips the row padding so nindex points at the first pixel of the next row.
               nindex += pad;
            }
            imgBMP = ImageUtil.createBufferedImage(data, biWidth, biHeight);
         }
         catch (Throwable e) {
            log.debug("readBitmap:error", e);
            e.printStackTrace();
            // IOExceptions pass through unchanged; anything else, such as a failed allocation or
            // an error from ImageUtil, is wrapped in an IOException with the original as cause.
            if (e instanceof IOException)
               throw (IOException) e;
            throw new IOException("readBitmap:error", e);
         }
      }
      else { // Non 24bpp bitmap...
         if (biBitCount == 8)// 8 bpp?
         {
            // The palette holds biClrUsed entries when that value is positive and 256 otherwise; a
            // count above 256 is rejected before the palette array is allocated.
            int nNumColors = 0;
            // colors used?
            if (biClrUsed > 0)
               nNumColors = biClrUsed;
            else
               nNumColors = 1 << biBitCount;

            if (nNumColors > (1 << biBitCount))
               throw new IOException("Invalid bitmap palette size: " + nNumColors);

            // 8-bit rows use one byte per pixel, padded to a multiple of 4: width 6 gives pad 2
            // and an 8-byte row.
            int pad = 4 - (biWidth) % 4;
            if (pad == 4)
               pad = 0;
            checkImageSize(biWidth, biHeight, 1, pad);
             
            // Ajusta o tamanho
            if (biSizeImage == 0)
               biSizeImage = (biWidth + pad) * biHeight;

            // Read palette
            int[] npalette = new int[nNumColors];
            byte[] bpalette = new byte[nNumColors * 4];
            new DataInputStream(in).readFully(bpalette, 0, nNumColors * 4);
            int nindex8 = 0;
            for (int n = 0; n < nNumColors; n++) {
               // Palette entries are 4 bytes each (blue, green, red, then a fourth byte that is
               // ignored), and alpha is forced to 255.
               npalette[n] = ((255 & 0xff) << 24) // Alpha
                     | ((((int) bpalette[nindex8 + 2]) & 0xff) << 16) // Red
                     | ((((int) bpalette[nindex8 + 1]) & 0xff) << 8) // Green
                     | (((int) bpalette[nindex8]) & 0xff); // Blue
               nindex8 += 4;
            }
            // Read 8bpp data
            int[] ndata8 = new int[biWidth * biHeight];
            byte[] bdata = new byte[(biWidth + pad) * biHeight];
            new DataInputStream(in).readFully(bdata, 0, ((biWidth + pad) * biHeight));
            nindex8 = 0;
            for (int j8 = 1; j8 <= biHeight; j8++) {
               for (int i8 = 0; i8 < biWidth; i8++) {
                  // Each byte indexes the palette, so its value must be below nNumColors; a larger
                  // one throws ArrayIndexOutOfBoundsException out of readBitmap.
                  ndata8[biWidth * (biHeight - j8) + i8] = npalette[((int) bdata[nindex8] & 0xff)];
                  nindex8++;
               }
               nindex8 += pad;
            }
            imgBMP = ImageUtil.createBufferedImage(ndata8, biWidth, biHeight);
         }
         else { // Wrong bitmap type....
            // Other bit depths only log at debug level and leave the image as it was, which is
            // null unless set earlier.
            if (biBitCount == 2) {
               log.debug("BitmapImage:(biBitCount == 2)");
               log.debug("BitmapImage:Not a 24-bit or 8-bit Windows Bitmap, aborting...");
            }
            else
               log.debug("BitmapImage:Not a 24-bit or 8-bit Windows Bitmap, aborting...");
         }
      }
      // Reached after a 24-bit, 8-bit or unsupported-depth read; the compressed early return and
      // any thrown exception leave the stream open for the caller.
      in.close();
   }


   /**
    * Does nothing when no image is set. Otherwise it resets from the image every header field that
    * readBitmap may have changed, so the output is always 24-bit and uncompressed.
    */
   public void writeBitmap(OutputStream out) throws IOException {
      if (imgBMP == null)
         return;

      bfType[0] = 'B';
      bfType[1] = 'M';
      biWidth = imgBMP.getWidth();
      biHeight = imgBMP.getHeight();
      biPlanes = 1;
      biBitCount = 24;
      biCompression = 0;
      biXPelsPerMeter = 0;
      biYPelsPerMeter = 0;
      biClrUsed = 0;
      biClrImportant = 0;
      int pad = (4 - ((biWidth * 3) % 4));
      if (pad == 4)
         pad = 0;
      // Pixel bytes plus padding: width 5 and height 2 give 30 + 2 = 32 bytes, and bfSize adds the
      // 14 + 40 header bytes for 86.
      biSizeImage = ((biWidth * biHeight) * 3) + (pad * biHeight);
      bfSize = biSizeImage + 14 + 40;

      // Get the image from graphics object and write it out as a byte stream
      // in BMP format.
      DataBuffer dbuf = imgBMP.getRaster().getDataBuffer();
      Raster raster = imgBMP.getRaster();

      // Writes both headers field by field, 54 bytes in all, in the fixed BMP order: 2 + 4 + 2 + 2
      // + 4 bytes, then 4 × 3 + 2 + 2 + 4 × 6 bytes.
      out.write(bfType);
      out.write(intToDWord(bfSize));
      out.write(intToWord(bfReserved1));
      out.write(intToWord(bfReserved2));
      out.write(intToDWord(bfOffBits));
      out.write(intToDWord(biSize));
      out.write(intToDWord(biWidth));
      out.write(intToDWord(biHeight));
      out.write(intToWord(biPlanes));
      out.write(intToWord(biBitCount));
      out.write(intToDWord(biCompression));
      out.write(intToDWord(biSizeImage));
      out.write(intToDWord(biXPelsPerMeter));
      out.write(intToDWord(biYPelsPerMeter));
      out.write(intToDWord(biClrUsed));
      out.write(intToDWord(biClrImportant));

      // Bitmaps are upside down.... Write image from bottom up!!
      byte[] rgb = new byte[3];
      // Writes the bottom image row first, matching the row order readBitmap expects.
      for (int j = 1; j <= biHeight; j++) {
         for (int i = 0; i < biWidth; i++) {
            // Bands are written 2, 1, 0, so a raster whose bands are red, green, blue comes out in
            // the blue, green, red byte order of 24-bit BMP.
            rgb[0] = (byte) (raster.getSample(i, biHeight - j, 2) & 0xff);
            rgb[1] = (byte) (raster.getSample(i, biHeight - j, 1) & 0xff);
            rgb[2] = (byte) (raster.getSample(i, biHeight - j, 0) & 0xff);
            out.write(rgb);
         }
         // Zero bytes bring each row up to a multiple of 4 bytes.
         for (int i = 1; i <= pad; i++)
            out.write(0);
      }
   }


   ///////////////////////////////////////////
   ///////////////////////////////////////////
   ///////////////////////////////////////////
   //////// GETTER / SETTER
   ///////////////////////////////////////////
   ///////////////////////////////////////////

   public BufferedImage getImage() {
      return imgBMP;
   }


   public void setImage(BufferedImage img) {
      imgBMP = img;
   }


   ///////////////////////////////////////////
   ///////////////////////////////////////////
   ///////////////////////////////////////////
   //////// TOOLS
   ///////////////////////////////////////////
   ///////////////////////////////////////////
   ///////////////////////////////////////////

   // checks that the image dimensions describe buffers that can be allocated
   private static void checkImageSize(int width, int height, int bytesPerPixel, int pad) throws IOException {
      // The product is taken in long so it cannot overflow itself; width 5, pad 1, 3 bytes and
      // height 2 give 36, which passes.
      if (width <= 0 || height <= 0 || ((long) width + pad) * bytesPerPixel * height > Integer.MAX_VALUE)
         throw new IOException("Invalid bitmap size: " + width + "x" + height);
   }


   // integer into word byte array
   private byte[] intToWord(int parValue) {
      byte[] retValue = new byte[2];
      // Little-endian: 0x1234 becomes {0x34, 0x12}, and bits above the lowest 16 are dropped.
      retValue[0] = (byte) (parValue & 0x00FF);
      retValue[1] = (byte) ((parValue >> 8) & 0x00FF);
      return retValue;
   }


   // integer into dword byte array
   private byte[] intToDWord(int parValue) {
      // Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
      byte[] retValue = new byte[4];
      retValue[0] = (byte) (parValue & 0x00FF);
      retValue[1] = (byte) ((parValue >> 8) & 0x000000FF);
      retValue[2] = (byte) ((parValue >> 16) & 0x000000FF);
      retValue[3] = (byte) ((parValue >> 24) & 0x000000FF);
      return retValue;
   }
}
