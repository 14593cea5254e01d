/*
 * Static helpers load pictures from files or classpath resources, save them, read JPEG metadata,
 * and move pixels between AWT Image, BufferedImage and packed int or byte arrays. Loading picks a
 * decoder by the text after the last dot: ImageIO for jpg and bmp, a bitmap class as the bmp
 * fallback, and the JIU codec for png. When that yields nothing, loading falls back to a Toolkit
 * image and blocks on one shared MediaTracker until it finishes. The copy2BufferedImage overloads
 * convert by drawing one image into a new BufferedImage and read the source's width and height, so
 * a Toolkit image must have finished loading first. Many failures are logged and turned into null,
 * false, -1 or an empty map, while saveImage, the pixel grabber and the factory helpers throw
 * ImageNotCreatedException.
 */
package br.com.r4j.commons.util;

import br.com.r4j.commons.exception.ImageNotCreatedException;
import br.com.r4j.commons.file.FileSystem;
import br.com.r4j.image.BitmapImage;

import com.drew.imaging.jpeg.JpegSegmentReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifReader;
import com.drew.metadata.iptc.IptcReader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PackedColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SimpleTimeZone;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import net.sourceforge.jiu.codecs.CodecMode;
import net.sourceforge.jiu.codecs.PNGCodec;
import net.sourceforge.jiu.data.PixelImage;
import net.sourceforge.jiu.gui.awt.BufferedRGB24Image;
import net.sourceforge.jiu.gui.awt.ImageCreator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * All state and members are static except the one instance method getBufferedImage(Component,
 * MemoryImageSource), which needs an object to be called on.
 */
public class ImageUtil {

    /**
     * Many read and write failures are reported only through this logger, at debug or error level,
     * so they stay invisible unless that level is enabled.
     */
    private static Log log = LogFactory.getLog(ImageUtil.class);

        // Fake Component to wait for images
        private static final Component sComponent = new Component() {};

        // MediaTracker needs a component to prepare the images
        private static final MediaTracker sTracker = new MediaTracker(sComponent);

        // MediaTracker uses ID to track images
        private static int sID = 0;
    
        /**
         * Blocks until the MediaTracker finishes loading the image under a fresh ID. Returns false
         * if the wait is interrupted or the tracker flags an error for that ID, true otherwise.
         * The image is removed from the shared tracker before return.
         */
        public static boolean waitForImage(Image image) {
            // Each call takes its own ID on the shared tracker, so concurrent waits do not block
            // on each other's images; the counter wraps to negative after Integer.MAX_VALUE.
            int id;
            // sComponent doubles as the lock that guards sID, since ++ on a static int is not
            // atomic.
            synchronized(sComponent) {
                id = sID++;
            }
            sTracker.addImage(image, id );
            try {
                // waitForID starts loading any image under this ID that has not begun, then blocks
                // until it completes, errors or aborts.
                sTracker.waitForID(id);
                if( sTracker.isErrorID(id) )
                    return false;
            } catch(InterruptedException ie) {
                return false;
            } finally {
                // Because this runs in finally, the image is also released when the wait is
                // interrupted or the error check returns early.
                sTracker.removeImage(image, id);
            }
    
            return true;
        }

        /**
         * All images share one ID, so a single waitForID blocks until every one has finished, and
         * one failing image makes the whole call return false.
         */
        public static boolean waitForImage(Image[] images) {
            int id;
            synchronized(sComponent) {
                id = sID++;
            }
    
            // The loop pre-increments from -1, so it visits indices 0 to length-1, and an empty
            // array registers nothing.
            for( int i = -1 ; ++i < images.length ; )
                sTracker.addImage(images[i], id );
            try {
                sTracker.waitForID(id);
            } catch(InterruptedException ie) {
                return false;
            }
            if( sTracker.isErrorID(id) )
                return false;
    
            return true;
        }

        /**
         * Toolkit.getImage returns at once with an image that loads lazily, so the wait is what
         * actually decodes it, and null means the picture could not be loaded. Toolkit may also
         * hand back the same Image object for an equal URL.
         */
        public static Image blockingLoad(URL url) {
            // Create an image using the toolkit
            Image image = Toolkit.getDefaultToolkit().getImage(url);

            // Check the image was created
            if(!waitForImage(image))
                return null;

            return image;
        }

        /**
         * Same as the URL form but takes a file name, which Toolkit may likewise map to an Image
         * object it already returned.
         */
        public static Image blockingLoad(String path) {
            // Create an image using the toolkit
            Image image = Toolkit.getDefaultToolkit().getImage(path);

            // Check the image was created
            if(!waitForImage(image))
                return null;

            return image;
        }

    /**
     * Loads the whole image only to read its size. The format is the text after the last dot, so
     * "a/photo.JPG" gives "JPG", which loadImage matches case-insensitively.
     */
    public static Dimension getImageDimension(String path) {
        Image img = null;

        if(path.indexOf(".")!=-1)
            img = loadImage(path,path.substring(path.lastIndexOf(".")+1));
        else
            img = loadImage(path,"");

        // The width and height are known here because loadImage either decoded into a
        // BufferedImage or waited on the tracker.
        Dimension dim = new Dimension(img.getWidth(null),img.getHeight(null));
        return dim;
    }

    /**
     * The dot test looks anywhere in the path, so "dir.v2/file" yields the format "v2/file", which
     * matches no decoder and sends loading to the Toolkit fallback. A path with no dot uses the
     * empty format and ends up on that same route.
     */
    public static Image loadImage(String path) {
        if(path.indexOf(".")!=-1)
            return loadImage(path,path.substring(path.lastIndexOf(".")+1));
        else
            return loadImage(path,"");
    }
    
    public static Image loadImage(String path, String strFormat) {
        return loadImage(new File(path),strFormat);
    }

    /**
     * Decoder errors, including a missing file, are only logged at debug level before the fallback
     * runs.
     */
    public static Image loadImage(File path, String strFormat) {
        Image image = null;

        try {
            // Each decoder helper closes the stream it is given in its own finally, so no stream
            // is left open here even when decoding fails.
            if(strFormat.toLowerCase().equals("jpg") || strFormat.toLowerCase().equals("jpeg"))
                image = getImageJPEG(new BufferedInputStream(new FileInputStream(path)));
            else if(strFormat.toLowerCase().equals("bmp"))
                image = getImageBMP(new BufferedInputStream(new FileInputStream(path)));
            else if(strFormat.toLowerCase().equals("png"))
                image = getImagePNG(new BufferedInputStream(new FileInputStream(path)));
        }catch(Exception e) { log.debug("loadImage:error",e); }

        // This is reached when the extension is unknown, a decoder threw, or a decoder returned
        // null; a .gif file takes this route, for example.
        if(image==null) {
            try {
                // getCanonicalPath can throw IOException for a path it cannot resolve; that is
                // caught below and leaves the result null.
                image = Toolkit.getDefaultToolkit().getImage(path.getCanonicalPath());

                // Check the image was created
                if(!waitForImage(image))
                    {image = null;}
            }catch (Exception e) {
                log.debug("loadImage:error",e);                    
            }
        }

        // The result is a BufferedImage from a decoder, a fully loaded Toolkit image, or null when
        // both routes fail.
        return image;
    }


    /**
     * Same extension rule as loadImage(String), but the path names a classpath resource, looked up
     * relative to ImageUtil's package unless it starts with '/'.
     */
    public static Image loadImageAsResource(String path) {
        if(path.indexOf(".")!=-1)
            return loadImageAsResource(path,path.substring(path.lastIndexOf(".")+1));
        else
            return loadImageAsResource(path,"");
    }

    public static Image loadImageAsResource(String path, String strFormat) {
        Image image = null;

        try {
            // A missing resource ends up in the URL fallback below, either through a null decoder
            // result or through an exception caught here.
            if(strFormat.toLowerCase().equals("jpg") || strFormat.toLowerCase().equals("jpeg"))
                image = getImageJPEG(ImageUtil.class.getResourceAsStream(path));
            else if(strFormat.toLowerCase().equals("bmp"))
                image = getImageBMP(ImageUtil.class.getResourceAsStream(path));
            else if(strFormat.toLowerCase().equals("png"))
                image = getImagePNG(ImageUtil.class.getResourceAsStream(path));
        }catch(Exception e) { log.debug("loadImage:error",e); }

        if(image==null) {
            try {
                URL url = ImageUtil.class.getResource(path);
                image = Toolkit.getDefaultToolkit().getImage(url);

                // Check the image was created
                if(!waitForImage(image))
                    {image = null;}
            }catch (Exception e) {
                log.debug("loadImage:error",e);                    
            }
        }

        return image;
    }



    /**
     * ImageNotCreatedException must be unchecked, because this overload calls the throwing one
     * without declaring it.
     */
    public static void saveImage(Image img, String path, String strFormat) {
        saveImage(img,new File(path),strFormat);
    }

    /**
     * Every failure, including an unknown format, becomes ImageNotCreatedException with a generic
     * message; the original cause is only logged. The saveImageXXX helpers report failure by
     * returning false, which this method also turns into that exception.
     */
    public static void saveImage(Image img, File file, String strFormat) throws ImageNotCreatedException {
        try {
            boolean saved;
            // The argument is typed Image, so the Image overloads of the writers are chosen: bmp
            // goes through BitmapImage rather than the ImageIO bmp writer.
            if(strFormat.toLowerCase().equals("jpg") || strFormat.toLowerCase().equals("jpeg"))
                saved = saveImageJPEG(img,file);
            else if(strFormat.toLowerCase().equals("bmp"))
                saved = saveImageBMP(img,file);
            else if(strFormat.toLowerCase().equals("png"))
                saved = saveImagePNG(img,file);
            else throw new ImageNotCreatedException("Formato Desconhecido.");
            if(!saved)
                throw new ImageNotCreatedException("Erro salvando imagem.");
        }catch(Exception e) { log.debug("loadImage:error",e);
                e.printStackTrace();
            throw new ImageNotCreatedException("Erro salvando imagem."); }

    }



    /**
     * Wraps the file in a buffered stream, which the stream overload closes. A missing file is
     * logged as an error and gives null.
     */
    public static BufferedImage getImageJPEG(File fileSrc) {
        try {
            return(getImageJPEG(new BufferedInputStream(new FileInputStream(fileSrc))));
        }catch(Exception e1) { log.error("getImageJPEG:error",e1); }

        return(null);
    }


    /**
     * hex2search is a tag number, and its hex string is used only in the log line. The first
     * directory in the metadata's iteration order that yields an int for that tag supplies the
     * result.
     */
    public static int getIntExifMetadataByHex(String path, int hex2search) {
        try {
            String strHex2search = Integer.toHexString(hex2search);
            log.debug(new StringBuffer().append("path: ").append(path).append(", strHex2search: ").append(strHex2search).toString());
            File jpegFile = new File(path);

            JpegSegmentReader segmentReader = new JpegSegmentReader(jpegFile);
            byte[] exifSegment = segmentReader.readSegment((byte)0xE1); // APP1 segment is used for EXIF data

            Metadata metadata = new Metadata();

            ExifReader exifReader = new ExifReader(exifSegment);

            exifReader.extract(metadata);

            Iterator dirIterator = metadata.getDirectoryIterator();
            while (dirIterator.hasNext()) {
                Directory directory = (Directory) dirIterator.next();
                try {
                    // getInt throws when this directory lacks the tag or cannot give it as an int,
                    // so the loop moves on to the next directory.
                    return(directory.getInt(hex2search));
                }catch(Exception exp1) {
                    log.debug("erro: ",exp1);
                }
            }

        }catch(Exception e1) { log.error("getImageMetadata:error",e1);
        }

        // -1 means that no directory had the tag or that reading failed; a stored value of -1
        // looks the same to callers.
        return(-1);
    }



    /**
     * Only paths ending in jpg or jpeg are read, compared case-insensitively and without needing a
     * dot, so "xjpg" also qualifies. Any other path gives an empty map.
     */
    public static HashMap getExifMetadata(String path) {
        HashMap mapMetadata = new HashMap();
        try {        
            String strLowerCase  = path.toLowerCase();
            if(strLowerCase.endsWith("jpg") || strLowerCase.endsWith("jpeg")) {
                log.error(new StringBuffer().append("PATH:").append(path).toString());
                File jpegFile = new File(path);

                JpegSegmentReader segmentReader = new JpegSegmentReader(jpegFile);
                byte[] exifSegment = segmentReader.readSegment((byte)0xE1); // APP1 segment is used for EXIF data
                byte[] iptcSegment = segmentReader.readSegment((byte)0xED); // APP13 segment is used for IPTC/IIM data

                Metadata metadata = new Metadata();

                ExifReader exifReader = new ExifReader(exifSegment);
                IptcReader iptcReader = new IptcReader(iptcSegment);

                exifReader.extract(metadata);
                iptcReader.extract(metadata);

                Iterator dirIterator = metadata.getDirectoryIterator();
                while (dirIterator.hasNext() ) {
                    Directory directory = (Directory) dirIterator.next();
                    Iterator tagIterator = directory.getTagIterator();
                    while (tagIterator.hasNext()) {
                        Tag tag = (Tag) tagIterator.next();
                        log.error(new StringBuffer().append("getImageMetadata:tag (").append(tag.getTagTypeHex()).append(", ").append(tag.getTagName()).append(", ").append(tag.getDescription()).append(", ").append(tag.getDirectoryName()).toString());
                        // Tags from all directories share one map keyed by tag name, so when two
                        // directories hold a tag with the same name, the one iterated last
                        // replaces the earlier one. The values are Tag objects, not strings.
                        mapMetadata.put(tag.getTagName(),tag);
                    }
                }
            }
        }catch(Exception e1) { log.error("getImageMetadata:error",e1); }

        // If reading throws partway through, the map holds whatever tags were added before the
        // exception.
        return(mapMetadata);
    }
    


    public static HashMap getImageMetadata(String path) {
        HashMap mapMetadata = new HashMap();
        try {        
            String strLowerCase  = path.toLowerCase();
            // For png the test is equals rather than endsWith, so only a whole path equal to that
            // word matches. Only the jpeg branch reads metadata; the others give an empty map.
            if(strLowerCase.endsWith("jpg") || strLowerCase.endsWith("jpeg")) {
                mapMetadata.putAll(getExifMetadata(path));
            }else if(strLowerCase.endsWith("bmp")) {

            }else if(strLowerCase.equals("png")) {
                
            }

        }catch(Exception e1) { log.error("getImageMetadata:error",e1); }

        return(mapMetadata);
    }
    


    public static HashMap getImageMetadata(String path, String strDir) {
        HashMap mapMetadata = new HashMap();
        try {        
            String strLowerCase  = path.toLowerCase();
            // Keeps only the tags of the directory named strDir, such as "Exif" or "Iptc".
            if(strLowerCase.endsWith("jpg") || strLowerCase.endsWith("jpeg")) {
                Iterator itTags = getExifMetadata(path).values().iterator();
                while (itTags.hasNext()) {
                    Tag tag = (Tag) itTags.next();
                    // strDir must match the directory name exactly, including case. Filtering runs
                    // over getExifMetadata's name-keyed map, so a tag replaced there by a
                    // same-named tag from another directory cannot be found here under its own
                    // directory.
                    if(tag.getDirectoryName().equals(strDir))
                        mapMetadata.put(tag.getTagName(),tag);
                }
            }else if(strLowerCase.endsWith("bmp")) {

            }else if(strLowerCase.equals("png")) {
                
            }

        }catch(Exception e1) { log.error("getImageMetadata:error",e1); }

        return(mapMetadata);
    }
    

    
    /**
     * The first ImageIO reader that recognises the stream is used, whatever its format, so
     * non-JPEG data also decodes here if a reader for it is registered.
     */
    public static BufferedImage getImageJPEG(InputStream inStream) {
        // scanForPlugins rescans the classpath for ImageIO plug-ins on every call, so readers
        // added at runtime are picked up, at a cost paid on each call.
        ImageIO.scanForPlugins();
        ImageIO.getReaderMIMETypes();

        ImageInputStream iis = null;
        ImageReader reader = null;
        BufferedImage imgTmp = null;
        try {
            iis = ImageIO.createImageInputStream(inStream);

            // Find a jpeg reader:
            Iterator readers = ImageIO.getImageReaders(iis);
            if (readers.hasNext()) {
                reader = ((ImageReader)readers.next());
                reader.setInput(iis, true);

                // getRawImageType may return null; only a raw type with 4 bands gets an ARGB
                // destination, and everything else gets RGB.
                ImageTypeSpecifier typeSpec = reader.getRawImageType(0);
                int imgType = BufferedImage.TYPE_INT_RGB;
                if ((typeSpec != null) && (typeSpec.getNumBands() == 4))
                    imgType = BufferedImage.TYPE_INT_ARGB;
                ImageReadParam imReadParam = reader.getDefaultReadParam();
                // When the default param already names a destination image, its type overrides the
                // band-based choice.
                imgTmp = imReadParam.getDestination();
                if(imgTmp!=null) {
                    imgType = imgTmp.getType();
                    System.err.println("getImageJPEG:imgTmp != null");
                    System.err.println(new StringBuffer().append("getImageJPEG:imgType = ").append(imgType).toString());
                }
                // The image is pre-allocated at the full size of image 0 and passed as the
                // destination, so read decodes into it. If read then fails, this blank image is
                // what the method returns, not null.
                imgTmp = new BufferedImage(reader.getWidth(0), reader.getHeight(0), imgType);

                // Destination type and band settings are cleared so that only the explicit
                // destination decides the output.
                imReadParam.setDestinationType(null);
                imReadParam.setDestinationBands(null);
                imReadParam.setSourceBands(null);
                imReadParam.setDestination(imgTmp);
                imgTmp = reader.read(0, imReadParam);
            }else{
                log.error("getImageJPEG:no readers available");
            }

        }catch(Exception e1) { log.error("getImageJPEG:error",e1); }finally {
                // The reader is reset, and both iis and the caller's inStream are closed, so the
                // caller cannot read that stream afterwards.
                try { if(reader != null) { reader.reset(); }
                }catch(Exception e1) { e1.printStackTrace(); }
                try { if(iis != null) { iis.close(); }
                }catch(Exception e1) { e1.printStackTrace(); }
                try { inStream.close();
                }catch(Exception e1) { e1.printStackTrace(); }

        }
        return(imgTmp);
    }


    /**
     * imgDst becomes the decode target, and with null the reader allocates its own image. The
     * result is null when no reader matches or decoding fails.
     */
    public static BufferedImage getImageJPEG(InputStream inStream, BufferedImage imgDst) {
        ImageIO.scanForPlugins();
        ImageIO.getReaderMIMETypes();

        ImageInputStream iis = null;
        ImageReader reader = null;
        BufferedImage imgTmp = null;
        try {
            iis = ImageIO.createImageInputStream(inStream);

            // Find a jpeg reader:
            Iterator readers = ImageIO.getImageReaders(iis);
            if (readers.hasNext()) {
                reader = ((ImageReader)readers.next());
                reader.setInput(iis, true);

                ImageReadParam imReadParam = reader.getDefaultReadParam();
                imReadParam.setDestinationType(null);
                imReadParam.setDestinationBands(null);
                imReadParam.setSourceBands(null);
                imReadParam.setDestination(imgDst);
                imgTmp = reader.read(0, imReadParam);
            }else{
                log.error("getImageJPEG:no readers available");
            }

        }catch(Exception e1) { log.error("getImageJPEG:error",e1); }finally {
                try { if(reader != null) { reader.reset(); }
                }catch(Exception e1) { e1.printStackTrace(); }
                try { if(iis != null) { iis.close(); }
                }catch(Exception e1) { e1.printStackTrace(); }
                try { inStream.close();
                }catch(Exception e1) { e1.printStackTrace(); }

        }
        return(imgTmp);
    }



    /**
     * The 1000-byte buffer also provides mark support, which the stream overload needs so that a
     * failed ImageIO attempt can rewind for the BitmapImage parser.
     */
    public static BufferedImage getImageBMP(File fileSrc) {
        try {
            return(getImageBMP(new BufferedInputStream(new FileInputStream(fileSrc),1000)));
        }catch(Exception e1) { log.error("getImageJPEG:error",e1); }

        return(null);
    }


    public static BufferedImage getImageBMP(InputStream inStream) {
        ImageIO.scanForPlugins();
        ImageIO.getReaderMIMETypes();

        ImageInputStream iis = null;
        ImageReader reader = null;
        BufferedImage imgTmp = null;
        try {
            try {
                // Marks the start with a read limit equal to available(), so the fallbacks below
                // can rewind. A stream without mark support ignores the mark, and its later reset
                // throws, which ends only that fallback.
                inStream.mark(inStream.available());
            }catch(Exception exp1) {
                log.debug("getImageBMP:stream not markable",exp1);
            }

            iis = ImageIO.createImageInputStream(inStream);

            // Find a bmp reader:
            Iterator readers = ImageIO.getImageReaders(iis);

            if (readers.hasNext()) {
                reader = ((ImageReader)readers.next());
                reader.setInput(iis, true);

                ImageReadParam imReadParam = reader.getDefaultReadParam();
                imReadParam.setDestinationType(null);
                imReadParam.setDestinationBands(null);
                imReadParam.setSourceBands(null);
                // imgTmp is still null here, so the reader allocates the destination itself.
                imReadParam.setDestination(imgTmp);
                imgTmp = reader.read(0, imReadParam);
            }else{
                log.error("getImageBMP:no readers available");
                // Without any ImageIO reader, the stream is rewound to the mark and handed to
                // BitmapImage instead.
                try {
                    inStream.reset();
                    BitmapImage bitImg = new BitmapImage();
                    bitImg.readBitmap(inStream);
                    imgTmp = bitImg.getImage();
                }catch(Exception exp2) {
                    log.error("getImageBMP:2:error",exp2);
                }
            }

        }catch(Exception e1) {
            log.error("getImageBMP:error",e1);
            // Any ImageIO failure also falls back to BitmapImage from the marked start, so a
            // bitmap the registered reader rejects can still load.
            try {
                inStream.reset();
                BitmapImage bitImg = new BitmapImage();
                bitImg.readBitmap(inStream);
                imgTmp = bitImg.getImage();
            }catch(Exception exp2) {
                log.error("getImageBMP:2:error",exp2);
            }
        }finally {
                try { if(reader != null) { reader.reset(); }
                }catch(Exception e1) { e1.printStackTrace(); }
                try { if(iis != null) { iis.close(); }
                }catch(Exception e1) { e1.printStackTrace(); }
                // The streams are closed only in finally, after whichever route ran has finished
                // reading.
                try { inStream.close();
                }catch(Exception e1) { e1.printStackTrace(); }

        }
        return(imgTmp);
    }


    /**
     * Decodes with the JIU PNG codec, converts its pixel image to an AWT Image, and redraws that
     * into a new BufferedImage of the fixed type that copy2BufferedImage(Image) uses.
     */
    public static BufferedImage getImagePNG(InputStream inStream) {
        try {
            PNGCodec  codec = new PNGCodec();
            codec.setInputStream(inStream);
            codec.process();

            PixelImage image = codec.getImage();



            Image img = ImageCreator.convertToAwtImage(image, ImageCreator.DEFAULT_ALPHA);

            return copy2BufferedImage(img);
        }catch(Exception e1) { log.error("getImageJPEG:error",e1); }finally {
                // The stream is closed whether decoding worked or not, as in the other decoders.
                try { inStream.close();
                }catch(Exception e1) { e1.printStackTrace(); }
        }

        return(null);
    }


    public static boolean saveImageJPEG(Image image, String fileDst) {return saveImageJPEG(image,new File(fileDst));}

    /**
     * Returns true even if no JPEG writer is registered, because writing is skipped but the flag
     * is still set. The ImageOutputStream is closed after writing, and the underlying file stream is
     * closed in finally.
     */
    public static boolean saveImageJPEG(Image image, File fileDst) {
        // The copy runs before the try, so a null image or one that is still loading throws from
        // here instead of returning false.
        BufferedImage buffImg = copy2BufferedImage(image);
        FileOutputStream outStream = null;

        try {
            outStream = new FileOutputStream(fileDst);

            ImageWriter imgWriter = null;
            ImageOutputStream ios = ImageIO.createImageOutputStream(outStream);
            Iterator itWriters = ImageIO.getImageWritersByFormatName("jpeg");

            if(itWriters.hasNext()) {
                imgWriter = (ImageWriter)itWriters.next();
                imgWriter.setOutput(ios);
                imgWriter.write(buffImg);
                // dispose frees the writer, and closing ios pushes its buffered output into
                // outStream before finally closes the file.
                imgWriter.dispose();
            }
            ios.close();
            return(true);
        }catch(Exception e1) { log.error("saveImageJPEG:error",e1); }finally {
            // The empty catch also absorbs the NullPointerException raised when the file could not
            // be opened and outStream is still null.
            try {outStream.close();
            }catch (Exception e1) {}
        }
        return(false);
    }


    public static boolean saveImageBMP(Image image, String fileDst) {return saveImageBMP(image,new File(fileDst));}
    /**
     * Encoding is delegated to BitmapImage after copying the image; as in the JPEG writer, the
     * copy throws instead of returning false for a null or still-loading image.
     */
    public static boolean saveImageBMP(Image image, File fileDst) {
        BufferedImage buffImg = copy2BufferedImage(image);
        FileOutputStream outStream = null;

        try {
            BitmapImage bitImg = new BitmapImage();
            bitImg.setImage(buffImg);
            outStream = new FileOutputStream(fileDst);
            bitImg.writeBitmap(outStream);
            return(true);
        }catch(Exception e1) { log.error("saveImageJPEG:error",e1); }finally {
            try {outStream.close();
            }catch (Exception e1) {}
        }
        return(false);
    }




    /**
     * This overload is chosen over the Image one when the argument's static type is BufferedImage,
     * and it writes the caller's image directly with whichever ImageIO writer claims image/bmp. If
     * there is none, nothing is written, yet it still returns true.
     */
    public static boolean saveImageBMP(BufferedImage buffImg, File fileDst) {
        BufferedOutputStream outStream = null;

        try {
            outStream = new BufferedOutputStream(new FileOutputStream(fileDst),buffImg.getWidth()+1);

            ImageWriter imgWriter = null;
            ImageOutputStream ios = ImageIO.createImageOutputStream(outStream);
            Iterator itWriters = ImageIO.getImageWritersByMIMEType("image/bmp");

            if(itWriters.hasNext()) {
                imgWriter = (ImageWriter)itWriters.next();
                imgWriter.setOutput(ios);
                imgWriter.write(buffImg);
            }
            ios.close();
            return(true);
        }catch(Exception e1) { log.error("saveImageJPEG:error",e1); }finally {
            try {outStream.close();
            }catch (Exception e1) {}
        }
        return(false);
    }



    public static boolean saveImagePNG(Image image, String fileDst) {return saveImagePNG(image,new File(fileDst));}


    /**
     * copy2BufferedImage returns a BufferedImage, so this call resolves to the BufferedImage
     * overload below rather than back to itself.
     */
    public static boolean saveImagePNG(Image image, File fileDst) {
        return(saveImagePNG(copy2BufferedImage(image),fileDst));
    }


    /**
     * Returns false when encoding or writing fails; codec errors are logged.
     * The highest compression level is 9.
     */
    public static boolean saveImagePNG(BufferedImage image, File fileDst) {
        PNGCodec codec = new PNGCodec();
        try {
            // In SAVE mode the codec opens the file itself, which is why close is called on both
            // the success and the failure path.
            codec.setFile(fileDst.getCanonicalPath(), CodecMode.SAVE);
            codec.setImage(new BufferedRGB24Image(image));
            codec.setCompressionLevel(9);
            // The calendar holds the current moment in a zero-offset zone and is recorded as the
            // PNG's modification time.
            codec.setModification(new GregorianCalendar(new SimpleTimeZone(0, "UTC")));
            codec.process();
            codec.close();
        }catch(Exception e1) { log.error("saveImagePNG:error",e1);
            try { codec.close(); }catch(Exception e2) {}
            return(false); }
        return(true);
    }


    /**
     * Same encoding as saveImagePNG but to a caller-owned stream, which is left open. It
     * always returns true.
     */
    public static boolean writeImagePNG(BufferedImage image, OutputStream outStrm) {
        try {
            // A new codec is made per call, and errors are only logged; flushing and closing
            // outStrm stay with the caller.
            PNGCodec codec = new PNGCodec();
            codec.setImage(new BufferedRGB24Image(image));
            codec.setOutputStream(outStrm);
            codec.setCompressionLevel(9);
            codec.setModification(new GregorianCalendar(new SimpleTimeZone(0, "UTC")));
            codec.process();
        }catch(Exception e1) { log.error("saveImagePNG:error",e1); }
        return(true);
    }







    /**
     * Only the source's width and height are used; its pixels are ignored.
     */
    public static BufferedImage createBufferedImage(int[] arraySrc,BufferedImage imgSrc)
    {
        return createBufferedImage(arraySrc,imgSrc.getWidth(null),imgSrc.getHeight(null));
    }

    /**
     * DataBufferInt wraps arraySrc rather than copying it, so later writes to the array show up in
     * the image. The array must hold width*height ints of 0xAARRGGBB pixels, one row after
     * another; a 4x3 image needs 12.
     */
    public static BufferedImage createBufferedImage(int[] arraySrc,int width,int height)
    {
      PackedColorModel colorModel = (PackedColorModel) ColorModel.getRGBdefault();

      DataBuffer data = new DataBufferInt(arraySrc,arraySrc.length);

      // These are the bit masks of the default ARGB model, which createPackedRaster takes as band
      // masks.
      int[] bandOffsets = colorModel.getMasks();

      // Create a WritableRaster for our data.
      WritableRaster raster = Raster.createPackedRaster(data, width, height,
                                width, bandOffsets, new Point(0, 0));
	  // If the image cannot be built from this model and raster, the error goes to stderr and null
	  // is returned.
	  try {
      // Create a BufferedImage based on the parameters above.
      return(new BufferedImage(colorModel, raster, true, null));

  }catch(RasterFormatException exp1) {
	  exp1.printStackTrace();
	  System.err.print(" Maka!! RasterFormatException -> msg: "+exp1.getLocalizedMessage());
  }catch(Exception exp1) {
	  exp1.printStackTrace();
	  System.err.print(" Maka!! Exception -> msg: "+exp1.getLocalizedMessage());
  }

      return(null);
    }

    /**
     * Writes each pixel with its top byte forced to 0xFF, so 0x00123456 becomes 0xFF123456. The
     * DataBuffer is indexed one element per pixel, which fits types whose raster stores one int
     * per pixel; data needs width*height entries.
     */
    public static BufferedImage createBufferedImage(int[] data, int width, int height,int type)
    {
        BufferedImage bufferedImage = new BufferedImage(width, height, type);

        DataBuffer db = bufferedImage.getRaster().getDataBuffer();

        for (int y = 0; y < height; y++) {
            int off = y * width;
            for (int x = 0; x < width; x++) {
                db.setElem(off + x, 0xFF000000 | data[off + x]);
            }
        }
        return(bufferedImage);
    }




    /**
     * Allocates an empty image the size of src without copying its pixels. When destCM is null it
     * reuses src's model, except that an indexed model is swapped for the default ARGB one so the
     * result is not limited to a palette.
     */
    public static BufferedImage createCompatibleDestImage( BufferedImage src,
            ColorModel destCM) {
        if (destCM == null) {
            destCM = src.getColorModel();
            if (destCM instanceof IndexColorModel)
                destCM = ColorModel.getRGBdefault();
        }
        int w = src.getWidth();
        int h = src.getHeight();
        BufferedImage image = new BufferedImage(destCM, destCM.
                                   createCompatibleWritableRaster(w, h),
                                   destCM.isAlphaPremultiplied(), null);
        return image;
    }


    /**
     * Defaults to ARGB, whose new pixels are all zero and therefore fully transparent.
     */
    public static BufferedImage getBufferedImage(int width, int height) {
        return(getBufferedImage(width,height,BufferedImage.TYPE_INT_ARGB));
    }

	/**
	 * Invalid sizes or types make the BufferedImage constructor throw IllegalArgumentException.
	 */
	public static BufferedImage getBufferedImage(int width, int height,int typeColor) {
		BufferedImage imgTmp = new BufferedImage(width,height,typeColor);

		if(imgTmp==null)
			throw new ImageNotCreatedException("Can't create Buffered Image.");

		return(imgTmp);
	}



	/**
	 * The cast succeeds only when the component's createImage returns a BufferedImage; otherwise
	 * it throws ClassCastException.
	 */
	public BufferedImage getBufferedImage(Component cmpOwner, MemoryImageSource imgSource) {
		BufferedImage imgTmp = (BufferedImage)cmpOwner.createImage(imgSource);

		if(imgTmp==null)
			throw new ImageNotCreatedException("Can't create Buffered Image.");

		return(imgTmp);
	}



    /**
     * Keeps the source's type, which fails for TYPE_CUSTOM images because the BufferedImage(width,
     * height, type) constructor rejects that type.
     */
    public static BufferedImage copy2BufferedImage(BufferedImage image) {
        return(copy2BufferedImage(image,image.getWidth(null),image.getHeight(null),null,image.getType()));
    }


    public static BufferedImage copy2BufferedImage(BufferedImage image, int type) {
        return(copy2BufferedImage(image,image.getWidth(null),image.getHeight(null),null,type));
    }


    public static BufferedImage copy2BufferedImage(BufferedImage image, Shape shpClip) {
        return(copy2BufferedImage(image,image.getWidth(null),image.getHeight(null),shpClip,image.getType()));
    }


    /**
     * A size smaller than the source crops its right or bottom edge; a larger one leaves the extra
     * area at the new image's initial pixels.
     */
    public static BufferedImage copy2BufferedImage(BufferedImage image, int width, int height) {
        return(copy2BufferedImage(image,width,height,null,image.getType()));
    }


    /**
     * Draws the whole source at the origin into a new width-by-height image, clipped to shpClip,
     * then returns only the clip's bounding box. For a 200x100 source and a clip of (10.7, 20, 50,
     * 40), the bounds are truncated to int, giving a 50x40 view that starts at (10, 20).
     */
    public static BufferedImage copy2BufferedImage(BufferedImage image, int width, int height, Shape shpClip, int type) {
        BufferedImage bufferedImage = new BufferedImage(width,height,type);

        copy2BufferedImage(image,bufferedImage,shpClip);
        
		if(shpClip!=null) {
			Rectangle2D rectTmp = shpClip.getBounds2D();
			// getSubimage shares the full image's data, so the view keeps the whole buffer alive;
			// clip bounds reaching outside the image throw RasterFormatException.
			return(bufferedImage.getSubimage((int)rectTmp.getX(),(int)rectTmp.getY(),(int)rectTmp.getWidth(),(int)rectTmp.getHeight()));
		}
		return(bufferedImage);
    }


    public static void copy2BufferedImage(BufferedImage imgBuffSrc, BufferedImage imgBuffDst) {
        copy2BufferedImage(imgBuffSrc,imgBuffDst,null);
    }


    public static void copy2BufferedImage(BufferedImage imgBuffSrc, BufferedImage imgBuffDst, Shape shpClip) {

        Graphics2D gr = imgBuffDst.createGraphics();

        if(shpClip!=null)
            gr.clip(shpClip);

        // Drawing with a null transform places the source at (0, 0) with no scaling.
        gr.drawImage(imgBuffSrc, null, null);
        gr.dispose();

        // flush drops cached resources of both images, while their pixel data stays valid.
        imgBuffSrc.flush();
        imgBuffDst.flush();
    }


    /**
     * The Image overloads create the fixed image type 1 unless a type is given. The source must be
     * fully loaded, because getWidth(null) returns -1 while an image is still loading and the
     * constructor rejects a non-positive size.
     */
    public static BufferedImage copy2BufferedImage(Image image) {
        return(copy2BufferedImage(image,image.getWidth(null),image.getHeight(null),null,1));
    }


    public static BufferedImage copy2BufferedImage(Image image, int type) {
        return(copy2BufferedImage(image,image.getWidth(null),image.getHeight(null),null,type));
    }


    public static BufferedImage copy2BufferedImage(Image image, Shape shpClip) {
        return(copy2BufferedImage(image,image.getWidth(null),image.getHeight(null),shpClip,1));
    }


    public static BufferedImage copy2BufferedImage(Image image, int width, int height) {
        return(copy2BufferedImage(image,width,height,null,1));
    }


    /**
     * Same drawing and clip cropping as the BufferedImage variant above, for any AWT Image.
     */
    public static BufferedImage copy2BufferedImage(Image image, int width, int height, Shape shpClip, int type) {
        BufferedImage bufferedImage = new BufferedImage(width,height,type);

        copy2BufferedImage(image,bufferedImage,shpClip);
        
		if(shpClip!=null) {
			Rectangle2D rectTmp = shpClip.getBounds2D();
			return(bufferedImage.getSubimage((int)rectTmp.getX(),(int)rectTmp.getY(),(int)rectTmp.getWidth(),(int)rectTmp.getHeight()));
		}
		return(bufferedImage);
    }


    public static void copy2BufferedImage(Image imgBuffSrc, BufferedImage imgBuffDst) {
        copy2BufferedImage(imgBuffSrc,imgBuffDst,null);
    }


    public static void copy2BufferedImage(Image imgBuffSrc, BufferedImage imgBuffDst, Shape shpClip) {

        Graphics2D gr = imgBuffDst.createGraphics();

        if(shpClip!=null)
            gr.clip(shpClip);

        // With a null observer, drawImage draws only what the source has loaded so far, so a
        // Toolkit image should be waited on first. Only the destination is flushed here.
        gr.drawImage(imgBuffSrc, null, null);
        gr.dispose();

        imgBuffDst.flush();
    }




    /**
     * Copies every element of every bank, one bank after another. The same index, i plus the
     * source's bank offset, is passed to both buffers, so dbDst needs at least as many banks. One
     * bank of size 4 with offset 0 copies indices 0 to 3.
     */
    public static void copyDataBufferInt(DataBuffer dbSrc,DataBuffer dbDst)
    {
        int i=-1, bank=-1;
        int size = dbSrc.getSize();
        int numBanks = dbSrc.getNumBanks();
        int[] offsets = dbSrc.getOffsets();

        while(++bank < numBanks) {
            i=-1;
            while(++i < size) {
                dbDst.setElem(bank,i + offsets[bank],dbSrc.getElem(bank,i + offsets[bank]));
            }
        }
    }




    /**
     * Copies into an ARGB image; as with every copy2BufferedImage(Image) call, the input must
     * already be loaded.
     */
    public static BufferedImage convert2AlphaBufferedImage(Image image) {
        return(copy2BufferedImage(image,BufferedImage.TYPE_INT_ARGB));
    }

    /**
     * This always copies, even when the input is already a TYPE_INT_RGB BufferedImage, because the
     * static type Image selects the copying overload.
     */
    public static BufferedImage convert2BufferedImage(Image image) {
        return(copy2BufferedImage(image,BufferedImage.TYPE_INT_RGB));
    }

    /**
     * Returns the very same object when it already has the requested type, so the caller then
     * shares pixels with the input. Otherwise it waits for loading before reading the size, which
     * makes it usable on fresh Toolkit images.
     */
    public static BufferedImage convert2BufferedImage(Image image, int imageType) {
        if( image instanceof BufferedImage && ((BufferedImage)image).getType() == imageType)
            return (BufferedImage)image;

        if( !waitForImage(image) )
            return null;

        BufferedImage bufferedImage =
            new BufferedImage(image.getWidth(null), image.getHeight(null), imageType);

        copy2BufferedImage(image,bufferedImage,null);

        return bufferedImage;
    }

    /**
     * Any BufferedImage already laid out one packed pixel per element is returned as is, even when
     * its type differs from imageType. Other images are redrawn into imageType; a
     * non-BufferedImage is waited on first, a BufferedImage is not.
     */
    public static BufferedImage convert2PackedBufferedImage(Image image, int imageType) {
        if( image instanceof BufferedImage ) {
            SampleModel smplModel = ((BufferedImage)image).getSampleModel();

            if(smplModel instanceof SinglePixelPackedSampleModel)
                return (BufferedImage)image;
        }else if( !waitForImage(image)) {
            return null;
        }

        BufferedImage bufferedImage =
            new BufferedImage(image.getWidth(null), image.getHeight(null), imageType);

        copy2BufferedImage(image,bufferedImage,null);

        return bufferedImage;
    }


    /**
     * Pixels whose low 24 colour bits equal those of alphaColor become fully transparent, and all
     * others become fully opaque, so existing partial transparency is lost. With alphaColor
     * 0xFFFF00FF, 0x80FF00FF becomes 0x00FF00FF and 0x80123456 becomes 0xFF123456.
     */
    public static BufferedImage convertColorToAlpha(Image image, int alphaColor)
    {
        // Working on an ARGB copy leaves the input untouched and stores each pixel as one packed
        // int.
        BufferedImage buffImg = copy2BufferedImage(image,BufferedImage.TYPE_INT_ARGB);

        
        ColorModel srcCM = buffImg.getColorModel();
        
        if(srcCM instanceof IndexColorModel) {
        	IndexColorModel icm = (IndexColorModel)srcCM;
        	buffImg = icm.convertToIntDiscrete((Raster)buffImg.getRaster(),false);
        	srcCM = buffImg.getColorModel();
        }
        
        
        SampleModel smplModel = buffImg.getSampleModel();

            WritableRaster srcRaster = buffImg.getRaster();
            WritableRaster alphaRaster = buffImg.getAlphaRaster();

            int width      = srcRaster.getWidth();
            int height     = srcRaster.getHeight();
            int arraySrc[] = null;
            int arrayAlpha[] = null;

            // For this packed ARGB layout, getDataElements returns one 0xAARRGGBB int per pixel,
            // in row order.
            arraySrc = (int[]) smplModel.getDataElements(0, 0, width, height, (int[])null, srcRaster.getDataBuffer());

            if(alphaRaster!=null) {
                arrayAlpha = (int[]) smplModel.getDataElements(0, 0, width, height, (int[])null, alphaRaster.getDataBuffer());

                for(int i=-1;++i < arraySrc.length;) {
                    if((arraySrc[i] & 0xffffff) == (alphaColor & 0xffffff)) {
                        arraySrc[i] &= 0xffffff;
                        arrayAlpha[i] = 0;
                    }else {
                        arraySrc[i] |= 0xff000000;
                        arrayAlpha[i] = 0xffffffff;
                    }
                }
            }else {
                for(int i=-1;++i < arraySrc.length;) {
                    if((arraySrc[i] & 0xffffff) == (alphaColor & 0xffffff))
                        arraySrc[i] &= 0xffffff;
                    else
                        arraySrc[i] |= 0xff000000;
                }
            }

            // The edited array is written back into the copy's buffer, and that copy is what the
            // method returns.
            smplModel.setDataElements(0, 0, width, height, arraySrc, srcRaster.getDataBuffer());

        return(buffImg);
    }






    /**
     * PixelGrabber fills arrayDst with default-RGB 0xAARRGGBB ints, row by row with a stride of
     * width, so a 10x5 image needs at least 50 entries. On success it returns the constant 4, and
     * an interruption becomes ImageNotCreatedException.
     */
    public static int getPackedArrayOfPixels(int[] arrayDst, BufferedImage imgSrc) {
        int width  = imgSrc.getWidth(null);
        int height = imgSrc.getHeight(null);

        if(arrayDst.length < (width*height))
            throw new ImageNotCreatedException("arrayDst too small.");


        PixelGrabber pg = new PixelGrabber(imgSrc, 0, 0, width, height, arrayDst, 0, width);


        try {
            pg.grabPixels();
            return(4);
        } catch (InterruptedException exc) {
            throw new ImageNotCreatedException("Problems grabbing pixels.");
        }
    }










    /**
     * Index-coloured images are first expanded to direct colour, and other unpacked layouts are
     * redrawn as TYPE_INT_RGB. The result is width*height entries in row order, one packed int per
     * pixel for int-packed images.
     */
    public static int[] getThreeBandPackedData(BufferedImage buffImg) {

        ColorModel srcCM = buffImg.getColorModel();

        if(srcCM instanceof IndexColorModel) {
            IndexColorModel icm = (IndexColorModel)srcCM;
            buffImg = icm.convertToIntDiscrete((Raster)buffImg.getRaster(),false);
            srcCM = buffImg.getColorModel();
        }

        SampleModel smplModel = buffImg.getSampleModel();

        if(!(smplModel instanceof SinglePixelPackedSampleModel)) {
            buffImg = convert2PackedBufferedImage(buffImg,BufferedImage.TYPE_INT_RGB);
            smplModel = buffImg.getSampleModel();
        }

        Raster srcRaster = buffImg.getRaster();

        int width      = srcRaster.getWidth();
        int height     = srcRaster.getHeight();

        return((int[]) smplModel.getDataElements(0, 0, width, height, (int[])null, srcRaster.getDataBuffer()));
    }
    
    
    
    
    /**
     * The region read is the whole image. The result is 3 samples per pixel, expanded to bytes.
     */
    public static byte[] getBytes(Image img) {
        BufferedImage buffImg = copy2BufferedImage(img,BufferedImage.TYPE_INT_RGB);

        int[] arrayInt = new int[buffImg.getWidth()*buffImg.getHeight()*3];

        // getPixels on the RGB copy yields three samples per pixel, red, green then blue, each
        // from 0 to 255, so a 2x2 image fills 12 ints.
        buffImg.getData().getPixels(0, 0, buffImg.getWidth(), buffImg.getHeight(), arrayInt);

        return(Conversions.arrayInt2ArrayByteNotPacked(arrayInt));        
    }
    
    
    /**
     * The four samples per pixel come out as red, green, blue, alpha, and pack4to1 stores them low
     * byte first, giving ints laid out as 0xAABBGGRR. For example, R 0x12, G 0x34, B 0x56 and A
     * 0xFF give 0xFF563412.
     */
    public static int[] getInts(Image img) {
        BufferedImage buffImg = copy2BufferedImage(img,BufferedImage.TYPE_INT_ARGB);

        int[] arrayInt = new int[buffImg.getWidth()*buffImg.getHeight()*4];

        buffImg.getData().getPixels(0, 0, buffImg.getWidth(), buffImg.getHeight(), arrayInt);

        return(pack4to1(arrayInt));
    }
    
    
    /**
     * Packs each triple with its first value in bits 0-7, the second in bits 8-15 and the third in
     * bits 16-23, masking each to 8 bits; (0x12, 0x34, 0x56) gives 0x563412. Trailing values that
     * do not form a full triple are dropped by the integer division.
     */
    static int[] pack3to1(int[] aArrayInt) {
        int[] arrayRet = new int[aArrayInt.length/3];
        int i = -1;
        while(++i < arrayRet.length)
            arrayRet[i] = 
				  ((aArrayInt[(i*3) + 2] << 16) & 0xFF0000)
				| ((aArrayInt[(i*3) + 1] << 8) & 0xFF00)
				| ((aArrayInt[(i*3)]) & 0xFF);
				
        return(arrayRet);
    }
    
    
    /**
     * Works like pack3to1 with a fourth value in bits 24-31; a length of 10 yields 2 ints and
     * ignores the last 2 values.
     */
    static int[] pack4to1(int[] aArrayInt) {
        int[] arrayRet = new int[aArrayInt.length/4];
        int i = -1;
        while(++i < arrayRet.length)
            arrayRet[i] = 
				  ((aArrayInt[(i*4)    ]) & 0xFF)
				| ((aArrayInt[(i*4) + 1] << 8) & 0xFF00)
				| ((aArrayInt[(i*4) + 2] << 16) & 0xFF0000)
				| ((aArrayInt[(i*4) + 3] << 24) & 0xFF000000);
				
        return(arrayRet);
    }




    /**
     * Runs until an exception is thrown. Each pass copies args[0] to a new .jpg name made unique
     * by the time and a random number, loads it, prints total memory, starts an external command
     * and sleeps 100 ms, leaving each copy on disk.
     */
    public static void main(String[] args) {
        try {
            while(true) {
                String strPathNew = new StringBuffer().append(args[0]).append(".").append(new Date().getTime()).append(".").append(Math.random()).append(".jpg").toString();
                // args[0] must contain a dot, since this name is cut at the first one; without a
                // dot, substring throws and the catch ends the loop.
                new StringBuffer().append(args[0].substring(0,args[0].indexOf('.'))).append("_").append(new Date().getTime()).append("_").append(Math.random()).append(".bmp").toString();


                FileSystem.copy(args[0],strPathNew);
                new File(strPathNew);

                System.err.println(new StringBuffer().append("strPathNew = ").append(strPathNew).toString());
                ImageUtil.loadImage(strPathNew);

                System.err.println(new StringBuffer().append("21Runtime.getRuntime().totalMemory() = ").append(Runtime.getRuntime().totalMemory()).toString());


                Runtime rt = Runtime.getRuntime();
                // The started process's output is never read and the loop does not wait for it to
                // finish.
                rt.exec("cmd.exe alch_t.cmd");
                Thread.currentThread().sleep(100);
            }
        }catch(Throwable thwTmp) { thwTmp.printStackTrace(); }
    }

}
