package br.com.r4j.converters.stringconverter;

import br.com.r4j.converters.ConversionException;
import br.com.r4j.converters.ConverterInfo;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta classe tem a finalidade de atuar como um FACADE para realizar a conversão do modelo/visualização.
 * Este utilitário faz uso do objeto conversor base {@link Converter}.
 * 
 */
public class ConverterUtil {
	
	/**
	 * Only the logger is shared; the instance and its caches are built in createInstance.
	 */
	private static Log log = LogFactory.getLog(ConverterUtil.class.getName());
	private static ConverterUtil singleton = null;
	
	private HashMap mapConvId2ConvClass = null;

	private HashMap mapLocale2Converters = null;
	
	private ConverterInfo convInfoDefaultWrapper = null;
	
	/**
	 * Recupera um objeto ConverterUtil.
	 * 
	 * @return ConverterUtil O Objeto ConverterUtil. 
	 */
	public static ConverterUtil getInstance() {
		// This returns null until createInstance has been called.
		return singleton;
	}
	
	/**
	 * Cria um objeto singleton do conversor.
	 * 
	 * @param mapConvId2ConvClass Dicionário de "reflexão" com o mapeamento entre os identificadores dos 
	 * conversores e suas classes.
	 */
	public static void createInstance(HashMap mapConvId2ConvClass) {
		// Each call replaces the instance, which discards every converter cached by the previous
		// one.
		singleton = new ConverterUtil(mapConvId2ConvClass);
	}
	
	/**
	 * Contrutor privativo da classe conversora.
	 * <p>
	 * Esta contrutor foi definido como privativo em razão de dois motivos:
	 * <ul>
	 *   <li> Garantir que todos os objetos produzidos pela classe nasçam inicializados, e;</li>
	 *   <li> Garantir que a implementação da classe siga o modelo singleton;</li>
	 * </ul>
	 * Obs.: o nascimento dos objetos através da chamada da criação do objeto singleton resultam
	 * obrigatoriamente na inicialização da classe.
	 * </p>
	 * 
	 * @param mapConvId2ConvClass Dicionário de "reflexão" com o mapeamento entre os identificadores dos 
	 * conversores e suas classes.
	 */
	private ConverterUtil(HashMap mapConvId2ConvClass) {
		mapLocale2Converters = new HashMap();
		this.mapConvId2ConvClass = mapConvId2ConvClass;
		convInfoDefaultWrapper = new ConverterInfo();
		convInfoDefaultWrapper.setId("wrapper.default");
	}
	
	/**
	 * Converte do modelo para visualização (página), de acordo com o <code>ConverterInfo</code>.
	 * @param value Objeto com o valor para ser convertido para a visualização.
	 * @param convInfo Objeto que contem as informações de como a conversão será realizada.
	 * @param locale Locale do conversor a ser utilizado.
	 * @return Object Objeto que compõem a visualização (página) gerado a partir da conversão do valor do objeto  
	 * do modelo para o objeto correspondente da mesma.
	 * @exception ConversionException Lançada quando há algum problema na conversão do valor para visualização.
	 */
	public Object convertM2V(Object value, ConverterInfo convInfo, Locale locale) throws ConversionException {
		if (log.isDebugEnabled()) {
		}
		// The converter is looked up or created per locale and id, and the same convInfo is passed
		// through to it.
		Object ret = getConverter(convInfo, locale).convertM2V(value, convInfo);
		return ret;
	}
	
	/**
	 * Converte da visualização (página) para o modelo, de acordo com o <code>ConverterInfo</code>.
	 * 
	 * @param value Objeto com o valor para ser convertido para o modelo.
	 * @param convInfo Objeto que contem as informações de como a conversão será realizada.
	 * @param locale Locale do conversor a ser utilizado.
	 * @return Object Objeto que compõem o modelo gerado a partir da conversão do valor do objeto de visualização
	 * para o objeto correspondente do modelo.
	 * @exception ConversionException Lançada quando há algum problema na conversão do valor para o modelo.
	 */
	public Object convertV2M(Object value, ConverterInfo convInfo, Locale locale) throws ConversionException {
		if (log.isDebugEnabled()) {
		}
		Object ret = getConverter(convInfo, locale).convertV2M(value, convInfo);
		return ret;
	}
	
	/**
	 * Unlike getConverter, this always builds a new initialized converter and never caches it.
	 */
	public Converter createConverter(ConverterInfo convInfo, Locale locale) throws ConversionException {
		Class clsConf = (Class) mapConvId2ConvClass.get(convInfo.getId());
		if (clsConf == null) {
			String[] arrayStrTmp = new String[1];
			arrayStrTmp[0] = convInfo.getId();
			throw new ConversionException(ConverterUtil.class,
							"converter.converter_not_found.1arg",
							arrayStrTmp,
							"convertM2V"); 
		}
		try {
			// The class must have an accessible no-argument constructor and must implement
			// Converter, or else a ClassCastException escapes uncaught.
			Converter conv = (Converter) clsConf.newInstance();
			conv.initialize(locale);
			return conv;
		} catch (InstantiationException e) {
			String[] arrayStrTmp = new String[1];
			arrayStrTmp[0] = convInfo.getId();
			throw new ConversionException(ConverterUtil.class,
							"converter.converter_instantiation.1arg",
							arrayStrTmp,
							"convertM2V", e); 
		} catch (IllegalAccessException e) {
			String[] arrayStrTmp = new String[1];
			arrayStrTmp[0] = convInfo.getId();
			throw new ConversionException(ConverterUtil.class,
							"converter.converter_instantiation.1arg",
							arrayStrTmp,
							"convertM2V", e); 

		}
	}
	
	/**
	 * Converters are cached per locale and then per id, so each pair is instantiated and
	 * initialized only once. The HashMaps are not synchronized.
	 */
	public Converter getConverter(ConverterInfo convInfo, Locale locale) throws ConversionException {
		HashMap mapConvs = (HashMap) mapLocale2Converters.get(locale);
		if (mapConvs == null) {
			mapConvs = new HashMap();
			// A null locale is also a valid key in HashMap, so it gets its own cache.
			mapLocale2Converters.put(locale, mapConvs);
		}
		Converter conv = (Converter) mapConvs.get(convInfo.getId());
		if (conv == null) {
			Class clsConf = (Class) mapConvId2ConvClass.get(convInfo.getId());
			if (clsConf == null) {
				String[] arrayStrTmp = new String[1];
				arrayStrTmp[0] = convInfo.getId();
				throw new ConversionException(ConverterUtil.class,
								"converter.converter_not_found.1arg",
								arrayStrTmp,
								"convertM2V"); 
			}
			try {
				conv = (Converter) clsConf.newInstance();
				conv.initialize(locale);
			} catch (InstantiationException e) {
				String[] arrayStrTmp = new String[1];
				arrayStrTmp[0] = convInfo.getId();
				throw new ConversionException(ConverterUtil.class,
								"converter.converter_instantiation.1arg",
								arrayStrTmp,
								"convertM2V", e); 
			} catch (IllegalAccessException e) {
				String[] arrayStrTmp = new String[1];
				arrayStrTmp[0] = convInfo.getId();
				throw new ConversionException(ConverterUtil.class,
								"converter.converter_instantiation.1arg",
								arrayStrTmp,
								"convertM2V", e); 

			}
			// The converter is cached only after initialize succeeds, so a failed creation is
			// retried on the next call.
			mapConvs.put(convInfo.getId(), conv);
		}
		return conv;
	}
	
	/**
	 * The same instance is returned to every caller, so changing it affects everyone.
	 */
	public ConverterInfo getDefaultConverterWrapperInfo() {
		return convInfoDefaultWrapper;
	}
	
}
