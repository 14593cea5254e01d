/*
 * Two Integer constants, boxed once through Integer.valueOf, for shared use.
 */
package br.com.r4j.commons.util;

/**
 * Shared Integer instances.
 */
public class IntegerUtil {

	public static final Integer ZERO = Integer.valueOf(0);
	public static final Integer ONE = Integer.valueOf(1);
}
