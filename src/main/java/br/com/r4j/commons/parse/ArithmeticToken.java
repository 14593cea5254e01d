package br.com.r4j.commons.parse;

/**
 * type is one of the TYPE_* values. For TYPE_OP, id is one of the TYPE_OP_* values. For numbers,
 * id is the truncated value. For identifiers, id is a per-parse index.
 */
public class ArithmeticToken {
	public static final int TYPE_RPAR= 0x0001;
	public static final int TYPE_LPAR= 0x0002;
	public static final int TYPE_NUM= 0x0003;
	public static final int TYPE_IDENT= 0x0004;
	public static final int TYPE_OP= 0x0005;

	public static final int TYPE_OP_SUM= 0x1;
	public static final int TYPE_OP_MUL= 0x2;
	public static final int TYPE_OP_SUB= 0x3;
	public static final int TYPE_OP_DIV= 0x4;
	public static final int TYPE_OP_MOD= 0x5;
	public static final int TYPE_OP_POW= 0x6;

	public int type= 0;
// Se o tipo é por valor esta carregado aqui o valor conforme o tipo, caso seja identificadores
// aqui vai ficar o id dele.
	public int id= 0;
	public Object value= null;
	public String strValue= "";

	public double dblValue= 0.0;

	public String toString() {
		return ("" + type + ":" + id + ":" + value);
	}
}
