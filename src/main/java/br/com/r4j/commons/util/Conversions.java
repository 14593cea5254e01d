package br.com.r4j.commons.util;

import br.com.r4j.converters.ConversionException;

import java.util.BitSet;

/**
 *
 * Classe Conversions
 *
 * Classe utilitária que executa, as vezes simplificadamente, conversões rotineiras entre formatos como inteiro, bit set etc.
 *
 */
public final class Conversions {

    /**
     * Construtor
     * Não executa nenhuma ação pois é uma classe só de métodos estáticos.
     */
    private Conversions () {}

    /**
     * Converte um BitSet para um inteiro
     *
     * @param aBitSet bit set para ser convertido para inteiro
     * @return obj inteiro
     */
    public static int bitSet2Int (BitSet aBitSet) {
        // Bit 0 is the least significant; bits {0,2} give 1 + 4 = 5. Bits past 31 shift out and
        // are lost.
        int retInt = 0;
        int pow = 1;
        int index = -1;
        int max = aBitSet.length();
        while (++index < max) {
            if (aBitSet.get(index)) {
                retInt += pow;
            }
            pow <<= 1;
        }
        return retInt;
    }

    /**
     * Converte um vetor de booleanos para um inteiro
     *
     * @param anArrayBool objs de vetor de booleanos a ser convertido
     * @return int inteiro
     */
    public static int booleanArray2Int (boolean[] anArrayBool) {
        // Index 0 is the least significant bit: {true,false,true} gives 5.
        int retInt = 0;
        int pow = 1;
        int index = -1;
        int max = anArrayBool.length;
        while (++index < max) {
            if (anArrayBool[index]) {
                retInt += pow;
            }
            pow <<= 1;
        }
        return retInt;
    }

    /**
     * Converte um vetor de objetos booleanos para um inteiro
     *
     * @param anArrayBool objs de vetor de booleanos a ser convertido
     * @return int inteiro
     */
    public static int booleanArray2Int (Boolean[] anArrayBool) {
        int retInt = 0;
        int pow = 1;
        int index = -1;
        int max = anArrayBool.length;
        while (++index < max) {
            // Unboxing a null element throws NullPointerException.
            if (anArrayBool[index]) {
                retInt += pow;
            }
            pow <<= 1;
        }
        return retInt;
    }

    /**
     * Converte uma String de sequência binária para um vetor de boolean.
     * Apenas os caracteres '1' e '0' são aceitos
     *
     * @param aBitSequence uma string de sequência binária que tem apenas '0' e '1'
     * @return um vetor de booleans que têm mesmo tamanho da string, 1 e 0 conforme a sequência na String
     * @throws ConversionException caso haja outra coisa que não '0' e '1' na string passada
     */
    public static boolean[] binaryString2BooleanArray (String aBitSequence) throws ConversionException {
        // An empty string yields an empty array; the first character other than '0' or '1' aborts
        // the whole conversion.
        int i = -1;
        int max = aBitSequence.length();
        boolean[] retVal = new boolean[max];
        while (++i < max) {
            retVal[i] = aBitSequence.charAt(i) == '1';
            if (!retVal[i] && aBitSequence.charAt(i) != '0') {
                throw new ConversionException("A String passada não é formada só por zeros e uns!");
            }
        }
        return retVal;
    }

    /**
     * Converte uma sequência binária armazenada em um inteiro para uma String não compactada em bits
     *
     * @param aValue número a ser convertido para notação binária
     * @param numberOfBits número de bits que serão mostrados e se referenciam nesta notação binária
     */
    public static String int2StringBinaryRepresentation (int aValue, int numberOfBits) throws ConversionException {
        // Bits are emitted most significant first: value 5 with 4 bits gives "0101". Zero or
        // negative bit counts give "".
        if (numberOfBits > 32) {
            throw new ConversionException("Número de bits maior que limite de 32: " + numberOfBits);
        }
        int index = -1;
        int mask = 1;
        String retVal = "";
        while (++index < numberOfBits) {
            if ((mask & aValue) != 0) {
                retVal = "1" + retVal;
            } else {
                retVal = "0" + retVal;
            }
            mask <<= 1;
        }
        return retVal;
    }

    /**
     * Converte de um array de bytes no formato ASCII para outro no formato JVM.
     *
     * @param arrayASCII array de bytes no formato ASCII
     * @param offsetASCII offset do array arrayASCII
     * @param sizeASCII tamanho da área do array a ser convertida
     * @param arrayJVM array de bytes resposta
     * @param offsetJVM offset do array arrayJVM
     */
    public static int arrayByteASCII2arrayByteJVMFormat(byte arrayASCII[], int offsetASCII, int sizeASCII, byte arrayJVM[], int offsetJVM) {
        // The first two output bytes are reserved for a length header, so data starts at offsetJVM
        // + 2.
        int count = offsetJVM + 2;
        int stopIndexASCII = offsetASCII + sizeASCII;
        int c = 0;

        while (offsetASCII < stopIndexASCII) {
            c = arrayASCII[offsetASCII++] & 0xff;
            // A byte read unsigned ranges from 0 to 255, so the three-byte branch is never taken;
            // zero and values above 127 go to the two-byte form.
            if (c >= 1 && c <= 127) {
                arrayJVM[count++] = (byte) c;
            }
            else if (c > 2047) {
                arrayJVM[count++] = (byte) (0xe0 | ((c >> 12) & 0x0f));
                arrayJVM[count++] = (byte) (0x80 | ((c >> 6) & 0x3f));
                arrayJVM[count++] = (byte) (0x80 | ((c >> 0) & 0x3f));
            }
            else {
                arrayJVM[count++] = (byte) (0xc0 | ((c >> 6) & 0x1f));
                arrayJVM[count++] = (byte) (0x80 | ((c >> 0) & 0x3f));
            }
        }
        // Now put resulting length into first two bytes
        arrayJVM[offsetJVM] = (byte) ((count - offsetJVM - 2) >>> 8);
        // The stored length is the number of encoded data bytes after the header, taken in two
        // bytes, high byte first.
        arrayJVM[offsetJVM + 1] = (byte) (count - offsetJVM - 2);
        return (count - offsetJVM - 2);
    }

    /**
     * Converte um array de inteiros para um array de bytes (em formato não obrigatoriamente packed)
     * @param anArrayIntSrc vetor de inteiros a ser convertido
     * @param anOffsetInt o offset dentro do array de inteiros
     * @param sizeInt o tamanho dos inteiros para a sua conversão byte
     * @param anArrayByteDst array de saída de bytes convertido
     * @param anOffsetByte o offset dentro do array resposta
     */
    public static void arrayInt2ArrayByte (int[] anArrayIntSrc, int anOffsetInt, int sizeInt, byte[] anArrayByteDst, int anOffsetByte) {
        // Each int becomes four big-endian bytes; 0x01020304 gives 1,2,3,4. The destination needs
        // 4 * sizeInt bytes from the offset.
        final int max = anOffsetInt + sizeInt;
        while (anOffsetInt < max) {
            anArrayByteDst[anOffsetByte] = (byte)(anArrayIntSrc[anOffsetInt] >>> 24);
            anArrayByteDst[anOffsetByte+1] = (byte)(anArrayIntSrc[anOffsetInt] >>> 16);
            anArrayByteDst[anOffsetByte+2] = (byte)(anArrayIntSrc[anOffsetInt] >>> 8);
            anArrayByteDst[anOffsetByte+3] = (byte)(anArrayIntSrc[anOffsetInt]);
            ++anOffsetInt;
            anOffsetByte += 4;
        }
    }

    /**
     * Converte um array de inteiros para um array de bytes (em formato não obrigatoriamente packed),
     * é disponibilizado mais um método para esta conversão compactada e outro não.
     * @param anArrayInt vetor de inteiros a ser convertido
     * @return o resultado correspondente convertido
     */
    public static byte[] arrayInt2ArrayByteBytePacked (int[] anArrayInt) {
        // Bytes come out little-endian: 0x01020304 gives 4,3,2,1, the reverse of
        // arrayInt2ArrayByte.
        byte[] arrayRet = new byte[anArrayInt.length * 4];
        int j = 0;
        for (int i = 0; i < arrayRet.length; i += 4) {
            arrayRet[i] = (byte)(anArrayInt[j] & 0x000000FF);
            arrayRet[i + 1] = (byte)((anArrayInt[j] & 0x0000FF00) >> 8);
            arrayRet[i + 2] = (byte)((anArrayInt[j] & 0x00FF0000) >> 16);
            // The shift is signed, but the byte cast keeps only the low eight bits, so the result
            // is still the top byte.
            arrayRet[i + 3] = (byte)((anArrayInt[j] & 0xFF000000) >> 24);
            ++j;
        }
        return arrayRet;
    }

    /**
     * Converte um array de inteiros para um array de bytes (em formato não obrigatoriamente packed),
     * é disponibilizado mais um método para esta conversão compactada e outro não.
     * @param anArrayInt vetor de inteiros a ser convertido
     * @return o resultado correspondente convertido
     */
    public static byte[] arrayInt2ArrayByteNotPacked (int[] anArrayInt) {
        byte[] arrayRet = new byte[anArrayInt.length];
        int i = -1;
        while (++i < anArrayInt.length) {
            // Only the low byte of each int is kept; 0x1FF becomes 0xFF.
            arrayRet[i] = (byte)(anArrayInt[i] & 0x000000FF);
        }
        return arrayRet;
    }
}
