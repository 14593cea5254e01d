/*
 * Supplies new FindFilter instances when asked.
 */
package br.com.r4j.gui;

interface FindFilterFactory {

  public FindFilter createFindFilter();

}
