package br.com.r4j.commons.file;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class FileSystem {

	// **************************************************************************************
	// static fields

	private static Log log = LogFactory.getLog (FileSystem.class.getName());

	/**
	 * These filters hold no state, so one shared instance of each serves every listing in this
	 * class.
	 */
	public static DirAcceptor clsDirAcceptor = new DirAcceptor ();
	public static FileAcceptor clsFileAcceptor = new FileAcceptor ();
	public static AllAcceptor clsAllAcceptor = new AllAcceptor ();
	
	// **************************************************************************************
	// constructor

	private FileSystem() {
	}

	// **************************************************************************************
	// getSubDirs
	/**
	 * Obtem todos os sub-diretorios do diretorio informado
	 * 
	 * @param root
	 */
	public static File[] getSubDirs(File root) {
		return root.listFiles(clsDirAcceptor);
	}

	// **************************************************************************************
	// getFiles

	/**
	 * Obtem todos os arquivos do diretorio informado
	 * 
	 * @param root
	 * @param searchSubDirs
	 */
	public static File[] getFiles(File root, boolean searchSubDirs) {
		return getFiles(root, clsFileAcceptor, searchSubDirs);
	}

	/**
	 * Obtem o primeiro arquivo do diretorio informado
	 * 
	 * @param root
	 */
	public static File getFirstFile(File root) {
	
		File[] arrayFile = getFiles(root, clsFileAcceptor, false);
	
		// listFiles gives files in no set order, so "first" is whichever file the platform lists
		// first.
		if (arrayFile.length > 0)
			return arrayFile[0];

		return null;
	}

	/**
	 * Obtem os arquivos do diretorio informado cujo nome atende a expressao regular
	 * 
	 * @param root
	 * @param anExpReg
	 * @param searchSubDirs
	 */
	public static File[] getFiles(File root, String anExpReg,
			boolean searchSubDirs) {
		return getFiles(root, new FileExpRegAcceptor(anExpReg), searchSubDirs);
	}

	/**
	 * 
	 * Procura arquivos com base em um filtro
	 * com a opção de restringir a profundidade da busca com algum critério
	 * 
	 * @param root
	 * @param flFilter
	 * @param dirAccessorCtrl
	 * @param searchSubDirs
	 */
	public static File[] getFiles(File root, FileFilter flFilter, DirectoryAccessorController dirAccessorCtrl, boolean searchSubDirs) {
	
		if (searchSubDirs) {
	
			// Initialize container component
			ArrayList listArrayFiles = new ArrayList(50);
			ArrayList listArrayDirs = new ArrayList(50);
			
			// Set filter directory on containers
			File [] arrayFilesTmp = root.listFiles(flFilter);
			// totalSize counts every file kept, so the result array can be sized exactly before it
			// is filled.
			int totalSize = arrayFilesTmp.length;
			listArrayFiles.add(arrayFilesTmp);
			listArrayDirs.add(root.listFiles(clsDirAcceptor));
			
			// Search file recursively
			while (listArrayDirs.size() > 0) {
	
				// Directory arrays are taken from the front of the list, so the search goes
				// breadth-first, one level at a time.
				File [] arrayDirsTmp = (File [])listArrayDirs.remove(0);
				for (int i=-1; ++i < arrayDirsTmp.length; ) {
					
					// Whether this directory's files are kept, and whether it is searched further,
					// are decided separately by the controller.
					if (dirAccessorCtrl.returnDirectoryContent(arrayDirsTmp[i])) {
						arrayFilesTmp = arrayDirsTmp[i].listFiles(flFilter);
						totalSize += arrayFilesTmp.length;
						listArrayFiles.add(arrayFilesTmp);
					}
					// Only directories the controller approves are queued, so it limits how deep
					// the search goes.
					if (dirAccessorCtrl.searchForSubdirectories(arrayDirsTmp[i])) {
						listArrayDirs.add(arrayDirsTmp[i].listFiles(clsDirAcceptor));
					}				
				}
			}
			
			// Load result
			File [] arrayDirsTmp = new File[totalSize];
			Iterator it = listArrayFiles.iterator();
			int offset = 0;
			while (it.hasNext()) {
				arrayFilesTmp = (File [])it.next();
				for (int i=-1; ++i < arrayFilesTmp.length; ) {
					arrayDirsTmp[offset++] = arrayFilesTmp[i];
				}
			}
			return arrayDirsTmp;
		}
		return root.listFiles(flFilter);
	}

	// **********************************************************************
	// filtering file in directories
	public static File [] getFilesStartingWith(String strPath) {
		
		File dir = null;

		strPath = strPath.replace('\\', '/');
		
		// Backslashes are turned into slashes first, so both separators split the text into a
		// directory part and a name prefix.
		int idxPath = strPath.lastIndexOf("/");
		if (idxPath == -1) {
			// With no separator, the whole text is a prefix searched for in the current directory.
			dir = new File(".");
		} else {
			dir = new File(strPath.substring(0, idxPath));
			strPath = strPath.substring(idxPath+1);
		}
		
		// getCanonicalPath may throw. Its failure only skips the debug line.
		try {				
			log.debug("getFilesStartingWith::dir: " + dir.getCanonicalPath() );
		} catch (Exception e) {}
		
		log.debug("getFilesStartingWith::strPath: " + strPath );
		
		return FileSystem.getFiles(dir, new NameStartsWithAcceptor(strPath), false);
	}

	// **********************************************************************
	// filtering file in directories (variation)
	public static File[] getFiles(File root, FileFilter flFilter,
			boolean searchSubDirs) {

		if (searchSubDirs) {

			// Initialize container component
			ArrayList listArrayFiles = new ArrayList();
			ArrayList listArrayDirs = new ArrayList();

			// Set filter directory on containers
			File[] arrayFilesTmp = root.listFiles(flFilter);
			int totalSize = 0;
			// listFiles gives null when root is not a readable directory. That case is skipped
			// here, leaving an empty result.
			if (arrayFilesTmp != null) {
				totalSize = arrayFilesTmp.length;
				listArrayFiles.add(arrayFilesTmp);
			}

			File[] arrayDirsTmp = root.listFiles(clsDirAcceptor);
			if (arrayDirsTmp != null) {
				listArrayDirs.add(arrayDirsTmp);
			}

			// Search file recursively
			while (listArrayDirs.size() > 0) {

				arrayDirsTmp = (File[]) listArrayDirs.remove(0);
				for (int i = -1; ++i < arrayDirsTmp.length;) {

					// A null listing for a subdirectory is skipped and does not count towards
					// totalSize.
					arrayFilesTmp = arrayDirsTmp[i].listFiles(flFilter);
					if (arrayFilesTmp != null) {
						totalSize += arrayFilesTmp.length;
						listArrayFiles.add(arrayFilesTmp);
					}
					// A null subdirectory listing is skipped, like the root listing.
					File[] arraySubDirsTmp = arrayDirsTmp[i].listFiles(clsDirAcceptor);
					if (arraySubDirsTmp != null) {
						listArrayDirs.add(arraySubDirsTmp);
					}
				}
			}

			// Load result
			arrayDirsTmp = new File[totalSize];
			Iterator it = listArrayFiles.iterator();
			int offset = 0;
			while (it.hasNext()) {
				arrayFilesTmp = (File[]) it.next();
				for (int i = -1; ++i < arrayFilesTmp.length;) {
					arrayDirsTmp[offset++] = arrayFilesTmp[i];
				}
			}
			return arrayDirsTmp;
		}
		return root.listFiles(flFilter);
	}

	
	/**
	 * Get the list of sub-directories of the given root directory that contains
	 * the given filename pattern.
	 * 
	 * @param root
	 * @param anExpReg
	 * @param computeRoot
	 */
	public static File[] getSubDirsWithGivenFiles(File root, String anExpReg,
			boolean computeRoot) {

		// Initialize containers
		ArrayList listArrayRetDirs = new ArrayList(50);
		ArrayList listArrayDirs = new ArrayList(50);
		FileExpRegAcceptor expRegFileFilter = new FileExpRegAcceptor(anExpReg);

		// Initialize root element
		if (computeRoot) {
			// With computeRoot true, root itself is tested as a candidate. Otherwise only its
			// subdirectories, at any depth, are tested.
			File [] arrayFlTmp = new File[1];
			arrayFlTmp[0] = root;
			listArrayDirs.add(arrayFlTmp);
		} else {
			listArrayDirs.add(root.listFiles(clsDirAcceptor));
		}

		// Iterate with files
		while (listArrayDirs.size() > 0) {

			File[] arrayDirsTmp = (File[]) listArrayDirs.remove(0);
			if (arrayDirsTmp == null)
				continue;
			for (int i = -1; ++i < arrayDirsTmp.length;) {

				File[] arrayFlsTmp = arrayDirsTmp[i]
						.listFiles((FileFilter) expRegFileFilter);
				// A directory counts only if it directly holds a matching file, not a directory.
				// Matches found deeper in the tree do not count.
				if ((arrayFlsTmp != null) && (arrayFlsTmp.length > 0)) {
					listArrayRetDirs.add(arrayDirsTmp[i]);
				}
				listArrayDirs.add(arrayDirsTmp[i].listFiles(clsDirAcceptor));
			}
		}

		// Return the list of "found" directories
		File[] arrayDirsTmp = new File[listArrayRetDirs.size()];
		Iterator it = listArrayRetDirs.iterator();
		int offset = 0;
		while (it.hasNext()) {
			arrayDirsTmp[offset++] = (File) it.next();
		}
		return arrayDirsTmp;
	}

	// **************************************************************************************
	// getSubDirs
	/**
	 * Obtem todos os sub-diretorios do diretorio informado
	 * 
	 * @param root
	 * @param recursive
	 */
	public static File[] getSubDirs(File root, boolean recursive) {
	
		if (recursive) {
	
			// Initialize containers
			ArrayList listArrayRetDirs = new ArrayList(50);
			ArrayList listArrayDirs = new ArrayList(50);
			
			// Initialize root element
			File [] arrayFilesTmp = root.listFiles(clsDirAcceptor);
			// The first level of subdirectories is both part of the result and the first batch to
			// search.
			int totalSize = arrayFilesTmp.length;
			listArrayRetDirs.add(arrayFilesTmp);
			listArrayDirs.add(arrayFilesTmp);
	
			// Search file recursively
			while (listArrayDirs.size() > 0) {
	
				File [] arrayDirsTmp = (File [])listArrayDirs.remove(0);
				for (int i=-1; ++i < arrayDirsTmp.length; ) {
	
					arrayFilesTmp = arrayDirsTmp[i].listFiles(clsDirAcceptor);
					totalSize += arrayFilesTmp.length;
					listArrayRetDirs.add(arrayFilesTmp);
					// Each level found is added to the result and also queued, so the walk goes
					// down the whole tree breadth-first.
					listArrayDirs.add(arrayFilesTmp);
				}
			}
			
			// Return diretories found
			File [] arrayDirsTmp = new File[totalSize];
			Iterator it = listArrayRetDirs.iterator();
			int offset = 0;
			while (it.hasNext()) {
				arrayFilesTmp = (File [])it.next();
				for (int i=-1; ++i < arrayFilesTmp.length; ) {
					arrayDirsTmp[offset++] = arrayFilesTmp[i];
				}
			}	
			return arrayDirsTmp;
		}
		return root.listFiles(clsDirAcceptor);
	}
	

	// **************************************************************************************
	// createFile
	/**
	 * Cria um novo arquivo se ele não existir, criando o diretório pai se necessário.
	 * 
	 * @param aFile
	 */
	public static File createFile(File aFile)
		throws IOException {

		// An existing file, or a directory, is returned as it is without being checked.
		if (aFile.exists())
			return aFile;

		// The absolute form is used so that a relative name with no directory still has a parent.
		File parentFile = aFile.getAbsoluteFile().getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		if (aFile.createNewFile())
			return aFile;

		throw new IOException("Arquivo " + aFile.getAbsolutePath() + " não pode ser criado.");

	}

	// **************************************************************************************
	// createFile
	/**
	 * Cria um novo arquivo se ele não existir, criando o diretório pai se necessário.
	 * 
	 * @param aFileName
	 */
	public static File createFile(String aFileName)
		throws IOException {

		File aFile = new File(aFileName);
		
		if (aFile.exists())
			return aFile;

		File parentFile = aFile.getAbsoluteFile().getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		if (aFile.createNewFile())
			return aFile;

		throw new IOException("Arquivo " + aFile.getAbsolutePath() + " não pode ser criado.");

	}

	// **************************************************************************************
	// createNewFile
	/**
	 * Cria um novo arquivo, criando o diretório pai se necessário. Deleta o arquivo se ele já existir.
	 * 
	 * @param aFileName
	 */
	public static File createNewFile(String aFileName)
		throws IOException {

		File aFile = new File(aFileName);

		// Any existing file is deleted before creating, so the result is always empty. The result
		// of delete is not checked, so a failed delete shows up as the IOException below.
		if (aFile.exists()) {
			aFile.delete();
		}

		File parentFile = aFile.getAbsoluteFile().getParentFile();
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		if (aFile.createNewFile())
			return aFile;

		throw new IOException("Arquivo " + aFile.getAbsolutePath() + " não pode ser criado.");

	}

	// **************************************************************************************
	// createNewFile
	/**
	 * Cria um novo arquivo, criando o diretório pai se necessário. Deleta o arquivo se ele já existir.
	 * 
	 * @param aFile
	 */
	public static File createNewFile(File aFile)
		throws IOException {

		// The parent is worked out before the delete, but it depends only on the path.
		File parentFile = aFile.getAbsoluteFile().getParentFile();

		if (aFile.exists()) {
			aFile.delete();
		}

		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		if (aFile.createNewFile())
			return aFile;

		throw new IOException("Arquivo " + aFile.getAbsolutePath() + " não pode ser criado.");

	}

	// **************************************************************************************
	// write
	/**
	 * Escreve no arquivo destino a string passada.
	 * Caso o arquivo não exista, o arquivo é criado.
	 * 
	 * @param aFlDst
	 * @param strContent
	 */
	public static void write(File aFlDst, String strContent)
	throws IOException {
	
		if (!aFlDst.exists()) {
			// A missing target is created first. An existing one is overwritten, not appended to,
			// when the stream opens.
			aFlDst = createNewFile(aFlDst);
		}

		// The checks come in this order so that a directory is reported before a permission
		// problem.
		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite()) 
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " não pode ser escrito.");
			
		FileOutputStream fDstStrm = null;
		
		try {
			fDstStrm = new FileOutputStream(aFlDst);
			// getBytes() with no argument uses the platform's default charset.
			byte	[] arrayBuffer = strContent.getBytes();
			fDstStrm.write(arrayBuffer, 0, arrayBuffer.length);
		} finally {
			if (fDstStrm != null) fDstStrm.close();
		}
	}

	// **************************************************************************************
	// write
	/**
	 * Escreve no arquivo destino o conteúdo do stream passado.
	 * Caso o arquivo não exista, o arquivo é criado.
	 * 
	 * @param aFlDst
	 * @param inStrmSrc
	 */
	public static void write(File aFlDst, InputStream inStrmSrc)
	throws IOException {
	
		if (!aFlDst.exists()) {
			aFlDst = createNewFile(aFlDst);
		}

		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite())
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " não pode ser escrito.");
		
		FileOutputStream fDstStrm = null; 
		
		try {
			
			fDstStrm = new FileOutputStream(aFlDst);
	
			// A fixed buffer is reused for each read until the end of the stream.
			byte	[] arrayBuffer = new byte[1024];
			int size = 0;
			while ((size = inStrmSrc.read(arrayBuffer)) != -1) {
				fDstStrm.write(arrayBuffer, 0, size);
			}
		} finally {
			if (fDstStrm != null) fDstStrm.close();
		}
	}
	
	// **************************************************************************************
	// write
	/**
	 * Escreve no stream a string passada.
	 * 
	 * @param fDstStrm
	 * @param strContent
	 */
	public static void write(FileOutputStream fDstStrm, String strContent)
	throws IOException {
	
		try {
			byte	[] arrayBuffer = strContent.getBytes();
			fDstStrm.write(arrayBuffer, 0, arrayBuffer.length);
		} catch (Throwable e) {
			// The exception is rethrown unchanged. The stream is left open for the caller.
			throw e;
		} 
	}
	
	// **************************************************************************************
	// write
	/**
	 * Escreve no arquivo destino a string passada com a codificação desejada.
	 * Caso o arquivo não exista, o arquivo é criado.
	 * 
	 * Valores usuais: "US-ASCII", "UTF-8", "ISO-8859-1"
	 * 
	 * @param aFlDst
	 * @param strContent
	 * @param strEncode
	 */
	public static void write(File aFlDst, String strContent, String strEncode) 
	throws IOException {
	
		if (!aFlDst.exists()) {
			aFlDst = createNewFile(aFlDst);
		}

		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite()) 
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " não pode ser escrito.");
		
		FileOutputStream fDstStrm = null;
		
		try {
			fDstStrm = new FileOutputStream(aFlDst);		
			write(fDstStrm, strContent, strEncode);
		} finally {
			if (fDstStrm != null) fDstStrm.close();
		}
	}
	
	// **************************************************************************************
	// write
	/**
	 * Escreve no stream a string passada com a codificação desejada.
	 * O stream é fechado ao final.
	 * 
	 * Valores usuais: "US-ASCII", "UTF-8", "ISO-8859-1"
	 * 
	 * @param fDstStrm
	 * @param strContent
	 * @param strEncode
	 */
	public static void write(FileOutputStream fDstStrm, String strContent, String strEncode) 
	throws IOException {

		Writer outWriter = null;
		
		try {
			// Closing the writer also closes fDstStrm, so callers must not use the stream again.
			outWriter = new BufferedWriter(new OutputStreamWriter(fDstStrm, strEncode));
			outWriter.write(strContent, 0, strContent.length());
		} finally {
			// close flushes the BufferedWriter. Without it, buffered chars would never reach the
			// stream.
			if (outWriter != null) outWriter.close();
		}
	}
	
	// **************************************************************************************
	// append
	/**
	 * Acrescenta ao final do arquivo destino a string passada.
	 * Caso o arquivo não exista, o arquivo é criado.
	 * 
	 * @param aFlDst
	 * @param strContent
	 */
	public static void append(File aFlDst, String strContent) 
	throws IOException {
		
		if (!aFlDst.exists()) {
			aFlDst = createNewFile(aFlDst);
		}

		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite()) 
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " não pode ser escrito.");
	
		FileOutputStream fDstStrm = null;
		
		try {
			// Opening with append true keeps the existing content and writes after it.
			fDstStrm = new FileOutputStream(aFlDst, true);		
			byte	[] arrayBuffer = strContent.getBytes();
			fDstStrm.write(arrayBuffer, 0, arrayBuffer.length);
		} finally {
			if (fDstStrm != null) fDstStrm.close();
		}
	}
	
	// **************************************************************************************
	// append
	/**
	 * Acrescenta ao final do arquivo destino o conteúdo do stream passado.
	 * Caso o arquivo não exista, o arquivo é criado.
	 * 
	 * @param aFlDst
	 * @param inputContent
	 */
	public static void append(File aFlDst, InputStream inputContent) 
	throws IOException {
		
		if (!aFlDst.exists()) {
			aFlDst = createNewFile(aFlDst);
		}

		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite()) 
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " não pode ser escrito.");
	
		FileOutputStream fDstStrm = null; 
		
		try {
	
			fDstStrm = new FileOutputStream(aFlDst, true);
	
			byte	[] arrayBuffer = new byte[1024];
			int size = 0;
			while ((size = inputContent.read(arrayBuffer)) != -1) {
				fDstStrm.write(arrayBuffer, 0, size);
			}		
		} finally {
			if (fDstStrm != null) fDstStrm.close();
		}
	}
	
	// **************************************************************************************
	// read
	/**
	 * Lê o arquivo e retorna uma string contendo o seu conteúdo.
	 * Assume que a codificação é a padrão da plataforma em uso.
	 * 
	 * @param aFlSrc
	 */
	public static String read(File aFlSrc)
	throws IOException {
		
		String strReturn = null;
		
		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException("Arquivo fonte " + aFlSrc.getAbsolutePath() + " não existe ou não pode ser lido.");

		FileInputStream fSrcStrm = null;
		StringBuffer sb = new StringBuffer();
		
		try {
			
			fSrcStrm = new FileInputStream(aFlSrc);

			// The buffer is sized from available() once, and each String is built from the whole
			// buffer with the default charset.
			byte	[] arrayBuffer = new byte[fSrcStrm.available()];
			int size = 0;
			while (fSrcStrm.available() > 0) {
				size = fSrcStrm.read(arrayBuffer);
				sb.append(new String(arrayBuffer));
			}
			strReturn = sb.toString();
		} finally {
			if (fSrcStrm != null) fSrcStrm.close();
		}
		return strReturn;
	}

	// **************************************************************************************
	// read
	/**
	 * Le o arquivo e retorna uma string contendo o seu
	 * conteúdo. A criação da String é feita com a codificação especificada.
	 * 
	 * Valores usuais: "US-ASCII", "UTF-8", "ISO-8859-1"
	 * 
	 * @param aFlSrc
	 * @param strEncode
	 */
	public static String read(File aFlSrc, String strEncode)
	throws IOException {
		
		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException("Arquivo fonte " + aFlSrc.getAbsolutePath() + " não existe ou não pode ser lido.");

		FileInputStream fSrcStrm = null;

		try {			
			fSrcStrm = new FileInputStream(aFlSrc);		
			// The inner read closes the stream too. The second close here is then a harmless
			// repeat.
			return FileSystem.read(fSrcStrm, strEncode);
		} finally {
			if (fSrcStrm != null) fSrcStrm.close();
		}
	}
	
	// **************************************************************************************
	// read
	/**
	 * Le o stream e retorna uma string contendo o seu
	 * conteúdo. A criação da String é feita com a codificação especificada.
	 * O stream é fechado ao final.
	 * 
	 * Valores usuais: "US-ASCII", "UTF-8", "ISO-8859-1"
	 * 
	 * @param fSrcStrm
	 * @param strEncode
	 */
	public static String read(FileInputStream fSrcStrm, String strEncode)
		throws IOException {
		
		StringBuffer sb = new StringBuffer();
		Reader inReader = null;

		try {
			
			inReader = new BufferedReader(new InputStreamReader(fSrcStrm, strEncode));			
			// Reads come in 1024-char chunks until read returns -1, so the whole stream is decoded
			// with the given charset.
			char	[] arrayBuffer = new char[1024];
			int size = 0;
			
			size = inReader.read(arrayBuffer, 0, 1024);
				
			while (size !=  -1) {
				sb.append(arrayBuffer,0,size);
				size = inReader.read(arrayBuffer, 0, 1024);
			}			
		} finally {
			if (inReader != null) inReader.close();
		}
		return sb.toString();
	}

	// **************************************************************************************
	// read
	/**
	 * Le o trecho do arquivo que começa em "from" e termina em "to" (inclusive),
	 * usando a codificação UTF-8.
	 * 
	 * @param aFlSrc
	 * @param from
	 * @param to
	 */
	public static String read(File aFlSrc, String from, String to)
	throws IOException {
		// The encoding name is fixed as "utf-8".
		return FileSystem.read(aFlSrc, "utf-8", from, to);
	}

	// **************************************************************************************
	// read
	/**
	 * Le o trecho do arquivo que começa em "from" e termina em "to" (inclusive),
	 * usando a codificação especificada.
	 * 
	 * @param aFlSrc
	 * @param strEncode
	 * @param from
	 * @param to
	 */
	public static String read(File aFlSrc, String strEncode, String from, String to)
	throws IOException {
		
		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException("Arquivo fonte " + aFlSrc.getAbsolutePath() + " não existe ou não pode ser lido.");

		FileInputStream fSrcStrm = null;

		try {			
			fSrcStrm = new FileInputStream(aFlSrc);		
			return FileSystem.read(fSrcStrm, strEncode, from, to);
		} finally {
			if (fSrcStrm != null) fSrcStrm.close();
		}
	}

	// **************************************************************************************
	// read
	/**
	 * Le o trecho do stream que começa em "from" e termina em "to" (inclusive).
	 * Caso "to" não seja encontrado, retorna o conteúdo a partir de "from";
	 * caso "from" não seja encontrado, retorna uma string vazia.
	 * O stream é fechado ao final.
	 * 
	 * @param fSrcStrm
	 * @param strEncode
	 * @param from
	 * @param to
	 */
	public static String read(FileInputStream fSrcStrm, String strEncode, String from, String to)
		throws IOException {

		StringBuffer sb = new StringBuffer();
		String strReturn = null;
		Reader inReader = null;

		// chars kept from the previous read so that a "from" split between two reads is still found
		int bufferOffset = from.length() + to.length();
		int readingStep = 10240;
		boolean bStartReading = false;

		try {

			inReader = new BufferedReader(new InputStreamReader(fSrcStrm, strEncode));
			char	[] arrayBuffer = new char[readingStep + bufferOffset];
			// The first read has no carry-over yet, so it may fill the whole buffer.
			int size = inReader.read(arrayBuffer, 0, readingStep + bufferOffset);

			while (size != -1) {

				if (bStartReading) {
					sb.append(arrayBuffer, bufferOffset, size - bufferOffset);
				} else {
					String str = new String(arrayBuffer, 0, size);
					int idx = str.indexOf(from);
					if (idx != -1) {
						bStartReading = true;
						// Once "from" is found the carry-over is switched off. Each later read
						// then starts at index 0, and line 841 appends the whole read.
						bufferOffset = 0;
						// Everything from the start of "from" to the end of this read is kept. The
						// text before it is dropped.
						sb.append(str.substring(idx));
					}
				}

				if (bStartReading) {
					// The search for "to" covers everything collected so far, so a "to" split
					// across two reads is still found. Only the first occurrence counts, and it
					// may lie inside the text that matched "from".
					int idxEnd = sb.indexOf(to);
					if (idxEnd != -1) {
						// The end index includes "to" itself. Reading goes on until end of stream
						// even after a match, and the result is then cut at the first "to" that
						// was found.
						strReturn = sb.substring(0, idxEnd + to.length());
					}
				}

				// Before "from" is found, the last bufferOffset chars of this read are moved to
				// the front of the buffer. The next read fills in after them, so the overlap is
				// searched again. For example, with from "<a>" and to "</a>", 7 chars are carried
				// and each later read adds up to 10240 more.
				if (bufferOffset > 0 && size - bufferOffset >= 0) {
					System.arraycopy(arrayBuffer, size - bufferOffset, arrayBuffer, 0, bufferOffset);
				}

				// This read fills the buffer after the carried chars. The returned count is
				// shifted by bufferOffset so that size always means valid chars from index 0.
				size = inReader.read(arrayBuffer, bufferOffset, readingStep);
				if (size != -1) {
					size += bufferOffset;
				}
			}
		} finally {
			if (inReader != null) inReader.close();
		}

		// If "to" never matched, the text from "from" onward is returned. If "from" never matched,
		// the buffer stayed empty and "" is returned.
		if (strReturn == null)
			return sb.toString();

		return strReturn;
	}

	// **************************************************************************************
	// createNewDir
	/**
	 * Cria um novo diretório. Deleta o arquivo se ele já existir.
	 * 
	 * @param aFile
	 */
	public static File createNewDir(File aFile)
		throws IOException {

		File parentFile = aFile.getAbsoluteFile().getParentFile();

		// An existing file or empty directory of this name is removed first. A non-empty directory
		// fails to delete, and then mkdir fails too.
		if (aFile.exists()) {
			aFile.delete();
		}

		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}

		// mkdir, not mkdirs, is used because the parent was already made just above.
		if (aFile.mkdir())
			return aFile;

		throw new IOException("Arquivo " + aFile.getAbsolutePath() + " não pode ser criado.");
	}

	// **************************************************************************************
	// copy
	/**
	 * Copia o arquivo fonte para o arquivo destino.
	 * O arquivo fonte must exist.
	 * O arquivo destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 */
	public static void copy(String aFlSrc, String aFlDst)
		throws IOException {
		copy(new File(aFlSrc), new File(aFlDst));
	}		
	
	// **************************************************************************************
	// copy
	/**
	 * Copia o arquivo fonte para o arquivo destino.
	 * O arquivo fonte must exist.
	 * O arquivo destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 */
	public static void copy(File aFlSrc, File aFlDst)
		throws IOException {

		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException(
				"Arquivo fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		if (!aFlDst.exists()) {
			aFlDst = createNewFile(aFlDst);
		}

		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite()) 
			throw new IOException("Arquivo destino " + aFlDst.getAbsolutePath() + " não pode ser sobreescrito.");
			
		FileInputStream fSrcStrm = null; FileOutputStream fDstStrm = null;
		
		try {
			
			fSrcStrm = new FileInputStream(aFlSrc);
			fDstStrm = new FileOutputStream(aFlDst);

			// The copy reads until available() reports 0, so it copies what a file stream reports
			// as remaining.
			byte	[] arrayBuffer = new byte[fSrcStrm.available()];
			int size = 0;
			while (fSrcStrm.available() > 0) {
				size = fSrcStrm.read(arrayBuffer);
				fDstStrm.write(arrayBuffer, 0, size);
			}		
		} finally {
			// Both streams are closed in finally, the source first. A failure while closing the
			// source skips closing the destination.
			if (fSrcStrm != null) fSrcStrm.close();
			if (fDstStrm != null) fDstStrm.close();
		}		
	}
	
	// **************************************************************************************
	// copy
	/**
	 * Copia o conteúdo disponível do stream fonte para o stream destino.
	 * 
	 * @param fSrcStrm
	 * @param fDstStrm
	 */
	public static void copy(InputStream fSrcStrm, OutputStream fDstStrm)
		throws IOException {

		// Neither stream is closed here. Ownership stays with the caller.
		byte	[] arrayBuffer = new byte[fSrcStrm.available()];
		int size = 0;
		while (fSrcStrm.available() > 0) {
			size = fSrcStrm.read(arrayBuffer);
			fDstStrm.write(arrayBuffer, 0, size);
		}
	}
	
	// **************************************************************************************
	// copy
	/**
	 * Copia o arquivo fonte para o arquivo destino, escrevendo antes e depois
	 * do conteúdo as strings informadas (se não nulas).
	 * O arquivo fonte must exist.
	 * O arquivo destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 * @param strPrepend
	 * @param strAppend
	 */
	public static void copy(File aFlSrc, File aFlDst, String strPrepend, String strAppend) 
		throws IOException {
		// Strings are turned into bytes with the platform's default charset. A null stays null, so
		// nothing is written for it.
		copy(aFlSrc, aFlDst, strPrepend != null ? strPrepend.getBytes() : null, strAppend != null ? strAppend.getBytes() : null);
	}
	
	// **************************************************************************************
	// copy
	/**
	 * Copia o arquivo fonte para o arquivo destino, escrevendo antes e depois
	 * do conteúdo os bytes informados (se não nulos).
	 * O arquivo fonte must exist.
	 * O arquivo destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 * @param arrayPrepend
	 * @param arrayAppend
	 */
	public static void copy(File aFlSrc, File aFlDst, byte [] arrayPrepend, byte [] arrayAppend) 
	throws IOException {

		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException("Arquivo fonte " + aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		if (!aFlDst.exists()) {
			aFlDst = createNewFile(aFlDst);
		}

		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlSrc.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite()) 
			throw new IOException("Arquivo destino " + aFlSrc.getAbsolutePath() + " não existe.");
			
		FileInputStream fSrcStrm = null; 
		FileOutputStream fDstStrm = null;
		
		try {		
					
			fSrcStrm = new FileInputStream(aFlSrc);
			fDstStrm = new FileOutputStream(aFlDst);

			byte	[] arrayBuffer = new byte[fSrcStrm.available()];
			int size = 0;
			// The prepend bytes go first, then the source content, then the append bytes.
			if (arrayPrepend != null) fDstStrm.write(arrayPrepend, 0, arrayPrepend.length);
			while (fSrcStrm.available() > 0) {
				size = fSrcStrm.read(arrayBuffer);
				fDstStrm.write(arrayBuffer, 0, size);
			}		
			if (arrayAppend != null) fDstStrm.write(arrayAppend, 0, arrayAppend.length);
			
		} finally {
			if (fSrcStrm != null) fSrcStrm.close();
			if (fDstStrm != null) fDstStrm.close();
		}
	}
	
	// **************************************************************************************
	// copyContent
	/**
	 * Copia o conteudo do diretório fonte para o diretório destino.
	 * O diretório fonte must exist.
	 * O diretório destino é criado se ele não existir, as sub pastas são criadas se necessário.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 * @param copySubDirs
	 */
	public static void copyContent(String aFlSrc, String aFlDst, boolean copySubDirs)
		throws IOException {
		copyContent(new File(aFlSrc), new File(aFlDst), copySubDirs);
	}		
	
	// **************************************************************************************
	// copyContent
	/**
	 * Copia o conteudo do diretório fonte para o diretório destino.
	 * O diretório fonte must exist.
	 * O diretório destino é criado se ele não existir, as sub pastas são criadas se necessário.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 * @param copySubDirs
	 */
	public static void copyContent(File aFlSrc, File aFlDst, boolean copySubDirs)
		throws IOException {

		System.out.println("begin copyDir");

		if ((!aFlSrc.exists()) || (!aFlSrc.isDirectory()))
			throw new IOException(
				"Diretório fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		// The destination directory is created if missing. An existing directory is reused and its
		// files are overwritten by name.
		if (!aFlDst.exists()) {
			aFlDst = createNewDir(aFlDst);
		}
		
		if (aFlDst.isFile())
			throw new IOException("Diretório destino " + aFlSrc.getAbsolutePath() + " é um arquivo.");

		File [] arrayFiles = aFlSrc.listFiles(clsFileAcceptor);

		System.out.println("begin after tests copyDir: arrayFiles.length = " + arrayFiles.length);
		for (int i=-1; ++i < arrayFiles.length; ) {

			System.out.println("arrayFiles[i] = " + arrayFiles[i].getAbsolutePath());
			
			// The copy keeps the source's file name inside the destination.
			File fTmp = new File(aFlDst, arrayFiles[i].getName());

			System.out.println("new File(aFlDst, arrayFiles[i].getName()) = " + fTmp.getAbsolutePath());
			
			copy(arrayFiles[i], fTmp);
		}
		
		if (copySubDirs) {
			
			File [] arrayDirs = aFlSrc.listFiles(clsDirAcceptor);
			
			for (int i=-1; ++i < arrayDirs.length; ) {
				// Each subdirectory is handed to copyDir, which makes a same-named folder inside
				// aFlDst and copies into it.
				copyDir(arrayDirs[i], aFlDst);
			}
		}
	}

	// **************************************************************************************
	// deleteAll
	/**
	 * 
	 * Deleta todos os arquivos e diretórios de uma pasta.
	 * 
	 * @param flDir
	 */
	public static boolean deleteAll(File flDir) {

		try {
			boolean bVal = true;
			ArrayList listDirs = new ArrayList();
			ArrayList listToRemove = new ArrayList();
			listDirs.add(flDir);

			while (listDirs.size() > 0) {

				// Taking from the end of the list makes this a depth-first walk. Entries that are
				// already empty, and plain files (listFiles gives null for them), are deleted as
				// soon as they come up.
				File dir = (File) listDirs.remove(listDirs.size() - 1);
				// An entry below flDir that is a symbolic link is not listed, so only the link
				// itself is deleted and its target is left alone.
				File[] arrayFiles = (dir != flDir && java.nio.file.Files.isSymbolicLink(dir.toPath())) ? null : dir.listFiles();

				// A null listing means the entry is not a readable directory or is a link, and it
				// is deleted the same as an empty one.
				if (arrayFiles == null || arrayFiles.length == 0) {
					boolean bDel = dir.delete();
					bVal &= bDel;					
					log.debug("FileSystem::deleteAll:[1]deleting " + dir.getCanonicalPath() + " --> " + bDel);
					continue;
				}
				// A directory that still has entries cannot be deleted yet. It is recorded in
				// discovery order and its children are queued for the walk.
				listToRemove.add(dir);

				for (int i = 0; i < arrayFiles.length; i++) {
					listDirs.add(arrayFiles[i]);
				}
			}

			// non-empty directories are removed last, deepest first
			for (int i = 0; i < listToRemove.size(); i++) {
				// The list is walked backwards, so every child directory, found after its parent,
				// is deleted before that parent.
				File dir = (File) listToRemove.get(listToRemove.size() - 1 - i);
				boolean bDel = dir.delete();
				bVal &= bDel;
				log.debug("FileSystem::deleteAll:[2]deleting " + dir.getCanonicalPath() + " --> " + bDel);
			}

			// Returns true only if every single delete succeeded. Any exception is logged and
			// gives false.
			return bVal;

		} catch (Exception e) {

			log.error("error", e);
			return false;
		}
	}

	// **************************************************************************************
	// deleteFilesFromDir
	/**
	 * Apaga todos os arquivos obedescendo ao filtro "aFilter" do diretório fonte.
	 * O diretório fonte must exist.
	 * Os subdiretórios de "aDirSrc" são percorridos dependendo do
	 * valor da variável "getSubDirs".
	 * 
	 * @param aDirSrc
	 * @param aFilter
	 * @param getSubDirs
	 */
	public static void deleteFilesFromDir(File aDirSrc, FileFilter aFilter, boolean getSubDirs)
		throws IOException {

		System.out.println("begin deleteFilesFromDir");

		if ((!aDirSrc.exists()) || (!aDirSrc.isDirectory()))
			throw new IOException(
				"Diretório fonte "
					+ aDirSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		ArrayList listDirs = new ArrayList();
		listDirs.add(aDirSrc);

		while (listDirs.size() > 0) {

			// Directories are taken from the end of the list, so the walk is depth-first. Only
			// matching entries are deleted, and the delete results are ignored.
			File dir = (File) listDirs.remove(listDirs.size() - 1);
			File[] arrayFiles = dir.listFiles(aFilter);

			System.out.println("deleteFilesFromDir::arrayFiles.length: " + arrayFiles.length);
			for (int i = 0; i < arrayFiles.length; i++) {
				arrayFiles[i].delete();
			}

			if (getSubDirs) {

				// Subdirectories are listed without the filter, so the walk goes down through them
				// even when they do not match.
				File[] arrayDirs = dir.listFiles(clsDirAcceptor);

				for (int i = 0; i < arrayDirs.length; i++) {
					// A symbolic link is not followed, so files outside aDirSrc are left alone.
					if (!java.nio.file.Files.isSymbolicLink(arrayDirs[i].toPath()))
						listDirs.add(arrayDirs[i]);
				}
			}
		}
	}

	// **************************************************************************************
	// deleteOldFiles
	/**
	 * 
	 * Deleta todos os arquivos do diretório cuja data de modificação
	 * for anterior à data dtCut
	 * 
	 * @param flDir
	 * @param dtCut
	 */
	public static boolean deleteOldFiles(File flDir, Date dtCut) {

		boolean bVal = true;
		
		try {
			long timeCut = dtCut.getTime();
			File[] arrayFiles = flDir.listFiles();
			// Only the direct entries of flDir are checked, with no recursion. An entry is deleted
			// only when its timestamp is strictly older than the cut time.
			for (int i = 0; i < arrayFiles.length; i++) {
				long timeLastMod = arrayFiles[i].lastModified();

				if (timeLastMod < timeCut) {
					bVal &= arrayFiles[i].delete();
				}
			}

			return bVal;

		} catch (Exception e) {

			log.error("error", e);
			return false;
		}
	}

	// **************************************************************************************
	// getFilesList
	/**
	 * Gets a list of all files do diretório fonte.
	 * O diretório fonte must exist.
	 * Os subdiretórios de "aFlSrc" são incluídos dependendo do valor da varável
	 * "getSubDirs".
	 * 
	 * @param aFlSrc
	 * @param getSubDirs
	 */
	public static List getFilesList(File aFlSrc, boolean getSubDirs)
		throws IOException {

		System.out.println("begin getFiles");

		if ((!aFlSrc.exists()) || (!aFlSrc.isDirectory()))
			throw new IOException(
				"Diretório fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		ArrayList listFiles = new ArrayList();
		ArrayList listDirs = new ArrayList();
		listDirs.add(aFlSrc);

		while (listDirs.size() > 0) {

			File dir = (File) listDirs.remove(listDirs.size() - 1);
			File[] arrayFiles = dir.listFiles(clsFileAcceptor);

			// Files are gathered depth-first, in no set order across directories.
			for (int i = 0; i < arrayFiles.length; i++) {
				listFiles.add(arrayFiles[i]);
			}

			if (getSubDirs) {

				File[] arrayDirs = dir.listFiles(clsDirAcceptor);

				for (int i = 0; i < arrayDirs.length; i++) {
					listDirs.add(arrayDirs[i]);
				}
			}
		}

		return listFiles;
	}
	
	// **************************************************************************************
	// getFilesList
	/**
	 * Gets a list of all files obedescendo ao filtro "aFilter" do diretório fonte.
	 * O diretório fonte must exist.
	 * Os subdiretórios de "aFlSrc" são incluídos dependendo do valor da varável
	 * "getSubDirs".
	 * 
	 * @param aFlSrc
	 * @param aFilter
	 * @param getSubDirs
	 */
	public static List getFilesList(File aFlSrc, FileFilter aFilter, boolean getSubDirs)
		throws IOException {

		System.out.println("begin getFiles");

		if ((!aFlSrc.exists()) || (!aFlSrc.isDirectory()))
			throw new IOException(
				"Diretório fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		ArrayList listFiles = new ArrayList();
		ArrayList listDirs = new ArrayList();
		listDirs.add(aFlSrc);

		while (listDirs.size() > 0) {

			File dir = (File) listDirs.remove(listDirs.size() - 1);
			// The filter decides what is collected, and directories it accepts are collected too.
			// The walk itself always follows the subdirectories.
			File[] arrayFiles = dir.listFiles(aFilter);

			for (int i = 0; i < arrayFiles.length; i++) {
				listFiles.add(arrayFiles[i]);
			}

			if (getSubDirs) {

				File[] arrayDirs = dir.listFiles(clsDirAcceptor);

				for (int i = 0; i < arrayDirs.length; i++) {
					listDirs.add(arrayDirs[i]);
				}
			}
		}

		return listFiles;
	}	

	// **************************************************************************************
	// copyDir
	/**
	 * Copia o diretório fonte e seu conteúdo e seus subdiretórios para o diretório
	 * destino.
	 * O diretório fonte must exist, and não pode estar contido no diretório destino.
	 * O diretório destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 */
	public static void copyDir(File aFlSrc, File aFlDst)
		throws IOException {

		System.out.println("begin copyDir");

		if ((!aFlSrc.exists()) || (!aFlSrc.isDirectory()))
			throw new IOException(
				"Diretório fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		if (!aFlDst.exists()) {
			aFlDst = createNewDir(aFlDst);
		}
		
		if (aFlDst.isFile())
			throw new IOException("Diretório destino " + aFlSrc.getAbsolutePath() + " é um arquivo.");

		// The copy goes into a folder named after the source, inside aFlDst.
		File flDstDir = new File(aFlDst, aFlSrc.getName());
			
		if ((!aFlSrc.exists()) && (!flDstDir.mkdir()))
			throw new IOException("Não foi possível cirar o diretório de destino!");
			
		System.out.println("flDstDir = " + flDstDir.getAbsolutePath());

		copyContent(aFlSrc, flDstDir, true);

	}

	// **************************************************************************************
	// copyReplacing
	/**
	 * Cria o arquivo destino a partir da cópia do arquivo fonte, realizando a troca das expressões.
	 * O nome do arquivo fonte e o nome do arquivo destino não podem ser iguais.
	 * O arquivo destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 * @param anExpReg
	 * @param aStrToSubst
	 */
	public static void copyReplacing(File aFlSrc, File aFlDst, String anExpReg, String aStrToSubst)
		throws IOException {

		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException(
				"Arquivo fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		if (!aFlDst.exists()) {
			aFlDst = createNewFile(aFlDst);
		}

		if (!aFlDst.isFile())
			throw new IOException("Arquivo destino " + aFlSrc.getAbsolutePath() + " é um diretório.");
		
		if (!aFlDst.canWrite()) 
			throw new IOException("Arquivo destino " + aFlSrc.getAbsolutePath() + " não existe.");
			
		FileInputStream fSrcStrm = null; 
		FileOutputStream fDstStrm = null;
		
		try {
					
			fSrcStrm = new FileInputStream(aFlSrc);
			fDstStrm = new FileOutputStream(aFlDst);

			ArrayList list = new ArrayList();
			int totalSize = 0;
			// The whole source is read into memory as chunks before any replacement, so the
			// expression can match across chunk edges.
			while (fSrcStrm.available() > 0) {
				byte	[] array = new byte[fSrcStrm.available()];
				totalSize += array.length;
				list.add(array);
				fSrcStrm.read(array);
			}

			byte	[] arrayTotal = new byte[totalSize];
			int j=0;
			for (Iterator i=list.iterator(); j<totalSize; ) {
				byte [] array = (byte [])i.next();
				for (int k=-1; ++k < array.length; ) {
					arrayTotal[j++] = array[k];
				}
			}

			// The bytes are decoded and re-encoded with the default charset both ways.
			String strTmp = new String(arrayTotal);

			Pattern p = Pattern.compile(anExpReg);
			Matcher m = p.matcher(strTmp);
			// aStrToSubst follows replaceAll rules, so "$" and "\" in it are treated specially.
			strTmp = m.replaceAll(aStrToSubst);	
			fDstStrm.write(strTmp.getBytes());
		} finally {
			if (fSrcStrm != null) fSrcStrm.close();
			if (fDstStrm != null) fDstStrm.close();
		}
	}

	// **********************************************************************
	// findTokens
	/**
	 * Retorna a lista de trechos do arquivo que atendem à expressão regular.
	 * 
	 * @param aFlSrc
	 * @param anExpReg
	 * @throws IOException
	 */
	public static List findTokens(File aFlSrc, String anExpReg)
		throws IOException {

		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException(
				"Arquivo fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");
			
		ArrayList listRetVal = new ArrayList();
		FileInputStream fSrcStrm = null;
		
		try {
			fSrcStrm = new FileInputStream(aFlSrc);
	
			byte	[] arrayTotal = FileSystem.getContent(fSrcStrm);
	
			String strTmp = new String(arrayTotal);
	
			Pattern p = Pattern.compile(anExpReg);
			Matcher m = p.matcher(strTmp);			
			
			// Each search starts where the last match ended, or one char later after an empty
			// match, so overlapping matches are not reported. The length check stops the loop
			// once the end of the text is reached.
			for (int matchIndex = 0; (strTmp.length() > matchIndex) && m.find(matchIndex); matchIndex = Math.max(m.end(), m.start() + 1)) {
				listRetVal.add(strTmp.substring(m.start(), m.end()));
			}
		} finally {
			if (fSrcStrm != null) fSrcStrm.close();
		}
		return listRetVal;
	}

	// **********************************************************************
	// containsToken
	/**
	 * Verifica se o conteúdo inteiro do arquivo atende à expressão regular.
	 * 
	 * @param aFlSrc
	 * @param anExpReg
	 * @throws IOException
	 */
	public static boolean containsToken(File aFlSrc, String anExpReg)
		throws IOException {
		return containsToken(aFlSrc, anExpReg, true);
	}

	// **********************************************************************
	// containsToken
	/**
	 * Verifica se o conteúdo inteiro do arquivo atende à expressão regular.
	 * Se não for sensível a maiúsculas, o conteúdo é convertido para maiúsculas.
	 * 
	 * @param aFlSrc
	 * @param anExpReg
	 * @param bCaseSensitive
	 * @throws IOException
	 */
	public static boolean containsToken(File aFlSrc, String anExpReg, boolean bCaseSensitive)
		throws IOException {

		if ((!aFlSrc.exists()) || (!aFlSrc.isFile()) || (!aFlSrc.canRead()))
			throw new IOException(
				"Arquivo fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");
			
		FileInputStream fSrcStrm = null;
		
		try {
			fSrcStrm = new FileInputStream(aFlSrc);
			if (bCaseSensitive) {
				// matches() needs the whole content to fit the expression, not just a part of it.
				return new String(FileSystem.getContent(fSrcStrm)).matches(anExpReg);
			} else {
				// Only the content is upper-cased, not the pattern. For a case-insensitive match,
				// the caller must give the expression in upper case.
				return new String(FileSystem.getContent(fSrcStrm)).toUpperCase().matches(anExpReg);
			}
		} finally {
			if (fSrcStrm != null) fSrcStrm.close();
		}
	}

	// **********************************************************************
	// getContent
	/**
	 * Lê todo o conteúdo disponível do stream.
	 * 
	 * @param in
	 * @throws IOException
	 */
	public static byte[] getContent(InputStream in)
		throws IOException {
		ArrayList list = new ArrayList();
		int totalSize = 0;
		// Only bytes reported by available() are read, with one chunk allocated per call. For a
		// file stream that is normally the rest of the file.
		while (in.available() > 0) {
			// available() is asked again here, so the chunk size matches what is pending at this
			// moment.
			byte	[] array = new byte[in.available()];
			totalSize += array.length;
			list.add(array);
			in.read(array);
		}
		byte	[] arrayTotal = new byte[totalSize];
		int j=0;
		// Stops when j reaches totalSize rather than when the iterator runs out, so it relies on
		// the chunks adding up to exactly totalSize.
		for (Iterator i=list.iterator(); j<totalSize; ) {
			byte [] array = (byte [])i.next();
			for (int k=-1; ++k < array.length; ) {
				arrayTotal[j++] = array[k];
			}
		}
		return arrayTotal;
	}

	// **************************************************************************************
	// copyContent
	/**
	 * Copia o conteudo do diretório fonte que obedece ao filtro para o diretório destino.
	 * O diretório fonte must exist.
	 * O diretório destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 * @param aFilter
	 * @param copySubDirs
	 */
	public static void copyContent(File aFlSrc, File aFlDst, FileFilter aFilter, boolean copySubDirs)
		throws IOException {

		if ((!aFlSrc.exists()) || (!aFlSrc.isDirectory()))
			throw new IOException(
				"Diretório fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		if (!aFlDst.exists()) {
			aFlDst = createNewDir(aFlDst);
		}
		
		if (aFlDst.isFile())
			throw new IOException("Diretório destino " + aFlSrc.getAbsolutePath() + " é um arquivo.");

		File [] arrayFiles = aFlSrc.listFiles(aFilter);

		for (int i=-1; ++i < arrayFiles.length; ) {
			
			// The caller's filter may accept directories. They are skipped here and handled only
			// by the subdirectory step.
			if (arrayFiles[i].isDirectory())
				continue;

			File fTmp = new File(aFlDst, arrayFiles[i].getName());
			copy(arrayFiles[i], fTmp);
		}

		if (copySubDirs) {

			File [] arrayDirs = aFlSrc.listFiles(clsDirAcceptor);

			for (int i=-1; ++i < arrayDirs.length; ) {
				// Each subdirectory is copied into a folder of the same name, using the same
				// filter at every level.
				copyContent(arrayDirs[i], new File(aFlDst, arrayDirs[i].getName()), aFilter, copySubDirs);
			}
		}
	}
	
	// **************************************************************************************
	// copyContent
	/**
	 * Copia o conteudo do diretório fonte que obedece ao filtro para o diretório destino,
	 * escrevendo as strings informadas antes e depois do conteúdo de cada arquivo.
	 * O diretório fonte must exist.
	 * O diretório destino é criado se ele não existir.
	 * 
	 * @param aFlSrc
	 * @param aFlDst
	 * @param aFilter
	 * @param copySubDirs
	 * @param strPrepend
	 * @param strAppend
	 */
	public static void copyContent(File aFlSrc, File aFlDst, FileFilter aFilter, boolean copySubDirs, 
			String strPrepend, String strAppend)
		throws IOException {

		if ((!aFlSrc.exists()) || (!aFlSrc.isDirectory()))
			throw new IOException(
				"Diretório fonte "
					+ aFlSrc.getAbsolutePath()
					+ " não existe ou não pode ser lido.");

		if (!aFlDst.exists()) {
			aFlDst = createNewDir(aFlDst);
		}
		
		if (aFlDst.isFile())
			throw new IOException("Diretório destino " + aFlSrc.getAbsolutePath() + " é um arquivo.");

		File [] arrayFiles = aFlSrc.listFiles(aFilter);

		for (int i=-1; ++i < arrayFiles.length; ) {
			
			if (arrayFiles[i].isDirectory())
				continue;

			File fTmp = new File(aFlDst, arrayFiles[i].getName());
			// Each copied file gets strPrepend and strAppend around its own content.
			copy(arrayFiles[i], fTmp, strPrepend, strAppend);
		}

		if (copySubDirs) {

			File [] arrayDirs = aFlSrc.listFiles(clsDirAcceptor);

			for (int i=-1; ++i < arrayDirs.length; ) {
				copyContent(arrayDirs[i], new File(aFlDst, arrayDirs[i].getName()), aFilter, copySubDirs, strPrepend, strAppend);
			}
		}
	}

	// **************************************************************************************
	// ListExtFileNameFilter class
	/**
	 * Fitro/aceitador de arquivos de um determinado tipo (extensão, ou fim).
	 */
	public static class ListExtFileNameFilter implements FilenameFilter, FileFilter {
	
		private boolean bCaseSensitive = false;
		private ArrayList listEndings = null;
		
		// ************************************************************************************
		public ListExtFileNameFilter(boolean bCaseSensitive, String [] endings) {
	
			this.bCaseSensitive = bCaseSensitive;
			listEndings = new ArrayList();
			
			for (int i=0; i<endings.length; i++) {
				
				String strEnding = endings[i];
				
				// Endings are stored with a leading dot, so "txt" and ".txt" give the same filter.
				// When case does not matter they are stored in lower case to match the lower-cased
				// names in accept.
				if (!strEnding.startsWith(".")) {
					strEnding = "." + strEnding;
				}
	
				if (bCaseSensitive) {
	
					listEndings.add(strEnding);
					
				} else {
					
					listEndings.add(strEnding.toLowerCase());
				}
			}
		}
		
		// ************************************************************************************
		public ListExtFileNameFilter(boolean bCaseSensitive, List endings) {
	
			this.bCaseSensitive = bCaseSensitive;
			listEndings = new ArrayList();
			
			for (int i=0; i<endings.size(); i++) {
				
				String strEnding = (String)endings.get(i);
				
				// Same dot and case rules as the array constructor. The list must hold Strings.
				if (!strEnding.startsWith(".")) {
					strEnding = "." + strEnding;
				}
				
				if (bCaseSensitive) {
						
					listEndings.add(strEnding);
					
				} else {
					
					listEndings.add(strEnding.toLowerCase());
				}
			}
		}
		
		// ************************************************************************************
		public boolean accept(java.io.File dir, String name) {
			
			// The name is lower-cased here only when the endings were lower-cased at construction.
			if (!bCaseSensitive) 
				name = name.toLowerCase();
			
			for (int i=0; i<listEndings.size(); i++) {				
				if (name.endsWith((String)listEndings.get(i)))	
					return true;
			}
			
			return false;		
		}
			
		// ************************************************************************************
		public boolean accept(java.io.File pathname) {
			
			String name = pathname.getName();

			if (!bCaseSensitive) 
				name = name.toLowerCase();
			
			for (int i=0; i<listEndings.size(); i++) {				
				if (name.endsWith((String)listEndings.get(i)))	
					return true;
			}
			
			return false;		
		}
	}
	
	// **************************************************************************************
	// ExtFileNameFilter class
	/**
	 * Fitro/aceitador de arquivos de um determinado tipo (extensão, ou fim).
	 */
	public static class ExtFileNameFilter implements FilenameFilter, FileFilter {
	
		private String strEnding = null;
		
		// ************************************************************************************
		public ExtFileNameFilter(String ending) {
			
			// A missing leading dot is always added. For example, "java" becomes ".java".
			if (ending.startsWith("."))
				strEnding = ending;
			else
				strEnding = "." + ending;
		}
		
		// ************************************************************************************
		public ExtFileNameFilter(String ending, boolean addDot) {
			
			// Adds the dot only when asked to. With addDot false, an ending such as "Test.java"
			// matches a plain suffix.
			if (!ending.startsWith(".") && addDot)
				strEnding = "." + ending;
			else
				strEnding = ending;
		}
		
		// ************************************************************************************
		public boolean accept(java.io.File dir, String name) {
			return name.endsWith(strEnding);		
		}
			
		// ************************************************************************************
		public boolean accept(java.io.File pathname) {
			return pathname.getName().endsWith(strEnding);	
		}
	}
	
	// **************************************************************************************
	// NameStartsWithAcceptor class
	/**
	 * Fitro de arquivos/diretórios iniciados por uma determinada string
	 */
	public static class NameStartsWithAcceptor implements FilenameFilter, FileFilter {
	
		private String myName = null;
		
		// ************************************************************************************
		public NameStartsWithAcceptor(String aName) {
			myName = aName;		
		}
		
		// ************************************************************************************
		public boolean accept(java.io.File dir, String name) {
			// The prefix test is case-sensitive. An empty prefix accepts every name.
			return name.startsWith(myName);		
		}
			
		// ************************************************************************************
		public boolean accept(java.io.File pathname) {
			return pathname.getName().startsWith(myName);
		}
	}
	
	// **************************************************************************************
	// ExactNameAcceptor class
	/**
	 * Fitro de arquivos/diretórios com um determinado nome.
	 */
	public static class ExactNameAcceptor implements FilenameFilter, FileFilter {
	
		private String myName = null;
		
		// ************************************************************************************
		public ExactNameAcceptor(String aName) {
			myName = aName;		
		}
		
		// ************************************************************************************
		public boolean accept(File dir, String name) {
			// The match is exact and case-sensitive.
			return myName.equals(name);
		}
			
		// ************************************************************************************
		public boolean accept(File pathname) {
			return myName.equals(pathname.getName());	
		}
	}
	
	// **************************************************************************************
	// DirExpRegAcceptor class
	/**
	 * Fitro de diretórios utilizando expressão regular.
	 */
	public static class DirExpRegAcceptor implements FileFilter {
	
		private String strRegEx = null;
		
		// ************************************************************************************
		public DirExpRegAcceptor(String anExpReg) {
			strRegEx = anExpReg;		
		}
		
		// ************************************************************************************	
		public boolean accept(File pathname) {
			// Only directories whose whole name matches the expression are accepted.
			return pathname.isDirectory() && pathname.getName().matches(strRegEx);
		}
	}
	
	// **************************************************************************************
	// FileExpRegAcceptor class
	/**
	 * Fitro de arquivos (não diretórios) utilizando expressão regular.
	 */
	public static class FileExpRegAcceptor implements FilenameFilter, FileFilter {
	
		private String strRegEx = null;
		
		// ************************************************************************************
		public FileExpRegAcceptor(String anExpReg) {
			strRegEx = anExpReg;		
		}
		
		// ************************************************************************************
		public boolean accept(File dir, String name) {
			// The whole name must match the expression, as String.matches requires.
			return name.matches(strRegEx);		
		}
			
		// ************************************************************************************
		public boolean accept(File pathname) {
			// Directories are always rejected through this method, while the name-based
			// accept(dir, name) does not check for them.
			return !pathname.isDirectory() && pathname.getName().matches(strRegEx);	
		}
	}

	// **************************************************************************************
	// ExpRegAcceptor class
	/**
	 * Fitro de arquivos e diretórios utilizando expressão regular.
	 */
	public static class ExpRegAcceptor implements FilenameFilter, FileFilter {
	
		private String strRegEx = null;
		
		// ************************************************************************************
		public ExpRegAcceptor(String anExpReg) {
			strRegEx = anExpReg;		
		}
		
		// ************************************************************************************
		public boolean accept(File dir, String name) {
			return name.matches(strRegEx);		
		}
			
		// ************************************************************************************
		public boolean accept(File pathname) {
			return pathname.getName().matches(strRegEx);	
		}
	}
	
	// **************************************************************************************
	// AllAcceptor class
	/**
	 * Aceita tudo
	 */
	public static class AllAcceptor implements FileFilter {
	
		// ************************************************************************************
		public boolean accept(File pathname) {
			return true;	
		}
	}
	
	// **************************************************************************************
	// FileAcceptor class
	/**
	 * Fitro de arquivos (não diretórios).
	 */
	public static class FileAcceptor implements FileFilter {
	
		// ************************************************************************************
		public boolean accept(File pathname) {
			return !pathname.isDirectory();	
		}
	}
	
	// **************************************************************************************
	// DirAcceptor class
	/**
	 * Fitro de diretórios.
	 */
	public static class DirAcceptor implements FileFilter {
	
		// ************************************************************************************
		public boolean accept(File pathname) {
			return pathname.isDirectory();	
		}
	}
	
	// **********************************************************************
	// ListNamesAcceptor - fitro de nomes de arquivos
	/**
	 * Aceita somente se o nome do arquivo (com ou sem extensão) pertencer a lista informada.
	 */
	public static class ListNamesAcceptor implements FileFilter {
	
		private Set setNames = null;
		
		public ListNamesAcceptor(List aListName) {
			
			// The set starts at twice the list size with a 0.55 load factor, so adding the list
			// should not force a rehash.
			setNames = new HashSet(aListName.size() * 2, .55F);
			setNames.addAll(aListName);
			Iterator it = setNames.iterator();
		}
		
		/**
		 * The given set is kept as it is, so later changes to it affect what is accepted.
		 */
		public ListNamesAcceptor(Set aSetName) {
			setNames = aSetName;
		}

		public boolean accept(java.io.File pathname) {
			
			String strFileName = pathname.getName();
			
			// A name is accepted if it is in the set either with its extension, or without its
			// part after the last dot. For example, "a.b.txt" is checked as "a.b.txt" and then as
			// "a.b".
			if (setNames.contains(strFileName)) {
				return true;
			} else {
				if (strFileName.lastIndexOf(".") != -1) {
					strFileName = strFileName.substring(0, strFileName.lastIndexOf("."));
					if (setNames.contains(strFileName)) {
						return true;
					}
				}
			}
			return false;
		}
	}
    
	
    // **********************************************************************
    // main
    public static void main(String [] args) {
    
        File fSrcTmp = new File("./rob/util/FileSystem.java");
        File fDstTmp = new File("./rob/util/copy of FileSystem.java");
        
        try {
            // Every match of "public" is replaced with "private" when copying into the second
            // file.
            FileSystem.copyReplacing(fSrcTmp, fDstTmp, "public", "private"); 
        } catch(Exception e) {
            System.out.println("Exception e = " + e);
            e.printStackTrace();
        }
    }

}
