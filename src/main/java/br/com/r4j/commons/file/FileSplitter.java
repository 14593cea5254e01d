package br.com.r4j.commons.file;

/**
 * Divide um arquivo em varios de um tamanho determinado (exceto o ultimo, que ficara com o resto).
 * <br>
 * Uso: * arquivo_entrada arquivo_saida_base ext size (KB) <br>
 */
public class FileSplitter
{
	/**
	 * Obtem o arquivo especificado com o tamanho maximo de cada parte em KBytes e chama
	 * o metodo de divisao em partes do singleton FileOperations.
	 * @param args arquivo_entrada, arquivo_saida_base, extensao dos arquivos saida, tamanho (KB).
	 * @see FileOperations#splitFile(String, String, String, int)
	 */
	public static void main( String args[] )
	{	
		if ( args.length != 4)
		{
			System.out.println("uso: * arquivo_entrada arquivo_saida_base ext size (KB)");
			return;
		}
  
		try
		{
			// Prepends the dot to the extension and converts KB to bytes; a size of 4 gives 4096
			// bytes per part.
			FileOperations.getInstance().splitFile( args[0], args[1], new StringBuffer().append(".").append(args[2]).toString(), Integer.parseInt(args[3]) * 1024 );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
}
