package br.com.r4j.graph.op;

import br.com.r4j.graph.IAccessibleGraph;

import java.util.List;

public class GetAllSpanningTrees {

	  public static void operate(IAccessibleGraph graph, List listReturns){
		
	}
}
