package br.com.r4j.graph;

/**
 * An arc from one node to another; the graph that made it knows both ends.
 */
public interface IDirectedArc{
}
