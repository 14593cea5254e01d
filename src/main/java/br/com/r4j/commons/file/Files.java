package br.com.r4j.commons.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Classe para conter metodos diversos.
 */
public class Files
{
	private Files ()
	{
		
	}
	
	/**
	 * Obtem um array com os nomes dos diretorios (strDirs) passados, usando
	 * o separador de strings do sistema como separador.
	 * Por exemplo, em windows, no mesmo padrao do separador da PATH, que e ';', os
	 * dirs "c:/temp3;c:/temp2" O metodo retornaria um array de 2 dirs, sendo o primeiro
	 * "c:/temp3".
	 * @see File#pathSeparator
	 */
	public static File[] getArrayOfDirs( String strDirs )
	{
		File[] arrayRetVal = null;
		String lastToken = "";
	    // Empty segments are skipped by StringTokenizer, so "a;;b" gives two dirs.
	    StringTokenizer strToker = new StringTokenizer( strDirs, File.pathSeparator );
	    // The array length comes from countTokens before any token is consumed, so the loop reads
	    // exactly that many.
	    arrayRetVal = new File[strToker.countTokens()];
	    int i = -1;
	    while ( ++i < arrayRetVal.length )
	    {
	    	arrayRetVal[i] = new File( strToker.nextToken() );
	    }
	    return arrayRetVal;
	}
	
	/**
	 * Obtem um array com os nomes dos diretorios (strDirs) passados, usando
	 * o separador de strings especificado.
	 * @see File#pathSeparator
	 */
	public static File[] getArrayOfDirs( String strDirs, String strSep )
	{
		File[] arrayRetVal = null;
		String lastToken = "";
	    StringTokenizer strToker = new StringTokenizer( strDirs, strSep );
	    arrayRetVal = new File[strToker.countTokens()];
	    int i = -1;
	    while ( ++i < arrayRetVal.length )
	    {
	    	arrayRetVal[i] = new File( strToker.nextToken() );
	    }
	    return arrayRetVal;
	}
	
	/**
	 * Obtem o ultimo diretorio de um caminho (path), usando File.separator como separador.
	 * @return Retorna uma string com o ultimo diretorio, ou string vazia,
	 * se o caminho nao contiver nenhum nome.
	 * @param aDir Caminho (path) a ter sua sub-estrutura analisada.
	 */
	public static String getLastDirectory( String aDir )
	{
		String lastToken = "";
	    // Consecutive or trailing separators are skipped, so "a/b/" gives "b" where File.separator
	    // is "/".
	    StringTokenizer strToker = new StringTokenizer( aDir, File.separator );
	    while ( strToker.hasMoreTokens() )
	    {
	    	lastToken = strToker.nextToken();
	    }
	    return lastToken;
	}
	
	/**
	 * Abstrai os nomes de um lista de arquivos, removendo seus caminhos (paths).
	 * @param listFiles Lista de arquivo (objetos do tipo File).
	 * @return Lista de nomes de arquivos abstraidos do path dos arquivos.
	 */
	public static List getNames(List listFiles)
	{
		// The extra slot keeps the capacity positive when the list is empty.
		ArrayList listNames = new ArrayList(listFiles.size() + 1);
		Iterator it = listFiles.iterator();
		while ( it.hasNext() )
		{
			listNames.add(((File)it.next()).getName());
		}
		return listNames;
	}
	
	/**
	 * Dada uma lista de caminhos de arquivos, gera uma lista de objetos do
	 * tipo File com os arquivos representados por estes caminhos.
	 * @see #files2Paths(Collection)
	 */
	public static List paths2Files( Collection colPaths )
	{
		ArrayList listFiles = new ArrayList(colPaths.size() + 1);
		Iterator it = colPaths.iterator();
		while ( it.hasNext() )
		{
			// Every element must be a String; anything else throws ClassCastException.
			listFiles.add( new File((String)it.next()) );
		}
		return listFiles;
	}
	
	/**
	 * Dada uma lista de objetos do tipo File, gera uma lista de caminhos (Strings) de
	 * cada arquivo da lista de arquivos passada.
	 * @see #paths2Files(Collection)
	 */
	public static List files2Paths( Collection colFiles )
	throws IOException
	{
		ArrayList listPaths = new ArrayList(colFiles.size() + 1);
		Iterator it = colFiles.iterator();
		while ( it.hasNext() )
		{
			// Canonical paths resolve "." and ".." and may touch the file system, hence the
			// IOException.
			listPaths.add(((File)it.next()).getCanonicalPath());
		}
		return listPaths;
	}
}
