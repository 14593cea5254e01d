/*
 * Empty FileView subclass; every inherited method keeps FileView's default behaviour.
 */
package br.com.r4j.gui;

import javax.swing.filechooser.FileView;

public class ImageFileView extends FileView
{
}
