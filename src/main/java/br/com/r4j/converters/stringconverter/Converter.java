package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.Locale;

/**
 * Esta interface tem a finalidade de definir somente a assinatura do método <code>convertV2M(Object,ConverterInfo)</code>
 * e <code>convertM2V(Object,ConverterInfo)</code> para que estes tenham acesso às informações do converter no momento de suas execuções.
 * 
 */
public interface Converter {

	/**
	 * Método que realizará a inicialização do converter baseado no locale informado.
	 * @param locale Locale a ser utilizado pelo conversor.
	 * @throws ConversionException Lançada quando há algum problema na inicialização do conversor.
	 */
	public void initialize( Locale locale ) throws ConversionException;
	
	/**
	 * Converte da visualização (página) para o modelo, de acordo com o <code>ConverterInfo</code>.
	 * 
	 * @param value Objeto com o valor para ser convertido para o modelo.
	 * @param convInfo Objeto com as informações para realizar a conversão. Este objeto não deve ser alterado,
	 * uma vez que pode servir para outros campos que utilizam o mesmo converter.
	 *      
	 * @return Object Objeto que compõem o modelo gerado pela conversão do valor do objeto de visualização
	 * para o objeto correspondente do modelo.
	 * @exception ConversionException Lançada quando há algum problema na conversão do valor para o modelo.
	 */
	public Object convertV2M(Object value, ConverterInfo convInfo) throws ConversionException;

	/**
	 * Converte do modelo para visualização (página), de acordo com o <code>ConverterInfo</code>.
	 * 
	 * @param value Objeto com o valor para ser convertido para a visualização.
	 * @param convInfo Objeto com as informações para realizar a conversão. Este objeto não deve ser alterado,
	 * uma vez que pode servir para outros campos que utilizam o mesmo converter.
	 *      
	 * @return Object Objeto que compõem a visualização (página) gerado pela conversão do valor do objeto  
	 * do modelo para o objeto correspondente de visualização.
	 * @exception ConversionException Lançada quando há algum problema na conversão do valor para visualização (página).
	 */
	public Object convertM2V(Object value,  ConverterInfo convInfo) throws ConversionException;

}
