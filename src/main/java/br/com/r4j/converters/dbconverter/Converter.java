package br.com.r4j.converters.dbconverter;

import br.com.r4j.converters.ConversionException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Interface genérica para conversões entre classes Java e tipos no Banco de Dados de forma genérica.
 * 
 * Esta classe não usa conversões Object(Java)->String->Object(BD) para efetuar a conversão, 
 * mas sim métodos genéricos getXXXX(index,ResultSet) e setXXXX(index,ResultSet,ResultSet) 
 * para cada tipo específico. 
 * Evitando assim, problemas de perda de dados, tanto na conversão para String, como do retorno para um tipo específico.
 * 
 */
public interface Converter {
    
    /** Tem como finalidade preparar o valor de parâmetro <b>oValue</b> para inserção via <b>PreparedStatement</b>.
     * 
     * @param oValue Objeto que contem o dado a ser inserido
     * @param index Índice do parâmetro que será preenchido via <b>PreparedStatement</b>
     * @param pstmt PreparedStatement onde será inserido o parâmetro.
     * @throws ConversionException Exceção disparada em caso de falha na conversão do Objeto para o tipo de dados do 
     * campo no Banco de Dados.
     * @throws SQLException Caso haja um problema no processo de inserção via JDBC.
     */
    void setPreparedStatementValue(Object oValue,int index,PreparedStatement pstmt)
    throws ConversionException,SQLException;
    
    /**
     * 
     * Método padrão para conversão de dados do DB por nome de campo para Java
     * e deve efetuar a chamada ao getXXXX correto para cada classe.
     * 
     * @param index Nome do campo no BD
     * @param rs Objeto ResultSet que retorna os resultados da chamada e que contem os dados
     *  a ser recuperados da base de dados.
     * @throws ConversionException Caso haja algum erro de conversão.
     * @throws SQLException Exceção SQL
     * @return Objeto que contem o resultado devidamente convertido de acordo com a classe
     *  deste Transformer.
     */
    Object getResultSetValue(String index, ResultSet rs)
    throws ConversionException,SQLException;
    
    /**
     * Método padrão para conversão de dados do DB por indice
     * para Java e deve efetuar a chamada ao getXXXX correto 
     * para cada classe.
     * 
     * @param index Indice do campo no BD (baseado em 1)
     * @param rs Objeto ResultSet que retorna os resultados da chamada.
     * @throws ConversionException Caso haja algum erro de conversão.
     * @throws SQLException Caso ocorra algum erro SQL.
     * @return Objeto que contem o resultado devidamente 
     * convertido de acordo com a classe deste Transformer.
     */
    Object getResultSetValue(int index, ResultSet rs)
    throws ConversionException,SQLException;

    /**
     * Método que obtem o próximo valor imediatamente acima ou imediatamente depois, dado o valor corrente como base.
     * <p>
     * Exemplos práticos são:<br>
     * INTEGER 2 -> 3<br>
     * STRING 'ABCD' -> 'ABCD1'<br>
     * FLOAT '2.5' -> '3.5'<br>
     * DATE '01/01/2003' ->'02/01/2003' (próximo dia)<br>
     * ANY_CLASS null -> rc (retorna um valor default)<br>
     * </p>
     * @param oValue Objeto usado como base
     * @throws ConversionException Caso seja lançando algum excessão de conversão
     * @return Objeto com o próximo valor imediatamente acima
     */
    Object getNextHigher(Object oValue) throws ConversionException;
}
