package br.com.r4j.graph.renderablegraph;

import br.com.r4j.renderable.I2DRenderableElement;

/**
 * How an arc is drawn.
 */
public interface I2DRenderableDirectedArcInfo extends I2DRenderableElement{
}
