/*
 * Declares one method by which an implementer applies a named style from a GUIStyleManager.
 */
package br.com.r4j.gui;

public interface StyleManageable {
	public void setStyle(GUIStyleManager styleManager, String styleName);
}
