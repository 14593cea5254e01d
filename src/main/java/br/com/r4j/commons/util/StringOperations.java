package br.com.r4j.commons.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Operacoes sobre colecoes de strings.
 */
public class StringOperations
{
	/**
	 * Retorna uma lista com os itens ordenados pelo Collator da localidade padrao
	 * (pelo toString de cada item; repeticoes sao mantidas).
	 */
	public List sort( Collection colItems )
	{
		// Uses the collator of the default locale, taken once per call.
		final Collator collator = Collator.getInstance();
		// Works on a copy, so colItems stays unsorted. A null item fails in toString.
		ArrayList listSorted = new ArrayList(colItems);
		listSorted.sort(new Comparator()
		{
			public int compare( Object o1, Object o2 )
			{
				return collator.compare(o1.toString(), o2.toString());
			}
		});
		return listSorted;
	}
}
