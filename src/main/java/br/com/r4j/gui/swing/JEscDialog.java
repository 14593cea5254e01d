/*
 * Every constructor calls mapEscape after super. mapEscape binds Escape, in the root pane's
 * window-wide input map, to an action that hides the dialog. setStyleManager separately applies
 * the REGULAR style to the dialog and its content pane.
 */
package br.com.r4j.gui.swing;

import br.com.r4j.gui.GUIStyleManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * JDialog that the Escape key hides, as Cancel does.
 */
public class JEscDialog extends JDialog {

   public JEscDialog(Frame owner, String title, boolean modal) {
      super(owner, title, modal);
      mapEscape();
   }

   public JEscDialog(Frame owner, boolean modal) {
      super(owner, modal);
      mapEscape();
   }

   public JEscDialog(Dialog owner, boolean modal) {
      super(owner, modal);
      mapEscape();
   }

   private void mapEscape() {
      // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has the focus.
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "esc");
      getRootPane().getActionMap().put("esc", new AbstractAction() {
         public void actionPerformed(ActionEvent evt) {
            // This only hides the dialog and does not dispose it, so the same dialog can be shown
            // again.
            setVisible(false);
         }
      });
   }

   /**
    * Styles the dialog and its content pane; a null manager leaves them as they are.
    */
   public void setStyleManager(GUIStyleManager styleManager) {
      if (styleManager == null)
         return;
      styleManager.prepareDialog(this, GUIStyleManager.REGULAR);
      // The cast holds for the default content pane, a JPanel; a content pane that is not a
      // JComponent would throw ClassCastException.
      styleManager.prepareComponent((JComponent) getContentPane(), GUIStyleManager.REGULAR);
   }
}
