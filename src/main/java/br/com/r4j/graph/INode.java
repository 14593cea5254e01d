package br.com.r4j.graph;

/**
 * A node of a directed graph; the graph that made it knows its arcs.
 */
public interface INode{
}
