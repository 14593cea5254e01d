package br.com.r4j.gui.swing;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Panel que mantem um Icon como plano de fundo
 *
 */
public class JBackPanel extends JPanel {
   private static Log log = LogFactory.getLog(JBackPanel.class.getName());

   private Icon icon = null;
   private boolean repeatX = false;
   private boolean repeatY = false;
   /**
    * Stays -1 until setIcon runs. paintComponent reads these only when icon is non-null, and icon
    * is assigned only in setIcon.
    */
   private int widthIcon = -1;
   private int heightIcon = -1;


   /**
    * Retorna o icone de fundo
    *
    * @return Icon de fundo
    */
   public Icon getIcon(Icon icon) {
      return this.icon;
   }


   /**
    * Define o icone de fundo
    *
    * @param icon
    */
   public void setIcon(Icon icon) {
      this.icon = icon;
      // The size is cached here, so an icon whose size changes later keeps tiling at the old step
      // until setIcon is called again.
      widthIcon = icon.getIconWidth();
      heightIcon = icon.getIconHeight();
   }


   /**
    * Define se a imagem vai ter repeticao em X ou nao
    */
   public void setRepeatX(boolean repeatX) {
      this.repeatX = repeatX;
   }


   /**
    * Retorna se a imagem vai ter repeticao em X ou nao
    */
   public boolean getRepeatX() {
      return repeatX;
   }


   /**
    * Define se a imagem vai ter repeticao em Y ou nao
    */
   public void setRepeatY(boolean repeatY) {
      this.repeatY = repeatY;
   }


   /**
    * Retorna se a imagem vai ter repeticao em Y ou nao
    */
   public boolean getRepeatY() {
      return repeatY;
   }


   ////////////////////////////////////////////////////////////////////////////
   // Override methods
   ////////////////////////////////////////////////////////////////////////////

   public void paintComponent(Graphics g) {
      // The normal background is painted first so the tiles are drawn over it.
      super.paintComponent(g);
      if (icon != null) {
         if (repeatX) {// repeat horizontally
            if (repeatY) {// repeat vertically
               int thisWidth = getSize().width;
               int thisHeight = getSize().height;
               for (int row = 0; heightIcon > 0 && row < thisHeight; row += heightIcon) {
                  for (int col = 0; widthIcon > 0 && col < thisWidth; col += widthIcon) {
                     icon.paintIcon(this, g, col, row);
                  }
               }
            }
            else {// no repeat vertically
               int thisWidth = getSize().width;
               for (int col = 0; widthIcon > 0 && col < thisWidth; col += widthIcon) {
                  icon.paintIcon(this, g, col, 0);
               }
            }
         }
         else {// no repeat horizontally
            if (repeatY) {// repeat vertically
               int thisHeight = getSize().height;
               for (int row = 0; heightIcon > 0 && row < thisHeight; row += heightIcon) {
                  icon.paintIcon(this, g, 0, row);
               }
            }
            else {// no repeat vertically
               icon.paintIcon(this, g, 0, 0);
            }
         }
      }
   }
}
