package br.com.r4j.math;

import br.com.r4j.commons.exception.WrongValueException;

/**
 * <p>
 * Classe wrapper para funções matematicas no dominio dos reais.
 * Algumas funções são calculadas por séries, com precisão e maximo
 * de iterações (loop fixo) configuraveis.
 * </p>
 */
public final class FunctionsR { 

	/** Valor que indica o uso do default */
	public static final int DEFAULT_VALUE = -1;
	
	/** Size default of iterations */
	private static double maxItDefault = 40;
	/** Size of iterations, avoid Loop */
	private static double maxIt = 40;
	/** Precision default of iterations */
	private static double precisionDefault = 0.000001;	
	/** Precision of iterations, avoid Loop */
	private static double precision = 0.000001;
	
	//Pi x2
	private static double PI2 = Math.PI*2;
	
	private FunctionsR() { };
	
	/**
	 * Set the quantity of iterations of loops. Use -1
	 * to the default value.
	 * 
	 * @param value quantity of iterations, or -1 for the default
	 * @return false if the value is invalid
	 */
	public static boolean setMaxIterations(final int value)
	{
		// valor default de Functionss
		if (DEFAULT_VALUE==value){
			// Restores 40 iterations; the default itself is never changed, so -1 always returns to
			// the same bound.
			maxIt=maxItDefault;
		}else if (value<1){
			// Zero or negative counts are rejected and leave the current bound unchanged.
			return false;
		}else{
			maxIt=value;
		}//if
		return true;
	}//setMaxIterations
	
	/**
	 * Set the precision of iterations of loops. Use -1
	 * to the default value.
	 * 
	 * @param value precision, or -1 for the default
	 * @return false if the value is invalid
	 */
	public static boolean setPrecision(final double value)
	{
		// valor default de Functionss
		if (DEFAULT_VALUE==(int)value){
			// The cast truncates, so any value in (-2, -1] restores the default, not only exactly
			// -1.
			precision=precisionDefault;
		}else if (value<=0){
			return false;
		}else if (value<1e-323){
			// Values below 1e-323 are in the subnormal range near the smallest double, so they are
			// rejected as unusable.
			return false;
		}else
			precision = value;
		
		return true;
	}//setPrecision
	
	/** Retorna fatorial não com numeros interios.
	 * Multiplica os inteiros de 1 até o primeiro inteiro maior ou igual a fator.
	 * 
	 * @param fator
	 * @return double
	*/
	public static double fatorial(final double fator)
	{
		double actualNumber=0,
			   retValue=1;
		
		// Multiplies 1, 2, ... until the counter reaches or passes fator, so 3.2 gives 1*2*3*4 =
		// 24 and any fator <= 0 gives 1.
		while (actualNumber<fator){
			retValue=(actualNumber+=1)*retValue;
		}
		return (double)retValue;
	}//i
		


	/** Calcula o logaritmo a partir do valor enviado.
	 * 
	 * Usa a serie 2 * soma(t^(2k+1) / (2k+1)), com t = (x-1)/(x+1),
	 * limitada pela precisão e pelo maximo de iterações.
	 * 
	 * @param x - valor
	 * @throws WrongValueException (x < 0)
	 * @return double
	 */
	public static double log10(final double x)
		throws WrongValueException
	{
		if (x < 0)
			throw new WrongValueException("Negative value in ln.");
		if (x == 0)
			return Double.NEGATIVE_INFINITY;
		// x is first brought into [1, 10) by powers of 10, counted in e, so the series converges.
		// For x = 1, t = 0 and the result is 0.
		double y = x; int e = 0;
		while (y >= 10) {y /= 10; e++;}
		while (y > 0 && y < 1) {y *= 10; e--;}
		double t = (y - 1) / (y + 1);
		double lnep = 0;
		long counterLn = -1,
			 counterPower,
			 limPower;
		// Seeded above precision so the loop runs at least once.
		double powerTmp = 2 * precision;
		// Ends on whichever comes first: maxIt terms, or a term whose signed value is not above
		// precision.
		while ((++counterLn) < maxIt && powerTmp > precision)
		{
			powerTmp = 1;
			counterPower = 0;
			// Odd exponent 2k+1 for term k: 1, 3, 5, ...
			limPower = 2 * counterLn + 1;
			while ((++counterPower) <= limPower)
			{
				powerTmp *= t;
			}
			powerTmp /= limPower;
			lnep += powerTmp;
		}//for
		// The sum is the natural logarithm series; e.g. y = 3 gives t = 0.5 and about 1.0986,
		// then scaled to base 10.
		return e + 2 * lnep / Math.log(10);
	}//ln
	
	/** Calcula o logaritmo a partir do valor enviado.
	 * 
	 * Usa a serie 2 * soma(t^(2k+1) / (2k+1)), com t = (x-1)/(x+1),
	 * limitada pela precisão e pelo maximo de iterações.
	 * 
	 * @param x - valor
	 * @throws WrongValueException (x < 0)
	 * @return double
	 */
	public static double log2(final double x)
		throws WrongValueException
	{
		if (x < 0)
			throw new WrongValueException("Negative value in ln.");
		if (x == 0)
			return Double.NEGATIVE_INFINITY;
		// Same series as log10, with x brought into [1, 2) by powers of 2.
		double y = x; int e = 0;
		while (y >= 2) {y /= 2; e++;}
		while (y > 0 && y < 1) {y *= 2; e--;}
		double t = (y - 1) / (y + 1);
		double lnep = 0;
		long counterLn = -1,
			 counterPower,
			 limPower;
		double powerTmp = 2 * precision;
		while ((++counterLn) < maxIt && powerTmp > precision)
		{
			powerTmp = 1;
			counterPower = 0;
			limPower = 2 * counterLn + 1;
			while ((++counterPower) <= limPower)
			{
				powerTmp *= t;
			}
			powerTmp /= limPower;
			lnep += powerTmp;
		}//for
		// The natural-log series sum scaled to base 2.
		return e + 2 * lnep / Math.log(2);
	}//ln
	
	
	

	/** Funça que retornar se houve troca de sinal.
	 * @param num1
	 * @param num2
	 * @return boolean
	 */
	public static boolean sinalTrocado(double num1, double num2)
	{
		// Zero counts as both signs, so a zero in either argument never reports a change.
		return ((num1 >= 0 && num2 >= 0) || (num1 <= 0 && num2 <= 0)) ? false : true;
	}//sinalTrocado

	
	/** Retorna o seno da soma de dois angulos, só passar 2 seno e 2 cosenos.
	 * A formula é: sin(a+b)=sin(a)cos(b)+sin(b)cos(a)
	 * 
	 * @param sinA
	 * @param sinB
	 * @param cosA
	 * @param cosB
	 * @return sin(a+b)
	 */
	public static float getSumOfSins(final float sinA, final float sinB, final float cosA, final float cosB)
	{ 
		return (sinA * cosB) + (sinB * cosA);
	}
		
	/** Retorna o cosseno da soma de 2 angulos, a partir de seno/cosenos.
	 * A formula é: cos(a+b)=cos(a)cos(b)-sin(a)sin(b)
	 * 
	 * @param sinA
	 * @param sinB
	 * @param cosA
	 * @param cosB
	 * @return cos(a+b)
	 */
	public static float getSumOfCos(final float sinA, final float sinB, final float cosA, final float cosB)
	{ 
		return (cosA * cosB) - (sinA * sinB);
	}
	
	/** Retorna o seno da diferença de dois angulos, só passar 2 seno e 2 cosenos.
	 * A formula é: sin(a-b)=sin(a)cos(b)-sin(b)cos(a)
	 * 
	 * @param sinA
	 * @param sinB
	 * @param cosA
	 * @param cosB
	 * @return sin(a-b)
	 */
	public static float getSubOfSins(final float sinA, final float sinB, final float cosA, final float cosB)
	{ 
		return (sinA * cosB) - (sinB * cosA);
	}
		
	
	/** Retorna o cosseno da diferença de 2 angulos, a partir de seno/cosenos.
	 * A formula é: cos(a-b)=cos(a)cos(b)+sin(a)sin(b)
	 * 
	 * @param sinA
	 * @param sinB
	 * @param cosA
	 * @param cosB
	 * @return cos(a-b)
	 */
	public static float getSubOfCos(final float sinA, final float sinB, final float cosA, final float cosB)
	{ 
		return (cosA * cosB) + (sinA * sinB);
	}
	
	/** Coloca o angulo para o primeiro ciclo
	 * 
	 * @param rad - radiano de entrada
	 * @return (algo entre 2pi a 0 radianos)
	 */
	public static double shiftRadian2FirstLoop(double rad)
	{
		// Subtracts one turn per pass, so very large magnitudes take proportionally many passes;
		// exactly 2pi stays 2pi.
		while (rad > PI2)
			rad -= PI2;
		while (rad < 0)
			rad += PI2;
			
		return rad;		
	}//shift
	
	/** Coloca o angulo no ciclo centrado em center, ou seja,
	 * entre center-pi e center+pi
	 * 
	 * @param rad - radiano de entrada
	 * @return (algo entre center-pi a center+pi radianos)
	 */
	public static double centerRadian(double rad, double center)
	{
		// Result lies in [center-pi, center+pi]; both bounds are reachable since the tests are
		// strict.
		while (rad > center + Math.PI)
			rad -= PI2;
		while (rad < center - Math.PI)
			rad += PI2;
			
		return rad;		
	}//centralize
	
	/** Aproxima o angulo prox ao center
	 * 
	 * @param rad
	 * @param center
	 * @return angulo rad aproxidado de center
	 */
	public static double aproxRadian(double rad, double center)
	{
		// Only moves rad when it is more than pi away, stepping whole turns toward center; e.g.
		// rad = 7, center = 0 gives about 0.717.
		if (Math.abs(center - rad) > Math.PI)
			if (center > rad)
				while (Math.abs(center - rad) > Math.PI)					
					rad += PI2;
			else
				while (Math.abs(center - rad) > Math.PI)					
					rad -= PI2;
		
		return rad;
	}//aproxRadian
	
	/**
	 * Checa se angulo esta na faixa
	 */
	public static boolean inRange(final double theta, double thetaMin, double thetaMax)
	{
		// Swapped bounds are handled by recursing with them in order.
		if (thetaMin <= thetaMax)
		{
			//trabalhar primeiro ciclo
			if (thetaMin >= PI2 || thetaMax < 0)
			{
				// Wrapping both ends can put thetaMin above thetaMax; thetaMax is then moved one
				// turn up so the overflow check covers the part past 2pi.
				thetaMin = shiftRadian2FirstLoop(thetaMin);
				thetaMax = shiftRadian2FirstLoop(thetaMax);
				if (thetaMin > thetaMax)
					thetaMax += PI2;
			}//if
			
			// theta is compared as given and is not wrapped, so callers pass it already in [0,
			// 2pi].
			if (thetaMin <= theta && theta <= thetaMax)
				return true;
				
			// A range starting below zero also accepts its wrapped part near 2pi, e.g. [-0.5, 0.5]
			// accepts 6.0.
			if (thetaMin < 0)
			{
				//faixa de 360 para 0
				if (PI2 + thetaMin <= theta && theta <= PI2)
					return true;
			}else
			if (thetaMax > PI2)
			{
				//faixa de 0 para thetaMax - 360
				if (0 <= theta && theta <= thetaMax - PI2)
					return true;
			}//else
				return false;
		}else
			//troca de valores min e max
			return inRange(theta, thetaMax, thetaMin);
	}//inRange
	
	/** Returns the sign of given number
	 * 
	 * @param a - number a
	 * @return double (indicating if given number is positive or negative)
	 */
	public static double sign(double a)
	{
		// Zero maps to -1, not 0.
		return (a > 0) ? 1 : -1;
	}//sign
	
	/** 
	 * Returns angular distance of 2 angles.
	 * 
	 * @param ang1, ang2
	 * return smaller angle
	 */
	public static double angularDist(double ang1, double ang2)
	{
		final double val = FunctionsR.shiftRadian2FirstLoop(
							FunctionsR.shiftRadian2FirstLoop(ang1) -
							FunctionsR.shiftRadian2FirstLoop(ang2));
		
		// Folds the [0, 2pi] difference into [0, pi] so the smaller arc is returned.
		return (val > Math.PI) ? PI2 - val : val;
	}//if
	
	/**
	 * Returns the angle of the vector (dx, dy), between 0 and 2pi.
	 */
	public static double angle(final double dx, final double dy) {
		double atan;

		// Treats |dx| < 0.0001 as vertical to avoid dividing by near zero; dy = 0 there falls to
		// 3pi/2.
		if (Math.abs(dx) < 0.0001)
			if (dy > 0)
				return Math.PI / 2;
			else
				return (3 * Math.PI) / 2;

		// Absolute values give atan in [0, pi/2]; the quadrant is restored below.
		atan = Math.atan((Math.abs(dy)) / (Math.abs(dx)));

		if (dy > 0) {
			if (dx > 0) // primeiro quadrante
				return atan;
			else
				// segundo quadrante
				return Math.PI - atan;
		} else
		{
			// dy = 0 with dx > 0 returns 2pi rather than 0.
			if (dx > 0) // quarto qudrante
				return PI2 - atan;
			else
				// terceiro
				return Math.PI + atan;
		}
	}//angle
	
}//Functions
