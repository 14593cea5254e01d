/*
 * Each public method builds a fresh dialog through newDialog and registers double fields with
 * neutral defaults: scale 1, and shift and angle 0. Only after that does it check showIt, so with
 * showIt false the dialog is built but never opened. After OK, value reads each field back by its
 * id, and the numbers become an AffineTransform. Angles are typed in degrees and turned into
 * radians before use.
 */
package br.com.r4j.gui;

import java.awt.Component;
import java.awt.geom.AffineTransform;

/**
 * Modal dialogs, built on InputDialogGenerator, asking for the parameters of one kind of affine
 * transform. Each returns the transform on OK, or null on Cancel or when showIt is false.
 */
public class TransformChooser {

	public AffineTransform createScaleChooser(Component root, boolean showIt) {
		InputDialogGenerator idg = newDialog(root, "Escala");
		idg.addDoubleField("sx", "escala em X", 1, false);
		idg.addDoubleField("sy", "escala em Y", 1, false);
		// Short-circuit: getInput runs only when showIt is true, so the dialog opens only then.
		if (!showIt || !idg.getInput())
			return null;
		return AffineTransform.getScaleInstance(value(idg, "sx"), value(idg, "sy"));
	}

	public AffineTransform createTranslateChooser(Component root, boolean showIt) {
		InputDialogGenerator idg = newDialog(root, "Translação");
		idg.addDoubleField("tx", "deslocamento em X", 0, false);
		idg.addDoubleField("ty", "deslocamento em Y", 0, false);
		if (!showIt || !idg.getInput())
			return null;
		return AffineTransform.getTranslateInstance(value(idg, "tx"), value(idg, "ty"));
	}

	public AffineTransform createRotateChooser(Component root, boolean showIt) {
		InputDialogGenerator idg = newDialog(root, "Rotação");
		idg.addDoubleField("angle", "ângulo (graus)", 0, false);
		if (!showIt || !idg.getInput())
			return null;
		// Example: typing 90 gives Math.toRadians(90), which is pi/2, a quarter turn.
		return AffineTransform.getRotateInstance(Math.toRadians(value(idg, "angle")));
	}

	public AffineTransform createRotateOverPointChooser(Component root, boolean showIt) {
		InputDialogGenerator idg = newDialog(root, "Rotação sobre um ponto");
		idg.addDoubleField("angle", "ângulo (graus)", 0, false);
		idg.addDoubleField("x", "centro: X", 0, false);
		idg.addDoubleField("y", "centro: Y", 0, false);
		if (!showIt || !idg.getInput())
			return null;
		// Rotating about (x, y) is the same as moving that point to the origin, rotating and
		// moving it back, so the centre stays fixed.
		return AffineTransform.getRotateInstance(Math.toRadians(value(idg, "angle")), value(idg, "x"), value(idg, "y"));
	}

	private InputDialogGenerator newDialog(Component root, String strTitle) {
		InputDialogGenerator idg = new InputDialogGenerator(root);
		idg.setTitle(strTitle);
		return idg;
	}

	private double value(InputDialogGenerator idg, String strId) {
		// The id must be one registered with addDoubleField in the same dialog, because the value
		// is cast to Double.
		return ((Double) idg.getValue(strId)).doubleValue();
	}
}
