/*
 * Splits a one-line arithmetic expression into a flat list of ArithmeticToken: numbers, the six
 * operators + - * / ^ %, parentheses and identifiers. parseArithmeticTokens resets the instance
 * fields, then walks the characters and, from the first character of each token, picks one parse
 * method. Each parse method appends exactly one token to listTokens and returns the index just
 * past what it read. The last token decides whether a '-' starts a signed number or is
 * subtraction. Because the list and identifier map live in fields, each call overwrites the state
 * of the previous call on the same instance.
 */
package br.com.r4j.commons.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArithmeticExpParser  {
   /**
    * isSpaceChar accepts Unicode space separators but not tab or newline, so a tab is dropped by
    * the main loop's fallback branch, while inside a number it is not skipped.
    */
   public static boolean isBlank( char ch ){
		return Character.isSpaceChar( ch );
	}

	public static boolean isNum( char ch ){
		return Character.isDigit( ch );
	}	

	public static boolean isOp( char ch ){
		return (ch == '+') || (ch == '-') || (ch == '*') || (ch == '/') || (ch == '^') || (ch == '%');
	}
	
	public static boolean isRPar( char ch ){
		return (ch == ')'); 
	}
	
	public static boolean isLPar( char ch ){
		return (ch == '('); 
	}

	/**
	 * This is only the start test; parseIdent also accepts digits after the first character.
	 */
	public static boolean isIdent( char ch ){
		return Character.isJavaIdentifierStart(  ch ); 
	}

	/**
	 * All three fields are rebuilt at the start of each parseArithmeticTokens call and are filled
	 * by the parse methods.
	 */
	private ArrayList listTokens= null;
	private HashMap mapIdent2Id= null;
	/**
	 * Last identifier id given out; ids start at 1.
	 */
	private int identCount= 0;

	//parseNumber
	//[-] {DIGIT}+ [.{DIGIT}+] [{E|e} [+|-] {DIGIT}+]

	/**
	 Returns the index of the next unused char 
	 */	 
	private int parseNumber( char[] inputChars, int idxInputActual ) 
		throws ParseException
	{
		boolean bIsExponentialPartNegative= false;
		boolean bIsNegative= false;
		int idxNumberBegin= -1;
		int idxNumberEnd= -1;
		int idxDecimalPartNumberBegin= -1;
		int idxDecimalPartNumberEnd= -1;
		int idxExponentialPartNumberBegin= -1;
		int idxExponentialPartNumberEnd= -1;
				
		// Callers only enter here on a digit or a '-'; blanks after the sign are skipped, so "- 4"
		// gives one token -4.
		if( inputChars[idxInputActual] == '-' ) {
			bIsNegative= true;
			++idxInputActual;

			while( (idxInputActual < inputChars.length) && isBlank( inputChars[idxInputActual] ) )
			{
				++idxInputActual;
			}
		}

		idxNumberBegin= idxInputActual;

		while( (idxInputActual < inputChars.length) && isNum( inputChars[idxInputActual] ) )
		{
			++idxInputActual;
		}
		idxNumberEnd= idxInputActual;
		
		// No digits after the sign, as in "-" or "-x", means a minus with no number, which is an
		// error.
		if( (idxNumberEnd - idxNumberBegin) == 0 ) {
			throw new ParseException( "Sinal de menos isolado!" );
		}

		// A '.' must be followed by at least one digit: "3." and "3.x" both throw.
		if( (idxInputActual < inputChars.length) && (inputChars[idxInputActual] == '.') ) {
			++idxInputActual;
			idxDecimalPartNumberBegin= idxInputActual;
			while( (idxInputActual < inputChars.length) && isNum( inputChars[idxInputActual]) ) {
				++idxInputActual;
			}
			idxDecimalPartNumberEnd= idxInputActual;
			if( (idxDecimalPartNumberEnd - idxDecimalPartNumberBegin) == 0 ) {
				throw new ParseException( "Ponto decimal sem valor decimal!" );
			}	
		}

		// The exponent sign may be followed by blanks, but no blank may come between 'e' and the
		// sign: "2e- 3" is read, "2e -3" throws.
		if( (idxInputActual < inputChars.length) && ((inputChars[idxInputActual] == 'E') || (inputChars[idxInputActual] == 'e')) ) {
			++idxInputActual;
			if( (idxInputActual < inputChars.length) && ((inputChars[idxInputActual] == '-')  )  ) {
				bIsExponentialPartNegative= true;
				idxInputActual= idxInputActual + 1;
			
				while( (idxInputActual < inputChars.length) && isBlank( inputChars[idxInputActual] ) )
				{
					++idxInputActual;
				}
				
			} else if( (idxInputActual < inputChars.length) && (inputChars[idxInputActual] == '+') ) {
				idxInputActual= idxInputActual + 1;
				
				while( (idxInputActual < inputChars.length) && isBlank( inputChars[idxInputActual] ) )
				{
					++idxInputActual;
				}
			}
			
			idxExponentialPartNumberBegin= idxInputActual;
		
			while( (idxInputActual < inputChars.length) && isNum( inputChars[idxInputActual] ) ) {
				++idxInputActual;
			}
			idxExponentialPartNumberEnd= idxInputActual;

			if( (idxExponentialPartNumberEnd - idxExponentialPartNumberBegin) == 0 ) {
				throw new ParseException( "Parte exponencial sem o valor exponencial!" );
			}
		}		

		double val= NumberParser.parsePositiveInt( inputChars, idxNumberBegin, idxNumberEnd );

		if( idxDecimalPartNumberBegin != -1 ) {
			double decimalPart= NumberParser.parsePositiveInt( inputChars, idxDecimalPartNumberBegin, idxDecimalPartNumberEnd );
			// divisor is 10 raised to the number of decimal digits
			double pow= 1;
			// pow becomes 10 to the count of fraction digits; for "1.25", pow is 100 and
			// decimalPart is 25, giving (100 + 25) / 100.
			for( int idxDigit= idxDecimalPartNumberBegin; idxDigit < idxDecimalPartNumberEnd; idxDigit++ ) {
				pow= pow * 10;
			}
			// one division, so the digits are rounded once: 2.718281828459 stays 2.718281828459
			val= ((val * pow) + decimalPart) / pow;
		}

		if( idxExponentialPartNumberBegin != -1 ) {
			double decimalPart= NumberParser.parsePositiveInt( inputChars, idxExponentialPartNumberBegin, idxExponentialPartNumberEnd );
			
			double pow= 1;
			if( bIsExponentialPartNegative ) {
				// The exponent is applied by one multiply or divide by 10 per unit; for "1.5e-3",
				// pow is divided by 10 three times.
				while( decimalPart > 0 ) {
					pow= pow / (double)10;
					--decimalPart;
				}
			} else {
				while( decimalPart > 0 ) {
					pow= pow * (double)10;
					--decimalPart;
				}
			}
			val= val * pow;
		}

		if( bIsNegative ) {
			val= -val;
		}

		ArithmeticToken tokNew= new ArithmeticToken();
		tokNew.type= ArithmeticToken.TYPE_NUM;
		// The cast truncates toward zero, so 2.9 gives id 2 and -2.9 gives id -2; dblValue keeps
		// the full value.
		tokNew.id= (int)val;
		tokNew.value= new Double( val );
		tokNew.dblValue= val;
		
		listTokens.add( tokNew );

		return idxInputActual;
	}

	private int parseOperator( char[] inputChars, int idxInputActual ) 
		throws ParseException
	{
		// Only reached after isOp, so the final else branch handles '%'.
		char ch= inputChars[idxInputActual++];

		ArithmeticToken tokNew= new ArithmeticToken();
		tokNew.type= ArithmeticToken.TYPE_OP;
		tokNew.value= null;
		if( ch == '+' ) {
			tokNew.id= ArithmeticToken.TYPE_OP_SUM;
		} else if( ch == '-' ) {
			tokNew.id= ArithmeticToken.TYPE_OP_SUB;
		} else if( ch == '*' ) {
			tokNew.id= ArithmeticToken.TYPE_OP_MUL;
		} else if( ch == '/' ) {
			tokNew.id= ArithmeticToken.TYPE_OP_DIV;
		} else if( ch == '^' ) {
			tokNew.id= ArithmeticToken.TYPE_OP_POW;
		} else {
			tokNew.id= ArithmeticToken.TYPE_OP_MOD;
		}

		listTokens.add( tokNew );

		return idxInputActual;
	}

	private int parseRPar( char[] inputChars, int idxInputActual ) 
		throws ParseException
	{
		// Parenthesis tokens carry only their type; id and value keep their defaults.
		++idxInputActual;
		
		ArithmeticToken tokNew= new ArithmeticToken();
		tokNew.type= ArithmeticToken.TYPE_RPAR;

		listTokens.add( tokNew );

		return idxInputActual;
	}
	private int parseLPar( char[] inputChars, int idxInputActual ) 
		throws ParseException
	{
		++idxInputActual;
		
		ArithmeticToken tokNew= new ArithmeticToken();
		tokNew.type= ArithmeticToken.TYPE_LPAR;

		listTokens.add( tokNew );

		return idxInputActual;
	}

/**
 * ident {DIGITE | IDENT}
 *
 */
	private int parseIdent( char[] inputChars, int idxInputActual )
		throws ParseException
	{
		boolean bIsExponentialPartNegative= false;
		boolean bIsNegative= false;
		int idxBegin= idxInputActual;
		
		// Letters and digits are taken together, so "x1y+2" gives the identifier "x1y" and then an
		// operator.
		while( (idxInputActual < inputChars.length) && ((isIdent( inputChars[idxInputActual] )) || isNum( inputChars[idxInputActual] ) ) )
			{
				++idxInputActual;
			}
		int idxEnd= idxInputActual;
		String strIdent= new String( inputChars, idxBegin, (idxEnd - idxBegin) );

		int id= 0;
		// Ids are handed out in order of first appearance within one call, so "a+b*a" gives ids 1,
		// 2, 1.
		if( mapIdent2Id.containsKey( strIdent ) ) {
			id= ((Integer)mapIdent2Id.get( strIdent )).intValue();
		} else {
			id= ++identCount;
			mapIdent2Id.put( strIdent, new Integer( id ) );
		}

		ArithmeticToken tokNew= new ArithmeticToken();
		tokNew.type= ArithmeticToken.TYPE_IDENT;
		tokNew.id= id;
		tokNew.value= strIdent;
		tokNew.strValue= strIdent;

		listTokens.add( tokNew );

		return idxInputActual;
	}

	public List parseArithmeticTokens( String strLine ) 
		throws ParseException 
	{
		// Each call makes a new list, so a list returned by an earlier call is not changed.
		listTokens= new ArrayList();
		mapIdent2Id= new HashMap();
		identCount= 0;
		
		// Leading and trailing characters up to ' ' are trimmed before scanning.
		String strTrimmed= strLine.trim();
		char[] inputChars= new char[strTrimmed.length()];
		strTrimmed.getChars( 0, inputChars.length, inputChars, 0 );
		
		ArithmeticToken tokLast= null;

		int idxInputActual= 0;
	
		while( idxInputActual < inputChars.length ) {
			if( isBlank( inputChars[idxInputActual] ) ) {
				++idxInputActual;
			} else 
			if( isNum( inputChars[idxInputActual] ) || ((inputChars[idxInputActual] == '-') && (tokLast == null ||	tokLast.type == ArithmeticToken.TYPE_OP)  )  ) {
				idxInputActual= parseNumber( inputChars, idxInputActual );
				// Each branch adds exactly one token, so the last list element is the token just
				// read.
				tokLast= (ArithmeticToken)listTokens.get( listTokens.size() - 1 );
			} else
			if( isOp( inputChars[idxInputActual] ) ) {
				idxInputActual= parseOperator( inputChars, idxInputActual );
				tokLast= (ArithmeticToken)listTokens.get( listTokens.size() - 1 );
			} else
			if( isRPar( inputChars[idxInputActual] ) ) {
				idxInputActual= parseRPar( inputChars, idxInputActual );
				tokLast= (ArithmeticToken)listTokens.get( listTokens.size() - 1 );
			} else
			if( isLPar( inputChars[idxInputActual] ) ) {
				idxInputActual= parseLPar( inputChars, idxInputActual );
				tokLast= (ArithmeticToken)listTokens.get( listTokens.size() - 1 );
			} else
			if( isIdent( inputChars[idxInputActual] ) ) {
				idxInputActual= parseIdent( inputChars, idxInputActual );
				tokLast= (ArithmeticToken)listTokens.get( listTokens.size() - 1 );
			} else {
				// skip characters that start no token
				++idxInputActual;
			}
		}

		return listTokens;
	}
}
