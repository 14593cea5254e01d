package br.com.r4j.commons.file;

import br.com.r4j.commons.util.Arrays;
import br.com.r4j.commons.util.Strings;
import br.com.r4j.configurator.WebStartConfigurator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renomeia arquivos e diretorios de modo recursivo, trocando caracteres de seus nomes
 * conforme o mapeamento definido por dois arquivos: um com os caracteres de entrada e
 * outro com os caracteres de saida correspondentes.
 * @see br.com.r4j.commons.util.Strings
 * @see br.com.r4j.configurator.WebStartConfigurator
 */
public class FilenamesCharReplacer
{
	private static Log log = LogFactory.getLog(FilenamesCharReplacer.class.getName());
	
	public static void main( String args[] )
	{
		// Needs at least four arguments: configuration, directory, input-chars file, output-chars
		// file.
		if ( args.length <= 3)
		{
			System.out.println("uso: FilenamesCharReplacer * * * *");
			return;
		}
		try
		{
			System.err.println("strConf: "+args[0]);
			WebStartConfigurator.createConfigurator( args[0] );
			File dir = new File(args[1]);
			File flChIn = new File(args[2]);
			File flChOut = new File(args[3]);
			System.err.println("dir: "+dir.getAbsolutePath()+
			", flChIn: "+flChIn.getAbsolutePath()+
			", flChOut: "+flChOut.getAbsolutePath());
			
			List l1 = FileOperations.getInstance().tokenizeFile(flChIn, null);
			List l2 = FileOperations.getInstance().tokenizeFile(flChOut, null);
			// Each file is read character by character, and the two sequences pair up by position
			// as input and output characters.
			int[] a1 = Arrays.charList2IntArray(l1);
			int[] a2 = Arrays.charList2IntArray(l2);
			// The smallest input character is the offset that Arrays.buildIntMap and
			// Strings.replace use for charmap.
			int offsetmap = Arrays.minVal(a1);
			fix(dir, Arrays.buildIntMap(offsetmap, a1, a2), offsetmap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Renomeia, nivel a nivel, os arquivos e subdiretorios de dir, montando a cada
	 * ciclo a lista de itens do nivel seguinte.<br>
	 * O processo termina quando nao ha mais subdiretorios a percorrer.
	 */
	public static void fix( File dir, int[] charmap, int offsetmap )
	{
		// Breadth-first walk: renames every entry at one level, then lists the children of the
		// renamed directories.
		List listNextNext = null;
		log.debug("offsetmap: "+offsetmap+", charmap.length: "+charmap.length);
		try
		{
			if (dir.exists() && (! (dir.isFile()) ))
			{
				List listNext = FileSystem.getFilesList( dir, new FileSystem.AllAcceptor(), false );
				while (listNext.size() > 0)
				{
					log.debug("listNext.size(): "+listNext.size());
					List listRenamed = new ArrayList();
					for (int k=0; k<listNext.size(); k++)
					{
						File tobe2renamed = (File)listNext.get(k);
						String name = tobe2renamed.getName();
						String namemod = Strings.replace(name, charmap, offsetmap);
						log.debug("[2]name: "+name+", namemod: "+namemod);
						File flNew2 = new File(tobe2renamed.getParentFile(), namemod);
						// If the rename fails the old File is kept, so its subtree is still
						// visited under the old name.
						listRenamed.add(tobe2renamed.renameTo(flNew2) ? flNew2 : tobe2renamed);
					}
					listNextNext = new ArrayList();
					for (int k=0; k<listRenamed.size(); k++)
					{
						File tobe2checked = (File)listRenamed.get(k);
						// Lists children through the new name, which is why renaming comes before
						// descending.
						if (tobe2checked.exists() && (! (tobe2checked.isFile()) ))
						{
							listNextNext.addAll( FileSystem.getFilesList(tobe2checked, new FileSystem.AllAcceptor(), false) );
						}
					}
					listNext = listNextNext;
				}
			}
		}
		catch (Exception e)
		{
			log.error("error", e);
		}
	}
	
}
