package br.com.r4j.math;

/**
 * Funcoes que trabalham em dominio de numeros inteiros
 * 
 */
public final class FunctionsZ {
	
	private FunctionsZ() {};
	
	/** Retorna o modulo de um valor
	 * 
	 * @param num
	 * @return long modulo do numero passado
	 */
	public static long mod(final long num)
	{
		// Long.MIN_VALUE has no positive counterpart and is returned unchanged.
		return (num > 0) ? num : -num;
	}//mod
	
	
	/** Calcula o numero num elevado a exp por quadrados sucessivos,
	 * multiplicando as potencias correspondentes aos bits de exp.
	 * Para exp negativo retorna inverse do resultado.
	 * 
	 * @param num
	 * @param exp
	 * @return long
	 */
	public static long power(long num, long exp)
	{
		if (exp == 0)
			return 1;

		boolean invert=false;
				
		if (exp < 0)
		{
			exp=mod(exp);
			invert=true;
		}//if
		
		
		long retValue = 1,
			 retValueTmp = num,
			 counter = 1;
		
		// Walks the bits of exp: counter picks each bit while retValueTmp holds num^counter; e.g.
		// 3^5 = 3^1 * 3^4 = 243.
		while (counter<=exp){
			if ((counter&exp)!=0)
			{
				retValue*=retValueTmp;
			}//if
			// Squares once per bit, so overflow can occur here even when the final product fits in
			// a long.
			retValueTmp*=retValueTmp;
			counter<<=1;			
		}//for	

     	if (invert)
     		return inverse(retValue);
     	else
     		return retValue;
	}//mult
	

	/** Retorna fatorial.
	 * @param fator
	 * @return double
	*/
	public static double fatorial(final double fator)
	{
		long actualNumber=0;
		double retValue=1;
			
		// Product is kept in double, so large results are approximate and past 170! become Infinity; fractional fator rounds up as in the real version.
		while (actualNumber<fator)
			retValue*=++actualNumber;
			
		return (double)retValue;
	}//fat	
	
	public static long inverse(long num)
	{
		// Reciprocal in integer division: 0 unless num is 1 or -1; num = 0 throws ArithmeticException.
		return 1/num;
	}//inverse

	/** 
	 * Retorna a distancia do ciclo
	 * circular
	 * @return int
	 */
	public static int diffCircular(int maior, int menor, int size)
	{
		// Wraps across zero, e.g. maior 2, menor 350, size 360 gives 12.
		if (maior < menor)
			//supondo angulos contados a partir do zero
			return maior + size - menor;
		else
			return maior - menor;
	}//difCircular
	
}//Functions
