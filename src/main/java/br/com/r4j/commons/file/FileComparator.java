package br.com.r4j.commons.file;

import br.com.r4j.commons.util.StringOperations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Operacoes de comparacao de arquivos linha a linha.
 */
public final class  FileComparator
{
	private FileComparator() {   }

	/**
	 * Grava em flResult as linhas iniciadas por strLineComment de flDifferent que nao
	 * estao em flBase, na ordem em que aparecem.
	 */
	public static void diff (File flBase, File flDifferent, File flResult, String strLineComment)
	throws IOException
	{
		HashSet setBase = new HashSet(readLines(flBase, strLineComment));
		ArrayList listDiff = new ArrayList();
		Iterator itDifferent = readLines(flDifferent, strLineComment).iterator();
		while (itDifferent.hasNext())
		{
			Object strToken = itDifferent.next();
			if (!setBase.contains(strToken))
			{
				listDiff.add(strToken);
			}
		}
		writeLines(flResult, listDiff);
	}
	
	/**
	 * Grava em flResult as linhas iniciadas por strLineComment que sao comuns
	 * aos dois arquivos, na ordem em que aparecem.
	 */
	public static void commom (File flCommom1, File flCommom2, File flResult, String strLineComment)
	throws IOException
	{
		System.err.println("commom");
		int bufferLength = 5000;
		FileInputStream inCommom1 = new FileInputStream(flCommom1);
		FileInputStream inCommom2 = new FileInputStream(flCommom2);
		
		// The buffer is sized by available() and filled by one read() call, so the whole file is
		// expected in one pass; a short read leaves trailing zero bytes in the buffer.
		byte[] bufferCommom1 = new byte[inCommom1.available()];
		inCommom1.read(bufferCommom1);
		ArrayList listTokens1 = new ArrayList(100);
		// Splits on '\n' only and trims each line, so a '\r' before the newline is dropped and
		// indentation before the marker still matches.
		for (int i=0; i<bufferCommom1.length; i++)
		{
			int indexBegin = i;
			for (; i<bufferCommom1.length; i++)
			{
				if (bufferCommom1[i] == '\n')
				{
					break;
				}
			}
			String strToken = new String(bufferCommom1, indexBegin, i-indexBegin);
			strToken = strToken.trim();
			if (strToken.startsWith(strLineComment))
			{
				listTokens1.add(strToken);
			}
		}
		inCommom1.close();
		
		byte[] bufferCommom2 = new byte[inCommom2.available()];
		inCommom2.read(bufferCommom2);
		ArrayList listTokens2 = new ArrayList(100);
		for (int i=0; i<bufferCommom2.length; i++)
		{
			int indexBegin = i;
			for (; i<bufferCommom2.length; i++)
			{
				if (bufferCommom2[i] == '\n')
				{
					break;
				}
			}
			String strToken = new String(bufferCommom2, indexBegin, i-indexBegin);
			strToken = strToken.trim();
			if (strToken.startsWith(strLineComment))
			{
				listTokens2.add(strToken);
			}
		}
		inCommom2.close();
		
		System.err.println("\tinput files parsed: \n\t\tlistTokens1.size() = "+listTokens1.size()+
		"\n\t\tlistTokens2.size() = "+listTokens2.size());
		// Initial capacity is the smaller list's size, which is the most lines that can be common.
		ArrayList listTokensInOrderCommom =
		new ArrayList((listTokens2.size() > listTokens1.size() ? listTokens1.size() : listTokens2.size()));
		int index1=0; int index2=0;
		int max1 = listTokens1.size(); int max2 = listTokens2.size();
		// Greedy in-order match, not a longest common subsequence: on a mismatch it scans ahead
		// alternately in both lists and takes the first equal pair found, resuming after it in
		// both. For example, with A,B,C against B,A,C it matches B at index 1 of the first list,
		// skips A, then matches C, giving B,C.
		while ((index1 < max1) && (index2 < max2))
		{
			String strToken1 = (String)listTokens1.get(index1);
			String strToken2 = (String)listTokens2.get(index2);
			if (strToken1.equals(strToken2))
			{
				listTokensInOrderCommom.add(strToken2);
				index1++;
				index2++;
			}
			else
			{
				int index1Tmp = index1;
				int index2Tmp = index2;
				while (true)
				{
					if (index1Tmp < (max1-1))
					{
						strToken1 = (String)listTokens1.get(++index1Tmp);
						if (strToken1.equals(strToken2))
						{
							listTokensInOrderCommom.add(strToken2);
							index1 = index1Tmp + 1; index2 = index2Tmp + 1;
							break;
						}
					}
					else
					{
						// When both look-aheads are exhausted, one line is dropped from each side
						// and matching resumes.
						if (index2Tmp >= (max2-1))
						{
							index1++;
							index2++;
							break;
						}
						strToken2 = (String)listTokens2.get(++index2Tmp);
						if (strToken1.equals(strToken2))
						{
							listTokensInOrderCommom.add(strToken2);
							index2 = index2Tmp + 1; index1 = index1Tmp + 1;
							break;
						}
					}
					
					if (index2Tmp < (max2-1))
					{
						strToken2 = (String)listTokens2.get(++index2Tmp);
						if (strToken1.equals(strToken2))
						{
							listTokensInOrderCommom.add(strToken2);
							index2 = index2Tmp + 1; index1 = index1Tmp + 1;
							break;
						}
						continue;
					}
					
					if (index1Tmp >= (max1-1))
					{
						index1++;
						index2++;
						break;
					}
					strToken1 = (String)listTokens1.get(++index1Tmp);
					if (strToken1.equals(strToken2))
					{
						listTokensInOrderCommom.add(strToken2);
						index1 = index1Tmp + 1; index2 = index2Tmp + 1;
						break;
					}
				}
			}
		}
		
		FileOutputStream outCommom = new FileOutputStream(flResult);
		Iterator itCommom = listTokensInOrderCommom.iterator();
		while (itCommom.hasNext())
		{
			String strToken = (String)itCommom.next();
			// Lines are written with the platform default charset and always end with "\n".
			outCommom.write(strToken.getBytes());
			outCommom.write("\n".getBytes());
		}
		outCommom.close();
	}
	
	/**
	 * Grava em flResult as linhas iniciadas por strLineComment de flBase, ordenadas pelo
	 * Collator da localidade padrao.
	 */
	public static void order (File flBase, File flResult, String strLineComment)
	throws IOException
	{
		List listTokens = readLines(flBase, strLineComment);
		writeLines(flResult, new StringOperations().sort(listTokens));
	}

	// linhas (sem espacos nas pontas) iniciadas por strLineComment
	private static List readLines (File fl, String strLineComment)
	throws IOException
	{
		ArrayList listTokens = new ArrayList(100);
		String [] arrayLines = new String(java.nio.file.Files.readAllBytes(fl.toPath())).split("\n");
		for (int i=0; i<arrayLines.length; i++)
		{
			String strToken = arrayLines[i].trim();
			if (strToken.startsWith(strLineComment))
			{
				listTokens.add(strToken);
			}
		}
		return listTokens;
	}

	private static void writeLines (File flResult, List listTokens)
	throws IOException
	{
		FileOutputStream out = new FileOutputStream(flResult);
		for (int i=0; i<listTokens.size(); i++)
		{
			out.write(((String)listTokens.get(i)).getBytes());
			out.write("\n".getBytes());
		}
		out.close();
	}
}
