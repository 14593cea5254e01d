package br.com.r4j.math;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class IntegerMath {
	
	private static Log log = LogFactory.getLog(IntegerMath.class.getName());

	private IntegerMath() { };
	
	/**
	 * Retorna o numero de bits necessarios para representar o valor,
	 * zerando os bits menos significativos um a um ate o valor ficar zero.
	 * Valores negativos retornam 64.
	 */
	public static int bitLength(long aValue)
	{
		// -2 masks off bit 0; each shift clears one more low bit until the value is zero.
		int index=-1;
		long pow=-2;
		do{				
			++index;
			// Counts clears needed to reach zero, i.e. the position of the highest set bit plus
			// one; 0 gives 0 and 5 gives 3.
			if (aValue==0) return index;
			aValue&=pow;
			pow<<=1;
		}while (index<64);
		// Negative values keep the sign bit until pow shifts to zero, so they report 64.
		return 64;
	}//bitLength

	
	public static int pow(final int base, final int exp)
	{
		int intRetVal=1,
			index=1,
			tmpBase=base;
		while (index<=exp){
			// Same square-and-multiply over the bits of exp as FunctionsZ.power; exp <= 0 returns
			// 1 and int overflow wraps silently.
			if ((index&exp)==index){
				intRetVal*=tmpBase;
			}//if
			tmpBase*=tmpBase;
			index<<=1;
		}//while
		// pow_debug runs its linear loop on every call, even when debug output is off.
		log.debug(new StringBuffer().append("IntegerMath:pow: resultado: ").append(intRetVal)
			.append(", debug-res: ").append(IntegerMath.pow_debug(base, exp)).append("params: ").append(base)
			.append(", ").append(exp).toString());
		return intRetVal;
	}//pow

	private static int pow_debug(final int base, int exp)
	{
		int retVal=1;
		while (exp-->0){
			retVal*=base;
		}//while
		return retVal;
	}//pow
			
	
		/** Captura a primeira potencia de 2 maior ou igual ao valor
	 * @param aVal - Valor
	 * @return int*/
	public static int getMinPowOf2GreaterThen(final int aVal)
	{		
		int i=1;
		// Values <= 1 return 1; above 2^30 the shift overflows to a negative int, which ends
		// the loop and is returned.
		while (i<aVal && i>0){
			i<<=1;
		}//while
		return i;
	}////getMinPowOf2GreaterThen
	
	
	/** Retorna o piso do logaritmo na base 10 do valor
	 * @param aValue
	 * @return int*/
	public static int log10floor(final int aValue)
	{		
		int val=0;
		long tmp=10;
		// Negative and 0..9 give 0; tmp is a long, so it passes every int without overflowing.
		while (aValue>=tmp){
			tmp*=10;
			++val;
		}//while
		return val;		
	}//log10		
	
	/** Retorna o piso do logaritmo na base 10 do valor
	 * @param aValue
	 * @return int*/
	public static int log10floor(final long aValue)
	{		
		int val=0;
		long tmp=10;
		while (aValue>=tmp){
			tmp*=10;
			++val;
		}//while
		return val;		
	}//log10		
	
	
	/** Adjust the values of an array to fit a range
	*/
	public static void adjustArrayToRange(final int min, final int max, final int[] array)
	{	
		// Throws on an empty array since the first element seeds min and max.
		int minOld=array[0],
			maxOld=array[0];
		for (int i=0; i<array.length; i++){				
			if (minOld>array[i])
				minOld=array[i];
			if (maxOld<array[i])
				maxOld=array[i];
		}//for
		// If all elements are equal the divisor is zero, giving infinity or NaN.
		final double mult=((double)max-min)/((double)maxOld-minOld);
		
		// Offset mapping minOld onto min, e.g. values 10..20 into 0..255 gives mult 25.5 and sum
		// -255; it is only logged, the values are shifted by minOld before scaling and rounded.
		int sum=(int)(min-(minOld*mult));
		
		log.debug(new StringBuffer().append("adjustArrayToRange:mult = ").append(mult).append(", maxOld = ") 
			.append(maxOld).append(", minOld = ").append(minOld).append(", max = ").append(max).append(", min = ") 
			.append(min).append(", sum = ").append(sum).toString());
		for (int i=0; i<array.length; i++){
			array[i]=(int)Math.round((array[i]-minOld)*mult)+min;
			// 0..255 is only checked for logging; out-of-range values are kept.
			if ((array[i]<0) || (array[i]>255)){
				log.debug(new StringBuffer().append("adjustArrayToRange:array[i] = ").append(array[i]).append(", i = ")
					.append(i).toString());
			}
		}//for
	}//adjustArrayToRange
	
	
	/** Substitui os valores menores que min
	 * @param min
	 * @param replaceValue
	 * @param array
	 */
	public static void replaceLessThan(final int min, final int replaceValue, final int[] array)
	{
		for (int i=0; i<array.length; i++){
			if (min>array[i])
				array[i] = replaceValue;
		}//for
	}//replaceLessThan
	
	
	/** Adiciona um valor aos numeros
	*/
	public static void add(final int val, final int[] array)
	{
		for (int i=0; i<array.length; i++){
			array[i]+=val;
		}//for
	}//add
	
	
	/** Aplica o logaritmo por floor para base 10 em cada elemento
	 * @param array
	 */
	public static void log10floor(final int[] array)
	{
		for (int i=0; i<array.length; i++){
			array[i]=IntegerMath.log10floor(array[i]);
			if ((array[i]<0) || (array[i]>255)){
				log.debug(new StringBuffer().append("log10floor:array[i] = ").append(array[i]).append(", i = ").append(i).toString());
			}
		}//for
	}//for
		
	
	/** Aplica o logaritmo por floor para base 2 em cada elemento
	 * @param array
	 */
	public static void log2floor(final int[] array)
	{
		for (int i=0; i<array.length; i++){
			// The bit count less one is floor(log2) for positives; zero and negatives give 0, as in
			// log10floor.
			array[i]=(array[i]>0) ? IntegerMath.bitLength(array[i])-1 : 0;
			if ((array[i]<0) || (array[i]>255)){
				log.debug(new StringBuffer().append("log2floor:array[i] = ").append(array[i]).append(", i = ").append(i).toString());
			}
		}//for
	}//for
	
}//IntegerMath
