package br.com.r4j.commons.sql;

import br.com.r4j.commons.file.FileSystem;
import br.com.r4j.configurator.Configurator;
import br.com.r4j.configurator.PlainConfigurator;
import br.com.r4j.configurator.PropertiesHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Converts xls data into a text file with the inserts of the xls data into
 * a data base table. Makes the insert statements inferring the types of the
 * columns according to the <code>TYPE_</code> fields of <code>JDBCType</code>.
 * Character types (<code>VARCHAR</code>, <code>CHAR</code>, <code>CLOB</code>)
 * and date types (<code>DATE</code>, <code>TIMESTAMP</code>, <code>TIME</code>)
 * have special treatment, everything else is treated as a number, according
 * to the xls cell type (numerical or character). Dates and numeric values
 * need some configuration to control how they are treated.
 */
public class ExcelTable2InsertsFileConverter {
  /**
   * Converts an Excel file to a file with inserts, using the given configu-
   * ration file.
   * @param _args[0]: Excel file path
   * @param _args[1]: output file path
   * @param _args[2]: configuration file path
   * @return void
   */
  public static void main(String[] _args) {
    try {
      File flExcel = null;
      File flOut = null;
      File flConf = null;
      String strFrmt1 = null,
             strFrmt2 = null;
      if (_args.length != 3) {
        System.out.println("uso: * path_excel path_out path_conf");
        return;
      }
      
      flExcel = new File(_args[0]);
      flOut = new File(_args[1]);
      flConf = new File(_args[2]);

      //Configura Configurator
      System.err.println("args[2] = " + _args[2]);
      try {
        // The configurator is built here before execute(), because execute() reads its settings
        // through Configurator.getInstance().
        PlainConfigurator.createConfigurator(flConf);
      } catch (Exception e) {
        e.printStackTrace();
        System.err.println("Não foi possível ler o arquivo de configuração");
        System.exit(0);
      }

      try {
        flOut = FileSystem.createNewFile(flOut);
      } catch (IOException e) {
        e.printStackTrace();
        System.err.println("Não foi possível criar o arquivo de saída");
        System.exit(0);
      }
      ExcelTable2InsertsFileConverter conv =
        new ExcelTable2InsertsFileConverter();
      conv.setExcelInputStream(new FileInputStream(flExcel));
      conv.setOutputWriter(new FileWriter(flOut));
      conv.execute();
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // Exits on both success and failure, so the outcome shows only in the printed stack traces.
    System.exit(0);
  }

  /** Stream connected to an input Excel file */
  private InputStream inExcelStrm = null;
  
  /** Writer connected to an output text file */
  private FileWriter outTxtWrtr = null;
  
  /**
   * Sets input stream to be read
   * @param _inExcelStrm stream to set
   * @return void
   */
  public void setExcelInputStream(InputStream _inExcelStrm) {
    inExcelStrm = _inExcelStrm;
  }
  
  /**
   * Sets output insert text file
   * @param _out output insert text file
   * @return void
   */
  public void setOutputWriter(FileWriter _out) {
    outTxtWrtr = _out;
  }
  
  /**
   * Does the conversion
   */
  public void execute ()
    throws IOException {
     
     //Inicializa configuração dos tipos de campo da tabela
     Configurator.getInstance();
     PropertiesHolder props = Configurator.getPropsHolder();

     //======================================================
     //conf/number_conf/sep_decimal
     //======================================================

     char charSepDecimal = ',';
     // Only the first character of the setting is used. The default is ','.
     if (props.containsProperty("conf/number_conf/sep_decimal")) {
      charSepDecimal = props.getStringProperty("conf/number_conf/sep_decimal").charAt(0);
     }
     System.err.println("charSepDecimal = " + charSepDecimal);
     //======================================================
     //conf/lineskip
     //======================================================

     int lineOffset = 0;
     // Rows before this index, such as header rows, are not turned into inserts.
     if (props.containsProperty("conf/lineskip")) {
      lineOffset = props.getIntegerProperty("conf/lineskip");
     }
     System.err.println("lineOffset = " + lineOffset);


     //======================================================
     //conf/date_conf/converter_exp
     //======================================================

     //"cast(to_date('%', 'DD/MM/YYYY') as varchar2(10))"

     String strDateTreatmentBegin, strDateTreatmentEnd;
     strDateTreatmentBegin = "to_date('";
     strDateTreatmentEnd   = "', 'DD/MM/YYYY')";
     if (props.containsProperty("conf/date_conf/converter_exp")) {
        String strTmp = props.getStringProperty("conf/date_conf/converter_exp");
        strDateTreatmentBegin = strTmp.substring(0, strTmp.indexOf("%"));
        // The expression must contain a '%': the text before the first '%' opens the date and the
        // text after it closes it. For "to_date('%', 'DD/MM/YYYY')" this gives "to_date('" and "',
        // 'DD/MM/YYYY')".
        strDateTreatmentEnd = strTmp.substring(strDateTreatmentBegin.length() + 1);
     }
     System.err.println("strDateTreatmentBegin = " + strDateTreatmentBegin);
     System.err.println("strDateTreatmentEnd = " + strDateTreatmentEnd);

     //======================================================
     //tabela/nome
     //======================================================

     System.err.println("tabela/nome = " + props.getStringProperty("tabela/nome"));

     List listTableInfo = (List)props.getObjectProperty("tabela/campos");
     System.out.println("listTableInfo.size() = " + listTableInfo.size());

     // tabela/campos alternates field name and field type, so it holds half as many columns as
     // entries. With an odd count the second next() in the loop throws.
     String[] jdbcTypes = new String[listTableInfo.size() / 2];
     String strInsertEnd = ");\n";
     String strInsertPreamble;
     
     //gera esqueleto
     strInsertPreamble = "insert into " + props.getStringProperty("tabela/nome") + "(";
     Iterator itVals = listTableInfo.iterator();
     int i = 0;      
     while (itVals.hasNext()) {
        String strFieldName = (String)itVals.next();
        String strFieldType = (String)itVals.next();
        // getStirngId returns the shared constant, not the argument, so the == checks below match.
        // An unrecognised type becomes "Unknown Type" and is written as a number.
        jdbcTypes[i++] = JDBCType.getStirngId(strFieldType);
        strInsertPreamble += strFieldName;
        if (itVals.hasNext()) {
          strInsertPreamble += ", ";
        }
     }
     strInsertPreamble += ") values (";
     System.err.println("strInsertPreamble = " + strInsertPreamble);
     
     try {
      //Prepara parse do arquivo excel
      HSSFWorkbook workbook = new HSSFWorkbook(inExcelStrm);
      HSSFSheet sheet = workbook.getSheetAt(0);

      //Imprimi mensagem de erro e progresso
      System.err.println("sheet.getLastRowNum(): " +  
          sheet.getLastRowNum());
      //Lê linhas da planilha
      for ( i = lineOffset ; i < sheet.getLastRowNum() + 1; i++) {
        System.err.print(" " + i);
         StringBuffer strInsert = new StringBuffer();
         strInsert.append(strInsertPreamble);
         HSSFRow row = sheet.getRow(i);
         if (row == null) {
           continue;
         }
         
         //Processa as colunas 
         
         for (short colCount = 0; 
              colCount < jdbcTypes.length;) {
            
            // Cells are read by position, so the sheet columns must follow the order of
            // tabela/campos.
            HSSFCell cel = row.getCell(colCount);
            
            String strType = jdbcTypes[colCount];
            // The counter is advanced before the separator check, so no ", " follows the last
            // value.
            colCount++;
            // A missing cell becomes SQL NULL whatever the column type.
            if (cel == null) {
                strInsert.append("NULL");
            //primeiro cuida dos char e clobs
            } else if (strType == JDBCType.TYPE_VARCHAR || 
                strType == JDBCType.TYPE_CHAR || 
                strType == JDBCType.TYPE_CLOB) {
              String strCellValue = cel.getCellType() == HSSFCell.CELL_TYPE_NUMERIC
                ? numericToString(cel.getNumericCellValue()) : cel.getStringCellValue();
              if (strCellValue == null) {
                 strCellValue = "";
                 System.err.println("null string val");
              } 
              strInsert.append('\'');
              // Each '&' becomes 'e' before the quotes are doubled.
              strInsert.append(escapeQuotes(strCellValue.replace('&', 'e')));
              strInsert.append('\'');
            //Date, timestamp, time
            //Cada um desses tipos são tratdos do mesmo modo
            } else if (strType == JDBCType.TYPE_DATE || 
                       strType == JDBCType.TYPE_TIMESTAMP ||
                       strType == JDBCType.TYPE_TIME) {
                int cellType = cel.getCellType();
                // Numeric cells are Excel date values and are written as day/month/year without
                // zero padding. Day 5 of the third month is written as "5/3/" followed by the
                // year. This order matches the default DD/MM/YYYY mask.
                if (cellType == HSSFCell.CELL_TYPE_NUMERIC) {
                  Date dt = cel.getDateCellValue();
                  Calendar cal = Calendar.getInstance();
                  cal.setTime(dt);
                  strInsert.append(strDateTreatmentBegin);
                  strInsert.append(cal.get(cal.DAY_OF_MONTH));
                  strInsert.append("/");
                  // Calendar months count from 0, so one is added.
                  strInsert.append(cal.get(cal.MONTH) + 1);
                  strInsert.append("/");
                  strInsert.append(cal.get(cal.YEAR));
                  strInsert.append(strDateTreatmentEnd);
                }  else {
                   // Text cells go into the date expression unchanged, apart from the doubled
                   // quotes.
                   String strCellValue = cel.getStringCellValue();
                   if (strCellValue == null) {
                      strInsert.append("NULL");
                      System.err.println("null date val");
                   } else {
                      strInsert.append(strDateTreatmentBegin);
                      strInsert.append(escapeQuotes(strCellValue));
                      strInsert.append(strDateTreatmentEnd);
                   }
                }
            //outros tipos do tipo
            } else {
                int cellType = cel.getCellType();
                if (cellType == HSSFCell.CELL_TYPE_NUMERIC) {
                  double dbl = cel.getNumericCellValue();
                  // Double.toString always uses '.' as the decimal point, so 3 is written as
                  // "3.0".
                  strInsert.append(dbl + "");
                } else {
                   String strCellValue = cel.getStringCellValue();
                   System.err.println("string for double 1: " + strCellValue);
                   if (strCellValue == null) {
                      strInsert.append("NULL");
                      System.err.println("null other (prob. int) val");
                   } else {
                       // The last configured separator is found first; it, '.', '/', ' ' and '-'
                       // are then marked as 'A', that separator becomes '.' and every other 'A' is
                       // removed. For example, "1.234,56" becomes "1234.56".
                       int idx = strCellValue.lastIndexOf(charSepDecimal + "");
                       boolean blnNegative = strCellValue.trim().startsWith("-");
                       strCellValue = strCellValue.replace(charSepDecimal, 'A')
                        .replace('.', 'A').replace('/', 'A').replace(' ', 'A')
                        .replace('-', 'A').trim();
                       
                       if (idx != -1) {
                          strCellValue = strCellValue.substring(0, idx).trim() + "." + strCellValue.substring(idx + 1).trim();
                       }
                       strCellValue = strCellValue.replaceAll("A", "");
                       if (blnNegative) {
                          strCellValue = "-" + strCellValue;
                       }
                       System.err.println("string for double 2: " + strCellValue);
                       strCellValue = strCellValue.replace(charSepDecimal, '.');
                       if (strCellValue.matches("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)")) {
                          strInsert.append(strCellValue);
                       } else {
                          strInsert.append("NULL");
                          System.err.println("invalid number val");
                       }
                   }
                }
            }
            if (colCount < jdbcTypes.length)
              strInsert.append(", ");
         }
         strInsert.append(strInsertEnd);
         outTxtWrtr.write(strInsert.toString());
      }
    } catch (IOException e) {
        throw e;
    } finally {
          // Both streams are closed even when reading or writing fails, so the converter cannot be
          // run again with the same streams.
          inExcelStrm.close();
          outTxtWrtr.close();
    }
  }  

  /**
   * Doubles single quotes so the value can be placed inside a SQL string literal
   * @param _str value to be placed inside quotes
   * @return value with single quotes doubled
   */
  private static String escapeQuotes(String _str) {
    // Doubling the quote keeps a value such as O'Neil inside one SQL literal.
    return _str.replaceAll("'", "''");
  }

  /**
   * Writes a numeric cell value as text, without a trailing ".0" for whole numbers
   * @param _dbl numeric cell value
   * @return value as text
   */
  private static String numericToString(double _dbl) {
    if (_dbl == Math.rint(_dbl) && Math.abs(_dbl) < Long.MAX_VALUE) {
      return Long.toString((long) _dbl);
    }
    return Double.toString(_dbl);
  }
}
