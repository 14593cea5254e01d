package br.com.r4j.commons.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is an optimized way to handle homogeneous arrays of bytes.<br>
 * Data can be written to this structure and other byte arrays and ByteArrays can be
 * appended to it without being copied.<br>
 * Nested ByteArrays are recognized only by their exact class, so this class does not support sub-class.<br>
 * <br>
 * Byte arrays are taken from the ByteArrayPool when possible and given back to it by dispose(),
 * so they are not allocated (<i>new</i>) repeatedly all the time.<br>
 * Data is copied only when toArray(), arrayCopy() or streamCopy() is called.<br>
 * This class is not synchronized!<br>
 */

public class ByteArray {
    /*
     * Increment to array components ( arrayBuffer ).
     */
    private int increment = 100;
    /*
     * Increment to arrays components to be set on arrayOffsetSize[] array.
     * and arrayArrayBuffer[], the arrays of byte[] and ByteArrays.
     */
    private int arrayArrayIncrement = 5000;
    /*
     * Array buffers.
     */
    private byte [] arrayBuffer = null;
    /*
     * Variable offset and size.
     */
    private int offset = 0;
    private int size = 0;
    /*
     * Array counter.
     */
    private int countArray = 0;
    /*
     * Array of arrays of byte.
     */
    private byte [][] arrayArrayBuffer = null;
    /*
     * Represents offset and size by adding one to the other sequentially.
     * on the array arrayArrayBuffer.
     */
    private int [] arrayOffsetSize = null;
    /*
     * Array list with arrays of arrays of bytes.
     */
    private ArrayList listArrayArrayBuffer = null;
    /*
     * Array list with arrays to offset e size.
     */
    private ArrayList listArrayOffsetSize = null;
    /*
     * Offset the beginning of each array.
     */
    private ArrayList listOffsetSize = null;
    /*
     * array of arrays buffer creator.
     */
    private ArrayList listArrayByteCreated = null;
    /*
     * Array with nested ByteArray.
     */
    private ArrayList listByteArrays = null;
    /*
     * Size dynamically calculated in certain occasions in specific.
     */
    private int totalBytesWritten = 0;
    /*
     * Log instance.
     */
    private static Log clsCat = LogFactory.getLog( ByteArray.class.getName() );

    /**
     * Builds a new object with default values.<br>
     */
    public ByteArray() {
        this( 100 );
    }

    /**
     * Constructs a new object with default values.<br>
     * @param inc amount of bytes to array buffer of buffer is increased.
     * @public constructor
     */
    public ByteArray( int inc ){
        this( inc , 20 );
    }

    /**
     * Builds a new object with inc bytes to the array of byte arrays buffer increase.<br>
     * and inc2 amounts observations in the number of arrays of byte arrays to be increased.<br>
     * 
     * @param inc amount of bytes to array buffer of buffer is increased.
     * @param inc2 amount of byte arrays present in the arrays.
     * @public constructor
     */
    public ByteArray( int inc, int inc2 ) {
        if( inc2 < 2 )
            arrayArrayIncrement = 2;
        else
            arrayArrayIncrement = inc2;
        if( inc < 8 )
            increment = 8;
        else
            increment = inc;
        offset = 0;
        size = 0;
        arrayBuffer = new byte[increment];
        countArray = 0;
        arrayArrayBuffer = new byte[arrayArrayIncrement][];
        arrayOffsetSize = new int[arrayArrayIncrement<<1];
        listArrayArrayBuffer = new ArrayList();
        listArrayOffsetSize = new ArrayList();
        listOffsetSize = new ArrayList();
        listOffsetSize.add( IntegerUtil.ZERO );
        listArrayByteCreated = new ArrayList();
        listByteArrays = new ArrayList();
        arrayOffsetSize[0] = 0;
    }

    /**
     * Builds a new object with default values.<br>
     *
     * @param value buffer to read.
     * @param offsetValue index of the first byte to be read.
     */
    public ByteArray( byte[] value, int offsetValue ){
        increment = 100;
        offset = offsetValue;
        arrayBuffer = value;
        size = 0;
        countArray = 0;
        arrayArrayBuffer = new byte[arrayArrayIncrement][];
        arrayOffsetSize = new int[arrayArrayIncrement<<1];
        listArrayArrayBuffer = new ArrayList();
        listArrayOffsetSize = new ArrayList();
        listOffsetSize = new ArrayList();
        listOffsetSize.add( IntegerUtil.ZERO );
        listArrayByteCreated = new ArrayList();
        listByteArrays = new ArrayList();
        arrayOffsetSize[0] = offsetValue;
    }

    /*
     * Assigns a new buffer element.
     * This means that the array arrayBuffer completed and a new one is assigned to it.
     * The old array arrayBuffer becomes reachable by arrayArrayBuffer.
     */
    private void allocate() {
        totalBytesWritten += size;
        arrayArrayBuffer[countArray] = arrayBuffer;
        arrayOffsetSize[(countArray<<1)+1] = size;
        // When the block fills, it moves to the lists and listOffsetSize gets the exclusive end
        // index for it, then a start index of 0 for the next block; arrayCopy and streamCopy read
        // these as start/end pairs.
        if( ++countArray >= arrayArrayBuffer.length ){
                listArrayArrayBuffer.add( arrayArrayBuffer );
                listArrayOffsetSize.add( arrayOffsetSize );
                listOffsetSize.add( new Integer( countArray ) );
                listOffsetSize.add( IntegerUtil.ZERO );
                countArray = 0;
                arrayArrayBuffer = new byte[arrayArrayIncrement][];
                arrayOffsetSize = new int[arrayArrayIncrement<<1];
        }
        // The pooled buffer is filled from index 0, so its start offset is always 0 here.
        arrayOffsetSize[countArray<<1] = 0;
        try{
                arrayBuffer = ByteArrayPool.getArray( increment );
        }catch( OutOfPoolBoundsException exp ){
                arrayBuffer = new byte[increment];
        }
        // Only buffers recorded here are given back to the pool by dispose(); the user array from
        // the two-argument constructor is never recorded.
        listArrayByteCreated.add( arrayBuffer );
        offset = 0;
        size = 0;
    }

    /**
     * Write a byte in this array to the current points when the method.<br>
     * @param value byte to be written.
     * @public method
     */
    public void writeByte( int value ){
        // A value is never split across buffers: when fewer bytes remain than the value needs, the
        // whole value goes into a fresh buffer and the unused tail is skipped.
        if( arrayBuffer.length-offset < 1 )
                allocate();
        ++size;
        arrayBuffer[offset++] = (byte)value;
    }
    
    /**
     * It performs a write of a short.
     * To perform this write its input parameter is a int.
     * In effect it performs two writes of bytes, the first with the most significant byte
     * and the second with the least significant byte.<br>
     * @param int value : 16 bits with the value to write.
     */
    public void writeShort( int value ){
        if( arrayBuffer.length-offset < 2 )
            allocate();
        size+=2;
        arrayBuffer[offset++] = (byte)(value>>>8);
        arrayBuffer[offset++] = (byte)value;
    }
    
    /**
     * It performs a write of an int.
     * The bytes are written in JVM format. That is, the most significant byte first.
     * @param int value amount with 32 bits of int.
     */    
    public void writeInt( int value ){
        if( arrayBuffer.length-offset < 4 )
            allocate();
        size+=4;
        arrayBuffer[offset++] = (byte)(value>>>24);
        arrayBuffer[offset++] = (byte)(value>>>16);
        arrayBuffer[offset++] = (byte)(value>>>8);
        arrayBuffer[offset++] = (byte)value;
    }
    
    /**
     * It performs a write of a long.
     * The bytes are written in JVM format. That is, the most significant byte first.
     * @param long value : 64 bits with the value to write.
     */
    public void writeLong( long value ){
        if( arrayBuffer.length-offset < 8 )
            allocate();
        size+=8;
        arrayBuffer[offset++] = (byte)(value>>>56);
        arrayBuffer[offset++] = (byte)(value>>>48);
        arrayBuffer[offset++] = (byte)(value>>>40);
        arrayBuffer[offset++] = (byte)(value>>>32);
        arrayBuffer[offset++] = (byte)(value>>>24);
        arrayBuffer[offset++] = (byte)(value>>>16);
        arrayBuffer[offset++] = (byte)(value>>>8);
        arrayBuffer[offset++] = (byte)value;
    }
    
    /**
     * It performs a write of a float.
     * The bytes are written in JVM format. That is, the most significant byte first.
     * @param float value : 32 bits with the value to write.
     */    
    public void writeFloat( float valueF ){
        if( arrayBuffer.length-offset < 4 )
            allocate();
        size+=4;
        int value = Float.floatToIntBits( valueF );
        arrayBuffer[offset++] = (byte)(value>>>24);
        arrayBuffer[offset++] = (byte)(value>>>16);
        arrayBuffer[offset++] = (byte)(value>>>8);
        arrayBuffer[offset++] = (byte)value;
    }
    
    /**
     * It performs a write of a double.
     * The bytes are written in JVM format. That is, the most significant byte first.
     * @param double value : 64 bits with the value to write.
     */    
    public void writeDouble( double valueD ){
        if( arrayBuffer.length-offset < 8 )
            allocate();
        size+=8;
        long value = Double.doubleToLongBits( valueD );
        arrayBuffer[offset++] = (byte)(value>>>56);
        arrayBuffer[offset++] = (byte)(value>>>48);
        arrayBuffer[offset++] = (byte)(value>>>40);
        arrayBuffer[offset++] = (byte)(value>>>32);
        arrayBuffer[offset++] = (byte)(value>>>24);
        arrayBuffer[offset++] = (byte)(value>>>16);
        arrayBuffer[offset++] = (byte)(value>>>8);
        arrayBuffer[offset++] = (byte)value;
    }

    /**
     * Performs a byte write array.<br>
     * @param value byte array to be inserted completely.
     * @public method
     */
    public void writeByteArray( byte[] value ){
        int i;

        // When the data is larger than the increment, the increment grows to that length first, so
        // the new buffer can hold the data; the larger increment then stays for all later buffers.
        if( arrayBuffer.length-offset < value.length ){
                if( increment < value.length )
                        increment = value.length;
                allocate();
        }
        size+=value.length;
        for( i=-1; ++i<value.length; ){
                arrayBuffer[offset++] = value[i];
        }
    }

    /**
     * Performs writing of a byte array.<br>
     * @param value array origin.
     * @param offsetValue init index of available bytes value.
     * @param sizeValue number of bytes from value to be written.
     * @public method
     */
    public void writeByteArray( byte[] value, int offsetValue, int sizeValue ){
        int i;

        if( arrayBuffer.length-offset < sizeValue ){
                if( increment < sizeValue )
                        increment = sizeValue;
                allocate();
        }
        size+=sizeValue;
        // sizeValue is reused as the exclusive end index, offsetValue+sizeValue.
        for( i=offsetValue,sizeValue+=offsetValue; i<sizeValue; ){
                arrayBuffer[offset++] = value[i++];
        }
    }

    /**
     * Writes a array of bytes holding UTF-8 bytes as JAVA expects as having a string.<br>
     * It means that the string is expected to being converted to Java. This means
     * bytes to represent the number of bytes is inserted as well.
     * @param value array of bytes.
     * @param offsetValue offset to start reading the value.
     * @param sizeValue number of bytes to be converted from value.
     */
    public void writeByteArrayConvertingToJVMFormat( byte[] value, int offsetValue, int sizeValue ){
        int i, jvmLength;
        int c;

        // jvmLength is computed before writing so that the space check and the size count cover
        // the whole encoded string in one buffer.
        jvmLength = Arrays.getJVMFormatLength( value, offsetValue, sizeValue );
        if( arrayBuffer.length-offset < jvmLength ){
                if( increment < jvmLength )
                        increment = jvmLength;
                allocate();
        }
        size+=jvmLength;
        // Writes the number of bytes of this string, without the two length bytes.
        arrayBuffer[offset++] = (byte)((jvmLength-2)>>>8);
        arrayBuffer[offset++] = (byte)(jvmLength-2);
        // Write bytes representing the string
        for( i=sizeValue+offsetValue; offsetValue<i; ){
                // Get the C Byte.
                c = value[offsetValue++] & 0xFF;
                // Bytes 1 to 127 are copied as they are; a zero byte falls to the two-byte branch,
                // as in Java's modified UTF-8.
                if( (c >= 0x0001) && (c <= 0x007F) ){ 
                        // Writes a byte (variant ASCII).
                        arrayBuffer[offset++] = (byte)c;
                }else if( c > 0x07FF ){
                        arrayBuffer[offset++] = (byte)(0xE0 | ((c >> 12) & 0x0F));
                        arrayBuffer[offset++] = (byte)(0x80 | ((c >>  6) & 0x3F));
                        arrayBuffer[offset++] = (byte)(0x80 | ((c >>  0) & 0x3F));
                }else{
                        arrayBuffer[offset++] = (byte)(0xC0 | ((c >>  6) & 0x1F));
                        arrayBuffer[offset++] = (byte)(0x80 | ((c >>  0) & 0x3F));
                }
        }
    }

    /**
     * Performs append of a byte array.<br>
     * @param value byte array to append.
     * @public method
     */
    public void append( byte[] value ){
        append( value, 0, value.length );
    }

    /**
     * Performs append of an array of bytes holder.<br>
     * @param value byte array to append.
     * @public method
     */
    public void append( ByteArrayHolder value ){
        append( value.array, value.offset, value.size );
    }

    /**
     * Performs append of a byte array.<br>
     * Performs appending of a byte arrays.
     * This append will be effectively taken at any instant as if it were the last.
     * @param value byte array to append.
     * @param offsetValue offset of the first byte in array to append.
     * @param sizeValue bytes number from the array to append.
     * @public method
     */
    public void append( byte[] value, int offsetValue, int sizeValue ){
        // Change the current array to the array list and take a new array available.
        totalBytesWritten += size;
        arrayArrayBuffer[countArray] = arrayBuffer;
        arrayOffsetSize[(countArray<<1)+1] = size;
        // The limit is length-1, not length, because this method fills two slots: the sealed
        // buffer and the appended array. With 20 slots, the split happens once 19 are used, so the
        // appended array always fits in the slot after.
        if( ++countArray >= arrayArrayBuffer.length-1 ){
                listArrayArrayBuffer.add( arrayArrayBuffer );
                listArrayOffsetSize.add( arrayOffsetSize );
                listOffsetSize.add( new Integer( countArray ) );
                listOffsetSize.add( IntegerUtil.ZERO );
                countArray = 0;
                arrayArrayBuffer = new byte[arrayArrayIncrement][];
                arrayOffsetSize = new int[arrayArrayIncrement<<1];
        }
        // Add the new array to append.
        totalBytesWritten+=sizeValue;
        // The caller's array is only referenced, not copied; changes to it before a copy will show
        // in the output.
        arrayArrayBuffer[countArray] = value;
        arrayOffsetSize[(countArray<<1)+1] = sizeValue;
        arrayOffsetSize[countArray<<1] = offsetValue;
        // Maintains the alignment of the first free byte.
        if( arrayBuffer.length > size+offset ){
                offset = size+offset;
        }else{
                try{
                        arrayBuffer = ByteArrayPool.getArray( increment );
                }catch( OutOfPoolBoundsException exp ){
                        arrayBuffer = new byte[increment];
                }
                listArrayByteCreated.add( arrayBuffer );
                offset = 0;
        }
        // The slot after the appended array opens a new segment whose start is the first free
        // byte.
        arrayOffsetSize[++countArray<<1] = offset;
        size = 0;
    }

    /**
     * Appends a ByteArray in the list of ByteArrays.
     * @param aByteArray sequence to be appended to this container.
     * @public method
     */
    public void append(ByteArray aByteArray){
        // Change the current array to the array list and take a new array available.
        totalBytesWritten+=size;
        arrayArrayBuffer[countArray] = arrayBuffer;
        arrayOffsetSize[(countArray<<1)+1] = size;
        listArrayArrayBuffer.add( arrayArrayBuffer );
        listArrayOffsetSize.add( arrayOffsetSize );
        // Add the new array to append.
        listOffsetSize.add( new Integer( ++countArray ) );
        if( countArray >= arrayArrayBuffer.length ){
                listOffsetSize.add(  IntegerUtil.ZERO );
                countArray = 0;
                arrayArrayBuffer = new byte[arrayArrayIncrement][];
                arrayOffsetSize = new int[arrayArrayIncrement<<1];
        } else
            listOffsetSize.add( new Integer( countArray ) );
        // The nested ByteArray gets no entry in listArrayOffsetSize or listOffsetSize; arrayCopy
        // and streamCopy skip those iterators for it.
        listArrayArrayBuffer.add( aByteArray );
        // Kept apart so getSize() can add the nested size, which may keep changing after this
        // append.
        listByteArrays.add(aByteArray);
        // Maintains the alignment of the first free byte.
        if( arrayBuffer.length > size+offset )
                offset = size+offset;
        else{
                try{
                        arrayBuffer = ByteArrayPool.getArray( increment );
                }catch( OutOfPoolBoundsException exp ){
                        arrayBuffer = new byte[increment];
                }
                listArrayByteCreated.add( arrayBuffer );
                offset = 0;
        }
        arrayOffsetSize[countArray<<1] = offset;
        size=0;
    }

    /**
     * Adds a ByteArray in the list of ByteArrays and in the beginning.
     * @param aByteArray sequence to be appended to this container.
     * @public method
     */
    public void appendToBeginning(ByteArray aByteArray){
        // Only the nested object is put first; no index entries are added, matching the order
        // arrayCopy expects.
        listArrayArrayBuffer.add(0,aByteArray);
        listByteArrays.add(0,aByteArray);
    }

    /**
     * Adds a array of bytes in the list of byte arrays and in the beginning.
     * @param aByteArray array to be appended to this container.
     * @public method
     */
    public void appendToBeginning(byte[] aByteArray){
        byte[][] arrayArrayByteTmp = new byte[1][];
        int[]    arrayOffsetSizeTmp = new int[2];
        arrayArrayByteTmp[0] = aByteArray;
        arrayOffsetSizeTmp[0]= 0;
        arrayOffsetSizeTmp[1]= aByteArray.length;
        listArrayArrayBuffer.add(0,arrayArrayByteTmp);
        listArrayOffsetSize.add(0,arrayOffsetSizeTmp);
        // The start and end indexes must precede those of the arrays already listed.
        listOffsetSize.add(0,IntegerUtil.ONE);
        listOffsetSize.add(0,IntegerUtil.ZERO);
        totalBytesWritten+=aByteArray.length;
    }

    /**
     * Returns the number of bytes written in this array, including nested ByteArrays.
     * @return <code>int</code> with amount of bytes.
     * @public method
     */
    public int getSize(){
        int sizeTmp;

        // Nested ByteArrays are counted live, so a nested array that grows later also changes this
        // size.
        sizeTmp = totalBytesWritten+size;
        for( Iterator it = listByteArrays.iterator(); it.hasNext(); )
                sizeTmp += ( (ByteArray)it.next() ).getSize();
        return sizeTmp;
    }

    /**
     * Creates an array into which everything written on <b>this</b> object is copied.<br>
     * @return array of bytes, populate according to the information on this class.
     * @public method
     */
    public byte[] toArray(){
        // getSize() runs before arrayCopy(), which moves size into totalBytesWritten; the total
        // stays the same, so the array length matches the bytes copied.
        byte[] arrayTmpRetVal = new byte[getSize()];
        arrayCopy( arrayTmpRetVal, 0 );
        return arrayTmpRetVal;
    }

    /**
     * Copy the contents of arrays and nested arrays to dst array buffer.
     * This takes place from offset and returns the offset to the next free byte of dst.<br>
     * @param dst array of bytes, where the content is copied.
     * @param offset location on the receptacle array start storing the information.
     * @return offset to the next free byte of dst.
     * @public method
     */
    public int arrayCopy( byte[] dst, int offset ) {
        Iterator it, itOffsetSize, itArrayOffsetSize;
        Object o = null;
        byte[][] arrayArrayByteTmp = null;
        byte[] arrayByteTmp = null;
        int[] arrayOffsetSizeTmp = null;
        int i = 0, j = 0;
        int maxBuffIndex;
        int maxArrayArrayIndex;

        // Copying first closes the current block, as append(ByteArray) does, so every buffer
        // written so far is listed and the loop below can copy blocks in order.
        totalBytesWritten+=size;
        arrayArrayBuffer[countArray] = arrayBuffer;
        arrayOffsetSize[(countArray<<1)+1] = size;
        listArrayArrayBuffer.add( arrayArrayBuffer );
        listArrayOffsetSize.add( arrayOffsetSize );
        listOffsetSize.add( new Integer( ++countArray ) );
        if( countArray >= arrayArrayBuffer.length ){
                listOffsetSize.add( IntegerUtil.ZERO );
                countArray = 0;
                arrayArrayBuffer = new byte[arrayArrayIncrement][];
                arrayOffsetSize = new int[arrayArrayIncrement<<1];
        } else
            listOffsetSize.add( new Integer( countArray ) );
        // For each array in the list.
        for( it=listArrayArrayBuffer.iterator(),itArrayOffsetSize=listArrayOffsetSize.iterator(),itOffsetSize=listOffsetSize.iterator(); it.hasNext(); ){
                o = it.next();
                // An exact class match is used; a subclass of ByteArray would be cast to byte[][]
                // and fail.
                if( o.getClass() == br.com.r4j.commons.util.ByteArray.class )
                        offset = ( (ByteArray)o ).arrayCopy( dst, offset );
                else{
                        arrayArrayByteTmp = (byte[][])o;
                        arrayOffsetSizeTmp = (int[])itArrayOffsetSize.next();
                        // Start index minus one because the loop increments i before each test.
                        i = ((Integer)itOffsetSize.next()).intValue()-1;
                        for( maxArrayArrayIndex = ((Integer)itOffsetSize.next()).intValue(); ++i<maxArrayArrayIndex; ){
                                arrayByteTmp = arrayArrayByteTmp[i];
                                for( j=arrayOffsetSizeTmp[i<<1],maxBuffIndex=arrayOffsetSizeTmp[(i<<1)+1]+j; j<maxBuffIndex; )
                                        dst[offset++] = arrayByteTmp[j++];
                        }
                }
        }
        // Maintains the alignment of the first free byte.
        if( arrayBuffer.length > size+this.offset ){
                this.offset = size+this.offset;
        }else{
                try{
                        arrayBuffer = ByteArrayPool.getArray( increment );
                        listArrayByteCreated.add(arrayBuffer);
                }catch( OutOfPoolBoundsException exp ){
                        arrayBuffer = new byte[increment];
                        listArrayByteCreated.add(arrayBuffer);
                }
                this.offset = 0;
        }
        arrayOffsetSize[countArray<<1] = this.offset;
        size=0;
        // Returns the local offset parameter, the position in dst, not the field this.offset.
        return offset;
    }

    /**
     * Performs a copy through a stream <i>out</i>.<br>
     * @param out output stream where the contents of arrays and nested arrays, from offset to size, is copied.<br>
     * @public method
     */
    public void streamCopy( OutputStream out ) throws IOException {
        Iterator it, itOffsetSize, itArrayOffsetSize;
        Object o = null;
        byte[][] arrayArrayByteTmp = null;
        int[] arrayOffsetSizeTmp = null;
        int i = 0, maxArrayArrayIndex;

        // The same closing steps as in arrayCopy; each call adds a new block boundary to the
        // lists.
        totalBytesWritten+=size;
        arrayArrayBuffer[countArray] = arrayBuffer;
        arrayOffsetSize[(countArray<<1)+1] = size;
        listArrayArrayBuffer.add( arrayArrayBuffer );
        listArrayOffsetSize.add( arrayOffsetSize );
        listOffsetSize.add( new Integer( ++countArray ) );
        if( countArray >= arrayArrayBuffer.length ){
                listOffsetSize.add( IntegerUtil.ZERO );
                countArray = 0;
                arrayArrayBuffer = new byte[arrayArrayIncrement][];
                arrayOffsetSize = new int[arrayArrayIncrement<<1];
        }
        else
            listOffsetSize.add( new Integer( countArray ) );
        // For each array in the list.
        for( it=listArrayArrayBuffer.iterator(),itArrayOffsetSize=listArrayOffsetSize.iterator(),itOffsetSize=listOffsetSize.iterator(); it.hasNext(); ){
                o = it.next();
                if( o.getClass() == br.com.r4j.commons.util.ByteArray.class ){
                        ( (ByteArray)o ).streamCopy( out );
                } else {
                        arrayArrayByteTmp = (byte[][])o;
                        arrayOffsetSizeTmp = (int[])itArrayOffsetSize.next();
                        i = ((Integer)itOffsetSize.next()).intValue()-1;
                        for( maxArrayArrayIndex = ((Integer)itOffsetSize.next()).intValue(); ++i<maxArrayArrayIndex; ){
                                // One write per segment using its stored offset and size; nothing
                                // is copied into a temporary buffer.
                                out.write( arrayArrayByteTmp[i], arrayOffsetSizeTmp[i<<1], arrayOffsetSizeTmp[(i<<1)+1] );
                        }
                }
        }
        // Maintains the alignment of the first free byte.
        if( arrayBuffer.length > size+offset ){
                offset = size+offset;
        }else{
                try{
                        arrayBuffer = ByteArrayPool.getArray( increment );
                        listArrayByteCreated.add(arrayBuffer);
                }catch( OutOfPoolBoundsException exp ){
                        arrayBuffer = new byte[increment];
                        listArrayByteCreated.add(arrayBuffer);
                }
                offset = 0;
        }
        arrayOffsetSize[countArray<<1] = offset;
        size=0;
        clsCat.debug( "End of streamCopy" );
    }

    /**
     * Returns all byte arrays created to the byte array pool.<br>
     * The pool will reuse them and minimize object creation and garbage collection.<br>
     * @public method
     */
    public void dispose(){
        // Arrays are given back in the reverse of their creation order; a pool that rejects an
        // array leaves it to the garbage collector.
        while( listArrayByteCreated.size() > 0 )
                try{
                        ByteArrayPool.returnArray( (byte[])listArrayByteCreated.remove(listArrayByteCreated.size()-1) );
                }catch( OutOfPoolBoundsException exp ){
                        // Ignore exception.
                }
    }

    /**
     * Restarts ByteArray for future reuse.<br>
     */
    public void rebuild(){
        // The new arrayBuffer is allocated directly, not taken from the pool, and is not recorded,
        // so dispose() will never return it.
        dispose();
        offset = 0;
        size = 0;
        totalBytesWritten = 0;
        arrayBuffer = new byte[increment];
        countArray = 0;
        arrayArrayBuffer = new byte[arrayArrayIncrement][];
        arrayOffsetSize = new int[arrayArrayIncrement<<1];
        listArrayArrayBuffer.clear();
        listArrayOffsetSize.clear();
        listOffsetSize.clear();
        listOffsetSize.add( IntegerUtil.ZERO );
        listArrayByteCreated.clear();
        listByteArrays.clear();
        arrayOffsetSize[0] = 0;
    }
    
    /**
     * Returns all byte arrays created to the ByteArrayPool to be reused and minimize garbage collection.<br>
     */
    public void finalize(){
        // Buffers still in the pool list are returned when the object is collected, in case
        // dispose() was not called.
        clsCat.debug( "Beginning of finalize" );
        dispose();
    }
}
