package br.com.r4j.math;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Esta classe, da matemática de funções com números complexos e no domínio der frequência,
 * tem basicamente 2 finalidades classificáveis em: 1) Método que convertem números reais
 * para complexos, inserindo a parte imaginária igual a 0 (zero); 2) e os métodos de cálculo
 * de funções no domínio da frequência.
 * As convenções utilizadas pela classe são:
 * <b>FFT</b>Para realizar uma FFT 2D, sem divisão de normalização na IFFT
 * para "Numerical Recipes in C: The Art of Scientific Computing (Second Edition)".
 *
 * Obs. 1: isign = 1 para FFT e -1 para IFFT
 * <p>
 * <b>Vetores de número reais: </b><br>
 * As saídas de vetores no domínio da frequência, de dados reais,
 * representar parcialmente, na sua metade superior, frequências
 * equivalentes números negativos, sendo assim não utilizadas neste primeiro momento.
 * </p>
 *
 */
public class FunctionsComplex {

  private static Log log = LogFactory.getLog(FunctionsComplex.class.getName());

  /**
   * This is a static utility class and is not instantiated.
   */
  private FunctionsComplex() {}

  /**
   * Copia um vetor de inteiros(reais) para um vetor de números(float) complexos.
   * Esta função realiza uma cópia superficial(shallow copy).<br>
   * <B> OBS: Método não testado</B>
   *
   * @param realSrcData int[]
   * @param srcOffset int
   * @param complexDstData float[]
   * @param dstOffset int
   * @param numberCount int
   */
  public static void copyReal2Complex(int[] realSrcData, int srcOffset,
      float[] complexDstData, int dstOffset, int numberCount) {
    // Each source int becomes two floats, the real part followed by imaginary 0, so the
    // destination advances by 2 per value.
    var j = dstOffset;
    for (var i = srcOffset; i < srcOffset + numberCount; i++) {
      // parte real
      complexDstData[j] = realSrcData[i];
      // parte imaginária
      complexDstData[j + 1] = 0f;
      j += 2;
    }
  }

  /**
   * Copia um vetor float de números complexos para um vetor de números reais (inteiros).
   * Parte imaginária é descartada.
   * Esta função realiza uma cópia superficial(shallow copy).<br>
   * <B> OBS: Método não testado</B>
   *
   * @param complexSrcData float[]
   * @param srcOffset int
   * @param realDstData int[]
   * @param dstOffset int
   * @param numberCount int
   */
  public static void copyComplex2Real(float[] complexSrcData, int srcOffset,
      int[] realDstData, int dstOffset, int numberCount) {
    var j = dstOffset;
    // Each complex pair takes two floats and yields one int, dropping the imaginary part. The cast
    // truncates toward zero.
    for (var i = srcOffset; i < srcOffset + (numberCount * 2); i += 2) {
      // parte real
      realDstData[j] = (int) complexSrcData[i];
      j++;
    }
  }

  /**
   * Adiciona a parte imaginária igual a 0 (zero) para um vetor de números reais.
   *
   * @param arrayReal float[]
   * @return float[]
   */
  public static float[] convertRealToComplex(float[] arrayReal) {
    var ret = new float[arrayReal.length * 2];
    return FunctionsComplex.convertRealToComplex(arrayReal, ret);
  }

  /**
   * Adiciona a parte imaginária igual a 0 (zero) para um vetor de números reais.
   * Este método possibilita a reutilização de um espaço de memória do tamanho
   * necessário para armazenar os valores complexos, ao invés de alocar um, o método
   * o recebe como parâmetro e o preenche com os dados convertidos.
   *
   * @param arrayReal float[]
   * @param ret float[]
   * @return float[]
   */
  public static float[] convertRealToComplex(float[] arrayReal, float[] ret) {
    var j = 0;
    // ret must hold at least 2*arrayReal.length floats. Each real value becomes a pair with
    // imaginary part 0.
    for (var i = 0; i < arrayReal.length; i++) {
      // parte real
      ret[j] = arrayReal[i];
      // parte imaginária
      ret[j + 1] = 0f;
      j += 2;
    }
    return ret;
  }

  /**
   * Obtem o módulo de um vetor complexo.
   *
   * @param arrayComplex float[]
   * @return float[]
   */
  public static float[] getModuleInRealVector(float[] arrayComplex) {
    // Half the float length gives one modulus per complex pair. With an odd length, the last float
    // is ignored.
    var ret = new float[arrayComplex.length / 2];
    return FunctionsComplex.getModuleInRealVector(arrayComplex, ret);
  }

  /**
   * Obtem o módulo de um vetor complexo, preenchendo o vetor <code>ret</code>
   * Este método possibilita a reutilização de um espaço de memória de mesmo tipo
   * e tamanho, ao invés de alocar um novo.
   *
   * @param arrayComplex float[]
   * @param ret float[]
   * @return float[]
   */
  public static float[] getModuleInRealVector(float[] arrayComplex, float[] ret) {
    // This prints to stderr on every call, in addition to any logging.
    System.err.println("getModuleInRealVector:in");
    var j = 0;
    // The loop is bounded by ret, so arrayComplex must hold at least 2*ret.length floats.
    for (var i = 0; i < ret.length; i++) {
      ret[i] = (float) Math.sqrt(
          arrayComplex[j] * arrayComplex[j] + arrayComplex[j + 1] * arrayComplex[j + 1]);
      j += 2;
    }
    System.err.println("getModuleInRealVector:out");
    return ret;
  }

  /**
   * Obtem o módulo de um vetor complexo.
   *
   * @param arrayComplex float[]
   * @return int[]
   */
  public static int[] getModuleInIntVector(float[] arrayComplex) {
    var ret = new int[arrayComplex.length / 2];
    return FunctionsComplex.getModuleInIntVector(arrayComplex, ret);
  }

  /**
   * Obtem o módulo de um vetor complexo, preenchendo o vetor <code>ret</code>
   * Este método possibilita a reutilização de um espaço de memória de mesmo tipo
   * e tamanho, ao invés de alocar um novo.
   *
   * @param arrayComplex float[]
   * @param ret int[]
   * @return int[]
   */
  public static int[] getModuleInIntVector(float[] arrayComplex, int[] ret) {
    // The in/out messages repeat the text used by getModuleInRealVector.
    System.err.println("getModuleInRealVector:in");
    var j = 0;
    for (var i = 0; i < ret.length; i++) {
      // The cast truncates toward zero, so a modulus of 2.9 becomes 2.
      ret[i] = (int) Math.sqrt(
          arrayComplex[j] * arrayComplex[j] + arrayComplex[j + 1] * arrayComplex[j + 1]);
      j += 2;
    }
    System.err.println("getModuleInRealVector:out");
    return ret;
  }

  /**
   * Obtem a parte real de um vetor complexo.
   *
   * @param arrayComplex float[]
   * @return float[]
   */
  public static float[] getRealPartInRealVector(float[] arrayComplex) {
    var ret = new float[arrayComplex.length / 2];
    return FunctionsComplex.getRealPartInRealVector(arrayComplex, ret);
  }

  /**
   * Obtem a parte real de um vetor complexo, preenchendo o vetor <code>ret</code>
   * Este método possibilita a reutilização de um espaço de memória de mesmo tipo
   * e tamanho, ao invés de alocar um novo.
   *
   * @param arrayComplex float[]
   * @param ret float[]
   * @return float[]
   */
  public static float[] getRealPartInRealVector(float[] arrayComplex, float[] ret) {
    var j = 0;
    for (var i = 0; i < ret.length; i++) {
      ret[i] = arrayComplex[j];
      j += 2;
    }
    return ret;
  }

  /**
   * Adiciona a parte imaginária igual a 0 (zero) para um vetor de números reais.
   *
   * @param arrayReal float[][]
   * @return float[][]
   */
  public static float[][] convertRealToComplex(float[][] arrayReal) {
    // Every output row takes its width from row 0, so all input rows must be the same length. An
    // empty outer array throws here.
    var ret = new float[arrayReal.length][arrayReal[0].length * 2];
    for (var k = 0; k < ret.length; k++) {
      var retTmp = ret[k];
      var arrayRealTmp = arrayReal[k];
      var j = 0;
      for (var i = 0; i < arrayRealTmp.length; i++) {
        retTmp[j] = arrayRealTmp[i];
        retTmp[j + 1] = 0f;
        j += 2;
      }
    }
    return ret;
  }

  /**
   * Realiza a multiplicação complexa de dois números complexos.
   *
   * @param mult1 float[]
   * @param mult2 float[]
   * @return float[]
   */
  public static float[] multiplyNumberByNumber(float[] mult1, float[] mult2) {
    // The shorter array is chosen as smaller. When the lengths are equal, mult2 becomes smaller.
    // The result is as long as the longer array.
    float[] smaller = null, bigger = null;
    if (mult1.length < mult2.length) {
      smaller = mult1;
      bigger = mult2;
    } else {
      smaller = mult2;
      bigger = mult1;
    }
    var ret = new float[bigger.length];
    var real = 0;
    var img = 0;
    // multiplica os elementos menores
    for (; real < smaller.length;) {
      // a + bi
      // c + di
      // (ac-bd) + (ad+bc)i
      img = real + 1;
      // The factors follow (a+bi)(c+di) = (ac-bd) + (ad+bc)i, where the two arrays hold
      // interleaved re/im pairs.
      ret[real] = smaller[real] * bigger[real] - (smaller[img] * bigger[img]);
      ret[img] = (smaller[real]) * (bigger[img]) + smaller[img] * bigger[real];
      real += 2;
    }
    // coloca zero onde não há elementos para a multiplicação
    for (; real < bigger.length;) {
      ret[real] = 0f;
      ret[real + 1] = 0f;
      real += 2;
    }
    return ret;
  }

  /**
   * Realiza a transformada de Fourier Discreta Direta (TFDD), e não a sua inversa (TDFI).
   * Entrada:
   * Vetor de números float (Float[]) complexos, composto de Float[] parte real e Float[] parte imaginária.
   *
   * Saída:
   * Vetor de números complexos de mesmo tamanho do vetor original.
   *
   * <b>Onde:</b> <br>
   * real = u<br>
   * intReal = x<br>
   *
   */
  public static float[] TDF(float[] complxIn) {
    var complxOut = new float[complxIn.length];
    int real, intReal, intImg, multIdx;
    // coef is 2π over the float length, which is π/N for N complex points. Because the table index
    // advances by 2 per entry, coef*real is 2πk/N.
    var coef = (float) (2f * Math.PI / complxIn.length);
    var expValues = new float[complxIn.length];
    for (real = 0; real < expValues.length; real += 2) {
      expValues[real] = (float) Math.cos(coef * real);
      // The negative sine stores e^(-iθ), so the sums below compute Σ f(x)·e^(-2πi·xu/N).
      expValues[real + 1] = (float) -Math.sin(coef * real);
    }

    final var realLength = complxIn.length >> 1;
    for (real = 0; real < complxIn.length; real += 2) {
      float tmpReal = 0, tmpImg = 0;
      for (intReal = 0; intReal < complxIn.length; intReal += 2) {
        intImg = intReal + 1;
        // real=2u and intReal=2x are float offsets. Their product shifted right by one is 2*x*u,
        // the even float index of exponent x*u mod N. For example, with N=4 complex (length 8),
        // x=3 and u=2 give 12 % 8 = 4, which is the pair for 6 mod 4 = 2.
        multIdx = (intReal * real >> 1) % complxIn.length;

        // a+bi+(a1+b1i).(i1+i2i)=a+bi+(a1.i1-b1.i2+a1.i2i+b1.i1i)=(a+a1i1-b1i2)+(b+a1i2+b1i1)i
        tmpReal += complxIn[intReal] * expValues[multIdx] - complxIn[intImg] * expValues[multIdx + 1];
        tmpImg += complxIn[intReal] * expValues[multIdx + 1] + complxIn[intImg] * expValues[multIdx];
      }

      // The result is divided by N, the number of complex points (half the float length), not by
      // the float length.
      complxOut[real] = tmpReal / realLength;
      complxOut[real + 1] = tmpImg / realLength;
    }
    return complxOut;
  }

  /**
   * Transformada Discreta de fourier Inversa (IDFT).
   * Realiza a transformada de Fourier Discreta Direta (TDFD) inversa (TFDI).
   * Entrada:
   * Vetor de números float (Float[]) complexos, composto de Float[] parte real e Float[] parte imaginária.
   *
   * Saída:
   * Vetor de números complexos de mesmo tamanho do vetor original, sem divisão de normalização.
   *
   * <b>Onde:</b> <br>
   * real = u<br>
   * intReal = x<br>
   *
   */
  public static float[] TDIF(float[] complxIn) {
    var complxOut = new float[complxIn.length];
    int real, intReal, intImg, multIdx;
    // The exponent table is that of TDF with the sine's sign turned, e^(+iθ), and the sums are
    // stored without any division.
    var coef = (float) (2 * Math.PI / complxIn.length);
    var expValues = new float[complxIn.length];
    for (real = 0; real < expValues.length; real += 2) {
      expValues[real] = (float) Math.cos(coef * real);
      expValues[real + 1] = (float) Math.sin(coef * real);
    }
    final var realLength = complxIn.length >> 1;
    for (real = 0; real < complxIn.length; real += 2) {
      float tmpReal = 0, tmpImg = 0;
      for (intReal = 0; intReal < complxIn.length; intReal += 2) {
        intImg = intReal + 1;
        multIdx = (intReal * real >> 1) % complxIn.length;

        // a+bi+(a1+b1i).(i1+i2i)=a+bi+(a1.i1-b1.i2+a1.i2i+b1.i1i)=(a+a1i1-b1i2)+(b+a1i2+b1i1)i
        tmpReal += complxIn[intReal] * expValues[multIdx] - complxIn[intImg] * expValues[multIdx + 1];
        tmpImg += complxIn[intReal] * expValues[multIdx + 1] + complxIn[intImg] * expValues[multIdx];
      }
      // The sum is stored as is, with no normalization.
      complxOut[real] = tmpReal;
      complxOut[real + 1] = tmpImg;
    }
    return complxOut;
  }

  /**
   * (TFDD) de uma imagem, e não a inversa(TFDI).
   * Entrada:
   * Vetor de números float (float[][]) complexos, composto de duas matrizes de float (float[][]) sendo a primeira
   * a parte real, e a segunda a imaginária.
   *
   * Saída:
   * Vetor de números complexos de mesmo tamanho do vetor original.
   *
   */
  public static float[][] TDF(float[][] complxIn) {
    var rows = complxIn.length;
    var columns = complxIn[0].length >> 1;
    var doubleColumns = complxIn[0].length;
    var complxOut = new float[rows][doubleColumns];
    var expValues = new float[rows][doubleColumns];

    var coefRow = (float) (2 * Math.PI / rows);
    // columns counts complex values per row (floats/2), so the column angle step is 2π over the
    // complex width.
    var coefColumn = (float) (2 * Math.PI / columns);

    // calcula os valores exponenciais
    int real, intReal, columnIdx;
    for (real = 0; real < expValues.length; real++) {
      var expValuesTmp = expValues[real];
      for (intReal = 0; intReal < columns; intReal++) {
        // Dupla exponencial de Fourier
        expValuesTmp[2 * intReal] = (float) (Math.cos(coefRow * (real)) * Math.cos(coefColumn
            * (intReal)) - Math.sin(coefRow * (real)) * Math.sin(coefColumn * (intReal)));
        expValuesTmp[2 * intReal + 1] = (float) -(Math.sin(coefRow * (real)) * Math.cos(coefColumn
            * (intReal)) + Math.cos(coefRow * (real)) * Math.sin(coefColumn * (intReal)));
      }
    }

    var tmpReal = 0f;
    var tmpImg = 0f;
    float[] complxInTmp = null;
    int line, rowIdx, intLine;
    // The divisor is the total number of complex points, rows*columns.
    final var divisor = columns * rows;
    System.err.println("TDF:before:for (int line = 0; line < expValuesRow.length; line++)");
    for (line = 0; line < expValues.length; line++) {
      System.err.println("TDF:line = " + line);
      // a soma de todas as transformadas obtidas para cada linha resolve a FFT
      for (real = 0; real < doubleColumns; real += 2) {
        tmpReal = 0;
        tmpImg = 0;
        for (intLine = 0; intLine < rows; intLine++) {
          // The row angle index is reduced modulo the row count.
          rowIdx = (intLine * line) % rows;
          complxInTmp = complxIn[intLine];
          for (intReal = 0; intReal < doubleColumns; intReal += 2) {
            // The column angle's float index is reduced modulo the float width of a row.
            columnIdx = ((intReal * real) >> 1) % doubleColumns;

            // a+bi+(a1+b1i).(i1+i2i)=a+bi+(a1.i1-b1.i2+a1.i2i+b1.i1i)=(a+a1i1-b1i2)+(b+a1i2+b1i1)i
            tmpReal += complxInTmp[intReal] * expValues[rowIdx][columnIdx]
                - complxInTmp[intReal + 1] * expValues[rowIdx][columnIdx + 1];
            tmpImg += complxInTmp[intReal] * expValues[rowIdx][columnIdx + 1]
                + complxInTmp[intReal + 1] * expValues[rowIdx][columnIdx];
          }
        }
        // Divide no fim conforme Press - Numerical Recipes in C
        complxOut[line][real] = tmpReal / divisor;
        complxOut[line][real + 1] = tmpImg / divisor;
      }
      System.err.println("TDF:out");
    }
    return complxOut;
  }

  /**
   *  (ITFDD), isto é, ITFD inversa de uma imagem.
   * Entrada:
   * Vetor de números float (float[][]) complexos, composto de duas matrizes de float (float[][]) sendo a primeira
   * a parte real, e a segunda a imaginária.
   *
   * Saída:
   * Vetor de números complexos de mesmo tamanho do vetor original, sem divisão de normalização.
   *
   */
  public static float[][] TDIF(float[][] complxIn) {
    var rows = complxIn.length;
    var columns = complxIn[0].length >> 1;
    var doubleColumns = complxIn[0].length;
    var complxOut = new float[rows][doubleColumns];
    var expValues = new float[rows][doubleColumns];

    var coefRow = (float) (2 * Math.PI / rows);
    var coefColumn = (float) (2 * Math.PI / columns);

    // calcula os valores exponenciais
    int real, intReal, columnIdx;
    for (real = 0; real < expValues.length; real++) {
      var expValuesTmp = expValues[real];
      for (intReal = 0; intReal < columns; intReal++) {
        // Dupla exponencial de Fourier
        expValuesTmp[2 * intReal] = (float) (Math.cos(coefRow * (real)) * Math.cos(coefColumn
            * (intReal)) - Math.sin(coefRow * (real)) * Math.sin(coefColumn * (intReal)));
        expValuesTmp[2 * intReal + 1] = (float) (Math.sin(coefRow * (real)) * Math.cos(coefColumn
            * (intReal)) + Math.cos(coefRow * (real)) * Math.sin(coefColumn * (intReal)));

      }
    }

    var tmpReal = 0f;
    var tmpImg = 0f;
    float[] complxInTmp = null;
    int line, rowIdx, intLine;
    final var divisor = columns * rows;
    System.err.println("TDF:before:for (int line = 0; line < expValuesRow.length; line++)");
    for (line = 0; line < expValues.length; line++) {
      System.err.println("TDF:line = " + line);
      // a soma de todas as transformadas obtidas para cada linha resolve a FFT
      for (real = 0; real < doubleColumns; real += 2) {
        tmpReal = 0;
        tmpImg = 0;
        for (intLine = 0; intLine < rows; intLine++) {
          rowIdx = (intLine * line) % rows;
          complxInTmp = complxIn[intLine];
          for (intReal = 0; intReal < doubleColumns; intReal += 2) {
            columnIdx = ((intReal * real) >> 1) % doubleColumns;

            // a+bi+(a1+b1i).(i1+i2i)=a+bi+(a1.i1-b1.i2+a1.i2i+b1.i1i)=(a+a1i1-b1i2)+(b+a1i2+b1i1)i
            tmpReal += complxInTmp[intReal] * expValues[rowIdx][columnIdx]
                - complxInTmp[intReal + 1] * expValues[rowIdx][columnIdx + 1];
            tmpImg += complxInTmp[intReal] * expValues[rowIdx][columnIdx + 1]
                + complxInTmp[intReal + 1] * expValues[rowIdx][columnIdx];
          }
        }
        complxOut[line][real] = tmpReal;
        complxOut[line][real + 1] = tmpImg;
      }
    }
    return complxOut;
  }

  /**
   * Para realizar uma FFT 2D para "Numerical Recipes in C: The Art of Scientific Computing (Second Edition)".
   *
   * Obs. 1: isign = 1 para FFT e -1 para IFFT
   * Obs. 2: Divisão de normalização não gerada.
   *
   * Entrada:
   * Vetor de números float (float[][]) complexos, composto de duas matrizes de float (float[][]) sendo a primeira
   * a part real, e a segunda a imaginária.
   *
   * Saída:
   * Vetor de números complexos com as dimensões completadas com zeros até potências de 2.
   *
   */
  public static float[][] FFT(float[][] complxIn) {
    return FFT(complxIn, 1);
  }

  /**
   * Transfomada Inversa rápida de Fourier
   */
  public static float[][] FFIT(float[][] complxIn) {
    return FFT(complxIn, -1);
  }

  /**
   * Transformada rápida de Fourier
   * @param complxIn float[][]
   * @param isign int
   * @return float[][]
   */
  private static float[][] FFT(float[][] complxIn, int isign) {
    var rows = complxIn.length;
    var cols = complxIn[0].length;
    // garante que seja potência de 2
    var rows2 = IntegerMath.getMinPowOf2GreaterThen(rows);
    // The width is padded in complex points and then doubled back to floats. For example, cols=6
    // floats is 3 complex points, padded to 4, giving 8 floats.
    var cols2 = IntegerMath.getMinPowOf2GreaterThen(cols / 2) * 2;
    var complxInNew = new float[rows2][cols2];
    // copia os valores existentes
    for (var row = 0; row < rows; row++) {
      for (var col = 0; col < cols; col++) {
        complxInNew[row][col] = complxIn[row][col];
      }
      // This zero-fills the padding columns of each real row. New Java arrays already start at
      // zero, so these writes do not change the result.
      for (var col = cols; col < cols2; col++) {
        complxInNew[row][col] = 0f;
      }
    }
    // coloca zero na parte que não existe
    for (var row = rows; row < rows2; row++) {
      for (var col = 0; col < cols2; col++) {
        complxInNew[row][col] = 0f;
      }
    }
    // The transform runs in place on the padded copy, so the caller's matrix is not modified.
    fftCmplx2d(complxInNew, isign);
    return complxInNew;
  }

  /**
   *  Transformada rápida de Fourier 2D, realizada no próprio vetor
   * @param complxIn float[][]
   * @param isign int
   */
  private static void fftCmplx2d(float[][] complxIn, int isign) {
    var rows = complxIn.length;
    var cols = complxIn[0].length;
    var ntot = rows * cols / 2;
    int nprev = 1, n = 0, nrem = 0, ip1, ip2, ip3;
    int i3, i2rev, i2, i1, ifp1, ifp2;
    int k2, k1, i3rev, ibit;
    double wr = 0.0, wi = 0.0, wpr, wpi, wtemp, theta;
    float tempr, tempi;
    float tmp = 0.0f;
    // After this pass nprev is multiplied by n, which gives the row pass the stride of a whole
    // row.
    for (var idim = 1; idim >= 0; idim--) {
      if (idim == 1) {
        n = cols / 2;
      } else {
        n = rows;
      }
      // ntot is the count of complex points (rows*cols/2 in this matrix version). Rows must hold a
      // power-of-2 number of complex points, and the row count must be a power of 2, or the bit
      // reversal pairs go out of range.
      nrem = ntot / (n * nprev);
      ip1 = nprev << 1;
      ip2 = ip1 * n;
      ip3 = ip2 * nrem;
      i2rev = 1;
      for (i2 = 1; i2 <= ip2; i2 += ip1) {
        if (i2 < i2rev) {
          for (i1 = i2; i1 <= i2 + ip1 - 2; i1 += 2) {
            for (i3 = i1; i3 <= ip3; i3 += ip2) {
              i3rev = i2rev + i3 - i2;
              // The flat 1-based index is mapped onto the matrix. (i-1)/cols is the row and
              // (i-1)%cols is the column in floats. Because i-1 is always even, the imaginary part
              // at column +1 stays in the same row. For example, with cols=8 and i3=11, the real
              // part is at [1][2] and the imaginary part is at [1][3].
              tmp = complxIn[(i3 - 1) / cols][(i3 - 1) % cols];
              complxIn[(i3 - 1) / cols][(i3 - 1) % cols] = complxIn[(i3rev - 1) / cols][(i3rev - 1) % cols];
              complxIn[(i3rev - 1) / cols][(i3rev - 1) % cols] = tmp;
              tmp = complxIn[(i3 - 1) / cols][((i3 - 1) % cols) + 1];
              complxIn[(i3 - 1) / cols][((i3 - 1) % cols) + 1] = complxIn[(i3rev - 1) / cols]
                  [((i3rev - 1) % cols) + 1];
              complxIn[(i3rev - 1) / cols][((i3rev - 1) % cols) + 1] = tmp;
              // Each swap logs at debug level, so enabling debug logging produces output for every
              // swapped element.
              log.debug("(i3-1): " + (i3 - 1) + "(i3-1) / cols: " + ((i3 - 1) / cols) +
                  ": (i3-1) % cols = " + ((i3 - 1) % cols));
            }
          }
        }
        ibit = ip2 >> 1;
        while (ibit >= ip1 && i2rev > ibit) {
          i2rev -= ibit;
          ibit >>= 1;
        }
        i2rev += ibit;
      }
      ifp1 = ip1;
      while (ifp1 < ip2) {
        ifp2 = ifp1 << 1;
        theta = isign * 2 * Math.PI / (ifp2 / ip1);
        wtemp = Math.sin(0.5 * theta);
        wpr = -2.0 * wtemp * wtemp;
        wpi = Math.sin(theta);
        wr = 1.0;
        wi = 0.0;
        for (i3 = 1; i3 <= ifp1; i3 += ip1) {
          for (i1 = i3; i1 <= i3 + ip1 - 2; i1 += 2) {
            for (i2 = i1; i2 <= ip3; i2 += ifp2) {
              k1 = i2;
              k2 = k1 + ifp1;
              // This uses the same row/column mapping as the bit-reversal swap. It reads k2 before
              // the writes below overwrite it.
              tempr = (float) (wr * complxIn[(k2 - 1) / cols][(k2 - 1) % cols] -
                  wi * complxIn[(k2 - 1) / cols][((k2 - 1) % cols) + 1]);
              tempi = (float) (wr * complxIn[(k2 - 1) / cols][((k2 - 1) % cols) + 1] +
                  wi * complxIn[(k2 - 1) / cols][(k2 - 1) % cols]);
              complxIn[(k2 - 1) / cols][(k2 - 1) % cols] = complxIn[(k1 - 1) / cols][(k1 - 1) % cols] - tempr;
              complxIn[(k2 - 1) / cols][((k2 - 1) % cols) + 1] = complxIn[(k1 - 1) / cols]
                  [((k1 - 1) % cols) + 1] - tempi;
              complxIn[(k1 - 1) / cols][(k1 - 1) % cols] += tempr;
              complxIn[(k1 - 1) / cols][((k1 - 1) % cols) + 1] += tempi;
              log.debug("(k1-1): " + (k1 - 1) + "(k1-1) / cols: " + ((k1 - 1) / cols)
                  + ": (k1-1) % cols = " + ((k1 - 1) % cols));
              log.debug("(k2-1): " + (k2 - 1) + "(k2-1) / cols: " + ((k2 - 1) / cols)
                  + ": (k2-1) % cols = " + ((k2 - 1) % cols));
            }
          }
          wtemp = wr;
          wr += wr * wpr - wi * wpi;
          wi += wi * wpr + wtemp * wpi;
        }
        ifp1 = ifp2;
      }
      nprev *= n;
    }
  }

  /**
   * Para realizar uma FFT 2D para "Numerical Recipes in C: The Art of Scientific Computing (Second Edition)".
   * Esta rotina realiza uma FFT real 2D considerando<Br><br>
   *
   * <code>
   *            x[0,m-1]                                   re(X[0,m/2])
   *            .                                              .                          <br>
   *            .                                              .                          <br>
   *            .                                              .                          <br>
   * x(n-1,m-1)                                       re(X[n-0.5,m/2])                  <br>
   *          |  y[n,m-1]                       |       im(X[0,m/2])                    <br>
   * </code>
   *
   * dada como saída o vetor complex1d
   *
   * <code>
   *   re(X(0,0))                                           re(X(0,m/2))       |           <span style="color:red">re(Y(0,0))</span>                                         <span style="color:red">re(Y(0,m/2))</span>*
   *      .                                                   .              |                        .                                                 .            <br>
   *      .                                                   .              |                        .                                                 .            <br>
   *      .                                                   .              |                        .                                                 .            <br>
   * re(X(n-0.5,0))                                         re(X(n-0.5,m/2))| <span style="color:red">re(Y(n-0.5,0))</span>                               <span style="color:red">re(Y(n-0.5,m/2))</span>**<br>
   *                                                               |   <span style="color:red">im(Y(0,0))</span>                                           <span style="color:red">im(Y(0,2/2))</span>     <br>
   * im(X(0,1))                                          |        im(X(0,n/2))| <span style="color:red">im(Y(0,1))</span>                                         <span style="color:red">im(Y(0,m/2))</span>**   <br>
   *                                                               |                               .                                                 .   <br>
   * im(X(n-0.5,1))                                     |        im(X(n-0.5,n/2))|                             .                                                 .   <br>
   *                        .                  |                 <span style="color:red">.</span>               <br>
   *                        .                  |                <span style="color:red">.</span>                         <br>
   * </code>
   *
   * em complx2d.
   *
   * Onde (<font color="red">realidx</font>) real e (<span style="color:red">imagidx</span>) imaginário <br>
   * (*) This component is purely real and is stored in the place of the missing imaginary component at I=0. <br>
   * (**) These components are purely real and are stored in the place of the missing imaginary components at j=0 and j=n/2.<br>
   *
   * O vetor resultante (complx2d) <span style="color:red">Y</span> corresponde as linhas necessárias para o cálculo!!!!
   */
  public static float[] FFT2D(float[] complxIn, int rows, int cols) {
    var retVal = FFT2D(complxIn, 1, rows, cols);
    return retVal;
  }

  public static float[] FFIT2D(float[] complxIn, int rows, int cols) {
    return FFT2D(complxIn, -1, rows, cols);
  }

  /**
   * Realiza transformada rápida de Fourier 2D
   * @param complxIn float[]
   * @param isign int
   * @param rows int
   * @param cols int
   * @return float[]
   */
  private static float[] FFT2D(float[] complxIn, int isign, int rows, int cols) {
    // garante que seja potência de 2

    var rows2 = IntegerMath.getMinPowOf2GreaterThen(rows);
    var cols2 = IntegerMath.getMinPowOf2GreaterThen(cols);
    // cols counts complex points per row, so each row takes cols*2 floats. Input rows are read at
    // stride cols*2 and written at the padded stride cols2*2.
    var cols_2 = cols * 2;
    var cols2_2 = cols2 * 2;
    // The buffer is 2*rows2*cols2 floats, which is rows2*cols2 complex values, the size fftCmplx2d
    // expects.
    var complxInNew = new float[2 * rows2 * cols2];
    // copia os valores existentes
    for (var row = 0; row < rows; row++) {
      for (var col = 0; col < cols_2; col++) {
        complxInNew[row * (cols2_2) + col] = complxIn[row * (cols_2) + col];
      }
      for (var col = cols_2; col < cols2_2; col++) {
        complxInNew[row * (cols2_2) + col] = 0f;
      }
    }
    // coloca zero na parte que não existe
    for (var row = rows; row < rows2; row++) {
      for (var col = 0; col < cols2_2; col++) {
        complxInNew[row * (cols2_2) + col] = 0f;
      }
    }
    fftCmplx2d(complxInNew, isign, rows2, cols2);

    // Obs. 2: isign = 1: Divisão de normalização.
    // in float[] always as 2*rows*cols
    // divide todas as linhas, inclusive as com zeros
    if (1 == isign) {
      // max is the number of complex points in the padded grid. The division below runs only for
      // isign 1, on every row of the padded grid.
      var max = rows2 * cols2;
      for (var row = 0; row < rows2; row++) {
        for (var col = 0; col < cols2_2; col++) {
          complxInNew[row * (cols2_2) + col] = (complxInNew[row * (cols2_2) + col]) / max;
        }
      }
    }

    return complxInNew;
  }

  /**
   * Para realizar uma FFT 2D conforme o indicativo de "Numerical Recipes in C: The Art of Scientific Computing (Second Edition)".
   *
   *
   * Obs. 1: isign = 1 para FFT e -1 para IFFT
   * Obs. 2: (para a IFFT) Divisão de normalização não gerada.
   *
   * Entrada:
   * Vetor de números float (float[]) complexos.<br>
   * <b>float[]=float[TamY*2*TamX]</b>
   *
   * ATENÇÃO!!!! O e m complx2d, com o formato [a[2so].length], a seguinte representatividade <br>
   * <code>
   *   re(X[0][0])         x0    ..        x[m]
   *     .                re0    ..     re[m/2]
   *     .                im0    ..     im[m/2]
   *     .                      ..
   * re(X[n-0.5][0])     x[n-1]    ..    x[m]
   *     .               ren-0.5    ..   re[m/2]
   *     .               imn-0.5    ..   im[m/2]
   *  im(X[0][1])         y0    ..        y[m-1]
   *   .               re0.5    ..     re[m/2]
   *   .               im0.5    ..     im[m/2]
   *
   *   </code>
   *
   * deve ser transformado em uma matriz 2D de números float (float[][] complx2d) sendo:
   *
   * <code>
   *
   *  re(X[0][0])==complx2d[0][0]    ... re(X[0][m-1])==complx2d[0][complx2d[0].length-2]
   *  im(X[0][0])==complx2d[0][1]    ... im(X[0][m-1])==complx2d[0][complx2d[0].length-1]
   *
   * re(X[n-0.5][0])==complx2d[n-1][0]   ... re(X[n-0.5][m-1])==complx2d[n-1][complx2d[n-1].length-2]
   * im(X[n-0.5][0])==complx2d[n-1][1]   ... im(X[n-0.5][m-1])==complx2d[n-1][complx2d[n-1].length-1]
   *
   *
   *  im(X[0][1])==y0  ...             im(X[0][m-1])==y[m-1]
   *                        ...
   *
   *  2) Formato da representatividade grazfica dos dados que estão na matriz de números float (float[][]):<br>
   *
   *  y0  ...            y[m-1]
   * re0.5    ...     re[m/2]
   * im0.5      ...   im[m/2]
   *
   *        :
   * x0 ... x[m-1]
   * re0  ... re[m/2]
   * im0   ... im[m/2]
   *
   *        :
   * x[n-1]    ...     x[m-1]
   * ren-0.5 ...   re[m/2]
   * imn-0.5    ...   im[m/2]
   *
   * </code>
   *
   *
   *  <b>Aviso: o tamanho de  semelhantes deve ser uma potência de 2</b>
   * Saída: Obtem a TFD ou TFDI (dependendo de "isign") e retorna o resultado armazenado em <code>complxIn</code>
   *
   * Obs.: data avaliado tem que ser potência de 2 e isign = 1 para FFT e isign = -1 para IFFT
   *
   */
  private static void fftCmplx2d(float[] complxIn, int isign, int rows, int cols) {
    final var ntot = rows * cols;
    int nprev = 1, n = 0, nrem, ip1, ip2, ip3;
    int i3, i2rev, i2, i1, ifp1, ifp2;
    int k2, k1, i3rev, ibit;
    double wr, wi, wpr, wpi, wtemp, theta;
    float tempr, tempi;
    // idim 1 transforms along the columns (the fast index) first, and idim 0 then transforms along
    // the rows. nprev carries the stride of the already transformed dimension into the next pass.
    for (var idim = 1; idim >= 0; idim--) {
      if (idim == 1) {
        n = cols;
      } else {
        n = rows;
      }
      // For rows=4, cols=8 the array has 64 floats. On the first pass (columns) n=8, nprev=1,
      // nrem=4, ip1=2, ip2=16 and ip3=64. On the second pass (rows) n=4, nprev=8, nrem=1, ip1=16,
      // ip2=64 and ip3=64. ip3 always equals the array length in floats.
      nrem = ntot / (n * nprev);
      ip1 = nprev << 1;
      ip2 = ip1 * n;
      ip3 = ip2 * nrem;
      i2rev = 1;
      // The indices here are 1-based: position k-1 holds a real part and position k holds its
      // imaginary part. i2rev tracks the bit-reversed partner of i2, and only pairs with i2 <
      // i2rev are swapped, so each pair is exchanged once.
      for (i2 = 1; i2 <= ip2; i2 += ip1) {
        if (i2 < i2rev) {
          for (i1 = i2; i1 <= i2 + ip1 - 2; i1 += 2) {
            for (i3 = i1; i3 <= ip3; i3 += ip2) {
              // The offset i3 - i2 keeps the same position along the other dimension, so only the
              // index along the current dimension is bit-reversed.
              i3rev = i2rev + i3 - i2;
              var tmp = complxIn[i3 - 1];
              complxIn[i3 - 1] = complxIn[i3rev - 1];
              complxIn[i3rev - 1] = tmp;
              tmp = complxIn[i3];
              complxIn[i3] = complxIn[i3rev];
              complxIn[i3rev] = tmp;
            }
          }
        }
        // This adds one to i2rev in bit-reversed order. It clears high bits while they are set,
        // then sets the first clear one. The ibit >= ip1 limit keeps the carry inside the current
        // dimension.
        ibit = ip2 >> 1;
        while (ibit >= ip1 && i2rev > ibit) {
          i2rev -= ibit;
          ibit >>= 1;
        }
        i2rev += ibit;
      }
      ifp1 = ip1;
      while (ifp1 < ip2) {
        ifp2 = ifp1 << 1;
        // The divisor ifp2/ip1 is the number of complex points in the current butterfly span, so
        // theta runs 2π/2, 2π/4 and so on. isign sets the rotation direction: 1 is FFT and -1 is
        // IFFT.
        theta = isign * 2 * Math.PI / (ifp2 / ip1); // Initialize the trigono-
        wtemp = Math.sin(0.5 * theta); // metric recurrence.
        // wpr is -2*sin²(theta/2), which equals cos(theta) - 1. It is used instead of cos(theta)
        // directly so that small angles keep their precision across the repeated recurrence.
        wpr = -2.0 * wtemp * wtemp;
        wpi = Math.sin(theta);
        wr = 1.0;
        wi = 0.0;
        for (i3 = 1; i3 <= ifp1; i3 += ip1) {
          for (i1 = i3; i1 <= i3 + ip1 - 2; i1 += 2) {
            for (i2 = i1; i2 <= ip3; i2 += ifp2) {
              // This is the butterfly. k2 is multiplied by the twiddle (wr, wi), then k1 and k2
              // become sum and difference. k2 must be written before k1 is updated, because it
              // reads the old k1.
              k1 = i2; // Danielson-Lanczos formula:
              k2 = k1 + ifp1;
              tempr = (float) (wr * complxIn[k2 - 1] - wi * complxIn[k2]);
              tempi = (float) (wr * complxIn[k2] + wi * complxIn[k2 - 1]);
              complxIn[k2 - 1] = complxIn[k1 - 1] - tempr;
              complxIn[k2] = complxIn[k1] - tempi;
              complxIn[k1 - 1] += tempr;
              complxIn[k1] += tempi;
            }
          }
          // The old wr is saved in wtemp before wr changes, because the new wi needs the old wr.
          // These two lines rotate (wr, wi) by theta via the recurrence w += w*(wpr + i*wpi).
          // Swapping them, or computing wi from the updated wr, would change every twiddle factor
          // after the first.
          wr = (wtemp = wr) * wpr - wi * wpi + wr;
          // This uses wtemp, the wr from before the update on the previous line, so it must stay
          // after that line.
          wi = wi * wpr + wtemp * wpi + wi;
        }
        ifp1 = ifp2;
      }
      nprev *= n;
    }
  }

}
