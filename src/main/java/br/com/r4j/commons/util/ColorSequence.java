package br.com.r4j.commons.util;

import java.awt.Color;

/**
 * this class can be used to return sets of colors to be used to draw charts.
 * The amount of colors available is arrayColors.length constants.<br>
 * See the details of methods.
 */
public class ColorSequence{

        /**
         * whiteIdx and blackIdx are the positions of Color.white and Color.black in arrayColors
         * and must move with them.
         */
        private static int whiteIdx = 1;
        private static int blackIdx = 0;
        private static Color[] arrayColors = {
        Color.black,
        Color.white,
        Color.blue,
        Color.gray,
        Color.green,
        Color.magenta,
        Color.cyan,
        Color.orange,
        Color.lightGray,
        Color.pink,
        Color.yellow,
        Color.red,
        Color.darkGray,
                new Color( 100,   0, 200 ),
                new Color( 200, 100,   0 ),
                new Color( 100, 200,   0 ),
                new Color(   0,   0, 150 ),
                new Color(   0, 150,   0 ),
                new Color( 150,   0,   0 ),
                new Color(   0, 150, 150 ),
                new Color( 150, 150,   0 ),
                new Color( 150,   0, 150 ),
                new Color(   0,  50, 100 ),
                new Color(   0, 100,  50 ),
                new Color( 100,   0,  50 ),
                new Color(   0,  10, 200 ),
                new Color(   0, 200, 100 ),
                new Color( 200,   0, 100 )
        };
        private static Color[] arrayColorsNoWhiteNonBlack = {
        Color.blue,
        Color.gray,
        Color.green,
        Color.magenta,
        Color.cyan,
        Color.orange,
        Color.lightGray,
        Color.pink,
        Color.yellow,
        Color.red,
        Color.darkGray,
                new Color( 100,   0, 200 ),
                new Color( 200, 100,   0 ),
                new Color( 100, 200,   0 ),
                new Color(   0,   0, 150 ),
                new Color(   0, 150,   0 ),
                new Color( 150,   0,   0 ),
                new Color(   0, 150, 150 ),
                new Color( 150, 150,   0 ),
                new Color( 150,   0, 150 ),
                new Color(   0,  50, 100 ),
                new Color(   0, 100,  50 ),
                new Color( 100,   0,  50 ),
                new Color(   0,  10, 200 ),
                new Color(   0, 200, 100 ),
                new Color( 200,   0, 100 )
        };

        /**
         * Gets an index to return a color without the white color.<br>
         * @param idx color index.
         * @param numberOfColors number of colors to be returned.
         */
        public static Color getNonWhiteColor( int idx, int numberOfColors ){
                // A count out of range, including zero or negative, falls back to the whole table,
                // so the modulo below never divides by zero.
                if( ( numberOfColors > arrayColors.length - 1 ) || ( numberOfColors < 1 ) )
                        numberOfColors = arrayColors.length - 1;
                // A negative idx gives a negative remainder and makes the array access fail.
                idx = idx%numberOfColors;
                // White is skipped by shifting the entries after it up by one; with numberOfColors 2,
                // idx 1 gives arrayColors[2], blue.
                if( idx >= whiteIdx )
                        ++idx;
                return arrayColors[idx];
        }

        /**
         * Gets an index to return a color without white color and without black as well.<br>
         * @param idx color index.
         * @param numberOfColors number of colors to be returned.
         */
        public static Color getNonWhiteNonBlackColor( int idx, int numberOfColors ){
                if( ( numberOfColors > arrayColorsNoWhiteNonBlack.length ) || ( numberOfColors < 1 ) )
                        numberOfColors = arrayColorsNoWhiteNonBlack.length;
                // With numberOfColors 5, idx 7 gives 7%5 = 2, Color.green.
                idx = idx%numberOfColors;
                return arrayColorsNoWhiteNonBlack[idx];
        }

        /**
         * Gets an index to return a color without black.<br>
         * @param idx color index.
         * @param numberOfColors number of colors to be returned.
         */
        public static Color getNonBlackColor( int idx, int numberOfColors ){
                if( ( numberOfColors > arrayColors.length - 1 ) || ( numberOfColors < 1 ) )
                        numberOfColors = arrayColors.length - 1;
                idx = idx%numberOfColors;
                // Black at index 0 is skipped by shifting the entries after it up by one, so idx 0
                // returns white.
                if( idx >= blackIdx )
                        ++idx;
                return arrayColors[idx];
        }

        /**
         * Gets an index to return a color without dealing with nom colors.<br>
         * @param idx color index.
         * @param numberOfColors number of colors to be returned.
         */
        public static Color getColor( int idx, int numberOfColors ){
                if( ( numberOfColors > arrayColors.length ) || ( numberOfColors < 1 ) )
                        numberOfColors = arrayColors.length;
                idx = idx%numberOfColors;
                return arrayColors[idx];
        }
}
