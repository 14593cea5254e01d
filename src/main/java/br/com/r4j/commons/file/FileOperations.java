package br.com.r4j.commons.file;

import br.com.r4j.commons.util.StringOperations;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Classe do singleton FileOperations.
 */
public class FileOperations
{
	private static FileOperations singleton = null;
	/**
	 * Lazy creation without synchronization, so two threads calling at the same moment may each
	 * build their own instance.
	 */
	public static FileOperations getInstance()
	{
		if (singleton == null)
		{
			singleton = new FileOperations();
		}
		return singleton;
	}
	
	/**
	 * Le o conteudo do arquivo especificado.
	 * @param aFile Arquivo a ser lido.
	 * @return Conteudo em texto do arquivo especificado.
	 * @throws IOException Em caso de problemas de leitura. 
	 */
	public String getContent( File aFile ) 
	throws IOException
	{	
		FileInputStream in = new FileInputStream(aFile);
		try
		{
			// Like the other readers here, relies on available() reporting the full file size and
			// on a single read() filling the buffer.
			byte[] arrayBuffer = new byte[in.available()];
			in.read(arrayBuffer, 0, arrayBuffer.length);
			String strBuff = new String(arrayBuffer);
			return strBuff;
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * Retorna os conteudo em binario do arquivo especificado.
	 * @param file Arquivo a ser lido.
	 * @return Conteudo em binário do arquivo especificado.
	 * @throws IOException Em caso de falha de leitura.
	 */
	public byte[] getBinaryContent( File file )
	throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try
		{
			byte[] arrayBuffer = new byte[in.available()];
			in.read(arrayBuffer, 0, arrayBuffer.length);
			return arrayBuffer;
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * Obtem o conteudo do arquivo especificado em char, e o converte para texto, 
	 * usando a codificacao de caracteres especificada.
	 * @param aFile Arquivo a ter seu conteudo transformado em texto mediante o processo.
	 * @return Conteudo do arquivo em texto.
	 * @throws IOException Em caso de falha de leitura.
	 */
	public String getContent( File aFile, String strEnc1 )
	throws IOException
	{
		BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(aFile));
		InputStreamReader reader = new InputStreamReader(inStream, strEnc1);
		try
		{
			int n = 0;
			boolean bFirst = true;
			char[] buff = new char[1000];
			StringBuffer strBuff = new StringBuffer();
			// Reads until read() returns -1; the loop also stops on 0, which a blocking reader
			// does not return.
			while ( (n = reader.read( buff )) > 0 )
			{
				strBuff.append(buff, 0, n);
			}
			return strBuff.toString();
		}
		finally
		{
			// Closing the buffered stream also releases the file the reader wraps.
			inStream.close();
		}
	}
	
	/**
	 * Converte o arquivo especificado em uma lista de tokens de strings, sem linhas comentadas.
	 * @param aFile Arquivo a ser tokenizado.
	 * @param strTokenSep Separador entre tokens no arquivo.
	 * @param strTokenComment Se tiver esse token no inicio da linha, ela e considerada comentario e e descartada.
	 * @return Arquivo tokenizado como uma lista de strings.
	 * @throws IOException Em caso de falha.
	 */
	public List tokenizeFile( File aFile, String strTokenSep, String strTokenComment )
	throws IOException
	{
		return tokenizeFile(aFile.getCanonicalPath(), strTokenSep, strTokenComment);
	}
	public List tokenizeFile( File aFile, String strTokenSep ) 
	throws IOException
	{
		return tokenizeFile( aFile.getCanonicalPath(), strTokenSep );
	}
	
	/**
	 * Tokeniza o arquivo especificado pelo nome passado.
	 * Se o argumento strTokenSep for passado como null, cada caractere do arquivo e
	 * extraido como um Character.
	 * @exception IOException
	 */
	public List tokenizeFile( String strFileName, String strTokenSep )
	throws IOException
	{
		FileInputStream in = new FileInputStream(strFileName);
		try
		{
			byte[] arrayBuffer = new byte[in.available()];
			in.read(arrayBuffer, 0, arrayBuffer.length);
			String strBuff = new String(arrayBuffer);
			ArrayList listTokens = new ArrayList();
			// With a null separator each char becomes its own Character token, with nothing
			// skipped.
			if (strTokenSep != null)
			{
				StringTokenizer strTok = new StringTokenizer(strBuff, strTokenSep);
				while (strTok.hasMoreTokens())
				{
					listTokens.add(strTok.nextToken());
				}
			}
			else
			{
				for (int i = 0; i<strBuff.length(); i++)
				{
					listTokens.add(new Character(strBuff.charAt(i)));
				}
			}
			return listTokens;
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * Tokeniza o arquivo especificado pelo nome passado, ignorando
	 * linhas cujo primeiro token e o especificado pelo argumento
	 * strTokenComment.
	 * @param strFileName Nome do arquivo a ser tokenizado.
	 * @param strTokenSep Separador dos tokens.
	 * @param strTokenComment Token que indica inicio de comentario.
	 * @return Lista com tokens do arquivo, em ordem, não são removidas
	 * as repetições.
	 * @exception IOException
	 */
	public List tokenizeFile( String strFileName, String strTokenSep, String strTokenComment )
	throws IOException
	{
		FileInputStream in = new FileInputStream(strFileName);
		try
		{
			byte[] arrayBuffer = new byte[in.available()];
			in.read(arrayBuffer, 0, arrayBuffer.length);
			String strBuff = new String(arrayBuffer);
			
			StringTokenizer strTok = new StringTokenizer(strBuff, strTokenSep);
			ArrayList listTokens = new ArrayList();
			while (strTok.hasMoreTokens())
			{
				String strPhrase = strTok.nextToken();
				// The comment check ignores leading whitespace, but the token is added untrimmed.
				if (! strPhrase.trim().startsWith(strTokenComment) )
				{
					listTokens.add(strPhrase);
				}
			}
			return listTokens;
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * Tokeniza o arquivo especificado pelo nome passado, ignorando
	 * linhas cujo primeiro token e o especificado pelo argumento
	 * strTokenComment. Os tokens sao ordenados pelo Collator da
	 * localidade padrao, sem repeticoes.
	 * @param strFileName Nome do arquivo a ser tokenizado.
	 * @param strTokenSep Separador dos tokens.
	 * @param strTokenComment Token que indica inicio de comentario.
	 * @return Conjunto com os tokens ordenados.
	 * @exception IOException
	 */
	public Set tokenizeOrderingFile( String strFileName, String strTokenSep, String strTokenComment )
	throws IOException
	{
		FileInputStream in = new FileInputStream(strFileName);
		try
		{
			byte[] arrayBuffer = new byte[in.available()];
			in.read(arrayBuffer, 0, arrayBuffer.length);
			String strBuff = new String(arrayBuffer);
			
			StringTokenizer strTok = new StringTokenizer(strBuff, strTokenSep);
			// A TreeSet ordered by the default-locale Collator drops tokens the collator treats as
			// equal, not just identical strings.
			TreeSet setSortedNames =  new TreeSet( Collator.getInstance() );
			while (strTok.hasMoreTokens())
			{
				String strPhrase = strTok.nextToken().trim();
				if (! strPhrase.startsWith(strTokenComment) )
				{
					setSortedNames.add( strPhrase );
				}
			}
			return setSortedNames;
		}
		finally
		{
			in.close();
		}
	}
	
	/**
	 * Cria um arquivo a partir dos tokens da coleção passada.
	 * @param strFileName Nome do arquivo a ser criado.
	 * @param colTokens Coleção de objetos a têm o método toString chamado
	 * para criar as linhas do arquivo.
	 * @param strTokenPrepend Texto fixo a ser inserido no inicio de cada línha.
	 * @param strTokenPospend Texto fixo a ser inserido no fim de cada línha.
	 * @throws IOException Em caso de problemas de escrita.
	 */
	public void createFileFromTokens( String strFileName, Collection colTokens,
										String strTokenPrepend, String strTokenPospend )
	throws IOException
	{
		FileOutputStream out = new FileOutputStream(strFileName);
		try
		{
			Iterator itTokens = colTokens.iterator();
			while (itTokens.hasNext())
			{
				String strToken = itTokens.next().toString();
				// No separator is added beyond the pre and post texts, so strTokenPospend usually
				// carries the line break.
				out.write(strTokenPrepend.getBytes());
				out.write(strToken.getBytes());
				out.write(strTokenPospend.getBytes());
			}
		}
		finally
		{
			out.close();
		}
	}
	
	public void appendFileFromTokens( String strFileName, Collection colTokens,
										String strTokenPrepend, String strTokenPospend )
	throws IOException
	{
		// Opens in append mode so existing content is kept.
		FileOutputStream out = new FileOutputStream(strFileName, true);
		try
		{
			Iterator itTokens = colTokens.iterator();
			while (itTokens.hasNext())
			{
				String strToken = itTokens.next().toString();
				out.write(strTokenPrepend.getBytes());
				out.write(strToken.getBytes());
				out.write(strTokenPospend.getBytes());
			}
		}
		finally
		{
			out.close();
		}
	}
	
	public void createSortedHierarchyFileFromTokenMap( String strFileName, Map mapValues,
										String strTokenPrepend, String strTokenPospend,
										StringOperations strOp )
	throws IOException
	{
		FileOutputStream out = new FileOutputStream(strFileName);
		try
		{
			// Roots are written in the order given by strOp.sort; a Map value recurses at level 1,
			// a List value is written at level 1, and any other value goes on one tab-indented
			// line.
			Iterator itRoots = strOp.sort(mapValues.keySet()).iterator();
			while (itRoots.hasNext())
			{
				Object oRoot = itRoots.next();
				String strRoot = oRoot.toString();
				Object oValue = mapValues.get(oRoot);
				out.write(strTokenPrepend.getBytes());
				out.write(strRoot.getBytes());
				out.write("\n".getBytes());
				if (oValue != null)
				{
					if ( oValue instanceof Map )
					{
						doWriteSortedHierarchy(out, (Map)oValue, 1, strOp);
					}
					else if ( oValue instanceof List )
					{
						doWriteSortedList(out, (List)oValue, 1, strOp);
					}
					else
					{
						out.write( new StringBuffer().append("\t").append(oValue.toString()).append("\n").toString().getBytes() );
					}
				}
				out.write(strTokenPospend.getBytes());
			}
		}
		finally
		{
			out.close();
		}
	}
	
	public void doWriteSortedHierarchy( OutputStream out, Map mapValues, int level,
										StringOperations strOp )
	throws IOException
	{
		String strLevel = "";
		for ( int i = 0; i < level; i++ )
		{
			// Builds the indentation as one tab per level; level 2 gives two tabs.
			strLevel = new StringBuffer().append(strLevel).append("\t").toString();
		}
		// Children are written one level deeper than the keys of this map.
		level++;
		
		Iterator itRoots = strOp.sort(mapValues.keySet()).iterator();
		while (itRoots.hasNext())
		{
			Object oRoot = itRoots.next();
			String strRoot = oRoot.toString();
			Object oValue = mapValues.get(oRoot);
			out.write(new StringBuffer().append(strLevel).append(strRoot).append("\n").toString().getBytes());
			if (oValue != null)
			{
				if ( oValue instanceof Map )
				{
					doWriteSortedHierarchy(out, (Map)oValue, level, strOp);
				}
				else if ( oValue instanceof List )
				{
					doWriteSortedList(out, (List)oValue, level, strOp);
				}
				else
				{
					out.write( new StringBuffer().append(strLevel).append("\t").append(oValue.toString()).append("\n").toString().getBytes() );
				}
			}
		}
	}
	
	public void doWriteSortedList( OutputStream out, List listValues,
									int level, StringOperations strOp )
	throws IOException
	{
		String strLevel = "";
		for ( int i = 0; i < level; i++ )
		{
			strLevel = new StringBuffer().append(strLevel).append("\t").toString();
		}
		// The increment has no effect since the list is not nested further.
		level++;
		
		Iterator itRoots = strOp.sort(listValues).iterator();
		while (itRoots.hasNext())
		{
			String strRoot = itRoots.next().toString();
			out.write(new StringBuffer().append(strLevel).append(strRoot).append("\n").toString().getBytes());
		}
	}
	
	public void createFile( String strFileName, String strContent )
	throws IOException
	{
		FileOutputStream out = new FileOutputStream(strFileName);
		try
		{
			out.write(strContent.getBytes());
		}
		finally
		{
			out.close();
		}
	}
	
	/**
	 * Divide o arquivo especificado em varios outros de tamanho fixo (exceto por eventual o ultimo).
	 * @param strInputFileName Nome do arquivo de origem.
	 * @param strOutputFileNameBase Nome base dos arquivos gerados. A seguir e colocado um contador sequencial.
	 * @param strOutputFileNameExt Extensao dos arquivos gerados.
	 * @param fileSizeKB Cada arquivo gerado tera esse tamanho maximo em bytes.
	 * @see #mergeFiles(String, String, String, int)
	 */
	public void splitFile( String strInputFileName, String strOutputFileNameBase, String strOutputFileNameExt, int fileSizeKB)
	throws IOException
	{
		FileChannel from = (new RandomAccessFile(strInputFileName, "r")).getChannel();
		FileChannel to = null;
		try
		{
			long fileFromPointer = 0l;
			int flCounterNumber = 0;
			// Despite the name, fileSizeKB is a byte count; FileSplitter multiplies by 1024 before
			// calling.
			int fileCapacityLeft = fileSizeKB;
			to = (new RandomAccessFile(new StringBuffer().append(strOutputFileNameBase).append(flCounterNumber).append(strOutputFileNameExt).toString(), "rw")).getChannel().truncate(0);
			// transferTo may move fewer bytes than requested, so the loop keeps a separate
			// position and remaining capacity for each part.
			long nread = from.transferTo(fileFromPointer, fileSizeKB, to);
			fileFromPointer += nread;
			while (nread > 0)
			{
				fileCapacityLeft -= nread;
				// A new part is opened only once the current one is full and input is left.
				if ( fileCapacityLeft <= 0 )
				{
					to.close();
					if ( fileFromPointer >= from.size() ) break;
					to = (new RandomAccessFile(new StringBuffer().append(strOutputFileNameBase).append(++flCounterNumber).append(strOutputFileNameExt).toString(), "rw")).getChannel().truncate(0);
					System.err.println("fileCapacityLeft: "+fileCapacityLeft);
					fileCapacityLeft = fileSizeKB;
				}
				else
				{
					System.err.println("left(?): "+fileCapacityLeft);
				}
				nread = from.transferTo(fileFromPointer, fileSizeKB, to);
				fileFromPointer += nread;
			}
			to.close();
			from.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
		}
	}
	
	/**
	 * Une M arquivos em um so.
	 * @param strInputFileNameBase Nome base dos arquivos a serem agrupados.
	 * @param strInputFileNameExt Extensao dos arquivos a serem agrupados.
	 * @param strOutputFileName Nome do arquivo resultado do agrupamento.
	 * @param countFiles Quantidade de arquivos dos grupo (em sequencia começando em 0).
	 * @see #splitFile(String, String, String, int)
	 */
	public void mergeFiles( String strInputFileNameBase, String strInputFileNameExt, String strOutputFileName, int countFiles)
	throws IOException
	{
		FileChannel to = (new RandomAccessFile(strOutputFileName, "rw")).getChannel().truncate(0);
		FileChannel from = null;
		try
		{
			// Chunk size for each transferTo call, not a limit on the part size.
			int fileSizeKB = 65536;
			// Parts are read in numbered order from 0 to countFiles-1, matching the names
			// splitFile produces.
			for (int i=0; i<countFiles; i++)
			{
				long fileFromPointer = 0l;
				from = (new RandomAccessFile(new StringBuffer().append(strInputFileNameBase).append(i).append(strInputFileNameExt).toString(), "r")).getChannel();
				long nread = from.transferTo(fileFromPointer, fileSizeKB, to);
				fileFromPointer += nread;
				while (nread > 0)
				{
					nread = from.transferTo(fileFromPointer, fileSizeKB, to);
					fileFromPointer += nread;
				}
				from.close();
			}
			to.close();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			throw e;
		}
	}
}
