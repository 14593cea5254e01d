package br.com.r4j.commons.draw;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utilitario de criacao de Shapes de uso geral.
 * Todas formas sao criadas inicialmente na origem.
 */
public class ShapesUtil {

	/**
	 * Objeto de log para a classe.
	 */
	static private Log log = LogFactory.getLog(ShapesUtil.class.getName());

	/**
	 * Cria uma estrela de seis pontas centrada na origem.
	 */
	public static Shape createSixPointsStart(double sideSize, double tipSize) {
		
		// Each of the two triangles is moved by half of tipSize along y, so the tips spread apart
		// as tipSize grows.
		float tipSizeF = (float)tipSize/2;
		float base = (float)sideSize;

		GeneralPath path = new GeneralPath();					// estrela de seis vertices centrada na origem
		// Approximation of the square root of 3. For example, sideSize 2 gives x = 1 and y =
		// 0.866.
		float tg60 = 1.732f;																		// tangente de 60
		float x = base/2;																	// meio da base de cada triangulo que forma a estrela de seis vertices.
		// Half the height of an equilateral triangle with side base: tan60 * (base/2) / 2.
		float y = tg60 * x/2;																				// centro dela a sua base (origem). 
		path.moveTo(0,y+tipSizeF);																						// vertice superior
		path.lineTo(x,-y+tipSizeF);															// vertice direita
		path.lineTo(-x,-y+tipSizeF);														// vertice esquerda
		path.lineTo(0,y+tipSizeF);																						// de volta ao ponto inicial
		// A second subpath, the same triangle mirrored in y, builds the star as two overlapping
		// triangles.
		path.moveTo(0,-y-tipSizeF);																					// vertice inferior
		path.lineTo(x,y-tipSizeF);															// vertice direita
		path.lineTo(-x,y-tipSizeF);															// vertice esquerda
		path.lineTo(0,-y-tipSizeF);																					// de volta ao ponto inicial

		return path;
	}

	public static Shape createLosangle(double w, double h) {
		GeneralPath path = new GeneralPath();
		// The diamond fills the box from (0,0) to (w,h) instead of being centred at the origin
		// like the stars.
		path.moveTo((float)(w/2), 0);													// ponto central superior
		path.lineTo((float)w, (float)(h/2));											// ponto central lateral direita
		path.lineTo((float)(w/2), (float)h);											// ponto central  inferior
		path.lineTo(0, (float)(h/2));													// ponto central lateral esquerda
		path.lineTo((float)(w/2), 0);													// de volta ao inicio.
		return path;
	}

	public static Shape createFourPointsStart(double outer, double inner) {
		float y = (float)outer/2;														// MeiA Altura
		float x = (float)outer/2;														// MeiA Largura
		// inner sets the inner corners at (±m, ±m). For example, outer 10 and inner 2 give points
		// at ±5 and inner corners at ±1.
		float m = (float)inner/2;															// MeiA do Meio dos quatro triangulos que formam o cross.
		GeneralPath path = new GeneralPath();											// estrela de quatro vertices centrada na origem
		path.moveTo(0,y);																// vertice superior
		path.lineTo(-m,m);																// vertice esquerda superior
		path.lineTo(-x,0);																// vertice esquerda
		path.lineTo(-m,-m);																// vertice esquerda inferior
		path.lineTo(0,-y);																// vertice inferior
		path.lineTo(m,-m);																// vertice direita inferior
		path.lineTo(x,0);																// vertice direita
		path.lineTo(m,m);																// vertice direita superior
		path.lineTo(0,y);																// de volta ao inicio

		return path;
	}

	/**
	 * Cria um triangulo dados dois de seus angulos e sua base. 
	 * @param angleA - angulo de vertice associado a indicacao do comprimento do primeiro cateto, a partir da origem (radianos).
	 * @param base - medida da base.
	 * @param angleB - angulo de vertice associado ao segundo cateto (radianos).
	 * @param bCenter - true: centra o triangulo na origem.
	 * @return Triangulo resultante.
	 */
	public static Shape createTriangle(double angleA, double base, double angleB, boolean bCenter) {
		return createTriangle((float)angleA, (float)base, (float)angleB, bCenter);
	}
	/**
	 * Ver documentacao do createTriangle de mesma assinatura, porem todos os valores em float.
	 */
	public static Shape createTriangle(float angleA, float base, float angleB, boolean bCenter) {
		GeneralPath path = new GeneralPath();		// triangulo de tres vertices
		float tgA = (float)java.lang.Math.tan(angleA);					// tangente de a-nguloA
		float tgB = (float)java.lang.Math.tan(angleB);					// tangente de a-nguloB
		// The base runs along the x axis from 0 to base. The apex satisfies y = x*tanA =
		// (base-x)*tanB, so x = base/(1+tanA/tanB). For example, both angles at 45° and base 2
		// give an apex at (1,1).
		float x = base/(1 + tgA/tgB);									// abscissa do terceiro vertice
		float y = x*tgA;																	// a altura do triangulo (eh o y).
		log.debug("tgA = "+tgA);
		log.debug("tgB = "+tgB);
		log.debug("createTriangle:(x,y) = (x"+x+",y"+y+")");

		if (bCenter) {
			// Halving y centres the shape on the origin only by height; the apex keeps its offset
			// relative to the shifted base.
			x = x - base/2;		// desloca o terceiro vertice junto com a base centrada na origem.
			y = y/2;
			path.moveTo(-base/2,-y);	// primeiro ponto eh a base esquerda na dimensao -base/2
			path.lineTo(base/2,-y);		// base direita.
			path.lineTo(x,y);
			path.lineTo(-base/2,-y);
		} else {
			path.moveTo(0,0);
			path.lineTo(base,0);
			path.lineTo(x,y);
			path.lineTo(0,0);
		}
		return path;
	}

	/**
	 * Cria um triangulo isoseles dados seu angulo de base e sua base. 
	 * @param angleA - angulo dos dois vertices da base (radianos).
	 * @param base - medida da base.
	 * @param bCenter - true: centra o triangulo na origem.
	 * @param inclRad - inclinacao desejada em radiano.
	 * @return Triangulo resultante.
	 */
	public static Shape createTriangle(double angleA, double base, boolean bCenter, double inclRad) {
		return createTriangle((float)angleA, (float)base, (float)angleA, bCenter, inclRad);
	}
	/**
	 * Ver documentacao do createTriangle de mesma assinatura, porem todos os valores em float.
	 */
	public static Shape createTriangle(float angleA, float base, float angleC, boolean bCenter, double inclRad) {
		// angleC is ignored here; angleA is passed for both base angles, so the triangle is always
		// isosceles.
		return createTriangle(angleA, base, angleA, bCenter, inclRad, 0, 0);
	}

	/**
	 * Ver documentacao do createTriangle de mesma assinatura, acrescentando o suporte a definicao das coordenadas
	 * onde deve-se centrar o objeto apos as operacoes todas forem realizadas. Tambem equivale a um translate final.
	 * 
	 * @return Triangle.
	 *
	 */

	public static Shape createTriangle(float angleA, float base, float angleC, boolean bCenter, double inclRad, int xCenter, int yCenter) {
		GeneralPath path = new GeneralPath();		// triangulo de tres vertices
		float tgA = (float)java.lang.Math.tan(angleA);					// tangente de a-nguloA
		float tgC = (float)java.lang.Math.tan(angleC);					// tangente de a-nguloC
		float[] arrayPts = new float[6];
		arrayPts[0] = 0;
		arrayPts[1] = 0;
		arrayPts[2] = base;
		arrayPts[3] = 0;

		// The apex is derived the same way as in the four-argument createTriangle.
		arrayPts[4] = base/(1 + tgA/tgC);
		arrayPts[5] = tgA*arrayPts[4];

		float altura = tgA*arrayPts[4];

		if (bCenter) {
			for (int i=0;i<6;i+=2) {
				arrayPts[i] = arrayPts[i] - base/2;
				arrayPts[i+1] = arrayPts[i+1] - altura/2;
			}
		}

		// The rotation is about the origin, so it happens after centring and before the translate
		// to (xCenter, yCenter).
		AffineTransform affTrafo = AffineTransform.getRotateInstance(inclRad);
		// Transforms the 3 points in place; the array holds pairs x, y.
		affTrafo.transform(arrayPts, 0, arrayPts, 0, 3);

		// translate
		for (int i=0;i<6;i+=2) {
			arrayPts[i] = arrayPts[i] + xCenter;
			arrayPts[i+1] = arrayPts[i+1] + yCenter;
		}

		// populando o triangle
		path.moveTo(arrayPts[0], arrayPts[1]);
		path.lineTo(arrayPts[2], arrayPts[3]);
		path.lineTo(arrayPts[4], arrayPts[5]);
		path.lineTo(arrayPts[0], arrayPts[1]);
		return path;
	}

	/**
	 * Cria uma nave em forma de ponta de seta.
	 * @param widthMin - recuo da parte de tras, medido na meia altura.
	 * @param widthMax - largura maior da nave.
	 * @param height - altura da nave.
	 * @param bCenter - true: centra o objeto na origem.
	 */
	public static Shape createSpeedoShip(float widthMin, float widthMax, float height, boolean bCenter) {
		GeneralPath path = new GeneralPath();
		float[] arrayPts = new float[8];

		arrayPts[0] = 0;
		arrayPts[1] = 0;
		arrayPts[2] = widthMax;
		arrayPts[3] = height/2;
		arrayPts[4] = 0;
		arrayPts[5] = height;
		// The back notch point sits widthMin in from the tip along the half-height line.
		arrayPts[6] = widthMax - widthMin;
		arrayPts[7] = height/2;

		if (bCenter) {
			for (int i=0;i<8;i+=2) {
				arrayPts[i] = arrayPts[i] - widthMax/2;
				arrayPts[i+1] = arrayPts[i+1] - height/2;
			}
		}
		path.moveTo(arrayPts[0],arrayPts[1]);
		path.lineTo(arrayPts[2],arrayPts[3]);
		path.lineTo(arrayPts[4],arrayPts[5]);
		path.lineTo(arrayPts[6],arrayPts[7]);
		path.lineTo(arrayPts[0], arrayPts[1]);
		return path;
	}

	/**
	 * Cria um retangulo dado sua base e altura. 
	 * @see #createRectangle(float,float,boolean)
	 */
	public static Shape createRectangle(double base1, double base2, boolean bCenter) {
		return createRectangle((float)base1, (float)base2, bCenter);
	}
	/**
	 * Cria um retangulo dado sua base e altura. 
	 * Um vertice sera fixo na origem, a menos que seja centrado.
	 * @param base1 - medida da base
	 * @param base2 - medida altura do retangulo.
	 * @param bCenter - booleano indicando se deve centrar o objeto na origem.
	 */
	public static Shape createRectangle(float base1, float base2, boolean bCenter) {
		GeneralPath path = new GeneralPath();
		if (bCenter) {
			path.moveTo(-base1/2, -base2/2);
			path.lineTo(base1/2, -base2/2);
			path.lineTo(base1/2, base2/2);
			path.lineTo(-base1/2, base2/2);
			path.lineTo(-base1/2, -base2/2);
		} else {
			path.moveTo(0,0);
			path.lineTo(base1,0);
			path.lineTo(base1,base2);
			path.lineTo(0,base2);
			path.lineTo(0,0);
		}
		return path;
	}

	/**
	 * Cria um circulo centrado na origem.
	 * @param radius - diametro do circulo.
	 */
	public static Shape createCircle(double radius) {
		// Despite its name, radius is used as the diameter, matching the javadoc.
		return new java.awt.geom.Ellipse2D.Double(-radius/2,-radius/2,radius,radius);
	}

	/**
	 * Cria um translate em $shpShape de $x na horizontal e $y na vertical.
	 * @param shpShp - forma a ser modificada.
	 * @param x - deslocamento horizontal.
	 * @param y - deslocamento vertical.
	 * @return Shape tranladado.
	 */
	public static Shape translate(Shape shpShp, double x, double y) {
		AffineTransform aff = AffineTransform.getTranslateInstance(x,y);
		return aff.createTransformedShape(shpShp);
	}

	/**
	 * Cria um oval a partir da origem, podendo com que a origem seja o seu centro.
	 */
	public static Shape createOval(int width, int height, boolean bCenter) {
		if (bCenter)
			return new java.awt.geom.Ellipse2D.Double((int)-width / 2, (int)-height / 2, width, height);
		else
			return new java.awt.geom.Ellipse2D.Double(0, 0, width, height);
	}

	/**
	 * Cria um oval com uma linha indicando a frente, no sentido positivo de x.
	 */
	public static Shape createOvalShip(int width, int height, boolean bCenter) {
		if (bCenter) {
			Shape shp = new java.awt.geom.Ellipse2D.Double((int)-width / 2, (int)-height / 2, width, height);
			GeneralPath genPath = new GeneralPath(shp);
			// Marks the front: the line runs from width/6 to the right edge on the x axis. It uses
			// int division too.
			genPath.moveTo(width/6, 0);   // linha arrumada para mostrar onde fica frente.
			genPath.lineTo(width/2, 0);
			return genPath;
		} else {
			Shape shp = new java.awt.geom.Ellipse2D.Double(0, 0, width, height);
			GeneralPath genPath = new GeneralPath(shp);
			genPath.moveTo(width/2 + width/6, height/2);   // linha arrumada para mostrar onde fica frente.
			genPath.lineTo(width, height/2);
			return genPath;
		}
	}

	public static Shape createAlvo(int radiusInt, int radiusExt, int crossSide) {
		// Here the radii are true radii, unlike in createCircle.
		Shape circInt = new java.awt.geom.Ellipse2D.Double((int)-radiusInt,(int)-radiusInt,2*radiusInt,2*radiusInt);
		Shape circExt = new java.awt.geom.Ellipse2D.Double((int)-radiusExt,(int)-radiusExt,2*radiusExt,2*radiusExt);
		GeneralPath genPath = new GeneralPath(circInt);
		genPath.append(circExt, false);
		genPath.moveTo((int)-crossSide,0);
		genPath.lineTo((int)crossSide,0);
		genPath.moveTo(0,(int)-crossSide);
		genPath.lineTo(0,(int)crossSide);
		return genPath;
	}

	public static Shape createOvalTargetSingleCircle(double priAxis, double secAxis, int crossExtra) {
		// priAxis and secAxis are semi-axes; the cross arms reach crossExtra beyond the ellipse
		// and are truncated to int.
		java.awt.geom.Ellipse2D.Double ellipse = new java.awt.geom.Ellipse2D.Double((double)-priAxis,(double)-secAxis,2*priAxis,2*secAxis);
		GeneralPath genPath = new GeneralPath(ellipse);
		genPath.moveTo((int)-(priAxis+crossExtra),0);
		genPath.lineTo((int)(priAxis+crossExtra),0);
		genPath.moveTo(0,(int)-(secAxis+crossExtra));
		genPath.lineTo(0,(int)(secAxis+crossExtra));
		return genPath;
	}

	public static Shape scaleShape(Shape shpShp, double scale) {
		GeneralPath genPath = new GeneralPath();
		// The copy into a GeneralPath keeps the transform from depending on the caller's Shape
		// implementation.
		genPath.append(shpShp, false);	// Shape anExistingShape, boolean newSubPathIsConnected
		AffineTransform aff = AffineTransform.getScaleInstance(scale,scale);
		return aff.createTransformedShape((Shape)genPath.clone());
	}

	public static Shape rotateShape(Shape shpShp, double rad) {
		AffineTransform aff = AffineTransform.getRotateInstance(rad);
		return aff.createTransformedShape(shpShp);
	}
}
