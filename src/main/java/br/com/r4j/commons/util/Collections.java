/*
 * Builds ArrayList, HashMap and HashSet instances from several sources: arrays, loose arguments,
 * other collections and maps, arithmetic progressions of ints, and stepped calendar dates. It also
 * groups values per key inside a map of lists. Every method is static and keeps no state between
 * calls. All but putInList allocate a fresh collection, fill it in argument or iteration order,
 * and return it, so callers may change the results freely. Fixed-arity overloads cover one to
 * thirty-one list elements, one to ten map pairs and one to eighteen set elements; longer inputs
 * go through the array, List or Collection forms. No method tests its arguments for null, so a
 * null array, list, map, collection or date fails with NullPointerException at its first use.
 */
package br.com.r4j.commons.util;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no fields and only static methods. It shares its simple name with java.util.Collections, so
 * that class cannot be single-type imported into this file, and any caller that uses both must
 * fully qualify one of them.
 */
public class Collections {
    
    /**
     * Copies the array's elements into a new list in index order, keeping null entries as they
     * are. The list's slots are independent of the array's, so later writes to either do not show
     * in the other. An empty array gives an empty list, and a null array throws
     * NullPointerException when its length is read.
     */
    public static List createList(Object[] arrayObj) {
	// The capacity is one more than the element count, so every element fits without the list
	// growing. For an empty array the capacity is 1.
	ArrayList listObj = 
	    new ArrayList(arrayObj.length+1);
	for (int i=0; i<arrayObj.length; i++) {
	    listObj.add(arrayObj[i]);
	}
	return listObj;
    }

    /**
     * Performs the same copy as the Object[] form. A String[] argument binds to this overload
     * because it is the more specific one, and the result holds the very String references from
     * the array.
     */
    public static List createList(String[] arrayObj) {
	ArrayList listObj = 
	    new ArrayList(arrayObj.length+1);
	for (int i=0; i<arrayObj.length; i++) {
	    listObj.add(arrayObj[i]);
	}
	return listObj;
    }
    
    /**
     * Parses each trimmed string into an Integer and keeps positions aligned with the input, so
     * the result always has exactly arrayObj.length entries. An element that fails is replaced by
     * defaultWhenNotInteger, whether it is not a decimal int, is outside int range or is null.
     * Example: {" 7", "x", null, "99999999999"} with default -1 gives [7, -1, -1, -1].
     */
    public static List createIntegerList(String[] arrayObj, int defaultWhenNotInteger) {
	ArrayList listObj = 
	    new ArrayList(arrayObj.length+1);
	for (int i=0; i<arrayObj.length; i++) {
	    // The try covers both the trim and the parse. A NullPointerException from a null element
	    // is therefore handled the same way as a NumberFormatException from bad text.
	    try {
		// trim strips leading and trailing characters at or below the space character, so tabs and
		// newlines around a number are tolerated. Whitespace inside the text, as in "1 2", still
		// fails the parse.
		listObj.add(new Integer(Integer.parseInt(arrayObj[i].trim())));
	    } catch (Exception e) {
		// A new Integer object is built for each failure. Default entries compare equal with
		// equals, but not with ==.
		listObj.add(new Integer(defaultWhenNotInteger));
	    }
	}
	return listObj;
    }

    /**
     * Keeps the elements whose trimmed form is absent from blackList, in input order. The test
     * uses the trimmed string, but the element stored is the original, untrimmed one. Example: {"
     * a ", "b", " c "} with blackList {"a"} gives ["b", " c "]. A null element is not caught and
     * throws NullPointerException at the trim. An empty blackList keeps every element, and
     * duplicates in the input are all kept unless blacklisted.
     */
    public static List createRestrictedListTrimmingWhite(String[] arrayObj, HashSet blackList) {
	ArrayList listObj = 
	    new ArrayList(arrayObj.length+1);
	for (int i=0; i<arrayObj.length; i++) {
	    String str = arrayObj[i].trim();
	    // The lookup uses the set's equals and hashCode, so only exact matches after trimming are
	    // dropped. Case still counts: "A" is kept when blackList holds only "a".
	    if (!blackList.contains(str)) {
		listObj.add(arrayObj[i]);
	    }
	}
	return listObj;
    }


    /**
     * Returns a list that holds the same anElement reference repeatNTimes times, not copies.
     * Mutating the object through one slot is therefore visible through every slot. A count of 0
     * or -1 gives an empty list. A count below -1 makes the initial capacity negative, and the
     * ArrayList constructor throws IllegalArgumentException. Integer.MAX_VALUE wraps the +1 to a
     * negative capacity with the same result.
     */
    public static List createList(Object anElement, int repeatNTimes) {
	ArrayList listTmp = 
	    new ArrayList(repeatNTimes+1);
	for (int i=0; i<repeatNTimes; i++) {
	    listTmp.add(anElement);
	}
	return listTmp;
    }

    /**
     * The fixed-arity list builders, for one through thirty-one arguments, each add their
     * arguments in parameter order. They accept null and repeated arguments as ordinary elements,
     * and give the list an initial capacity at least one above the argument count. The result is a
     * mutable ArrayList, so callers may keep adding past that capacity, which only triggers normal
     * growth.
     */
    public static List createList(Object anElement1) {
	ArrayList listTmp = 
	    new ArrayList(2);
	listTmp.add(anElement1);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2) {
	ArrayList listTmp = 
	    new ArrayList(3);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3) {
	ArrayList listTmp = 
	    new ArrayList(4);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	return listTmp;
    }

    /**
     * With four arguments and capacity 5, exactly one later add fits before the list's backing
     * array grows.
     */
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4) {
	ArrayList listTmp = 
	    new ArrayList(5);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5) {
	ArrayList listTmp = 
	    new ArrayList(6);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6) {
	ArrayList listTmp = 
	    new ArrayList(7);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	return listTmp;
    }


    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7) {
	ArrayList listTmp = 
	    new ArrayList(8);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	return listTmp;
    }


    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8) {
	ArrayList listTmp = 
	    new ArrayList(9);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9) {
	ArrayList listTmp = 
	    new ArrayList(10);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10) {
	ArrayList listTmp = 
	    new ArrayList(11);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11) {
	ArrayList listTmp = 
	    new ArrayList(12);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12) {
	ArrayList listTmp = 
	    new ArrayList(13);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	return listTmp;
    }

    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13) {
	ArrayList listTmp = 
	    new ArrayList(14);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14) {
	ArrayList listTmp = 
	    new ArrayList(15);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15) {
	ArrayList listTmp = 
	    new ArrayList(16);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16) {
	ArrayList listTmp = 
	    new ArrayList(17);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17) {
	ArrayList listTmp = 
	    new ArrayList(18);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18) {
	ArrayList listTmp = 
	    new ArrayList(19);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19) {
	ArrayList listTmp = 
	    new ArrayList(20);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20) {
	ArrayList listTmp = 
	    new ArrayList(21);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21) {
	ArrayList listTmp = 
	    new ArrayList(22);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22) {
	ArrayList listTmp = 
	    new ArrayList(23);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23) {
	ArrayList listTmp = 
	    new ArrayList(24);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24) {
	ArrayList listTmp = 
	    new ArrayList(25);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24, Object anElement25) {
	ArrayList listTmp = 
	    new ArrayList(27);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	listTmp.add(anElement25);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24, Object anElement25,
				  Object anElement26) {
	ArrayList listTmp = 
	    new ArrayList(27);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	listTmp.add(anElement25);
	listTmp.add(anElement26);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24, Object anElement25,
				  Object anElement26, Object anElement27) {
	ArrayList listTmp = 
	    new ArrayList(28);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	listTmp.add(anElement25);
	listTmp.add(anElement26);
	listTmp.add(anElement27);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24, Object anElement25,
				  Object anElement26, Object anElement27, Object anElement28) {
	ArrayList listTmp = 
	    new ArrayList(29);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	listTmp.add(anElement25);
	listTmp.add(anElement26);
	listTmp.add(anElement27);
	listTmp.add(anElement28);
	return listTmp;
    }

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24, Object anElement25,
				  Object anElement26, Object anElement27, Object anElement28, Object anElement29) {
	ArrayList listTmp = 
	    new ArrayList(30);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	listTmp.add(anElement25);
	listTmp.add(anElement26);
	listTmp.add(anElement27);
	listTmp.add(anElement28);
	listTmp.add(anElement29);
	return listTmp;
    }
    

    
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24, Object anElement25,
				  Object anElement26, Object anElement27, Object anElement28, Object anElement29, Object anElement30) {
	ArrayList listTmp = 
	    new ArrayList(31);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	listTmp.add(anElement25);
	listTmp.add(anElement26);
	listTmp.add(anElement27);
	listTmp.add(anElement28);
	listTmp.add(anElement29);
	listTmp.add(anElement30);
	return listTmp;
    }

    
    /**
     * Thirty-one arguments is the largest fixed-arity list form. Longer lists come from
     * createList(Object[]) or from getList on an existing collection.
     */
    public static List createList(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
				  Object anElement5, Object anElement6, Object anElement7, Object anElement8, Object anElement9, 
				  Object anElement10,
				  Object anElement11, Object anElement12, Object anElement13, Object anElement14, Object anElement15,
				  Object anElement16, Object anElement17, Object anElement18, Object anElement19, Object anElement20,
				  Object anElement21, Object anElement22, Object anElement23, Object anElement24, Object anElement25,
				  Object anElement26, Object anElement27, Object anElement28, Object anElement29, 
				  Object anElement30, Object anElement31) {
	ArrayList listTmp = 
	    new ArrayList(32);
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	listTmp.add(anElement19);
	listTmp.add(anElement20);
	listTmp.add(anElement21);
	listTmp.add(anElement22);
	listTmp.add(anElement23);
	listTmp.add(anElement24);
	listTmp.add(anElement25);
	listTmp.add(anElement26);
	listTmp.add(anElement27);
	listTmp.add(anElement28);
	listTmp.add(anElement29);
	listTmp.add(anElement30);
	listTmp.add(anElement31);
	return listTmp;
    }
    
    /**
     * Produces numElements Integers in an arithmetic progression that starts at iniValue and steps
     * by paRate. Every value after the first is clamped into [min, max]. The first element is
     * stored before any clamping, so it can lie outside the range. Example: iniValue -3, paRate 5,
     * numElements 5, min 0, max 12 gives [-3, 2, 7, 12, 12]. Once the clamp holds a value at a
     * bound, a step pointing further out keeps it there. A numElements of 0 or less gives an empty
     * list.
     */
    public static List createIntegerListFromPA(int iniValue, int paRate, int numElements, int min, int max) {
	ArrayList listRetVal = new ArrayList();
	for (int i=0; i<numElements; i++) {
	    // A separate Integer object is created for each element, so repeated values such as the
	    // trailing 12s in the example are distinct objects.
	    listRetVal.add(new Integer(iniValue));
	    // The step is plain int addition, so a sum beyond int range wraps before the clamp
	    // compares it. For example, Integer.MAX_VALUE plus 1 becomes Integer.MIN_VALUE and is then
	    // raised to min.
	    iniValue += paRate;
	    // Clamping runs after the add, so it shapes the next element rather than the one just
	    // stored. When min exceeds max, a value below min becomes min and is not then checked
	    // against max, because the branches are exclusive.
	    if (iniValue < min) iniValue = min;
	    else if (iniValue > max) iniValue = max;
	}
	return listRetVal;	
    }

    /**
     * Formats numElements dates and returns the strings. The first date is dtIni itself, and each
     * later one is paRate units of the Calendar field typeUnit after the previous, for example
     * Calendar.DAY_OF_MONTH or Calendar.MONTH. Stepping uses the default time zone and locale from
     * Calendar.getInstance, while the text follows dtFrmt's own settings. Example: if dtIni falls
     * on day 30 of a 31-day month, with typeUnit DAY_OF_MONTH, paRate 1 and numElements 3, the
     * strings are for day 30, day 31 and day 1 of the next month.
     */
    public static List createStringListFromDatePA(Date dtIni, int typeUnit, int paRate, int numElements, DateFormat dtFrmt) {
	// Calendar.getInstance returns a lenient calendar by default. That leniency lets the per-step
	// set below push a field past its normal range and carry the overflow into larger fields.
	Calendar calInst = Calendar.getInstance();
	// setTime takes dtIni's millisecond value, so stepping the calendar never changes the caller's
	// Date. A null dtIni fails here even when numElements is 0.
	calInst.setTime(dtIni);
	ArrayList listRetVal = new ArrayList();
	for (int i=0; i<numElements; i++) {
	    // The time is read before the step, so the first string is dtIni itself and the last is
	    // numElements - 1 steps on.
	    listRetVal.add(dtFrmt.format(calInst.getTime()));
	    // A field set beyond its range is normalized on the next get, which carries days that do
	    // not exist into the following month. From day 31, one MONTH step lands in the early days
	    // of the month after next, and later steps continue from that shifted date. A negative
	    // paRate steps backward in the same way.
	    calInst.set(typeUnit, calInst.get(typeUnit)+paRate);
	}
	return listRetVal;	
    }

    /**
     * Collects the map's values by walking its keys and looking each one up. The list follows the
     * map's key iteration order, which a HashMap leaves unspecified and a TreeMap keeps sorted. It
     * holds one entry per key, null values and repeated values included. An empty map gives an
     * empty list.
     */
    public static List getListFromValues(Map map) {
	ArrayList listRetVal = new ArrayList();
	Iterator it = map.keySet().iterator();
	while (it.hasNext()) {
	    listRetVal.add(map.get(it.next()));
	}
	return listRetVal;
    }

    /**
     * Copies any Collection into a new ArrayList in the collection's iterator order. For a List
     * this matches index order, and for a Set the result has no duplicates. Later changes to col
     * do not change the returned list.
     */
    public static List getList(Collection col) {
	ArrayList listRetVal = new ArrayList();
	Iterator it = col.iterator();
	while (it.hasNext()) {
	    listRetVal.add(it.next());
	}
	return listRetVal;
    }

    /**
     * Pairs keys and vals position by position until either list runs out, dropping the surplus of
     * the longer one. With keys [a, b, c] and vals [1, 2] the map is {a=1, b=2}. A repeated key
     * keeps the value from its last position, so the map can hold fewer entries than keys.size().
     */
    public static HashMap createHashMap(List keys, List vals) {
	// An initial capacity of 2.2 times the key count at load factor 0.5 leaves room for at least
	// 1.1 times that many entries before a resize. For 10 keys the capacity is 22, and at least 11
	// entries fit. The cast truncates the double, so 3 keys give 6, and an empty keys list gives
	// capacity 0, which HashMap accepts.
	HashMap mapTmp = new HashMap((int)(2.2*keys.size()), 0.5f);
	Iterator itKeys = keys.iterator();
	Iterator itVals = vals.iterator();
	while (itKeys.hasNext() && itVals.hasNext()) {
	    mapTmp.put(itKeys.next(), itVals.next());
	}
	return mapTmp;
    }

    /**
     * Pairs keys[i] with vals[i] for each index of keys, and later keys overwrite earlier equal
     * ones. If vals is shorter, the first missing index throws ArrayIndexOutOfBoundsException and
     * no map is returned. If vals is longer, its extra elements are ignored.
     */
    public static HashMap createHashMap(Object[] keys, Object[] vals) {
	HashMap mapTmp = new HashMap((int)(2.2*keys.length), 0.5f);
	for (int i=0; i<keys.length; i++) {
	    mapTmp.put(keys[i], vals[i]);
	}
	return mapTmp;
    }

    /**
     * Merges two maps into a new one and leaves both inputs unchanged. map1 is copied first, then
     * map2's entries overwrite any shared key. Example: {a=1, b=2} merged with {b=3} gives {a=1,
     * b=3}.
     */
    public static HashMap createHashMap(HashMap map1, HashMap map2) {
	HashMap mapTmp = new HashMap(map1);
	// putAll runs after the copy, and that order is what gives map2 precedence. Swapping the two
	// steps would let map1's values win instead.
	mapTmp.putAll(map2);
	return mapTmp;
    }

    /**
     * Applies the same precedence to three maps. For a key present in several inputs, map3 beats
     * map2 and map2 beats map1.
     */
    public static HashMap createHashMap(HashMap map1, HashMap map2, HashMap map3) {
	HashMap mapTmp = new HashMap(map1);
	mapTmp.putAll(map2);
	mapTmp.putAll(map3);
	return mapTmp;
    }


    /**
     * Builds a single-pair map with capacity 2 at load 0.5, which holds its one entry without
     * resizing. A null key or value is stored as given, since HashMap accepts both.
     */
    public static HashMap createHashMap(Object key1, Object val1) {
	HashMap mapTmp = new HashMap(2, 0.5f);
	mapTmp.put(key1, val1);
	return mapTmp;
    }

    /**
     * The fixed-arity map builders, up to ten pairs, put their pairs in argument order. When two
     * key arguments are equal, the later value wins and the map ends up with fewer entries than
     * pairs.
     */
    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2) {
	HashMap mapTmp = new HashMap(3, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	return mapTmp;
    }

    /**
     * Capacities grow with the pair count, for example 7 for three pairs and 24 for ten. From
     * three pairs upward this keeps the pair count below half the capacity, so building the map
     * never crosses the 0.5 load threshold.
     */
    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3) {
	HashMap mapTmp = new HashMap(7, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	return mapTmp;
    }

    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3, 
					Object key4, Object val4) {
	HashMap mapTmp = new HashMap(10, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	mapTmp.put(key4, val4);
	return mapTmp;
    }

    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3, 
					Object key4, Object val4, Object key5, Object val5) {
	HashMap mapTmp = new HashMap(12, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	mapTmp.put(key4, val4);
	mapTmp.put(key5, val5);
	return mapTmp;
    }

    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3, 
					Object key4, Object val4, Object key5, Object val5, Object key6, Object val6) {
	HashMap mapTmp = new HashMap(14, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	mapTmp.put(key4, val4);
	mapTmp.put(key5, val5);
	mapTmp.put(key6, val6);
	return mapTmp;
    }

    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3, 
					Object key4, Object val4, Object key5, Object val5, Object key6, Object val6, 
					Object key7, Object val7) {
	HashMap mapTmp = new HashMap(17, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	mapTmp.put(key4, val4);
	mapTmp.put(key5, val5);
	mapTmp.put(key6, val6);
	mapTmp.put(key7, val7);
	return mapTmp;
    }

    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3, 
					Object key4, Object val4, Object key5, Object val5, Object key6, Object val6, 
					Object key7, Object val7, Object key8, Object val8) {
	HashMap mapTmp = new HashMap(19, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	mapTmp.put(key4, val4);
	mapTmp.put(key5, val5);
	mapTmp.put(key6, val6);
	mapTmp.put(key7, val7);
	mapTmp.put(key8, val8);
	return mapTmp;
    }

    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3, 
					Object key4, Object val4, Object key5, Object val5, Object key6, Object val6, 
					Object key7, Object val7, Object key8, Object val8, Object key9, Object val9) {
	HashMap mapTmp = new HashMap(21, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	mapTmp.put(key4, val4);
	mapTmp.put(key5, val5);
	mapTmp.put(key6, val6);
	mapTmp.put(key7, val7);
	mapTmp.put(key8, val8);
	mapTmp.put(key9, val9);
	return mapTmp;
    }

    public static HashMap createHashMap(Object key1, Object val1, Object key2, Object val2, Object key3, Object val3, 
					Object key4, Object val4, Object key5, Object val5, Object key6, Object val6, 
					Object key7, Object val7, Object key8, Object val8, Object key9, Object val9,
					Object key10, Object val10) {
	// Ten pairs is the largest fixed-arity map form. More pairs go through the List or array
	// forms, or through the two- and three-map merges.
	HashMap mapTmp = new HashMap(24, 0.5f);
	mapTmp.put(key1, val1);
	mapTmp.put(key2, val2);
	mapTmp.put(key3, val3);
	mapTmp.put(key4, val4);
	mapTmp.put(key5, val5);
	mapTmp.put(key6, val6);
	mapTmp.put(key7, val7);
	mapTmp.put(key8, val8);
	mapTmp.put(key9, val9);
	mapTmp.put(key10, val10);
	return mapTmp;
    }

    /**
     * The set builders, for one through eighteen elements, start from a default-sized HashSet.
     * Equal arguments collapse into one element, and a null argument is stored as the single null
     * member. Iteration order of the result is unspecified and need not match argument order.
     * Example: createHashSet("a", "b", "a") has size 2.
     */
    public static HashSet createHashSet(Object anElement1) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11, 
					Object anElement12) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11, 
					Object anElement12, Object anElement13) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11, 
					Object anElement12, Object anElement13, Object anElement14) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11, 
					Object anElement12, Object anElement13, Object anElement14, 
					Object anElement15) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11, 
					Object anElement12, Object anElement13, Object anElement14, 
					Object anElement15, Object anElement16) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	return listTmp;
    }

    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11, 
					Object anElement12, Object anElement13, Object anElement14, 
					Object anElement15, Object anElement16, Object anElement17) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	return listTmp;
    }

    /**
     * Eighteen elements is the largest fixed-arity set form. With the default capacity of 16 and
     * load 0.75, these adds push the set past its threshold of 12, so it resizes while it is being
     * built.
     */
    public static HashSet createHashSet(Object anElement1, Object anElement2, Object anElement3, Object anElement4, 
					Object anElement5, Object anElement6, Object anElement7, Object anElement8, 
					Object anElement9, Object anElement10, Object anElement11, 
					Object anElement12, Object anElement13, Object anElement14, 
					Object anElement15, Object anElement16, Object anElement17, 
					Object anElement18) {
	HashSet listTmp = new HashSet();
	listTmp.add(anElement1);
	listTmp.add(anElement2);
	listTmp.add(anElement3);
	listTmp.add(anElement4);
	listTmp.add(anElement5);
	listTmp.add(anElement6);
	listTmp.add(anElement7);
	listTmp.add(anElement8);
	listTmp.add(anElement9);
	listTmp.add(anElement10);
	listTmp.add(anElement11);
	listTmp.add(anElement12);
	listTmp.add(anElement13);
	listTmp.add(anElement14);
	listTmp.add(anElement15);
	listTmp.add(anElement16);
	listTmp.add(anElement17);
	listTmp.add(anElement18);
	return listTmp;
    }
    
    /**
     * Copies a map's keys into a new list in the map's key iteration order, which HashMap does not
     * specify. The list is detached from the map, so removing from it does not remove map entries.
     */
    public static List createListFromKeyset(HashMap map) {
	ArrayList listTmp = new ArrayList();
	Iterator itTmp = map.keySet().iterator();
	while (itTmp.hasNext()) {
	    listTmp.add(itTmp.next());
	}
	return listTmp;
    }

    /**
     * Walks keySet and looks each key up, as getListFromValues does, but accepts only a HashMap.
     * The result has one entry per key, null values included.
     */
    public static List createListFromValues(HashMap map) {
	ArrayList listTmp = new ArrayList();
	Iterator itTmp = map.keySet().iterator();
	while (itTmp.hasNext()) {
	    listTmp.add(map.get(itTmp.next()));
	}
	return listTmp;
    }
    
    /**
     * Treats map as a multimap from key to ArrayList. The first value for a key creates a new
     * one-element list, and later values append to that same list in call order, keeping
     * duplicates. Example: putInList(m, "k", 1) then putInList(m, "k", 2) leaves m holding k=[1,
     * 2]. The map is changed in place and nothing is returned.
     */
    public static void putInList(Map map, Object key, Object val) {
	// containsKey chooses the branch. A key already mapped to null therefore takes the else branch
	// and fails with NullPointerException on add. A key mapped to anything other than an ArrayList
	// fails with ClassCastException at the cast.
	if (!map.containsKey(key)) {
	    ArrayList list = new ArrayList();
	    list.add(val);
	    map.put(key, list);
	} else {
	    // The list is fetched from the map and changed in place, so the append needs no second put
	    // to show through the map. Any other holder of that list sees the new value too.
	    ArrayList list = (ArrayList) map.get(key);
	    list.add(val);
	}
    }
    
}
